/*
 * Per-instance SDK settings: plain flags and strings behind setters, plus a block of collection
 * switches that only applyServerConfig can change from a server JSON object. The flag setters that
 * take an int treat any non-zero value as true. XraySDK keeps one static instance created at class
 * load, so every caller shares its state and its CrabConfig. setUploadPeriodDays ties the upload
 * period to the enabled flag, so calling it, directly or through applyServerConfig, can switch the
 * whole object on or off.
 */
package com.baidu.xray.agent;

import com.baidu.xray.agent.collector.SystemInfo;
import com.baidu.xray.agent.crab.CrabConfig;
import com.baidu.xray.agent.util.Logger;

public class AgentConfig2 {

    /**
     * Set by XraySDK's private constructor, so each withApplicationToken call overwrites the token
     * on the one shared instance.
     */
    private String applicationToken;

    /**
     * Field initializers run before this body, so enabled ends up false here even though its
     * declaration says true. Only setEnabled or setUploadPeriodDays with a positive value turns it
     * back on.
     */
    public AgentConfig2() {
        blockCatchEnabled = false;
        anrWatchEnabled = false;
        mainProcess = false;
        sdkStarted = false;
        screenshotEnabled = false;
        behaviorRecordEnabled = false;
        urlRecordEnabled = false;
        loggingEnabled = false;
        enabled = false;
        strategyEnabled = false;
        crashOnlyWifi = false;
        online = false;
        debugMode = false;

        // With launchTime left at 0 the start time is the construction moment; with launchTime
        // 1000 it is 1000, whatever the clock says.
        startTime = AgentConfig.launchTime == 0 ? System.currentTimeMillis() : AgentConfig.launchTime;
        // Created once per instance; every XraySDK crash, ANR and block option writes into this
        // same object.
        crabConfig = new CrabConfig();
    }

    private boolean blockCatchEnabled = false;
    private boolean anrWatchEnabled = false;
    private boolean mainProcess = false;
    private boolean sdkStarted = false;

    private boolean screenshotEnabled = false;
    private boolean behaviorRecordEnabled = false;
    private boolean urlRecordEnabled = false;
    private boolean loggingEnabled = false;
    private boolean enabled = true;

    /**
     * Stays within 0..72 when written through setUploadPeriodDays, the only setter for it.
     */
    private int uploadPeriodDays = 0;
    private boolean strategyEnabled = false;

    private String logCustomKey = "";
    private String userSpecifiedTag = "";
    private int threshold = 0;
    private boolean crashOnlyWifi = false;
    private boolean online = false;
    private boolean debugMode = false;

    private long startTime = 0;

    private String appVersionName = null;

    private int interval = 60;

    /**
     * 用户姓名
     */
    private String userName = "N/A";

    /**
     * 用户ID
     */
    private String userId = "";

    private String cuid = "N/A";

    /**
     * Cleared by XraySDK.appLife; nothing shown sets it back to true.
     */
    private boolean crashUploadEnabled = true;

    /**
     * XraySDK.start sets this true only when the running process name equals the package name, and
     * false for other processes.
     */
    private boolean crashCollectEnabled = true;

    private CrabConfig crabConfig;

    /**
     * Any non-zero value means true, so 1, 2 and -1 all enable block catching; only 0 disables it.
     */
    public void setBlockCatchEnabled(int block) {
        this.blockCatchEnabled = block != 0;
    }

