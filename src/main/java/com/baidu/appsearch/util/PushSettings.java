/*
 * Reads and writes push binding state in the "com.baidu.appsearch.push_settings" preference file:
 * a bound flag that defaults to false and a bind content string, plus an API-level check.
 */
package com.baidu.appsearch.util;

import android.content.Context;
import android.os.Build;

import com.baidu.appsearch.database.PreferenceHelper;

public final class PushSettings {

    public static boolean isPushBound(Context context) {
        return PreferenceHelper.open(context,
                "com.baidu.appsearch.push_settings").getBoolean("push_bindinfo", false);
    }

    public static void setPushBound(Context context, boolean isBound) {
        PreferenceHelper.open(context, "com.baidu.appsearch.push_settings").putBoolean(
                "push_bindinfo", isBound);
    }

    /**
     * True on API 9 and above, since FROYO is API 8.
     */
    public static boolean isSdkAboveEight() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO);
    }

    public static void setPushBindContent(Context context, String bindinfo) {
        PreferenceHelper.open(context, "com.baidu.appsearch.push_settings")
                .putString("push_bind_content", bindinfo);
    }
}
