/*
 * Process-wide singleton that builds a new RootAppDialog for each showRootDialog call, passes
 * status and phase to setParams and starts its checks.
 */
package com.baidu.appsearch.rootapp;

import android.app.Activity;
import android.content.Context;

import com.baidu.appsearch.util.NetworkStateMonitor;

/**
 * 密保root相关展示
 *
 */
public final class RootAppManager {
    // 单例instance
    private static RootAppManager instance = null;
    
    private Context context;

    /**
     * Only the first caller's context is kept; context arguments on later calls are ignored.
     */
    public static synchronized RootAppManager getInstance(Context context) {
        if (instance == null) {
            instance = new RootAppManager(context);
        }
        return instance;
    }

    private RootAppManager(Context context) {
        // The application context is stored, so the singleton holds no reference to the calling
        // activity.
        this.context = context.getApplicationContext();
    }
    
    public void showRootDialog(int status, int phase, boolean showProgress, Activity activity,
            NetworkStateMonitor.NetworkListener callback) {
        RootAppDialog dialog = new RootAppDialog(activity,callback);
        dialog.setParams(status, phase);
        dialog.checkAndShow(showProgress);
    }
}
