package com.baidu.xray.agent;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.baidu.xray.agent.collector.AgentDataProvider;
import com.baidu.xray.agent.collector.AgentInfoProvider;
import com.baidu.xray.agent.collector.AgentTimeProvider;
import com.baidu.xray.agent.collector.CommonInfo;
import com.baidu.xray.agent.collector.LifecycleTracker;
import com.baidu.xray.agent.collector.MemoryStats;
import com.baidu.xray.agent.collector.NetworkUtil;
import com.baidu.xray.agent.collector.SystemInfo;
import com.baidu.xray.agent.collector.TouchCollector;
import com.baidu.xray.agent.collector.TouchEventRecorder;
import com.baidu.xray.agent.crab.BlockMonitorHelper;
import com.baidu.xray.agent.crab.CrashUploader;
import com.baidu.xray.agent.crab.OnAnrCrashListener;
import com.baidu.xray.agent.crab.OnCrashExceedListener;
import com.baidu.xray.agent.crab.anr.AnrMonitor;
import com.baidu.xray.agent.crab.block.BlockCatchMonitor;
import com.baidu.xray.agent.crab.block.BlockMonitor;
import com.baidu.xray.agent.crab.block.BlockThresholdConfig;
import com.baidu.xray.agent.crab.crash.CrashHandler;
import com.baidu.xray.agent.crab.crash.NativeCrashHandler;
import com.baidu.xray.agent.transaction.RecordCache;
import com.baidu.xray.agent.ui.lifecycle.ActivityStateTracker;
import com.baidu.xray.agent.upload.AgentManager;
import com.baidu.xray.agent.upload.DataUploader;
import com.baidu.xray.agent.event.model.HttpRequestEvent;
import com.baidu.xray.agent.event.model.HttpResponseEvent;
import com.baidu.xray.agent.event.model.LogRecord;
import com.baidu.xray.agent.util.Logger;
import com.baidu.xray.agent.util.PreferenceStore;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry point. Most settings are static and write to one shared AgentConfig2, so they apply
 * process-wide whichever instance set them. The instance methods return this so they can be
 * chained before start.
 */
public class XraySDK {
    /**
     * Debug Log Level
     */
    public static final int LOG_DEBUG = 1;
    /**
     * Info Log Level
     */
    public static final int LOG_INFO = 2;
    /**
     * Warning Log Level
     */
    public static final int LOG_WARN = 3;
    /**
     * Error Log Level
     */
    public static final int LOG_ERROR = 4;
    /**
     * Close Log
     */
    public static final int LOG_CLOSE = 0x5;
    /**
     * The Current SDK Version
     */
    public static final String SDK_VERSION = "4.1.9";
    /**
     * The Current Process ID
     */
    public static int CURRENT_PID = 0;
    /**
     * The Current Process Name
     */
    public static String CURRENT_PNAME = "N/A";

    /**
     * The Rewriter Version
     */
    private static String rewriterVersion = null;
    /**
     * The File Path
     */
    public static String FILE_PATH = null;
    /**
     * The Native SDk Version
     */
    public static String NDK_VERSION = "-1";
    /**
     * The Xray Android SDK Configuration!
     */
    private static final AgentConfig2 agentConfiguration = new AgentConfig2();
    /**
     * Whether Start Has Already Run
     */
    private boolean isStarted = false;
    /**
     * The Application Context
     */
    private static Application mApplication;

    /**
     * The XraySDK Construction Method.
     *
     * @param token The Application Token(when you register one).
     */
    private XraySDK(String token) {
        // The token goes into the shared static configuration, so a later withApplicationToken
        // call replaces it for every instance.
        agentConfiguration.setApplicationToken(token);
    }

    /**
     * Get The XraySDK Instance
     *
     * @param token The Application Token(when you register one).
     */
    public static XraySDK withApplicationToken(String token) {
        return new XraySDK(token);
    }

