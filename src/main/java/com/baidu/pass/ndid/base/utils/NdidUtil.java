package com.baidu.pass.ndid.base.utils;

import android.content.Context;

import com.baidu.pass.ndid.NdidProvider;

/**
 * 上报参数：应用版本与设备NDID
 */
public final class NdidUtil {

    private NdidUtil() {
    }

    public static String getAppVersion(Context context) {
        try {
            // Returns "" when the lookup throws. A found package may still have a null
            // versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCuid(Context context) {
        // A new provider is built on every call.
        return new NdidProvider(context).getNdid();
    }
}
