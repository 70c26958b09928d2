package com.baidu.pass.ndid.base.utils;

/**
 * 后台任务：出错只记日志
 */
public class LogTask implements Runnable {
    private final Runnable task;

    public LogTask(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Catching Throwable keeps the executor thread alive. Errors only reach logcat when Logger
        // is enabled.
        try {
            task.run();
        } catch (Throwable e) {
            Logger.logException(e);
        }
    }
}
