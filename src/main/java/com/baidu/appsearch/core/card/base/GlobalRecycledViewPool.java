/*
 * Hands out one recycled view pool per activity from a process-wide singleton, creating it on
 * first request. A new pool gets the shared array of per-type limits set so far through
 * setMaxRecycledViews.
 */
package com.baidu.appsearch.core.card.base;

import android.app.Activity;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;

import java.util.HashMap;

@Keep
public final class GlobalRecycledViewPool {
    private static volatile GlobalRecycledViewPool sInstance = null;


    private HashMap<Activity, ActivityRecycledViewPool> mRecycledViewPools;
    private SparseIntArray mMaxScrap;


    public static GlobalRecycledViewPool getInstance() {
        if (sInstance == null) {
            synchronized (GlobalRecycledViewPool.class) {
                if (sInstance == null) {
                    sInstance = new GlobalRecycledViewPool();
                }
            }
        }
        return sInstance;
    }

    private GlobalRecycledViewPool() {
        mRecycledViewPools = new HashMap<Activity, ActivityRecycledViewPool>();
        mMaxScrap = new SparseIntArray();
    }

    public RecyclerView.RecycledViewPool getRecycledViewPool(Activity activity) {
        ActivityRecycledViewPool recycledViewPool;
        // Pools stay keyed by activity until clear or clearCurrentActivity removes them.
        if (mRecycledViewPools.containsKey(activity)) {
            recycledViewPool = mRecycledViewPools.get(activity);
        } else {
            recycledViewPool = new ActivityRecycledViewPool();
            recycledViewPool.setMaxPoolSizes(mMaxScrap);
            mRecycledViewPools.put(activity, recycledViewPool);
        }
        return recycledViewPool;
    }

    public void setMaxRecycledViews(int viewType, int maxViews) {
        mMaxScrap.put(viewType, maxViews);

    }

    public void clear() {
        mRecycledViewPools.clear();
    }

    public void clearCurrentActivity(Activity activity) {
        // The pool is emptied before its entry is dropped; removing an activity with no pool does
        // nothing.
        if (mRecycledViewPools.get(activity) != null) {
            mRecycledViewPools.get(activity).clear();
        }

        mRecycledViewPools.remove(activity);
    }



}