    /**
     * Start Monitor, And Should Invoke Before Any Other Method Except The {@link XraySDK#withApplicationToken(String)}.
     *
     * @param context The Android Application Context
     */
    public void start(Application context) {
        // This is recorded before the duplicate check, so a repeated call still overwrites the
        // start timestamp.
        AgentConfig.sdkStartTime = System.currentTimeMillis();
        long start = System.currentTimeMillis();
        mApplication = context;
        Logger.info("Xray start version = " + SDK_VERSION);
        // isStarted belongs to this instance and is set only at the end, so any early return below
        // leaves it false and a later start can retry.
        if (isStarted) {
            Logger.info("Xray is already running.");
            return;
        }

        if (context == null) {
            Logger.info("Context is null.");
            return;
        }

        // FILE_PATH is only set here. Native crash setup refuses to run while it is null, so start
        // has to run first.
        File file = mApplication.getFilesDir();
        if (file != null) {
            FILE_PATH = file.getAbsolutePath();
        }

        CURRENT_PID = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
        // With no process list, start returns before any collector, crash handler or tracker is
        // initialized.
        if (processInfoList == null || processInfoList.size() == 0) {
            Logger.warn("RunningAppProcessInfo list is empty!");
            return;
        }
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : processInfoList) {
            if (appProcessInfo.pid == CURRENT_PID) {
                CURRENT_PNAME = appProcessInfo.processName;
                // Crash collection is on only in the process named after the package, so a
                // separate ":remote" process gets false. If no entry matches this pid, the flag
                // keeps its previous value, which is true by default.
                if (appProcessInfo.processName.equals(context.getPackageName())) {
                    agentConfiguration.setCrashCollectEnabled(true);
                    Logger.verbose("This is main process: " + appProcessInfo.processName);
                } else {
                    agentConfiguration.setCrashCollectEnabled(false);
                    Logger.verbose("This is sub process: " + appProcessInfo.processName);
                }
                break;
            }
        }

        BlockMonitorHelper.init(context);

        initCollector(context);

        // Skipped when initCrash already set up the handler, so it is not initialized twice.
        if (!AgentConfig.crashInited) {
            CrashHandler.getInstance().init(context);
        }

        // getRewriterVersion always returns a non-null value, so AgentManager is initialized on
        // every start that reaches this point.
        if (getRewriterVersion() != null) {
            Logger.info("Xray is enabled. Rewriter version is " + getRewriterVersion());
            AgentManager.getInstance().init(context);
        }


