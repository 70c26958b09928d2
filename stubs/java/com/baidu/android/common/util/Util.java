// Stand-in for the utility class of the maker's shared Android library: MD5 hex over java.security.MessageDigest.
package com.baidu.android.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Util {
    private Util() {
    }

    public static String toMd5(byte[] data, boolean upperCase) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
