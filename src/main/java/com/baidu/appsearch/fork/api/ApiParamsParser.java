package com.baidu.appsearch.fork.api;

import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * 宿主 API 调用的参数在 HashMap 与跨进程传递的 Bundle 之间转换。
 */
public final class ApiParamsParser {

    private ApiParamsParser() {
    }

    /**
     * A null map gives an empty Bundle, and null values are stored as null strings.
     */
    public static Bundle parse(HashMap<String, String> params) {
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }

    @SuppressWarnings("unchecked")
    public static <T> HashMap<String, T> parseParams(Bundle bundle) {
        HashMap<String, T> params = new HashMap<String, T>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                params.put(key, (T) bundle.get(key));
            }
        }
        return params;
    }

    /** 调用地址中的接口路径，如 content://包名/account/isLogin 得 /account/isLogin */
    public static String parseUri(String uri) {
        return uri == null ? null : Uri.parse(uri.trim()).getPath();
    }
}
