package com.baidu.appsearch.personalcenter;

import android.content.Context;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.appsettings.IAppSettings;

/**
 * 活跃天数：每个自然日最多记一次
 */
public final class ActiveDayManager {
    private static ActiveDayManager instance;

    private ActiveDayManager() {
    }

    public static synchronized ActiveDayManager getInstance(Context context) {
        if (instance == null) {
            instance = new ActiveDayManager();
        }
        return instance;
    }

    public void updateActiveDays() {
        IAppSettings settings = CoreInterface.getFactory().getAppSettings("settings_preference");
        // Whole days since the epoch in UTC, e.g. 86,400,000 ms gives 1. The day therefore changes
        // at UTC midnight, not local midnight.
        long today = System.currentTimeMillis() / (24 * 60 * 60 * 1000L);
        // The -1 default makes the very first call count a day. After that the counter rises at
        // most once per day number.
        if (settings.getLong("active_day_last", -1L) != today) {
            settings.putLong("active_day_last", today);
            settings.putInt("active_days", settings.getInt("active_days", 0) + 1);
        }
    }
}
