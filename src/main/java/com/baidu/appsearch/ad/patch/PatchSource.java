/*
 * Seekable byte source that copy commands position with seek and then read into a ByteBuffer.
 */
package com.baidu.appsearch.ad.patch;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

public interface PatchSource extends Closeable {
    void seek(long pos) throws IOException;

    int read(ByteBuffer buffer) throws IOException;
}
