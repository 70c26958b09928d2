package com.baidu.appsearch.util;

import android.content.Context;
import android.os.SystemClock;

import com.baidu.appsearch.AppContext;

/**
 * 进程内的全局状态。
 */
public final class CommonGloabalVar {

    /** 进程启动的时刻（开机后毫秒） */
    private static final long START_TIME = SystemClock.elapsedRealtime();

    private static volatile boolean flag;
    private static volatile String identifier;
    private static volatile boolean appsearchForeground;
    /**
     * Stays 0 until the app has gone to the background at least once.
     */
    private static volatile long backgroundSince;
    /** 运营弹窗正在显示 */
    private static volatile boolean operatePopupShowing;
    private static volatile boolean debug;
    /**
     * Starts as true until setIdle changes it.
     */
    private static volatile boolean idle = true;
    private static volatile long lastStopTime;
    private static volatile long lastUpdateTime;
    private static volatile boolean screenRotateActive;
    private static volatile String tag;
    private static volatile boolean tlsCertDialogClicked;
    private static volatile boolean tlsCertDialogShowing;
    private static volatile boolean tlsCertSkipped;
    private static volatile int startedActivityCount;
    private static volatile boolean hiDownloadValid;
    private static volatile String hiDownloadFParam;
    private static volatile String hiDownloadIndirectStat;
    private static volatile String hiDownloadLandingStat;

    private CommonGloabalVar() {
    }

    public static Context getContext() {
        return AppContext.getContext();
    }

    /** 应用上下文已设置 */
    public static boolean isReady() {
        // false while AppContext has not yet been given a context.
        return AppContext.getContext() != null;
    }

    public static long getTimestamp() {
        // Fixed when this class is first loaded, in elapsed-realtime milliseconds; not comparable
        // with currentTimeMillis values.
        return START_TIME;
    }

    /** 城市切换对话框是否已显示过 */
    public static boolean getFlag() {
        return flag;
    }

    public static void setFlag(boolean value) {
        flag = value;
    }

    /** 登录用户的标识 */
    public static String getIdentifier() {
        return identifier;
    }

    public static void setIdentifier(String value) {
        identifier = value;
    }

    public static boolean isAppsearchForeground() {
        return appsearchForeground;
    }

    public static void setIsAppsearchForeground(boolean value) {
        // Only a true-to-false change records the time, so repeated false calls keep the first
        // moment in the background.
        if (appsearchForeground && !value) {
            backgroundSince = System.currentTimeMillis();
        }
        appsearchForeground = value;
    }

    /** 最近一次进入后台的时刻 */
    public static long getBackgroundSince() {
        return backgroundSince;
    }

    /** 运营弹窗显示期间为true */
    public static boolean isInitialized() {
        return operatePopupShowing;
    }

    public static void setInitialized(boolean value) {
        operatePopupShowing = value;
    }

    /** 已有运营弹窗显示时不再弹出新的 */
    public static boolean isPopupBlocked() {
        // Reads the same field as isInitialized; setInitialized(true) blocks new popups until it
        // is set back to false.
        return operatePopupShowing;
    }

    /** 安装的是客户端自身的更新包 */
    public static void setDebug(boolean value) {
        debug = value;
    }

    public static boolean shouldSkipInstallerCheck() {
        // Returns the value stored by setDebug.
        return debug;
    }

    public static void setIdle(boolean value) {
        idle = value;
    }


    public static void setLastStopTime(long time) {
        lastStopTime = time;
    }


    public static void setLastUpdateTime(long time) {
        lastUpdateTime = time;
    }

    /** 上次检查更新已超过一天时清除记录 */
    public static void resetIfExpired() {
        // 24 * 60 * 60 * 1000 = 86,400,000 ms. A value of 0 means no record and is left alone.
        // Uses wall-clock time, so a changed device clock shifts when the record expires.
        if (lastUpdateTime > 0 && System.currentTimeMillis() - lastUpdateTime > 24 * 60 * 60 * 1000L) {
            lastUpdateTime = 0;
        }
    }

    public static void setScreenRotateActive(boolean value) {
        screenRotateActive = value;
    }


    public static void onActivityStarted() {
        startedActivityCount++;
    }

    /** 最近一次处理的广播 */
    public static void setTag(String value) {
        tag = value;
    }


    public static void setTlsCertDialogClicked(boolean value) {
        tlsCertDialogClicked = value;
    }

    public static void setTlsCertDialogShowing(boolean value) {
        tlsCertDialogShowing = value;
    }

    /** 证书确认对话框正在显示 */
    public static boolean isVisible() {
        return tlsCertDialogShowing;
    }

    public static void setTlsCertSkipped(boolean value) {
        tlsCertSkipped = value;
    }


    public static void setHiDownloadValid(boolean value) {
        hiDownloadValid = value;
    }

    public static void setHiDownloadFParam(String value) {
        hiDownloadFParam = value;
    }

    public static void setHiDownloadIndirectStat(String value) {
        hiDownloadIndirectStat = value;
    }

    public static void setHiDownloadLandingStat(String value) {
        hiDownloadLandingStat = value;
    }
}
