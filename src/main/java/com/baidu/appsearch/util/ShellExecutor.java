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

    /**
     * One shared instance, so the lock on execute orders commands across the whole process.
     */
    public static synchronized ShellExecutor getInstance(Context context) {
        if (instance == null) {
            instance = new ShellExecutor();
        }
        return instance;
    }

    /** 执行命令并等待结束，返回退出码，无法执行时为-1 */
    public synchronized int execute(String... command) {
        busy = true;
        try {
            // Blocks the caller, and every caller waiting on the lock, until the process exits.
            return Runtime.getRuntime().exec(command).waitFor();
        } catch (Exception e) {
            return -1;
        } finally {
            busy = false;
        }
    }

    /** 是否有命令在执行 */
    public boolean isBusy() {
        // Not synchronized, so it can be read while execute holds the lock.
        return busy;
    }
}
