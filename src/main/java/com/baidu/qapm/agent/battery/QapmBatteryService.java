/*
 * Background service that samples data every two minutes on a Handler bound to the thread that
 * creates the service. It hands each sample to e.f(context).a together with whether the app is in
 * the background. It registers itself with d.aj() as a listener for foreground and background
 * switches. A switch to background triggers an immediate sample instead of waiting for the next
 * tick. Pending samples are cancelled when the service is destroyed.
 */
package com.baidu.qapm.agent.battery;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.baidu.qapm.agent.b.a.b;
import com.baidu.qapm.agent.b.a.c;
import com.baidu.qapm.agent.b.a.d;

public class QapmBatteryService extends Service implements c {
    private Context mContext;
    private Handler mHandler = new Handler();
    private Runnable batteryRunnable = null;
    private boolean inBackground;
    /**
     * Set by the background callback so the next run keeps inBackground true instead of re-reading
     * d.ap(); cleared after every run.
     */
    private boolean backgroundChanged = false;

    public QapmBatteryService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.mContext = this.getApplicationContext();
        // 监听应用前后台切换
        d.aj().a(this);
        batteryRunnable = new BatteryRunnable();
        // The first sample waits two minutes after creation.
        mHandler.postDelayed(batteryRunnable, 120000L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(batteryRunnable);
    }

    /**
     * 在onCreate之后调用
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        com.baidu.qapm.agent.f.d.al("QapmBatteryServiceonStartCommand");
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    private class BatteryRunnable implements Runnable {
        @Override
        public void run() {
            com.baidu.qapm.agent.f.d.al("QapmBatteryServiceBatteryUtilsRunnable Begin");
            // Example: the app goes to background, b() sets both flags and posts this runnable;
            // this run skips d.ap() and reports true, then clears the flag so the run two minutes
            // later asks d.ap() again.
            if (!backgroundChanged) {
                inBackground = !d.ap();
            }
            backgroundChanged = false;
            e.f(mContext).a(inBackground);

            // 每两分钟采样一次
            mHandler.postDelayed(this, 120000L);
        }
    }

    /**
     * 应用在前台
     *
     * @param appInfo 当前应用信息
     */
    @Override
    public void a(b appInfo) {
        com.baidu.qapm.agent.f.d.al("QapmBatteryService应用在前台");
    }

    /**
     * 应用在后台
     *
     * @param appInfo 当前应用信息
     */
    @Override
    public void b(b appInfo) {
        inBackground = true;
        backgroundChanged = true;
        com.baidu.qapm.agent.f.d.al("QapmBatteryService应用在后台");
        // 变为后台，马上记录数据
        mHandler.removeCallbacks(batteryRunnable);
        mHandler.post(batteryRunnable);
    }
}
