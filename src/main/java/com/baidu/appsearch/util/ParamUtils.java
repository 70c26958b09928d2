package com.baidu.appsearch.util;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 统计来源参数的取值：数据中没有给出时用调用方的默认值。
 */
public final class ParamUtils {

    private ParamUtils() {
    }

    public static String resolveParam(String value, JSONObject data, String defValue) {
        // null and "" both fall back to defValue; any other value, even whitespace, is kept.
        return TextUtils.isEmpty(value) ? defValue : value;
    }

    public static String resolveFParam(String value, JSONObject data, String defValue) {
        return resolveParam(value, data, defValue);
    }

    public static String resolveFromParam(String value, JSONObject data, String defValue) {
        return resolveParam(value, data, defValue);
    }
}
