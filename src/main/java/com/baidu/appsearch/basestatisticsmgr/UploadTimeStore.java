package com.baidu.appsearch.basestatisticsmgr;

import android.content.Context;

/**
 * 各统计类型最近一次上传时间，存于偏好文件。
 */
final class UploadTimeStore {
    private static final String PREF_NAME = "basestatistics_upload_time";

    private UploadTimeStore() {
    }

    static long getLastUploadTime(Context context, String type) {
        // Returns 0 for a type that was never stored.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getLong(type, 0);
    }

    static void setLastUploadTime(Context context, String type, long time) {
        // apply writes to disk in the background, and reads in this process see the new value at
        // once.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putLong(type, time).apply();
    }
}
