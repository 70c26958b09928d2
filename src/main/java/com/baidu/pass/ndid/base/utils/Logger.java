package com.baidu.pass.ndid.base.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * GID/NDID的日志：打开后把各参数以空格连接输出到logcat
 */
public final class Logger {
    /**
     * Off by default, so nothing reaches logcat until setEnabled(true).
     */
    private static boolean enabled = false;

    private Logger() {
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    private static String join(Object... args) {
        // A null varargs array gives an empty message instead of throwing.
        return args == null ? "" : TextUtils.join(" ", args);
    }

    public static void d(String tag, Object... args) {
        if (enabled) {
            Log.d(tag, join(args));
        }
    }

    public static void debug(String tag, Object... args) {
        d(tag, args);
    }

    public static void verbose(String tag, Object... args) {
        if (enabled) {
            Log.v(tag, join(args));
        }
    }

    public static void info(String tag, Object... args) {
        if (enabled) {
            Log.i(tag, join(args));
        }
    }

    public static void log(String tag, Object... args) {
        info(tag, args);
    }

    public static void error(Throwable e) {
        if (enabled) {
            // Every exception is logged under the fixed tag "pass", with its full stack trace.
            Log.e("pass", Log.getStackTraceString(e));
        }
    }

    public static void logException(Throwable e) {
        error(e);
    }
}
