package com.baidu.appsearch.security;

import android.util.Base64;

/**
 * 字节与Base64文本互转，flags同android.util.Base64
 */
public final class ByteCodec {

    private ByteCodec() {
    }

    /**
     * Thin wrappers. Null or malformed input behaves exactly as in android.util.Base64.
     */
    public static String encode(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }

    public static byte[] decode(byte[] data, int flags) {
        return Base64.decode(data, flags);
    }
}
