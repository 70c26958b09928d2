package com.baidu.appsearch.tracker;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 记录当前在前台的Activity
 */
public final class ActivityTracker {

    /**
     * Weak, so a tracked Activity can still be collected after it is destroyed.
     */
    private static WeakReference<Activity> sCurrent;

    private ActivityTracker() {
    }

    public static void attach(Activity activity) {
        sCurrent = new WeakReference<Activity>(activity);
    }

    /**
     * Drops the reference entirely, not just its target.
     */
    public static void detach() {
        sCurrent = null;
    }
}
