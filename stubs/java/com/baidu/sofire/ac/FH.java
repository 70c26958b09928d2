// Plain stand-in for the maker's security SDK: it keeps the app key, has no security plugins to call
// (each call reports onError), and gives a session id made once per process.
package com.baidu.sofire.ac;

import android.content.Context;

import java.util.UUID;

public final class FH {
    private static String sAppKey;
    private static String sSessionId;

    private FH() {
    }

    public static void init(Context context, String appKey, String secret, int... pluginIds) {
        sAppKey = appKey;
    }

    public static Object call(int pluginId, String method, Callback callback, Class<?>[] types, Object... args) {
        if (callback != null) {
            callback.onError(pluginId, method, sAppKey);
        }
        return null;
    }

    public static synchronized String gz(Context context) {
        if (sSessionId == null) {
            sSessionId = UUID.randomUUID().toString().replace("-", "");
        }
        return sSessionId;
    }
}
