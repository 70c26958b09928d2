/*
 * Runs staged background start-up work for the app when started with the "asyncinit" action, and
 * on API 26 and higher registers an UpdateReceiver for two refresh actions for as long as the
 * service lives. One part runs at once as an async task, and the rest is scheduled after 2, 5 and
 * 10 second delays. The delayTaskDone flag is shared between asyncInit and the 10-second task. It
 * decides whether a later asyncinit queues the daily report again or clears the client-update
 * popup instead.
 */
package com.baidu.appsearch;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.appsearch.appdistribute.caller.LoginHelper;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.hidownload.invoke.InvokeHandler;
import com.baidu.appsearch.logging.Log;
import com.baidu.appsearch.myapp.helper.UpdateReceiver;
import com.baidu.appsearch.popup.PopupManager;
import com.baidu.appsearch.updatenoti.RecommendNotifier;
import com.baidu.appsearch.util.AppUpdateNotifier;
import com.baidu.appsearch.util.ScheduleUtil;
import com.baidu.appsearch.util.SettingsHelper;
import com.baidu.appsearch.util.Utility;

public class RecvHandleService extends Service {

    private UpdateReceiver updateReceiver = new UpdateReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The receiver is registered at runtime only on API 26 and higher, and
        // unregisterUpdateReceiver applies the same version check.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            IntentFilter filter = new IntentFilter("com.baidu.appsearch.action.REFRESH");
            filter.addAction("com.baidu.appsearch.action.NORMALREFRESH");
            context.registerReceiver(updateReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an empty action does nothing, and every path returns START_NOT_STICKY,
        // so the system does not recreate the service after killing it.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return START_NOT_STICKY;
        }

        if (TextUtils.equals(intent.getAction(), "com.baidu.appsearch.asyncinit")) {
            asyncInit();
        }
        return START_NOT_STICKY;
    }

    private void asyncInit() {
        Log.v("RecvHandleService", "async Init");
        Utility.executeSafeAsyncTask(new Runnable() {
            @Override
            public void run() {
                RecommendNotifier.getInstance();
                PopupManager.getInstance().clearPopup(PopupManager.PopupType.POPUP_TYPE_USER_FEEDBACK);
            }
        });
        ScheduleUtil.schedule(new Runnable() {
            @Override
            public void run() {
                LoginHelper.loadAccount();
                InvokeHandler mInvokeHandler = new InvokeHandler(getApplicationContext());
                mInvokeHandler.loadCached();
            }
        }, 2000L);
        ScheduleUtil.schedule(new DelayedInitTask(), 5000L);
        // The flag turns true only once StatisticReportTask has run, so repeated asyncinit calls
        // before then can queue several report tasks.
        if (!delayTaskDone) {
            ScheduleUtil.schedule(new StatisticReportTask(),
                    10000L);
        } else {
            PopupManager.getInstance().clearPopup(PopupManager.PopupType.POPUP_TYPE_CLIENTUPDATE);
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class DelayedInitTask implements Runnable {

        @Override
        public void run() {
            //初始化升级通知器
            AppUpdateNotifier.onInit(context);
        }
    }

    private class StatisticReportTask implements Runnable {

        @Override
        public void run() {
            // The flag is set before the daily check, so asyncInit treats the task as done even
            // when the report is skipped.
            delayTaskDone = true;
            //每天只能上报一次0111038统计
            long now=System.currentTimeMillis();
            Context c=context;
            // 86400000 ms is one day
            if(!SettingsHelper.shouldSkipDailyReport(c)
                    &&(now-SettingsHelper.getLastDailyReportTime(c)
                    > 86400000L)){
                // The timestamp is stored before the statistic is queued, so the once-a-day gate
                // advances even if queuing fails.
                SettingsHelper.setLastDailyReportTime(c,now);
                CoreInterface
                        .getFactory().getUEStatisticProcesser()
                        .addOnlyKeyUEStatisticCache("0111038");
            }
        }
    }

    private boolean delayTaskDone = false;

    /**
     * This field is set in onCreate, and the delayed tasks and unregistering depend on that.
     */
    private Context context = null;

    private void unregisterUpdateReceiver() {
        // Any exception from unregistering is swallowed, so onDestroy still reaches
        // super.onDestroy.
        try {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                context.unregisterReceiver(updateReceiver);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        unregisterUpdateReceiver();
        delayTaskDone = false;
        super.onDestroy();
    }

}
