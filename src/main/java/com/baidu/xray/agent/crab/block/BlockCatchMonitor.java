package com.baidu.xray.agent.crab.block;

import android.content.Context;
import android.os.Looper;

/**
 * 卡顿堆栈采样：运行期间按阈值的一半周期抓取主线程堆栈，卡顿时由 BlockMonitor 取最近一次。
 */
public final class BlockCatchMonitor {
    /**
     * Created on first getInstance; peekInstance returns null before that, and the context
     * argument is not kept.
     */
    private static BlockCatchMonitor instance;
    private volatile boolean running;
    private volatile String lastStack = "";

    private BlockCatchMonitor() {
    }

    public static synchronized BlockCatchMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new BlockCatchMonitor();
        }
        return instance;
    }

    public static BlockCatchMonitor peekInstance() {
        return instance;
    }

    String getLastStack() {
        return lastStack;
    }

    /**
     * Calling this again while already running does not start a second sampler thread.
     */
    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        Thread sampler = new Thread(new Runnable() {
            @Override
            public void run() {
                // Sampling continues while running is set, so stop takes effect after the current
                // sleep. An interrupt ends the thread at once.
                while (running) {
                    StringBuilder sb = new StringBuilder();
                    for (StackTraceElement e : Looper.getMainLooper().getThread().getStackTrace()) {
                        sb.append("\tat ").append(e).append('\n');
                    }
                    lastStack = sb.toString();
                    try {
                        // The period is half the threshold and never under 100 ms. The default
                        // 2000 gives 1000 ms and 150 gives 100 ms, so the stored stack is about
                        // one period old.
                        Thread.sleep(Math.max(100, BlockThresholdConfig.blockThreshold / 2));
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "XrayBlockCatch");
        sampler.setDaemon(true);
        sampler.start();
    }

    public synchronized void stop() {
        running = false;
    }
}
