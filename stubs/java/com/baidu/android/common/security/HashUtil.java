// Stand-in for the digest helper of the maker's shared Android library: MD5 hex over java.security.MessageDigest.
package com.baidu.android.common.security;

import com.baidu.android.common.util.Util;

public final class HashUtil {
    private HashUtil() {
    }

    public static String hash(byte[] data, boolean upperCase) {
        return Util.toMd5(data, upperCase);
    }
}
