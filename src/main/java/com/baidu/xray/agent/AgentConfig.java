/*
 * Process-wide settings kept as public static fields with no locking. XraySDK writes most of them,
 * including serverUrl, hacPath, uploadPath, logCustomKey, samplingRate and crashProtect. It reads
 * crashInited and networkMonitorInited as once-only guards before running setup again.
 */
package com.baidu.xray.agent;

public class AgentConfig {
    public static float sampleRatio = 1.0f;
    /**
     * Zero means unset, and AgentConfig2's constructor then uses the current clock as its start
     * time instead.
     */
    public static long launchTime;
    public static String uploadPath = "";
    public static String hacPath = "";
    public static int maxRecordCount = 10;
    public static long lastTime;
    /**
     * 上报服务器URL地址
     */
    public static String serverUrl = "https://qapm.baidu.com";
    public static boolean debugFlag;
    public static int samplingRate;
    /**
     * 用户行为log收集
     */
    public static boolean collectUserBehaviorLog;
    public static String logCustomKey = "";
    public static boolean autoStart = true;

    /**
     * Set by XraySDK.initNetworkMonitor on every path after its first check, so later calls return
     * at once.
     */
    public static boolean networkMonitorInited;
    public static boolean crashProtect = true;
    /**
     * When initCrash has already set this, XraySDK.start skips its own CrashHandler init.
     */
    public static boolean crashInited;
    //SDK启动时间
    public static long sdkStartTime;
    // 屏幕密度，点击坐标换算用
    public static float density = 1.0f;
    // attachBaseContext 时间，首屏时间起点
    public static long attachTime;
    // 当前页面名
    public static final String DEFAULT_PAGE_NAME = "N/A";
    public static String pageName = DEFAULT_PAGE_NAME;
    // Android P 起是否放开非公开 API 限制
    public static boolean hiddenApiHackEnabled;
    // 平台回捞日志
    public static boolean logRetrievalEnabled;
    public static String logFileName = "";
}
