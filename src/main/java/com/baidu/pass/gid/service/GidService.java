/*
 * Process-wide singleton that turns device and network events into GID reports. Its first
 * construction subscribes one observer to every pp_ event and starts the shared NetworkEngine. It
 * also registers TimingReceiver for the alarm action and screen-on, schedules the first alarm and
 * records the current network type. Events arrive through notifyObservers from the receivers and
 * from the network listener. The observer moves each one onto TaskExecutor, where startup, screen,
 * timer and network events pass a per-process check before reporting, and the rest are reported
 * directly.
 */
package com.baidu.pass.gid.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.pass.gid.DeviceStore;
import com.baidu.pass.gid.GidReporter;
import com.baidu.pass.gid.SdkConfig;
import com.baidu.pass.gid.deviceinfo.ByteUtil;
import com.baidu.pass.gid.event.EventInfo;
import com.baidu.pass.gid.event.EventNames;
import com.baidu.pass.gid.network.NetworkUtils;
import com.baidu.pass.ndid.base.utils.LogTask;
import com.baidu.pass.ndid.base.utils.Logger;
import com.baidu.pass.ndid.base.utils.TaskExecutor;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class GidService extends Observable{
    public static final String TAG = "a";
    /**
     * 闹钟
     */
    public static final String ACTION_HOURS_FREQUENCY = "com.baidu.pass.gid.ACTION_HOURS_FREQUENCY";

    private Context context;

    /**
     * Set once under the class lock and never cleared, so the context given to the first call is
     * the one kept.
     */
    private static GidService instance;

    /**
     * The observer and networkTypeListener field initializers run before this body, so both exist
     * when registered here. Observers are registered before network monitoring starts, so an early
     * type change finds subscribers.
     */
    private GidService(Context context){
        this.context = context;
        registerEvents();
        NetworkEngine.getInstance().init(context);
        NetworkEngine.getInstance().startMonitoring();
        NetworkEngine.getInstance().addNetworkListener(networkTypeListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_HOURS_FREQUENCY);
        filter.addAction("android.intent.action.SCREEN_ON");
        context.registerReceiver(new TimingReceiver(), filter);
        // Sets a single one-shot alarm; TimingReceiver re-arms it each time it fires.
        addAlarm2(context, GidService.ACTION_HOURS_FREQUENCY, Calendar.HOUR,
                DeviceStore.getInstance(context).getConfig().getAlarmIntervalHours());

        // Seeds the stored type, so the first listener call has a previous value to compare
        // against.
        int netType = NetworkUtils.getNetworkType(context);
        DeviceStore.getInstance(context).setNetworkType(netType);
    }

    public static GidService getInstance(Context context){
        synchronized (GidService.class) {
            if (instance == null) {
                instance = new GidService(context);
            }
        }
        return instance;
    }

    public static PendingIntent addAlarm2(Context context, String action, int type, int durationTime) {
        Logger.info(TAG, "addAlarm()", action, type, durationTime);
        // The same action with request code 0 and flags 0 returns the same PendingIntent. A later
        // set therefore replaces any pending alarm for this action instead of adding another.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, new Intent(action), 0);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // For example, type Calendar.HOUR with durationTime 6 at 10:00 gives a trigger at 16:00
        // wall-clock time.
        calendar.add(type, durationTime);

        try {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP fires at that wall-clock time even if the device sleeps. Failures from
            // the alarm service are only logged, and the PendingIntent is still returned.
            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
        } catch (Throwable e) {
            Logger.error(e);
        }

        return sender;
    }

    /**
     * 注册各类事件，对应到自己的回调。
     */
    private void registerEvents() {
        addObserver(EventNames.startup, observer);
        addObserver(EventNames.login, observer);
        addObserver(EventNames.register, observer);
        addObserver(EventNames.getGid, observer);
        addObserver(EventNames.logout, observer);
        addObserver(EventNames.screenOn, observer);
        addObserver(EventNames.networkAvailable, observer);
        addObserver(EventNames.mobileToWifi, observer);
        addObserver(EventNames.wifiToMobile, observer);
        addObserver(EventNames.timeFreq, observer);
    }

    /**
     * One observer shared by every event. Each notification becomes a LogTask submitted to
     * TaskExecutor, so onNotify does no reporting inline.
     */
    Observer observer = new Observer() {

        @Override
        public void onNotify(Object source, final EventInfo event, Object... args) {

            TaskExecutor.getInstance().submit(
                    new LogTask(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug(TAG, "onNotify()", event.getName());
                            // These six events go through the process check, which keeps several
                            // running processes from all reporting. Login, register, getGid and
                            // logout are reported from whichever process raised them.
                            if (event == EventNames.startup || event == EventNames.mobileToWifi
                                    || event == EventNames.networkAvailable || event == EventNames.wifiToMobile
                                    || event == EventNames.screenOn || event == EventNames.timeFreq) {
                                // Runs before the process check, so a screen-on config fetch can
                                // happen in every process.
                                reportDailyIfNeeded(event);
                                if (!shouldReportFromProcess(context)) {
                                    return;
                                }
                            }
                            Logger.debug(TAG, "report", event.getName(), "process", ByteUtil.getCurrentProcessName(context));

                            // A fresh reporter is built for each event from the current SdkConfig.
                            GidReporter reporter = new GidReporter(SdkConfig.getInstance().getConfig());
                            reporter.reportEvent(event);
                        }

                    }));

        }
    };

    /**
     * Only screen-on counts. Today's day of month (Date.getDate, 1 to 31) is compared with the
     * stored last report day, so stored 14 and today 15 triggers fetchConfig. This method does not
     * update the stored day.
     */
    private void reportDailyIfNeeded(EventInfo event) {
        if (event != EventNames.screenOn) {
            return;
        }
        Date date = new Date(System.currentTimeMillis());
        // 日期与上次记录不同时触发
        if (date.getDate() != DeviceStore.getInstance(context).getLastReportDay()) {
            GidReporter reporter = new GidReporter(SdkConfig.getInstance().getConfig());
            reporter.fetchConfig();
        }

    }

    /**
     * Called through NetworkUtils. It stores the new type before comparing it with the old one, so
     * a repeat of the same type raises nothing.
     */
    private NetworkUtils.NetworkTypeListener networkTypeListener = new NetworkUtils.NetworkTypeListener() {

        @Override
        public void onNetworkTypeChanged(int networkType) {

            int lastNetWorkType = DeviceStore.getInstance(context).getNetworkType();
            DeviceStore.getInstance(context).setNetworkType(networkType);
            Logger.debug(TAG, "lastNetWorkType", lastNetWorkType, "networkType", networkType);

            if (lastNetWorkType == networkType) {
                return;
            }

            // Type 1 raises mobileToWifi and types 2, 3 and 4 raise wifiToMobile. Either becomes
            // networkAvailable when the previous type was -1. Any other new type, -1 included,
            // raises nothing but has already been stored.
            switch (networkType) {
                case 3:
                case 4:
                case 2:
                    EventInfo event = EventNames.wifiToMobile;
                    if (lastNetWorkType == -1) {
                        event = EventNames.networkAvailable;
                    }
                    // Args is passed as null; the shared observer never reads args.
                    notifyObservers(null, event, null);
                    break;
                case 1:
                    EventInfo wifiEvent = EventNames.mobileToWifi;
                    if (lastNetWorkType == -1) {
                        wifiEvent = EventNames.networkAvailable;
                    }
                    notifyObservers(null, wifiEvent, null);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 通过进程情况判断是否当前进程做的上报，避免重复上报。
     */
    private boolean shouldReportFromProcess(Context context) {
        // 所有运行的进程名
        List<String> runningProcessList = ByteUtil.getRunningProcessNames(context);
        // With at most one running process there is nothing to compete with, so this process
        // reports.
        if (runningProcessList.size() <= 1) {
            Logger.debug(TAG, "runningProcessList.size() <= 1");
            return true;
        }

        // 所有注册的进程名
        Set<String> initProcessSet = ByteUtil.getInitProcessList2(context);
        Logger.debug(TAG, "initProcessSet size", initProcessSet.size());
        // 已经存在的注册的进程名
        int initInRunningNum = 0;
        for (String curProcessName : initProcessSet) {
            if (runningProcessList.contains(curProcessName)) {
                initInRunningNum++;
            }
        }
        // If at most one registered process is running, no other registered process can report as
        // well.
        if (initInRunningNum <= 1) {
            Logger.debug(TAG, "initInRunningNum <= 1");
            return true;
        }

        // 当前进程名
        String curProcess = ByteUtil.getCurrentProcessName(context);

        // The first registered process, in the set's iteration order, that is also running decides
        // the result: true only if it is this process. For example, if app is found before
        // app:push, app reports and app:push returns false.
        for (String initProName : initProcessSet) {
            if (!runningProcessList.contains(initProName)) {
                continue;
            }
            if (curProcess.equals(initProName)) {
                Logger.debug(TAG, "curProcess.equals(initProName)");
                return true;
            }
            return false;
        }
        return false;
    }
}
