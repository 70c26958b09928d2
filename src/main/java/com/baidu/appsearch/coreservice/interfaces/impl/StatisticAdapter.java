/*
 * Forwards UI-event statistics to the static StatisticProcessor methods, and page timing to
 * PageStatCollector, as one process-wide instance. Each call adds the stored application context
 * and passes its arguments through unchanged. The key-only, value-list and JSON-map calls come in
 * cache and realtime pairs, and each member of a pair reaches a different processor method.
 */
package com.baidu.appsearch.coreservice.interfaces.impl;

import android.content.Context;

import com.baidu.appsearch.coreservice.interfaces.statistic.IUEStatisticProcesser;
import com.baidu.appsearch.statistic.PageStatCollector;
import com.baidu.appsearch.statistic.StatisticProcessor;

import java.util.HashMap;

public final class StatisticAdapter implements IUEStatisticProcesser {


    private static StatisticAdapter instance;
    private Context context;

    private StatisticAdapter(Context context) {
        // The application context is kept so this long-lived instance holds no Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later arguments are ignored.
     */
    public static synchronized IUEStatisticProcesser getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticAdapter(context);
        }
        return instance;
    }

    @Override
    public void addOnlyKeyUEStatisticCache(String key) {
        StatisticProcessor.addOnlyKeyUEStatisticCache(this.context, key);
    }

    @Override
    public void addOnlyKeyUEStatisticRealtime(String key) {
        // This uses the same realtime method as the value-list call, only without values.
        StatisticProcessor.addUEStatisticRealtime(this.context, key);
    }

    @Override
    public void addValueListUEStatisticCache(String key, String... values) {
        // With no varargs, values is an empty array, not null.
        StatisticProcessor.addValueListUEStatisticCache(this.context, key, values);
    }

    @Override
    public void addValueListUEStatisticRealtime(String key, String... values) {
        StatisticProcessor.addUEStatisticRealtime(this.context, key, values);
    }

    @Override
    public void addValueJsonUEStatisticRealTime(String key, HashMap<String, String> contents) {
        StatisticProcessor.addValueJsonUEStatisticRealTime(this.context, key, contents);
    }

    @Override
    public void addValueJsonUEStatisticCache(String key, HashMap<String, String> contents) {
        StatisticProcessor.addValueJsonUEStatisticCache(this.context, key, contents);
    }

    @Override
    public void addPageStatistic(String id, String pageName, long crateTime) {
        // The same id must later go to stopCurrentPageStatistic to cancel this page record.
        PageStatCollector.getInstance(this.context).recordPageEvent(id, pageName, crateTime);
    }

    @Override
    public void stopCurrentPageStatistic(String id) {
        PageStatCollector.getInstance(this.context).cancelPageCreate(id);
    }


}
