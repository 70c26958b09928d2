package com.baidu.appsearch.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.baidu.appsearch.AppContext;

/**
 * 各SDK的接入参数，取自清单中的meta-data，没有时为空串。
 */
public final class MetaDataConfig {

    private MetaDataConfig() {
    }

    /**
     * Any missing context, bundle, key or lookup failure gives an empty string.
     */
    private static String meta(Context context, String name) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle data = ai.metaData;
            Object value = data == null ? null : data.get(name);
            // Non-string values come back as text, e.g. the integer 123 gives "123".
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppKey(Context context) {
        return meta(context, "sofire_app_key");
    }

    public static String getAppSecret(Context context) {
        return meta(context, "sofire_app_secret");
    }

    public static String getAppIdCode(Context context) {
        return meta(context, "sofire_app_id_code");
    }

    public static String getChecksumKey(Context context) {
        return meta(context, "sofire_checksum_key");
    }

    public static int getAppIdNumber(Context context) {
        try {
            // A missing value gives "", which fails to parse and returns 0.
            return Integer.parseInt(meta(context, "sofire_app_id_number"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getProdLine(Context context) {
        return meta(context, "prod_line");
    }

    public static String getProductFlavor() {
        return meta(AppContext.getContext(), "pass_product_line");
    }

    public static String getProtocolVersion() {
        return meta(AppContext.getContext(), "pass_protocol_version");
    }

    public static String getSecretKey() {
        return meta(AppContext.getContext(), "pass_secret_key");
    }

    public static String getPushApiKey(Context context) {
        return meta(context, "push_api_key");
    }

    public static String getPushAppId(Context context) {
        return meta(context, "push_app_id");
    }
}
