package com.baidu.appsearch.recorder;

import android.app.Activity;

/**
 * 记录主界面的启动次数与最近一次启动时间
 */
public final class ActivityRecorder {

    private ActivityRecorder() {
    }

    /**
     * Keys come from the activity class name, e.g. "<class>_count" and "<class>_time". The first
     * call stores count 1, because the default is 0.
     */
    public static void record(Activity activity) {
        android.content.SharedPreferences sp = activity.getSharedPreferences("activity_recorder", android.content.Context.MODE_PRIVATE);
        String name = activity.getClass().getName();
        // apply() writes to disk asynchronously.
        sp.edit().putInt(name + "_count", sp.getInt(name + "_count", 0) + 1)
                .putLong(name + "_time", System.currentTimeMillis()).apply();
    }
}
