package com.baidu.pass.ndid.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * GID/NDID的后台任务依次在一个线程上执行
 */
public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    /**
     * One thread runs tasks in submit order, so a slow task delays all later ones. The thread is
     * never shut down.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void submit(Runnable task) {
        // Exceptions are kept in the returned Future and not reported. Wrap the task in LogTask to
        // log them.
        executor.submit(task);
    }
}
