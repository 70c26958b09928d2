package com.baidu.appsearch.ui.lib;

import android.os.Looper;

/**
 * 主线程当前的调用栈，崩溃信息中使用。
 */
public final class StackTraceHelper {

    private StackTraceHelper() {
    }

    public static StackTraceElement[] getStackTrace() {
        return Looper.getMainLooper().getThread().getStackTrace();
    }
}
