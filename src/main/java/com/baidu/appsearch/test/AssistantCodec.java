package com.baidu.appsearch.test;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 与测试助手之间传递的字符串编码：UTF-8文本的Base64
 */
final class AssistantCodec {

    /**
     * Both directions use UTF-8, so non-ASCII text round-trips.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private AssistantCodec() {
    }

    static String encode(String text) {
        if (text == null) {
            return null;
        }
        // NO_WRAP gives one line without breaks. decode uses the same flag.
        return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
    }

    /**
     * @return 解码后的文本，不是合法的Base64时为null
     */
    static String decode(String encoded) {
        if (encoded == null) {
            return null;
        }
        try {
            return new String(Base64.decode(encoded, Base64.NO_WRAP), UTF8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
