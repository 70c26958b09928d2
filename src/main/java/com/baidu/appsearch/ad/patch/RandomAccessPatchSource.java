/*
 * Adapts a RandomAccessFile to PatchSource; seek and read share its file pointer, and close closes
 * it.
 */
package com.baidu.appsearch.ad.patch;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class RandomAccessPatchSource implements PatchSource {
    private RandomAccessFile file;

    public RandomAccessPatchSource(RandomAccessFile randomAccessFile) {
        if (randomAccessFile == null) {
            throw new NullPointerException("input RandomAccessFile is null");
        }
        file = randomAccessFile;
    }

    @Override
    public void seek(long pos) throws IOException {
        file.seek(pos);
    }

    @Override
    public void close() throws IOException {
        file.close();
    }

    @Override
    public int read(ByteBuffer buffer) throws IOException {
        // Reads into the buffer's backing array from its position up to its limit, so the buffer
        // must be array-backed. Position advances by the count read, and -1 at end of file leaves
        // it unchanged.
        int rc = file.read(buffer.array(), buffer.position(), buffer.remaining());
        if (rc == -1) {
            return -1;
        }
        ((Buffer) buffer).position(buffer.position() + rc);
        return rc;
    }

}
