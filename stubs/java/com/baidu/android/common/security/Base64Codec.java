// Stand-in for the Base64 codec of the maker's shared Android library: hands on to android.util.Base64.
package com.baidu.android.common.security;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public final class Base64Codec {
    private Base64Codec() {
    }

    /** Base64 text of the bytes, in the given charset. */
    public static String encode(byte[] data, String charset) throws UnsupportedEncodingException {
        return new String(Base64.encode(data, Base64.NO_WRAP), charset);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
