/*
 * Static pass-throughs to PreferenceHelper for boolean, int, long and string values, and the class
 * keeps no state of its own. Methods without a filename go through PreferenceHelper.open(context).
 * The InFile variants go through open(context, filename) and take the filename as their first
 * argument.
 */
package com.baidu.appsearch.util;

import android.content.Context;

import com.baidu.appsearch.database.PreferenceHelper;

/**
 * 敬告：本类已废弃，请使用PreferenceHelper代替。
 */

@Deprecated
public final class SharedPrefUtils {

    /**
     * Boolean values have only default-file access here; there is no InFile variant for reading or
     * writing.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceHelper.open(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceHelper.open(context).putBoolean(key, value);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return PreferenceHelper.open(context).getInt(key, defaultValue);
    }

    /**
     * Reads the named file, not the default one, so a value stored with putInt is not seen here
     * unless the files match.
     */
    public static int getIntInFile(String filename, Context context, String key, int defaultValue) {
        return PreferenceHelper.open(context, filename).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        PreferenceHelper.open(context).putInt(key, value);
    }

    public static void putIntInFile(String filename, Context context, String key, int value) {
        PreferenceHelper.open(context, filename).putInt(key, value);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return PreferenceHelper.open(context).getLong(key, defaultValue);
    }

    public static long getLongInFile(String filename, Context context, String key, long defaultValue) {
        return PreferenceHelper.open(context, filename).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        PreferenceHelper.open(context).putLong(key, value);
    }

    public static void putLongInFile(String filename, Context context, String key, long value) {
        PreferenceHelper.open(context, filename).putLong(key, value);
    }

    /**
     * Reads only the default file, because no getStringInFile exists in this class.
     */
    public static String getString(Context context, String key, String defaultValue) {
        return PreferenceHelper.open(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceHelper.open(context).putString(key, value);
    }

    /**
     * Strings written to a named file have no matching reader in this class, since getString
     * always opens the default file.
     */
    public static void putStringInFile(String filename, Context context, String key, String value) {
        PreferenceHelper.open(context, filename).putString(key, value);
    }

}
