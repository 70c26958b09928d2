/*
 * Reports how many entries are tracked. It prefers the weak-reference list over the map, and
 * returns -1 when neither has been set.
 */
package com.baidu.loader2.a;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

public final class ActivityTracker {

    /**
     * Each activity is held through a WeakReference, so a listed activity can still be
     * garbage-collected, and a cleared reference still counts in size().
     */
    private static ArrayList<WeakReference<Activity>> activities;

    private static Map<?, ?> cache;

    /**
     * @return 已记录的 Activity 数量，两者都未初始化时返回 -1
     */
    public static final int getActivityCount() {
        if (activities != null) {
            return activities.size();
        } else if (cache != null) {
            return cache.size();
        } else {
            return -1;
        }

    }
}
