package com.baidu.appsearch.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.appsearch.database.PreferenceHelper;

/**
 * 崩溃时由CrashHandler启动（独立进程），记录崩溃次数与时间后结束。
 */
public class CrashHandlerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PreferenceHelper pref = PreferenceHelper.open(this, "crash_record");
        // The count starts from 0 and is read and written in two separate steps on "crash_record".
        pref.putInt("crash_count", pref.getInt("crash_count", 0) + 1);
        pref.putLong("last_crash_time", System.currentTimeMillis());
        // Stopping by startId keeps the service alive if a newer start arrived; START_NOT_STICKY
        // keeps the system from restarting it.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
