package com.baidu.xray.agent.collector;

import android.content.Context;
import android.os.Build;

/**
 * 系统信息：系统版本与上报的用户 id。
 */
public final class SystemInfo {
    /**
     * Before init this holds only the release name. init appends the API level as "<release>(<api
     * level>)".
     */
    private static String osVersion = Build.VERSION.RELEASE;
    private static String userId = "";

    private SystemInfo() {
    }

    public static void init(Context context) {
        osVersion = Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")";
    }

    public static String getOsVersion() {
        return osVersion;
    }

    public static void setUserId(String id) {
        // Stored as given, and may be null.
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }
}
