/*
 * Tracks every activity of the app through the platform lifecycle callbacks, as a singleton that
 * locks on itself. Each callback records a state code per activity (1 created, 2 resumed, 3
 * paused, 4 stopped) and appends to an orientation trace; destroy removes the activity. A weak
 * reference to the resumed activity decides whether the app counts as foreground. Resume starts
 * frame monitoring and the session clock. Stop posts a check 500 ms later that, if no activity is
 * resumed, reports the session length, stops frame monitoring and sends the background event.
 * Registered listeners hear of each event after the bookkeeping, and the stop hook only after that
 * delay.
 */
package com.baidu.appsearch.core.lifecycle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.appsearch.BaseActivity;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.core.performance.FrameMonitor;
import com.baidu.appsearch.requestor.RequestorManager;
import com.baidu.appsearch.statistic.PageStatCollector;
import com.baidu.appsearch.statistic.StatisticProcessor;
import com.baidu.appsearch.util.AppSettingsStore;
import com.baidu.appsearch.util.ClickStatsCollector;
import com.baidu.appsearch.util.CommonGloabalVar;
import com.baidu.appsearch.util.Utility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App的生命周期管理类
 */
public final class CoreAppService implements Application.ActivityLifecycleCallbacks {

    /**
     * Simple class names that are exempt from the check in onActivityResumed that finishes an
     * activity whose requested orientation fell back to unspecified.
     */
    private static HashSet<String> excludedActivityNames;
    /**
     * Hooks run after this class has handled the matching lifecycle callback; onActivityStopped2
     * runs inside the 500 ms delayed check, not directly on stop.
     */
    interface ActivityListener {
        public void onActivityCreated2();
        public void onActivityStarted2();
        public void onActivityResumed2();
        public void onActivityPaused2();
        public void onActivityStopped2();
        public void onActivityDestroyed2();
    }

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built object; the
     * same object is the lock for all map access below.
     */
    private static volatile CoreAppService instance;

    /**
     * Weak so a resumed activity can still be collected; null or cleared means no activity is
     * resumed, which is how isAppForeground decides.
     */
    private WeakReference<Activity> resumedActivityRef;
    /**
     * Wall-clock millis when the current foreground session began; 0 means the last session was
     * already reported and the next resume restarts it.
     */
    private long sessionStartTime;
    private boolean hiDownloadInvoked;

    /**
     * Copy-on-write, so the loops over listeners need no lock and keep working if the list changes
     * while they run.
     */
    private List<ActivityListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Orientation each activity requested at its last start, compared on resume with the current
     * one.
     */
    private ConcurrentHashMap<Activity, Integer> orientations = new ConcurrentHashMap<>();

    static {
        excludedActivityNames = new HashSet<>();
        excludedActivityNames.add("NewInstallAppsActivity");
        excludedActivityNames.add("CommonActivity");
        excludedActivityNames.add("HighDownloadActivity");
        excludedActivityNames.add("DownloadManagerActivity");
        excludedActivityNames.add("MainActivity");
        excludedActivityNames.add("SplashActivity");
        excludedActivityNames.add("LauncherActivity");
        excludedActivityNames.add("PermissionDialogActivity");
    }

    private CoreAppService() {
    }

    /**
     * The private constructor makes this the only way to create the object, so instance is
     * non-null whenever a callback on it runs and synchronized (instance) always has a lock to
     * take.
     */
    public static CoreAppService getInstance() {
        if (instance == null) {
            synchronized (CoreAppService.class) {
                if (instance == null) {
                    instance = new CoreAppService();
                }
            }
        }
        return instance;
    }

