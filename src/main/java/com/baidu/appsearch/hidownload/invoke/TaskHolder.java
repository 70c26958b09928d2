/*
 * Wraps an optional SocketServer worker. stop passes the call to the worker and swallows any
 * exception, and isRunning reports false when no worker is set.
 */
package com.baidu.appsearch.hidownload.invoke;

public class TaskHolder {
    protected SocketServer worker;
    public static final String TAG = "a";

    public void stop() {

        try {
            if (this.worker != null) {
                this.worker.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return;
    }

    public boolean isRunning() {
        if (this.worker == null) {
            return false;
        } else {
            return this.worker.isRunning();
        }
    }
}
