/*
 * Runs Runnables after a delay on a single background thread that is created lazily on the first
 * schedule call. Each task's ScheduledFuture is recorded in a WeakHashMap keyed by its Runnable,
 * so an entry can disappear once nothing else refers to that Runnable.
 */
package com.baidu.appsearch.fork.manager.pluginapp;

import com.baidu.appsearch.fork.manager.DebugConfig;

import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class TaskScheduler {

    /**
     * There is one worker thread, so tasks run one at a time, in order of when they are due.
     */
    private static ScheduledExecutorService executor;
    /**
     * Scheduling the same Runnable again replaces its stored future with the newer one.
     */
    private static WeakHashMap<Runnable, ScheduledFuture> futures;

    /**
     * Returns null for a null Runnable or when scheduling throws. A negative delay is raised to 0,
     * so the task runs as soon as the thread is free.
     */
    public static ScheduledFuture schedule(Runnable r, long delayMillis) {
        if (r == null) {
            return null;
        }

        if (delayMillis < 0) {
            delayMillis = 0;
        }

        initExecutor();
        ScheduledFuture future = null;
        try {
            future = executor.schedule(r, delayMillis, TimeUnit.MILLISECONDS);
            // WeakHashMap is not synchronized, so writes to it are guarded by the class lock.
            synchronized (TaskScheduler.class) {
                futures.put(r, future);
            }
        } catch (Throwable t) {
            if (DebugConfig.debug) {
                t.printStackTrace();
            }
        }

        return future;
    }

    private static void initExecutor() {
        // The check is repeated inside the lock so that only one caller creates the executor and
        // the futures map, and both are created together.
        if(executor == null){
            synchronized (TaskScheduler.class) {
                if(executor == null){
                    executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                        private final AtomicInteger threadCounter = new AtomicInteger(1);
                        @Override
                        public Thread newThread(Runnable r) {
                            // Thread names count up from "ScheduleTask #1"; the counter only
                            // advances if the executor needs a new thread.
                            return new Thread(r, "ScheduleTask #" + threadCounter.getAndIncrement());
                        }
                    });
                    futures = new WeakHashMap<Runnable, ScheduledFuture>();
                }
            }
        }
    }

}
