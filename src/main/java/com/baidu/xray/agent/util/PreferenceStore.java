package com.baidu.xray.agent.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Xray 的偏好文件读写。
 */
public final class PreferenceStore {
    private final SharedPreferences prefs;

    private PreferenceStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Every call opens the named file in MODE_PRIVATE. The wrapper keeps no state beyond the
     * SharedPreferences it wraps.
     */
    public static PreferenceStore getStore(Context context, String name) {
        return new PreferenceStore(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /**
     * Returns defValue when the key is absent. A value stored under the key with another type
     * makes getInt throw.
     */
    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }
}