        new ActivityStateTracker(context);
        uploadRecord(context);
        isStarted = true;
        Logger.info("Xray init costs: " + (System.currentTimeMillis() - start));
    }

    /**
     * get rewriterVersion
     *
     * @return XraySDK特指的版本号
     */
    public static String getRewriterVersion() {
        // The static field is overwritten on every call, so the result never depends on earlier
        // state.
        rewriterVersion = "4.5";
        return rewriterVersion;
    }

    /**
     * Get the Xray agentConfiguration.
     *
     * @return The AgentConfig Object
     */
    public static AgentConfig2 getAgentConfig() {
        return agentConfiguration;
    }

    /**
     * Close ANR Monitoring!
     *
     * @return The XraySDK Self! You Can Use This Method Like That:<br>
     * XraySDK.withApplicationToken("You Application Token").<br>
     * {@link #closeAnrHandler()} .<br>
     * {@link #start(Application)} (this);<br>
     */
    public XraySDK closeAnrHandler() {
        // This only takes effect before start, because initCollector reads this flag once to
        // decide whether to create AnrMonitor. pauseAnrWatchThread clears the same flag.
        agentConfiguration.getCrabConfig().setRunning(false);
        return this;
    }

    /**
     * Set Your Cuid.
     *
     * @param baiduCuid Your Cuid
     * @return The XraySDK Self! You Can Use This Method Like That:<br>
     * XraySDK.withApplicationToken("You Application Token").<br>
     * .setCuid("Your Cuid");<br>
     * .start(xContext);
     */
    public XraySDK setCuid(String baiduCuid) {
        if (TextUtils.isEmpty(baiduCuid)) {
            Logger.error("The baiduCuid is empty! Nothing will be set!");
        } else {
            agentConfiguration.setCuid(baiduCuid);
        }
        return this;
    }

    /**
     * Init The Data Collectors And The ANR Monitor.
     *
     * @param context The Android Application Context
     */
    private void initCollector(Context context) {
        AgentTimeProvider.init(context);
        AgentDataProvider.init(context);
        MemoryStats.init(context);
        NetworkUtil.init(context);
        CommonInfo.init(context);
        AgentInfoProvider.init(context);
        SystemInfo.init(context);

        //ANR监听服务
        if (getAgentConfig().getCrabConfig().isRunning()) {
            // The ANR monitor is created here only if nothing cleared the running flag before
            // start. resumeAnrWatchThread can create it later.
            Logger.info("Anr Monitor is enabled.");
            AnrMonitor.init(context);
        }
    }

    /**
     * Init Crash Reporting Service.
     *
     * @param context The Android Application Context
     */
    public static void initCrash(Context context) {
        // crashInited is set after init, which makes a later start skip its own CrashHandler init.
        CrashHandler.getInstance().init(context);
        AgentConfig.crashInited = true;
    }

    /**
     * Init QAPM Network Monitor.
     *
     * @param context The Android Application Context
     */
    public static void initNetworkMonitor(Context context) {
        // This runs only once. The flag is set at the end whether or not hooks were installed, so
        // a switch turned on later has no effect for the rest of the process.
        if (AgentConfig.networkMonitorInited) {
            return;
        }
        PreferenceStore store = PreferenceStore.getStore(context, "qapm_info");
        // Hooks need this stored switch to equal 1. The default 0 keeps them off.
        int isOpenAPM = store.getInt("qapm_switch", 0);
        boolean isPresent = false;
        try {
            // Class.forName throws when the class is absent, and the empty catch then leaves
            // isPresent false. On API 24 and above the lookup is never made.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M || Class.forName("org.apache.harmony.security.fortress.Services") != null) {
                isPresent = true;
            }
        } catch (Exception e) {
        }

        Logger.debug("SDK_INT = " + Build.VERSION.SDK_INT + "; isPresent = " + isPresent + "; isOpenAPM = " + isOpenAPM);

        // Hooks are installed only up to API 26. For example, API 25 with switch 1 installs them,
        // API 22 installs them only if the class exists, and API 28 never does.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            if (isPresent && isOpenAPM == 1) {
                //开始执行hook操作
                long startTime = System.currentTimeMillis();
                // socket 层的 hook 只用于 API 26 及以下，按类名加载：本平台（API 35）的 java.net 没有它所继承的 PlainSocketImpl
                try {
                    Class.forName("com.baidu.xray.agent.socket.SocketHooks").getMethod("installMonitors").invoke(null);
                } catch (Exception e) {
                    Logger.error("install network monitor fail", e);
                }
                Logger.debug("network install cost time : " + (System.currentTimeMillis() - startTime));
            }
        }
        AgentConfig.networkMonitorInited = true;
    }

    /**
     * Is Collect Behavior Logs, Off By Default!
     *
     * @param isCollect Ture Open Behavior Log Collection, And False Closed The Same
     */
    public static void isCollectUserBehaviorLog(boolean isCollect) {
        AgentConfig.collectUserBehaviorLog = isCollect;
    }

    /**
     * Record A Touch Event For The Behavior Log.
     *
     * @param event    The Touch Event
     * @param activity The Activity Receiving The Event
     */
    public static void behaviorRecordEvent(MotionEvent event, Activity activity) {
        TouchCollector.dispatchTouchEvent(event, activity);
    }

    /**
     * Record A Touch Event For The Behavior Log.
     *
     * @param event    The Touch Event
     * @param activity The Activity Receiving The Event
     */
    public static void dispatchTouchEvent(MotionEvent event, Activity activity) {
        TouchCollector.dispatchTouchEvent(event, activity);
    }

    /**
     * Record A Touch Event For The URL Record.
     *
     * @param event    The Touch Event
     * @param activity The Activity Receiving The Event
     */
    public static void urlRecordEvent(MotionEvent event, Activity activity) {
        TouchEventRecorder.urlRecordEvent(event, activity);
    }

    /**
     * Insert A Custom Log Event.
     *
     * @param event The Custom Event Text
     */
    public static void insertCustomLog(String event) {
        // Null or empty text is dropped.
        if (TextUtils.isEmpty(event)) {
            Logger.error("The event is empty! Nothing will be done!");
            return;
        }
        // isEnabled starts false and turns true only through setUploadPeriodDays with a positive
        // day count.
        if (agentConfiguration.isEnabled()) {
            RecordCache.insertCache(new LogRecord(System.currentTimeMillis(), event), "custom");
            return;
        }
        Logger.w("XRAY", "Log Record is disabled !!");
    }

    /**
     * The Method Can Uploaded Java Exception.
     *
     * @param exception When You Invoke The catch(Throwable e) Method Then You Get The Exception Object "e".
     */
    public static void uploadException(Throwable exception) {
        // The empty type takes the non-crash path and its daily exception limit.
        uploadException(exception, "");
    }

    /**
     * The Method Can Uploaded Java Exception.
     *
     * @param exception  When You Invoke The catch(Throwable e) Method Then You Get The Exception Object "e".
     * @param customType Upload Customize Exception Type: (eg,"LifecycleError")
     */
    public static void uploadException(Throwable exception, final String customType) {
        // Exceptions are ignored until start has stored the Application.
        if (exception == null || mApplication == null) {
            return;
        }
        // The exact string "UncaughtException" selects the crash-protection path. That path needs
        // protection on, crash quota left and a recordable exception. Any other type only checks
        // the exception quota.
        if (customType.equals("UncaughtException")) {
            if (!BlockMonitorHelper.isCrashProtectEnabled() || !BlockMonitorHelper.isCrashUploadAllowed()
                    || !BlockMonitorHelper.isCrashRecordable(exception)) {
                Logger.debug("Crash防护的上传数超过每日限制");
                return;
            }
            CrashUploader.uploadException(mApplication, exception, customType);
        } else {
            if (BlockMonitorHelper.isExceptionUploadAllowed()) {
                CrashUploader.uploadException(mApplication, exception, customType);
            } else {
                Logger.debug("Exception上传数超过每日限制");
            }
        }
    }

    /**
     * Upload A Java Crash/Exception To The Server.
     *
     * @param exception The Crash Exception Object
     */
    public static void uploadCrash(Throwable exception) {
        // The crash is dropped silently before start or when the exception is null.
        if (mApplication == null || exception == null) {
            return;
        }
        CrashUploader.uploadCrash(mApplication, exception);
    }

    /**
     * Set The Crash/Exception Reporting To Wifi Only.
     *
     * @param only True Only Report Crash/Exception On Network Wifi Status
     */
    public static void setUploadCrashOnlyWifi(boolean only) {
        agentConfiguration.getCrabConfig().setCrashOnlyWifi(only);
    }

    /**
     * Set The Max Number Of Crash/Exception Reporting Per Day.
     *
     * @param number The Every Day Max Number Of Crash/Exception Reporting
     */
    public static void setUploadLimitOfCrashInOneday(int number) {
        agentConfiguration.getCrabConfig().setCrashUploadLimit(number);
    }

    /**
     * Set The Max Number of Same Crash/Exception Reporting Per Day.
     *
     * @param number The Every Day Max Number Of Same Crash/Exception Reporting
     */
    public static void setUploadLimitOfSameCrashInOneday(int number) {
        agentConfiguration.getCrabConfig().setSameCrashUploadLimit(number);
    }

    /**
     * Report Native Crash And Support CallBack System Crash, CallBack System Maybe Throw Exception!
     */
    public static void openNativeCrashHandlerWithSysCatched() {
        agentConfiguration.getCrabConfig().setNativeCrashSysCatched(true);
        initUploadNative();
    }

    /**
     * Just Report By Our Catch Crash, CallBack System Will Be Closed, CallBack System Maybe Throw Exception!
     */
    public static void openNativeCrashHandler() {
        agentConfiguration.getCrabConfig().setNativeCrashSysCatched(false);
        initUploadNative();
    }

    /**
     * Init Native Crash And Report Native Crash
     */
    private static void initUploadNative() {
        // FILE_PATH is set only in start, so opening a native handler before start only logs an
        // error.
        if (FILE_PATH == null) {
            Logger.error("Get AbsolutePath Fail,Native Crash disable");
            return;
        }
        Logger.info("Native Crash Monitor is enabled.");
        NativeCrashHandler.getInstance(mApplication).init();
        CrashUploader.initNativeUpload(mApplication);
    }

    /**
     * Set The Log Custom Key.
     *
     * @param keyValue logCustomKey
     */
    public static void setLogCustomKey(String keyValue) {
        AgentConfig.logCustomKey = keyValue;
    }

    /**
     * 应用生命周期切换时调用
     */
    public static void appLife() {
        // Crash uploading is switched off in the shared configuration before the lifecycle hooks
        // run.
        agentConfiguration.setCrashUploadEnabled(false);
        LifecycleTracker.appLife();
        CrashUploader.appLife();
    }

    /**
     * Upload The Stored Records When Crash Protect Is Enabled.
     *
     * @param context The Android Application Context
     */
    private void uploadRecord(Context context) {
        // Stored records are uploaded at start only when crash protection is on.
        if (BlockMonitorHelper.isCrashProtectEnabled()) {
            CrashUploader.uploadRecord(true, context);
        }
    }

    /**
     * Level For Displaying Log
     *
     * @param level True Sets {@link #LOG_DEBUG}, False Sets {@link #LOG_CLOSE}
     */
    public static void setEnableLog(boolean level) {
        // true maps to level 1 (debug) and false to 5 (off). Other levels need setLogcatLevel.
        Logger.logLevel = level ? LOG_DEBUG : LOG_CLOSE;
    }

    /**
     * 设置上报的应用版本号
     *
     * @param appVersionName appVersionName
     */
    public static void setAppVersionName(String appVersionName) {
        if (TextUtils.isEmpty(appVersionName)) {
            Logger.error("The appVN is empty! Nothing will be done!");
        } else {
            agentConfiguration.setAppVersionName(appVersionName);
        }
    }

    /**
     * 设置卡顿阈值（毫秒）
     *
     * @param threshold 阈值，不建议低于1000ms
     */
    public static void setBlockThreshold(int threshold) {
        // Values under 1000 ms are raised, not rejected: 500 becomes 1000, and 1500 stays 1500.
        if (threshold < 1000) {
            Logger.error("You Are Strongly Recommended To Set Threshold Not Less Than 1000ms!!");
            BlockThresholdConfig.blockThreshold = 1000;
        } else {
            BlockThresholdConfig.blockThreshold = threshold;
        }
    }

    /**
     * Set Enable Send Privacy Information(Such As UA,ICCID,...).
     *
     * @param isSendPrivacy True, Allow Send Privacy Information
     */
    public static void setSendPrivacyInformation(boolean isSendPrivacy) {
        agentConfiguration.getCrabConfig().setSendPrivacyInformation(isSendPrivacy);
    }

    /**
     * Close Crash Upload Catch
     */
    public static void disableCrashProtect() {
        AgentConfig.crashProtect = false;
    }

    /**
     * Set The Behavior Record Limit By Count
     *
     * @param count Behavior Record Limit By Count
     */
    public static void setBehaviorRecordLimit(int count) {
        agentConfiguration.getCrabConfig().setBehaviorRecordLimit(count);
    }

    /**
     * Set The HAC Path.
     *
     * @param hacPath Your HAC Path
     */
    public XraySDK setHacPath(String hacPath) {
        if (TextUtils.isEmpty(hacPath)) {
            Logger.error("The hacPath is empty! Nothing will be set!");
        } else {
            AgentConfig.hacPath = hacPath;
        }
        return this;
    }

    /**
     * Set The Logcat Level.
     *
     * @param level Logcat Level: 1_debug , 2_info , 3_warn , 4_error , 5_off
     */
    public XraySDK setLogcatLevel(int level) {
        // There is no range check, so the level is stored as given.
        Logger.logLevel = level;
        return this;
    }

    /**
     * Switch Between The Offline Server And The Online Server.
     *
     * @param offline True Uses The Offline Server
     */
    public XraySDK setOfflineMode(boolean offline) {
        // This changes the shared server URL used by every later upload, not only uploads from
        // this instance.
        AgentConfig.serverUrl = offline ? "http://qapm-offline.example:8111" : "https://qapm.baidu.com";
        return this;
    }

    /**
     * Set The Crash Exceed Limit And Its Listener.
     *
     * @param limit    The Crash Exceed Limit
     * @param listener Crash Exceed Listener
     */
    public XraySDK setOnCrashExceedListener(int limit, OnCrashExceedListener listener) {
        agentConfiguration.getCrabConfig().setCrashExceedLimit(limit);
        agentConfiguration.getCrabConfig().setOnCrashExceedListener(listener);
        return this;
    }

    /**
     * Set Whether Upload Immediately.
     *
     * @param immediately True Upload Immediately
     */
    public XraySDK setUploadImmediately(boolean immediately) {
        agentConfiguration.getCrabConfig().setUploadImmediately(immediately);
        return this;
    }

    /**
     * Set Collect The Screenshot.
     *
     * @param isCollect True Collect
     */
    public static void setCollectScreenshot(boolean isCollect) {
        agentConfiguration.getCrabConfig().setCollectScreenshot(isCollect);

    }

    /**
     * Set The Channel.
     *
     * @param channel Your Channel
     */
    public static void setChannel(String channel) {
        // A null or empty channel is ignored and the previous one kept.
        if (channel != null && channel.length() > 0) {
            agentConfiguration.getCrabConfig().setChannel(channel);
        }
    }

    /**
     * Enable BlockCatch Monitoring
     *
     * @param uploadOneDayLimit Block Monitor Upload Limit By Day
     */
    public static void enableBlockCatch(int uploadOneDayLimit) {
        // Below API 16 neither the limit nor the monitors are set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setUploadLimitOfBlockInOneday(uploadOneDayLimit);
            // The daily limit is stored before the enabled check, so it is kept even when the
            // monitors do not start.
            if (BlockMonitorHelper.isBlockMonitorEnabled()) {
                Logger.info("Block Monitor is enabled.");
                BlockCatchMonitor.getInstance(mApplication).start();
                BlockMonitor.getInstance(mApplication).start();
            }
        } else {
            Logger.error("ERROR! BlockCatch only can be enabled when SDK_INT >= 16");
        }
    }

    /**
     * Enable Block Catch Monitor And Set Whather Upload At Once.
     *
     * @param oneDayLimit Block Monitor Upload Limit By Day
     * @param isAtOnce    True Upload At Once
     */
    public static void enableBlockCatch(int oneDayLimit, boolean isAtOnce) {
        // This is stored before enableBlockCatch so the monitors see it when they start.
        agentConfiguration.getCrabConfig().setBlockCatchEnabled(isAtOnce);
        enableBlockCatch(oneDayLimit);
    }

    /**
     * Close Block Catch Monitor
     */
    public static void disableBlockCatch() {
        // peekInstance only checks for an existing monitor. BlockCatchMonitor is used as the sign
        // that both monitors were started.
        if (BlockCatchMonitor.peekInstance() != null) {
            BlockCatchMonitor.peekInstance().stop();
            BlockMonitor.getInstance(mApplication).stop();
        } else {
            Logger.error("Block Monitor has never been enabled!");
        }

    }

    /**
     * Set The LogCat After CrashInfo Line Counts.(Maximum 1000 Line)
     *
     * @param uploadLineCount The Logcat Line Count
     */
    public static void setLogcatLineCount(int uploadLineCount) {
        // The count is capped: 1500 becomes 1000, and values up to 1000 are stored as given.
        if (uploadLineCount > 1000) {
            Logger.warn("强烈建议logcat最大行数小于1000！");
            agentConfiguration.getCrabConfig().setLogcatLineCount(1000);
        } else {
            agentConfiguration.getCrabConfig().setLogcatLineCount(uploadLineCount);
        }
        // An existing native handler keeps its own count, so the new value is pushed to it. A
        // handler created later is not touched here.
        if (NativeCrashHandler.peekInstance() != null) {
            NativeCrashHandler.peekInstance().setLogcatLineCount(agentConfiguration.getCrabConfig().getLogcatLineCount());
        }
    }

    /**
     * Set The Switch Network State.
     *
     * @param state Network State(Ture:Connected,False:Disconnected)
     */
    public static void setIsOnline(boolean state) {
        agentConfiguration.getCrabConfig().setOnline(state);
    }

    /**
     * Set The Max Number of ANR Reporting Per Day.
     *
     * @param number The Every Day Max Number Of ANR Reporting
     */
    public static void setUploadLimitOfAnrInOneday(int number) {
        agentConfiguration.getCrabConfig().setAnrUploadLimit(number);
    }

    /**
     * Set The Max Number of Block Reporting Per Day.
     *
     * @param number The Every Day Max Number Of Block Reporting
     */
    private static void setUploadLimitOfBlockInOneday(int number) {
        agentConfiguration.getCrabConfig().setBlockUploadLimit(number);
    }

    /**
     * Set The ANR Listener.
     *
     * @param listener ANR Listener
     */
    public static void setOnAnrCrashListener(OnAnrCrashListener listener) {
        agentConfiguration.getCrabConfig().setOnAnrCrashListener(listener);
    }

    /**
     * Use This Method To Pause The Anr Watch Thread.
     */
    public static void pauseAnrWatchThread() {
        // This only clears the running flag, and the watch thread is left to notice it.
        agentConfiguration.getCrabConfig().setRunning(false);
    }

    /**
     * Use This Method To Open Anr Watch Thread Again.
     */
    public static void resumeAnrWatchThread() {
        try {
            Thread thread = AnrMonitor.getThread();
            // With no thread yet, the monitor is created the same way start would create it.
            if (thread == null) {
                agentConfiguration.getCrabConfig().setRunning(true);
                AnrMonitor.init(mApplication);
                Logger.debug("ANR watch thread is null, init anrCollector again");
            } else if (!agentConfiguration.getCrabConfig().isRunning()) {
                // The flag is set before the new thread starts so its loop sees it as running.
                // Thread implements Runnable, so the old thread's run() executes on a fresh
                // thread.
                agentConfiguration.getCrabConfig().setRunning(true);
                new Thread(thread).start();
            } else {
                Logger.warn("ANR watch thread is running");
            }
        } catch (Exception e) {
            Logger.error("resumeAnrWatchThread->" + "Exception", e);
        }
    }

    /**
     * Set Your UserName As User Name.
     *
     * @param userName Your UserName
     */
    public static void setUserName(String userName) {
        // An empty name is ignored and the previous value, "N/A" by default, is kept.
        if (TextUtils.isEmpty(userName)) {
            Logger.error("The userName is empty! Nothing will be set!");
        } else {
            agentConfiguration.setUserName(userName);
        }
    }

    /**
     * Set The Customized UserId.
     *
     * @param userId The User Id
     */
    public static void setUserId(String userId) {
        // An empty id is ignored and the previous value, empty by default, is kept.
        if (TextUtils.isEmpty(userId)) {
            Logger.error("The userId is empty! Nothing will be set!");
        } else {
            agentConfiguration.setUserId(userId);
        }
    }

    /**
     * Set The Customized Field.
     *
     * @param key   The Field Key
     * @param value The Field Value
     */
    public static void setUsersCustomKV(String key, String value) {
        agentConfiguration.getCrabConfig().setUsersCustomKV(key, value);
    }

    /**
     * Set The Customized Fields.
     *
     * @param map The Fields
     */
    public static void setUsersCustomKV(HashMap<String, String> map) {
        agentConfiguration.getCrabConfig().setUsersCustomKV(map);
    }

    /**
     * Upload A File.
     *
     * @param uploadPath The Upload Path
     * @param filePath   The File Path
     * @param callback   The Upload Callback
     * @param extra      Extra Information Passed To The Uploader
     */
    public static void startUploadFile(String uploadPath, String filePath, UploadFileCallback callback, String extra) {
        // null becomes an empty path and surrounding whitespace is trimmed, so " /logs " becomes
        // "/logs". The path is stored even when the upload is skipped.
        AgentConfig.uploadPath = uploadPath == null ? "" : uploadPath.trim();
        if (filePath != null && callback != null) {
            // When disabled, the method returns without uploading or logging.
            if (agentConfiguration.isEnabled()) {
                DataUploader.getInstance().uploadFile(filePath, callback, extra);
            }
            return;
        }
        Logger.error("Filepath or callback is null!");
    }

    /**
     * Upload The Logs.
     */
    public static void startUploadLog() {
        startUploadLog(null);
    }

    /**
     * Upload The Logs.
     *
     * @param uploadPath The Upload Path
     */
    public static void startUploadLog(String uploadPath) {
        AgentConfig.uploadPath = uploadPath == null ? "" : uploadPath.trim();
        if (agentConfiguration.isEnabled()) {
            DataUploader.getInstance().uploadLog(null, null);
            return;
        }
        Logger.w("XRAY", "Log Record is disabled !!");
    }

    /**
     * Upload The Logs.
     *
     * @param uploadPath The Upload Path
     * @param callback   The Upload Callback
     * @param extra      Extra Information Passed To The Uploader
     */
    public static void startUploadLog(String uploadPath, UploadLogCallback callback, String extra) {
        AgentConfig.uploadPath = uploadPath == null ? "" : uploadPath.trim();
        if (agentConfiguration.isEnabled()) {
            DataUploader.getInstance().uploadLog(callback, extra);
            return;
        }
        Logger.warn("Log Record is disabled !!");
    }


    //视频流量记录
    public static void setVideoTraffic(final HashMap<String, String> map) {
        final HttpRequestEvent requestEvent = new HttpRequestEvent();
        requestEvent.setTraceId(UUID.randomUUID().toString());
        requestEvent.setTimestamp(System.currentTimeMillis());

        JSONObject jsonObject = new JSONObject();
        // Only the three known keys map to fields. The stage key sets type 2 whatever its value.
        for (String key : map.keySet()) {
            if (key.equals("video_flow_url")) {
                String url = map.get(key);
                // A missing or empty URL is replaced by a placeholder so the record always carries
                // one.
                if (url == null || url.length() <= 0) {
                    url = "http://www.empty.com";
                }
                requestEvent.setUrl(url);
            } else if (key.equals("video_flow_stage")) {
                requestEvent.setType(2);
            } else if (key.equals("video_flow_value")) {
                // A non-numeric value throws NumberFormatException out of this method, and nothing
                // is cached.
                requestEvent.setRequestSize(Long.parseLong(map.get(key)));
            } else {
                //其它参数用requestBody保留
                try {
                    jsonObject.put(key, map.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                requestEvent.setRequestBody(jsonObject.toString());
            }
            Logger.debug("视频接口的key : " + key + " value : " + map.get(key));
        }

        RecordCache.insertCache(requestEvent, "vd_tf");
    }


    //webview 的流量记录
    public static void setWebviewTraffic(String url, long flow) {
        HttpResponseEvent responseEvent = new HttpResponseEvent();
        responseEvent.setTraceId(UUID.randomUUID().toString());
        responseEvent.setTimestamp(System.currentTimeMillis());
        // Type 3 marks webview traffic, as type 2 marks video traffic above.
        responseEvent.setType(3);
        responseEvent.setUrl(url);
        responseEvent.setResponseSize(flow);
        RecordCache.insertCache(responseEvent, "wv_tf");
    }

    /**
     * 设置url录制上限
     *
     * @param num url录制上限
     */

    public static void setUrlRecordLimit(int num) {
        agentConfiguration.getCrabConfig().setUrlRecordLimit(num);
    }


    public static void setSampling(int samplingRate) {
        // A zero or negative rate is ignored and the previous value, 0 by default, is kept.
        if (samplingRate > 0)
            AgentConfig.samplingRate = samplingRate;
    }
}
