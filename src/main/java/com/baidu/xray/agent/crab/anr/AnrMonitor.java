package com.baidu.xray.agent.crab.anr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.xray.agent.XraySDK;
import com.baidu.xray.agent.event.model.LogRecord;
import com.baidu.xray.agent.transaction.RecordCache;

/**
 * ANR 监测：后台线程定时向主线程投递任务，5 秒内未执行则记下主线程堆栈（类型 anr）。
 * 运行开关为 CrabConfig.isRunning。
 */
public final class AnrMonitor implements Runnable {
    private static final long TIMEOUT = 5000;
    private static Thread thread;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ticked;

    private AnrMonitor() {
    }

    public static synchronized void init(Context context) {
        // Each init starts a new watcher and replaces the stored thread, while the earlier thread
        // keeps running.
        thread = new Thread(new AnrMonitor(), "XrayAnrWatch");
        // Daemon, so it does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    public static Thread getThread() {
        return thread;
    }

    @Override
    public void run() {
        while (XraySDK.getAgentConfig().getCrabConfig().isRunning()) {
            // Reset before posting, so a true value after the sleep shows that the main thread ran
            // this round's task.
            ticked = false;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ticked = true;
                }
            });
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException e) {
                // Interrupting the thread stops the monitoring.
                return;
            }
            // The main thread did not run the task within 5 seconds. Its stack is captured now,
            // not at the moment the stall began.
            if (!ticked) {
                StringBuilder sb = new StringBuilder("ANR\n");
                for (StackTraceElement e : Looper.getMainLooper().getThread().getStackTrace()) {
                    sb.append("\tat ").append(e).append('\n');
                }
                RecordCache.insertCache(new LogRecord(System.currentTimeMillis(), sb.toString()), "anr");
            }
        }
    }
}
