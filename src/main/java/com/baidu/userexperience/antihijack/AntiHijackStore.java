/*
 * Stores two timestamps, a counter and two strings in one private SharedPreferences file. Each
 * public getter and setter pair is tied to one short key and calls a private typed helper. That
 * helper looks up the preferences file by name on every call. Writes go through apply(), so they
 * reach disk later, but a read right after a write in the same process already sees the new value.
 */
package com.baidu.userexperience.antihijack;

import android.content.Context;
import android.content.SharedPreferences;

public class AntiHijackStore {

    /**
     * Every key below is stored in this one preferences file, so renaming it leaves values already
     * saved under the old name unread.
     */
    private static final String SP_NAME = "bd_anti_hijack";

    private static final String KEY_SS_TIME = "k_ss_t";

    private static final String KEY_PY_TIME = "k_py_t";

    private static final String KEY_CC_COUNT = "k_c_c";

    private static final String KEY_CUID = "k_cuid";

    private static final String KEY_PY = "k_py";

    public static void setSsTime(Context context, long time) {
        putLong(context, KEY_SS_TIME, time);
    }

    public static long getSsTime(Context context) {
        // Returns 0 when the time was never written.
        return getLong(context, KEY_SS_TIME, 0);
    }

    public static void setPyTime(Context context, long time) {
        putLong(context, KEY_PY_TIME, time);
    }

    public static long getPyTime(Context context) {
        return getLong(context, KEY_PY_TIME, 0);
    }

    public static void setCcCount(Context context, int count) {
        putInt(context, KEY_CC_COUNT, count);
    }

    public static int getCcCount(Context context) {
        // Returns 0 when the count was never written.
        return getInt(context, KEY_CC_COUNT, 0);
    }

    public static void setPy(Context context, String py) {
        putString(context, KEY_PY, py);
    }

    public static String getPy(Context context) {
        // Returns an empty string, not null, when the value was never written.
        return getString(context, KEY_PY, "");
    }

    public static void setCuid(Context context, String cuid) {
        putString(context, KEY_CUID, cuid);
    }

    public static String getCuid(Context context) {
        return getString(context, KEY_CUID, "");
    }

    private static void putString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // apply() returns at once and reports no failure; the disk write happens later.
        sp.edit().putString(key, value).apply();
    }

    private static void putInt(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).apply();
    }

    private static void putLong(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putLong(key, value).apply();
    }

    private static String getString(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // SharedPreferences throws ClassCastException if the key holds a value of another type, so
        // each key must always be written through the same typed helper.
        return sp.getString(key, defValue);
    }

    private static int getInt(Context context, String key, int defValue) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    private static long getLong(Context context, String key, long defValue) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }
}
