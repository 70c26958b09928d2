/*
 * Routes all logging through one switch. Every string overload forwards to android.util.Log only
 * when DEBUG is true, and DEBUG is a false constant, so nothing reaches logcat. Each Throwable
 * overload turns the exception into a stack-trace string and passes it to the matching string
 * overload. v delegates to i, while s writes at verbose level.
 */
package com.baidu.appsearch.logging;

import android.support.annotation.Keep;

import com.baidu.appsearch.util.Utility;

/**
 * This is a utility class to replace android.util.Log. The class
 * allows us to disable or enable the logcat in one place.
 */
@Keep
public final class Log {
    private static final boolean DEBUG = false;

    /**
     * Static helpers only; the class cannot be instantiated.
     */
    private Log() {
    }

    public static void v(String tag, String msg) {
        i(tag, msg);
    }

    public static void d(String tag, Throwable e) {
        // The stack-trace string is built even though DEBUG suppresses the output.
        d(tag, Utility.ExceptionUtility.getStackTraceString(e));
    }

    public static void d(String tag, String msg, Throwable e) {
        d(tag, msg + "\n" + Utility.ExceptionUtility.getStackTraceString(e));
    }

    public static void w(String tag, Throwable e) {
        w(tag, Utility.ExceptionUtility.getStackTraceString(e));
    }

    public static void w(String tag, String msg, Throwable e) {
        w(tag, msg + "\n" + Utility.ExceptionUtility.getStackTraceString(e));
    }

    public static void e(String tag, Throwable e) {
        e(tag, Utility.ExceptionUtility.getStackTraceString(e));
    }

    public static void e(String tag, String msg, Throwable e) {
        e(tag, msg + "\n" + Utility.ExceptionUtility.getStackTraceString(e));
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            android.util.Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            android.util.Log.i(tag, msg);
        }
    }

    public static void s(String tag, String msg) {
        if (DEBUG) {
            android.util.Log.v(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (DEBUG) {
            android.util.Log.w(tag, msg);
        }
    }

}
