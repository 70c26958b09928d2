/*
 * Owns one worker thread behind a static instance. stop() clears the running flag, interrupts the
 * thread and drops both references, and does nothing without an instance.
 */
package com.baidu.appsearch.statistic.report;

public final class StatisticWorker {
    
    private static StatisticWorker instance;
    
    private Thread thread;
    
    private volatile boolean running;

    private void stopThread() {
        running = false;
        thread.interrupt();
        thread = null;
    }
    
    public synchronized static void stop() {

        if (instance != null) {
            instance.stopThread();
            instance = null;
        }
    }
}
