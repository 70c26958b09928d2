package com.baidu.appsearch.statistic;

import android.content.Context;

import com.baidu.appsearch.util.Utility;

/**
 * 统计开关（设置中的 statistic_enable）与统计数据最近发送时间。
 */
public final class StatisticSwitch {
    private static final String PREF_NAME = "statistic_switch";

    private StatisticSwitch() {
    }

    public static boolean isEnabled(Context context) {
        // Enabled means not filtered by Utility.StatFilter.
        return !Utility.StatFilter.isFiltered(context);
    }

    public static long getLastSendTime(Context context) {
        // Returns 0 when never saved, so an interval check treats the last send as long ago.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getLong("last_send_time", 0);
    }

    public static void setLastSendTime(Context context, long time) {
        // apply writes asynchronously and returns at once.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putLong("last_send_time", time).apply();
    }
}