    public void setApplicationToken(String applicationToken) {
        this.applicationToken = applicationToken;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getApplicationToken() {
        return applicationToken;
    }

    public void setAnrWatchEnabled(int anrWatch) {
        this.anrWatchEnabled = anrWatch != 0;
    }

    public void setLogCustomKey(String entity) {
        this.logCustomKey = entity;
    }

    public void setCrashUploadEnabled(boolean enabled) {
        crashUploadEnabled = enabled;
    }

    public void setMainProcess(int isMainProcess) {
        this.mainProcess = isMainProcess != 0;
    }

    public void setUserSpecifiedTag(String crashPattern) {
        this.userSpecifiedTag = crashPattern;
    }

    public void setCrashCollectEnabled(boolean enabled) {
        crashCollectEnabled = enabled;
    }

    public boolean isBlockCatchEnabled() {
        return blockCatchEnabled;
    }

    public void setSdkStarted(int sdkStarted) {
        this.sdkStarted = sdkStarted != 0;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public boolean isAnrWatchEnabled() {
        return anrWatchEnabled;
    }

    public void setScreenshotEnabled(int screenshot) {
        this.screenshotEnabled = screenshot != 0;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public boolean isMainProcess() {
        return mainProcess;
    }

    public void setBehaviorRecordEnabled(int isBehaviorRecordEnabled) {
        this.behaviorRecordEnabled = isBehaviorRecordEnabled != 0;
    }

    public boolean isSdkStarted() {
        return sdkStarted;
    }

    public void setUrlRecordEnabled(int urlRecordEnabled) {
        this.urlRecordEnabled = urlRecordEnabled != 0;
    }

    public boolean isBehaviorRecordEnabled() {
        return behaviorRecordEnabled;
    }

    public int getInterval() {
        return interval;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Positive days turn the config on and are stored, capped at 72: 5 stores 5, 100 logs a
     * warning and stores 72. Zero or negative days turn the config off and leave the previous
     * period unchanged.
     */
    public void setUploadPeriodDays(int days) {
        if (days > 0) {
            setEnabled(true);
            if (days > 72) {
                Logger.warn("the period should be less than 3 days!!");
                this.uploadPeriodDays = 72;
            } else {
                this.uploadPeriodDays = days;
            }
        } else {
            setEnabled(false);
        }
    }

    public boolean isUrlRecordEnabled() {
        return urlRecordEnabled;
    }

    public void setLoggingEnabled(int loggingEnabled) {
        this.loggingEnabled = loggingEnabled != 0;
    }

    public boolean isStrategyEnabled() {
        return strategyEnabled;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getUploadPeriodDays() {
        return uploadPeriodDays;
    }

    public void setCrashOnlyWifi(int crashOnlyWifi) {
        this.crashOnlyWifi = crashOnlyWifi != 0;
    }

    public void setOnline(int online) {
        this.online = online != 0;
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public String getLogCustomKey() {
        return logCustomKey;
    }

    public void setDebugMode(int debugMode) {
        this.debugMode = debugMode != 0;
    }

    public String getUserSpecifiedTag() {
        return userSpecifiedTag;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getThreshold() {
        return threshold;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setStrategy(int strategyEnabled) {
        this.strategyEnabled = strategyEnabled != 0;
    }

    /**
     * Also pushes the id into SystemInfo so both places hold the same value; XraySDK filters out
     * empty ids before calling here.
     */
    public void setUserId(String userId) {
        this.userId = userId;
        SystemInfo.setUserId(userId);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public CrabConfig getCrabConfig() {
        return crabConfig;
    }

    public String getUserId() {
        return userId;
    }

    public String getCuid() {
        return cuid;
    }

    public boolean isCrashUploadEnabled() {
        return crashUploadEnabled;
    }

    public boolean isCrashCollectEnabled() {
        return crashCollectEnabled;
    }

    // 采集开关，由服务端配置（ConfigPullThread）下发
    private boolean autoUploadEnabled = true;
    /**
     * These switches have no setters; applyServerConfig is their only writer. All start true
     * except urlMatchEnabled.
     */
    private boolean logToMemoryEnabled = true;
    private boolean networkMonitorEnabled = true;
    private boolean webViewEnabled = true;
    private boolean eventEnabled = true;
    private boolean performanceEnabled = true;
    private boolean sqlEnabled = true;
    private boolean videoEnabled = true;
    private boolean urlMatchEnabled = false;
    private String urlPattern = "";
    /**
     * A copy-on-write list, so readers can iterate while applyServerConfig rebuilds it. The getter
     * hands out this live list, so a caller's changes alter the config.
     */
    private java.util.List<String> excludedDomains = new java.util.concurrent.CopyOnWriteArrayList<String>();
    private long minDuration = 0;

    public boolean isAutoUploadEnabled() {
        return autoUploadEnabled;
    }

    public boolean isLogToMemoryEnabled() {
        return logToMemoryEnabled;
    }

    public boolean isNetworkMonitorEnabled() {
        return networkMonitorEnabled;
    }

    public boolean isWebViewEnabled() {
        return webViewEnabled;
    }

    public boolean isEventEnabled() {
        return eventEnabled;
    }

    public boolean isPerformanceEnabled() {
        return performanceEnabled;
    }

    public boolean isSqlEnabled() {
        return sqlEnabled;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public boolean isUrlMatchEnabled() {
        return urlMatchEnabled;
    }

    public String getUrlPattern() {
        return urlPattern;
    }

    public java.util.List<String> getExcludedDomains() {
        return excludedDomains;
    }

    public long getMinDuration() {
        return minDuration;
    }

    /** 应用服务端下发的采集配置，缺省的项保持原值 */
    public void applyServerConfig(org.json.JSONObject config) {
        // Runs through setUploadPeriodDays, so a server value of 0 disables the config and 200 is
        // capped to 72. If the key is missing the current period is passed back in, so with the
        // default 0 this line still sets enabled to false.
        setUploadPeriodDays(config.optInt("period_days", getUploadPeriodDays()));
        // Taken as given, with no range check; a missing key keeps the current value, which starts
        // at 60.
        setInterval(config.optInt("interval", getInterval()));
        autoUploadEnabled = config.optBoolean("auto_upload", autoUploadEnabled);
        logToMemoryEnabled = config.optBoolean("log", logToMemoryEnabled);
        networkMonitorEnabled = config.optBoolean("network", networkMonitorEnabled);
        webViewEnabled = config.optBoolean("webview", webViewEnabled);
        eventEnabled = config.optBoolean("event", eventEnabled);
        performanceEnabled = config.optBoolean("performance", performanceEnabled);
        sqlEnabled = config.optBoolean("sql", sqlEnabled);
        videoEnabled = config.optBoolean("video", videoEnabled);
        urlMatchEnabled = config.optBoolean("url_match", urlMatchEnabled);
        urlPattern = config.optString("url_pattern", urlPattern);
        minDuration = config.optLong("min_duration", minDuration);
        // The list is replaced only when the key holds an array; a missing key or a non-array
        // value keeps the old domains. Between clear and the last add, readers may see an empty or
        // partial list.
        org.json.JSONArray domains = config.optJSONArray("excluded_domains");
        if (domains != null) {
            excludedDomains.clear();
            for (int i = 0; i < domains.length(); i++) {
                excludedDomains.add(domains.optString(i));
            }
        }
    }
}
