/*
 * Thin wrappers over Android Base64 with DEFAULT flags, so encoded text carries padding and line
 * breaks.
 */
package com.baidu.pass.gid.event.encoding;

import android.util.Base64;

/**
 * Base64编码工具类
 */
class Base64Utils {

    public static byte[] decode(String base64Str) {
        return Base64.decode(base64Str, Base64.DEFAULT);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

}
