/*
 * Process-wide holder of one TaskHolder. release stops the task and clears the instance under the
 * class lock.
 */
package com.baidu.appsearch.hidownload.invoke;

public class TaskManager {

    private TaskHolder task;
    private static TaskManager instance;

    public synchronized static void release() {
        if (instance != null) {
            instance.stopTask();
            instance = null;
        }
    }


    public void stopTask() {
        // A task that is not running is left in place rather than cleared.
        if (task != null && task.isRunning()) {
            task.stop();

            task = null;
        }
    }
}
