/*
 * Started service that handles two intent actions: a notification click routes to the message page
 * and records a statistic, and a connectivity change schedules NotifyCheckTask one second later.
 * The task checks login state, requests unread message counts once enough hours have passed since
 * the last notification, and refreshes personal info when needed. Only one check is pending at a
 * time, and the service never returns a binder.
 */
package com.baidu.appsearch;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.login.LoginManager;
import com.baidu.appsearch.messagecenter.MessageNotifier;
import com.baidu.appsearch.messagecenter2.MessageServerSettings;
import com.baidu.appsearch.messagecenter2.NotificationPrefs;
import com.baidu.appsearch.personalcenter.PersonalInfoManager;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.util.ScheduleUtil;

import java.util.concurrent.ScheduledFuture;

public class PCenterHandlerService extends Service {
    private Runnable checkTask = null;
    /**
     * Holds the last scheduled check. Cancelling it before rescheduling makes a burst of
     * connectivity changes run a single check one second after the last one.
     */
    private ScheduledFuture pendingCheck;
    private Context appContext = null;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        this.checkTask = new NotifyCheckTask();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            if (intent.getAction().equals("high_version_push_notifi_click")) {
                routToHighVersionPage(intent);
            } else if (intent.getAction().equals(
                    ConnectivityManager.CONNECTIVITY_ACTION)) {
                scheduleCheck();
            }
        }
        // NOT_STICKY: if the process is killed, the system does not restart the service for these
        // one-off commands.
        return START_NOT_STICKY;
    }

    private void routToHighVersionPage(Intent intent) {
        RoutInfo routInfo = new RoutInfo(PageId.MY_MESSAGE);
        CoreInterface.getFactory().getPageRouter().routTo(appContext, routInfo);
        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("013249",
                String.valueOf(4), "33");
    }

    private void scheduleCheck() {
        if (pendingCheck != null) {
            // Passing false lets a check that has already started finish; only one still waiting
            // is dropped.
            pendingCheck.cancel(false);
        }
        this.pendingCheck = ScheduleUtil.schedule(this.checkTask, 1000L);
    }

    private class NotifyCheckTask implements Runnable {
        @Override

        public void run() {
            LoginManager.getInstance(appContext).checkBdussInfo();

            long now = System.currentTimeMillis();
            long lastTime = NotificationPrefs
                    .getLastNotificationTime(appContext);
            long dur = now - lastTime;
            long interval =
                    MessageServerSettings.getInstance(appContext)
                            .getIntSetting(
                                    "msg_new_notify_int");
            // The interval setting is in hours: a value of 6 needs 21,600,000 ms since the last
            // notification, and 0 makes every run due. The time is saved only when a request is
            // made.
            if (dur >= 3600000L * interval
                    && MessageServerSettings.getInstance(appContext)
                    .isMessageNoticeEnabled()) {
                MessageNotifier.getInstance(appContext)
                        .requestUnreadCounts();
                NotificationPrefs.setLastNotificationTime(appContext,
                        System.currentTimeMillis());
            }

            if (Utility.StreamReader.needsRefresh(appContext)) {
                PersonalInfoManager.getInstance(appContext)
                        .notifyInfoUpdated();
            }

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
