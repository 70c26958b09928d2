/*
 * Thin wrapper over android.util.Log that prints only while ForkDebugConfig reports debugging
 * enabled, returning the number of bytes Log wrote, or 0 otherwise.
 */
package com.baidu.appsearch.fork.logging;

import android.util.Log;

import com.baidu.appsearch.fork.ForkDebugConfig;

/**
 * 简单封装log
 */
public final class Logger {

    public static int debug(final String tag, final String info) {
        return println(0, Log.DEBUG, tag, info);
    }

    public static int info(final String tag, final String info) {
        return println(0, Log.INFO, tag, info);
    }

    /**
     * level is one of the Log priority constants such as Log.DEBUG or Log.INFO.
     */
    public static int println(int section, final int level, final String tag, final String msg) {

        // 仅在调试开关打开时输出
        if (ForkDebugConfig.getEnabled()) {
            return Log.println(level, tag, msg);
        }

        return 0;
    }
}
