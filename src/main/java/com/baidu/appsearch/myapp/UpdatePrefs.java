/*
 * Stores update-related values in the settings_preference store: a running total of size saved by
 * smart update, two check timestamps, and whether the update loading frame was shown. Each call
 * reopens the store through PreferenceHelper.
 */
package com.baidu.appsearch.myapp;

import android.content.Context;

import com.baidu.appsearch.config.CommonConstants;
import com.baidu.appsearch.database.PreferenceHelper;

/**
 * 更新相关的Preference工具类
 *
 */

public final class UpdatePrefs extends CommonConstants {

    public static long getAllSmartUpdateSavedSize(Context context) {
        return PreferenceHelper.open(context, "settings_preference")
                .getLong("all_smart_update_saved_size", 0L);
    }

    /**
     * Reads the total, adds size and writes it back; for example, a total of 100 plus 50 stores
     * 150.
     */
    public static void addSmartUpdateSavedSize(Context context, long size) {
        long savedSize = getAllSmartUpdateSavedSize(context);
        PreferenceHelper.open(context, "settings_preference").putLong("all_smart_update_saved_size",
                savedSize + size);
    }

    /**
     * Written under lasttimecheckeddate, a different key from the one getTimeCheckedDate reads.
     */
    public static void setLastTimeCheckedDate(Context context, long lastTime) {
        PreferenceHelper.open(context, "settings_preference").putLong("lasttimecheckeddate", lastTime);
    }

    public static void setTimeCheckedDate(Context context, long timeChecked) {
        PreferenceHelper.open(context, "settings_preference")
                .putLong("timecheckeddate", timeChecked);
    }

    /**
     * -1 is returned when no check time has been stored.
     */
    public static long getTimeCheckedDate(Context context) {
        return PreferenceHelper.open(context, "settings_preference")
                .getLong("timecheckeddate", -1L);
    }

    public static boolean isUpdateFrameLoadingShown(Context context) {
        return PreferenceHelper.open(context, "settings_preference")
                .getBoolean("ShowedUpdateFrameLoading", false);
    }

    public static void setUpdateFrameLoadingShown(Context context, boolean showed) {
        PreferenceHelper.open(context, "settings_preference")
                .putBoolean("ShowedUpdateFrameLoading", showed);
    }


}
