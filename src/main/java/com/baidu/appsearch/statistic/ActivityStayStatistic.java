/*
 * Measures how long an Activity instance stays shown and reports that time to the UE statistic
 * cache. recordStart stores a start time per instance, reportDuration subtracts it from the
 * current wall-clock time and submits the difference under a fixed key with the given id, and
 * clearStart removes the entry. An entry stays in the map until clearStart is called, since
 * reporting does not remove it.
 */
package com.baidu.appsearch.statistic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

public class ActivityStayStatistic {

    private HashMap<Activity, Long> startTimes = new HashMap<>();
    private Context appContext;

    public static ActivityStayStatistic instance;

    public static ActivityStayStatistic getInstance(Context context) {
        if (instance == null) {
            synchronized (ActivityStayStatistic.class) {
                if (instance == null) {
                    // Double-checked creation; the first caller's context is used, reduced to its
                    // application context by the constructor.
                    instance = new ActivityStayStatistic(context);
                }
            }
        }
        return instance;
    }

    public ActivityStayStatistic(Context context) {
        this.appContext = context.getApplicationContext();
    }


    public void recordStart(Activity activityCls, Long startTimes) {
        // Only the first start per instance is kept, so repeated calls do not shorten the measured
        // stay.
        if (!this.startTimes.containsKey(activityCls)) {
            this.startTimes.put(activityCls, startTimes);
        }
    }

    public void clearStart(Activity activityCls) {
        if (this.startTimes.containsKey(activityCls)) {
            this.startTimes.remove(activityCls);
        }
    }

    public void reportDuration(String buidId, Activity activityCls) {
        if (startTimes.containsKey(activityCls) && !TextUtils.isEmpty(buidId)) {
            // Reports nothing for an instance with no recorded start or for an empty id. The start
            // value must be in System.currentTimeMillis milliseconds for the difference to be
            // meaningful.
            StatisticProcessor.addValueListUEStatisticCache(appContext,
                    "0112784", buidId,
                    String.valueOf(System.currentTimeMillis() - startTimes.get(activityCls)));
        }
    }
}
