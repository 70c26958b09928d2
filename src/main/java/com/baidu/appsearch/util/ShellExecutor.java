package com.baidu.appsearch.util;

import android.content.Context;

/**
 * root shell命令的执行者，同一时间只执行一条命令。
 */
public final class ShellExecutor {

    private static ShellExecutor instance;

    private volatile boolean busy;

    private ShellExecutor() {
    }

    public static synchronized ShellExecutor getInstance(Context context) {
        if (instance == null) {
            instance = new ShellExecutor();
        }
        return instance;
    }

    /** 是否有命令在执行 */
    public boolean isBusy() {
        return busy;
    }
}