    /**
     * One entry per create, made of the class name plus the trace so far; the shown code adds
     * entries and never removes them.
     */
    private List<String> activityLog = new ArrayList<>();
    /**
     * Insertion-ordered, and put on an existing key keeps its place, so the last key is the most
     * recently created activity still alive.
     */
    private LinkedHashMap<Activity, Integer> activityStates = new LinkedHashMap<>();
    /**
     * Per-activity trace of tokens such as co_1_1000;so_1_1005;ro_1_1010, each made of event
     * prefix, requested orientation and millis, joined by semicolons.
     */
    private LinkedHashMap<Activity, String> activityHistory = new LinkedHashMap<>();
    /**
     * Runs the delayed background check on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
        // 初始化activity的时候操作在activity的节点
        synchronized (instance) {
            // An empty map means no activity is alive, so this create starts a new session.
            if (activityStates.isEmpty()) {
                sessionStartTime = System.currentTimeMillis();
            }

            Utility.themeAttrHelper.applyThemeAttr(activity);
            activityStates.put(activity, 1);
            String record = "";
            if (activityHistory.containsKey(activity)) {
                record = activityHistory.get(activity) + ";";
            }
            record += "co_" + activity.getRequestedOrientation() + "_" + System.currentTimeMillis();
            activityHistory.put(activity, record);

            activityLog.add(activity.getLocalClassName() + ":" + record);
        }
        for (ActivityListener l : listeners) {
            l.onActivityCreated2();
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onActivityStarted(Activity activity) {
        // 当activity started的时候操作在activity的节点
        for (ActivityListener l : listeners) {
            l.onActivityStarted2();
        }
        orientations.put(activity, activity.getRequestedOrientation());
        synchronized (instance) {
            String record = "";
            if (activityHistory.containsKey(activity)) {
                record = activityHistory.get(activity) + ";";
            }
            record += "so_" + activity.getRequestedOrientation() + "_" + System.currentTimeMillis();
            activityHistory.put(activity, record);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivityRef = new WeakReference<>(activity);

        // 记录帧率和页面加载时间
        AppSettingsStore store = AppSettingsStore.getInstance(activity);
        if (store.getBooleanSetting("is_auto_performance_record")) {
            String param = "";
            if (activity instanceof BaseActivity) {
                param = ((BaseActivity) activity).getPageParam();
            }
            FrameMonitor.getInstance().setPageName(activity.getLocalClassName() + "@" + param);
            FrameMonitor.getInstance().markShowStart();
            // State 2 means the activity is already marked resumed, so monitoring starts only when
            // it comes from another state; the state is set to 2 just below, after this check.
            if (activityStates.get(activity).intValue() != 2) {
                FrameMonitor.getInstance().startMonitoring();
            }
        }

        // 增加orientation值记录
        synchronized (instance) {
            activityStates.put(activity, 2);

            String record = "";
            if (activityHistory.containsKey(activity)) {
                record = activityHistory.get(activity) + ";";
            }
            record += "ro_" + activity.getRequestedOrientation() + "_" + System.currentTimeMillis();
            activityHistory.put(activity, record);
        }

        // 请求方向为未指定时，关闭受限界面
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                && !excludedActivityNames.contains(activity.getClass().getSimpleName())
                && orientations.get(activity) != null
                && orientations.get(activity) != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            // Reached when the requested orientation is unspecified, the class is not excluded
            // and it had asked for a specific orientation when started.
            activity.finish();
        }

        // sessionStartTime == 0 代表上次时长已上报，重新开始计时
        if (sessionStartTime == 0) {
            sessionStartTime = System.currentTimeMillis();
        }

        for (ActivityListener l : listeners) {
            l.onActivityResumed2();
        }

        // 前后台变化时，发出通知
        if (!CommonGloabalVar.isAppsearchForeground()) {
            // The flag still holds its value from before this resume, so false here means the app
            // is returning from the background, and a foreground event (isBackground false) is
            // sent.
            EventManager.getInstance(activity).sendAction(new NetworkEventInfo(false));
        }
        // True here, since resumedActivityRef was just set.
        CommonGloabalVar.setIsAppsearchForeground(isAppForeground());
    }


    @Override
    public void onActivityPaused(Activity activity) {
        synchronized (instance) {
            activityStates.put(activity, 3);
            // Adds the time since markShowStart to the page named at the last resume.
            FrameMonitor.getInstance().markShowEnd();
        }

        for (ActivityListener l : listeners) {
            l.onActivityPaused2();
        }
    }

    @Override
    public void onActivityStopped(final Activity activity) {
        // Clears the reference only when the stopped activity is the resumed one, so a stop that
        // arrives after the next activity resumed keeps that newer reference.
        if (activity.equals(resumedActivityRef != null ? resumedActivityRef.get() :null)) {
            resumedActivityRef = null;
        }
        synchronized (CoreAppService.instance) {
            activityStates.put(activity, 4);
        }

        // 检查进入后台，稍后再做一个检查，反正有错误可以直接检查当前是否有界面，另外，有些时候后台检查的时间
        // 有延迟，对少量上报时间不应有影响
        Utility.handlerSafePost(mainHandler, new Runnable() {
            @Override
            public void run() {
                // Checking 500 ms later means a switch between two activities, where one stops
                // while another resumes, is not taken as going to the background.
                if (!isAppForeground()) {
                    if (sessionStartTime != 0) {

                        AppSettingsStore store = AppSettingsStore.getInstance(activity);
                        if (store.getBooleanSetting("is_auto_performance_record")) {
                            FrameMonitor.getInstance().reportAndStop();
                        }
                        // Seconds as a double; for example, a start at 10000 ms and a check at
                        // 70500 ms give 60.5, sent as "60.5".
                        double duration = (System.currentTimeMillis() - sessionStartTime) / 1000.0;
                        // Sessions over 24 hours (86400 s) are not reported; this return also
                        // skips the reset of sessionStartTime, the event and the stop listeners.
                        if (duration > 3600.0 * 24) {
                            return;
                        }
                        StatisticProcessor.addUEStatisticRealtime(activity,
                                "20000102", String.valueOf(duration));
                        // Marks the session as reported, so the next resume restarts the clock.
                        sessionStartTime = 0;
                        EventManager.getInstance(activity).sendAction(new NetworkEventInfo(true));

                        Utility.executeSafeAsyncTask(new Runnable() {
                            @Override
                            public void run() {
                                RequestorManager.getInstance().init(activity.getApplicationContext());
                            }
                        });
                    }
                }

                for (ActivityListener l : listeners) {
                    l.onActivityStopped2();
                }
            }
        }, 500);

        // Runs at once on each stop, without waiting for the delayed check.
        ClickStatsCollector.getInstance(activity.getApplicationContext()).flush();
        if (activity.isFinishing()) {
            PageStatCollector.getInstance(activity.getApplicationContext()).reportPageStats();
        }

        // 前后台变化时，发出通知
        CommonGloabalVar.setIsAppsearchForeground(isAppForeground());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // destroy的时候后期onActivityCreated都有可能发生，因此这里只操作个map就行了，不要做其它任何操作
        synchronized (instance) {
            activityStates.remove(activity);
            activityHistory.remove(activity);
            orientations.remove(activity);
        }
        for (ActivityListener l : listeners) {
            l.onActivityDestroyed2();
        }
    }

    /**
     * 查询应用是否处于前台
     *
     * @return true 为处于前台，false 为不处于前台
     */
    public boolean isAppForeground() {
        return this.resumedActivityRef != null && this.resumedActivityRef.get() != null;
    }

