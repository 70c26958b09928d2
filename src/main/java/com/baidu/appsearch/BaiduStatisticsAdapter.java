package com.baidu.appsearch;

import android.content.Context;

import com.baidu.appsearch.statistic.StatisticProcessor;
import com.baidu.appsearch.util.StatisticsCallback;

/**
 * 把AppEventDispatcher分发的页面事件记入本应用的统计
 */
public class BaiduStatisticsAdapter implements StatisticsCallback {

    /**
     * The lifecycle callbacks record nothing; only events reach the statistics.
     */
    @Override
    public void onLaunch(Context context) {
    }

    @Override
    public void onResume(Context context) {
    }

    @Override
    public void onPause(Context context) {
    }

    /**
     * Both event variants go into the same only-key cache, so they are counted alike.
     */
    @Override
    public void onEvent(Context context, String event) {
        StatisticProcessor.addOnlyKeyUEStatisticCache(context, event);
    }

    @Override
    public void onEventAlt(Context context, String event) {
        StatisticProcessor.addOnlyKeyUEStatisticCache(context, event);
    }
}
