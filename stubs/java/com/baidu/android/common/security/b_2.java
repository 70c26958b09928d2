// Stand-in for the shrunk Base64 helper of the maker's shared Android library: a(bytes, charset) encodes,
// a(bytes) decodes; hands on to Base64Codec.
package com.baidu.android.common.security;

import java.io.UnsupportedEncodingException;

public final class b_2 {
    private b_2() {
    }

    public static String a(byte[] data, String charset) throws UnsupportedEncodingException {
        return Base64Codec.encode(data, charset);
    }

    public static byte[] a(byte[] data) {
        return Base64Codec.decode(data);
    }
}