    public LinkedHashMap<Activity, Integer> getActivityMap() {
        synchronized (instance) {
            // Returns a copy taken under the lock, so callers can iterate while callbacks keep
            // changing the map.
            return new LinkedHashMap<>(activityStates);
        }
    }

    public LinkedHashMap<Activity, String> getActivityAutoRotateMap() {
        synchronized (instance) {
            return new LinkedHashMap<>(activityHistory);
        }
    }

    public List<String> getActivityLog() {
        synchronized (instance) {
            // Unlike the map getters, this returns the list itself rather than a copy.
            return activityLog;
        }
    }


    public boolean isRunning() {
        synchronized (instance) {
            return !activityStates.isEmpty();
        }
    }

    /**
     * Walks the whole map to reach its last entry, which is the most recently created activity not
     * yet destroyed, whatever its state; returns null when none is alive.
     */
    public Activity getTopActivity() {
        synchronized (instance) {
            if (!activityStates.isEmpty()) {
                Map.Entry<Activity, Integer> lastEntry = null;
                Iterator<Map.Entry<Activity, Integer>> iterator = activityStates.entrySet().iterator();
                while (iterator.hasNext()) {
                    lastEntry = iterator.next();
                }
                if (lastEntry == null) {
                    return null;
                }
                return lastEntry.getKey();
            } else {
                return null;
            }
        }
    }

    /**
     * 返回当前处于Resumed状态的Activity
     */
    public Activity getCurrentActivity() {
        if (resumedActivityRef != null) {
            return resumedActivityRef.get();
        } else {
            return null;
        }
    }

    public void shutdown() {
        synchronized (instance) {
            if (!activityStates.isEmpty()) {
                // Finishes activities from a copy, so map changes from callbacks that finish() may
                // trigger cannot disturb the loop; the map itself shrinks only as each destroy
                // arrives.
                LinkedHashMap<Activity, Integer> tempStack = new LinkedHashMap<>(activityStates);
                for (Map.Entry<Activity, Integer> entry : tempStack.entrySet()) {
                    entry.getKey().finish();
                }
                tempStack.clear();
            }
        }
    }

    public int getActivityCount() {
        synchronized (instance) {
            return activityStates.size();
        }
    }

    /**
     * 是否有处于Resumed状态的界面
     */
    public boolean hasVisibleActivity() {
        return getCurrentActivity() != null;
    }

    /**
     * 外部调起高速下载后，再回首页时需清掉其上的界面
     */
    public void onHiDownloadInvoked() {
        hiDownloadInvoked = true;
    }

    /**
     * Reads and resets the flag, so it returns true once after onHiDownloadInvoked and false from
     * then on until the next call.
     */
    public boolean needsClearTop() {
        boolean clearTop = hiDownloadInvoked;
        hiDownloadInvoked = false;
        return clearTop;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

}
