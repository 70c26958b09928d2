/*
 * Runs delayed tasks on one lazily created background thread and lets callers cancel them by the
 * Runnable they passed in. schedule wraps each task so any Throwable it throws is swallowed. It
 * also records the task's future in a weak map keyed by the caller's Runnable, which cancel looks
 * up. Both map accesses lock on the class.
 */
package com.baidu.appsearch.util;

import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 在单线程调度器上延迟执行任务
 */
public abstract class ScheduleUtil {
    private static ScheduledExecutorService executor = null;
    private static WeakHashMap<Runnable, ScheduledFuture> futureMap = null;

    public static ScheduledFuture schedule(final Runnable runnable, long delay) {
        if (runnable == null) {
            return null;
        }
        // Negative delays are clamped to zero, so the task runs as soon as the thread is free.
        if (delay < 0) {
            delay = 0;
        }
        ensureExecutor();
        ScheduledFuture future = null;
        try {
            future = executor.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    } catch (Throwable ignore) {
                    }
                }
            }, delay, TimeUnit.MILLISECONDS);
            // Keys are held weakly, so an entry can disappear once nothing else holds the
            // Runnable; scheduling the same Runnable again replaces its earlier future.
            synchronized (ScheduleUtil.class) {
                futureMap.put(runnable, future);
            }
        } catch (Throwable e) {

        }
        return future;
    }

    private static void ensureExecutor() {
        if (executor == null) {
            synchronized (ScheduleUtil.class) {
                if (executor == null) {
                    executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                        private final AtomicInteger threadCounter = new AtomicInteger(1);

                        @Override
                        public Thread newThread(Runnable r) {
                            return new Thread(r, "ScheduleTask #" + threadCounter.getAndIncrement());
                        }
                    });
                    futureMap = new WeakHashMap<Runnable, ScheduledFuture>();
                }
            }
        }
    }

    public static boolean cancel(Runnable runnable) {
        if (futureMap == null || runnable == null) {
            return false;
        }
        ScheduledFuture future;
        synchronized (ScheduleUtil.class) {
            future = futureMap.get(runnable);
        }
        if (future == null) {
            return false;
        }
        // A task that already finished or was cancelled counts as cancelled.
        if (future.isCancelled() || future.isDone()) {
            return true;
        }
        // cancel(true) also interrupts the task if it is running.
        return future.cancel(true);
    }
}
