// Stand-in for the maker's Base64 helper: plain Base64 over android.util.Base64; a/encode encode, b/decode decode.
package com.baidu.util;

import android.util.Base64;

public final class Base64Encoder {
    private Base64Encoder() {
    }

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    /** Decoded bytes, or null when the input is not Base64. */
    public static byte[] decode(byte[] data) {
        try {
            return Base64.decode(data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static byte[] a(byte[] data) {
        return encode(data);
    }

    public static byte[] b(byte[] data) {
        return decode(data);
    }
}
