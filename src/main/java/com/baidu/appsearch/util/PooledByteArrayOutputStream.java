package com.baidu.appsearch.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * ByteArrayOutputStream that request byte arrays from Glide's bytepool
 */
public class PooledByteArrayOutputStream extends ByteArrayOutputStream {
    private final com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool pool;

    public PooledByteArrayOutputStream(com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool pool, int size) {
        super();
        this.pool = pool;
        // The buffer comes from the pool with a minimum of 256 bytes; the pool may hand back a
        // larger array.
        buf = this.pool.get(Math.max(size, 256), byte[].class);
    }

    @Override
    public void close() throws IOException {
        // The buffer is returned to the pool on close. Writing after close fails because buf is
        // null.
        pool.put(buf);
        buf = null;
        super.close();
    }

    private void ensureCapacity(int extra) {
        if (count + extra <= buf.length) {
            return;
        }
        // Doubles the needed size. For example, count 300 plus 100 extra asks the pool for 800
        // bytes; the old array goes back to the pool only after its data is copied.
        byte[] newbuf = pool.get((count + extra) * 2, byte[].class);
        System.arraycopy(buf, 0, newbuf, 0, count);
        pool.put(buf);
        buf = newbuf;
    }

    /**
     * Override the method to call {@code ensureCapacity()} which does proper buffer management
     */
    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        // Capacity is reserved before the parent write, so the parent never grows buf itself,
        // bypassing the pool.
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    /**
     * Override the method to call {@code ensureCapacity()} which does proper buffer management
     */
    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }

}
