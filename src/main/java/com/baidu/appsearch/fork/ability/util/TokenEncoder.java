package com.baidu.appsearch.fork.ability.util;

import android.util.Base64;

/**
 * 交给插件的账号凭证（bduss、stoken）编码。
 */
public final class TokenEncoder {

    private TokenEncoder() {
    }

    public static String encode(String token) {
        // URL_SAFE uses '-' and '_', and NO_WRAP adds no line breaks. Padding stays, so "a" gives
        // "YQ==".
        return token == null ? null : Base64.encodeToString(token.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
