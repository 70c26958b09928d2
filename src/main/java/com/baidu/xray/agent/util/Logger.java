package com.baidu.xray.agent.util;

import android.util.Log;

/**
 * Xray 日志输出：级别 1 调试、2 信息、3 警告、4 错误、5 关闭（同 XraySDK.LOG_*）。
 */
public final class Logger {
    private static final String TAG = "XRAY";

    /** 当前输出级别，低于此级别的日志不输出 */
    public static int logLevel = 4;

    private Logger() {
    }

    /**
     * A message passes when its level is at least logLevel. With logLevel 3, debug (1) is dropped
     * and warn (3) and error (4) show.
     */
    private static boolean on(int level) {
        return level >= logLevel;
    }

    /**
     * verbose has no level of its own and shares level 1 with debug and d.
     */
    public static void verbose(String msg) {
        if (on(1)) {
            Log.v(TAG, msg);
        }
    }

    public static void debug(String msg) {
        if (on(1)) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (on(1)) {
            Log.d(tag, msg);
        }
    }

    public static void info(String msg) {
        if (on(2)) {
            Log.i(TAG, msg);
        }
    }

    public static void logInfo(String msg) {
        info(msg);
    }

    public static void warn(String msg) {
        if (on(3)) {
            Log.w(TAG, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (on(3)) {
            Log.w(tag, msg);
        }
    }

    public static void error(String msg) {
        if (on(4)) {
            Log.e(TAG, msg);
        }
    }

    public static void error(String msg, Throwable tr) {
        if (on(4)) {
            Log.e(TAG, msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        if (on(4)) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (on(4)) {
            Log.e(tag, msg, tr);
        }
    }

    /**
     * exception, logError and logException all route to error(msg, tr) at level 4.
     */
    public static void exception(String msg, Throwable tr) {
        error(msg, tr);
    }

    public static void logError(String msg, Throwable tr) {
        error(msg, tr);
    }

    public static void logException(String msg, Throwable tr) {
        error(msg, tr);
    }

    /**
     * Not gated by logLevel, so it is logged even when logging is set to 5 (off).
     */
    public static void fatal(String msg) {
        Log.wtf(TAG, msg);
    }
}
