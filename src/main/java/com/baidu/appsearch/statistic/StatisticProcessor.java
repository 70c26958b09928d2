package com.baidu.appsearch.statistic;

import android.content.Context;

import com.baidu.appsearch.basestatisticsmgr.BaseStatisticsManager;
import com.baidu.appsearch.basestatisticsmgr.StatisticsHelper;
import com.baidu.appsearch.basestatisticsmgr.uestatistic.UEStatPoster;

import java.util.HashMap;

/**
 * UE统计入口：Cache 记入统计缓存按策略上传；WithoutCache 不留内存缓存、立即写入存储；Realtime 立即上传。
 */
public final class StatisticProcessor {
    /** 主程序UE统计的产品模块名 */
    private static final String PRODUCT_ID = "appsearch_android";

    /**
     * Lazy singleton holding the application context.
     */
    private static StatisticProcessor instance;
    private final Context context;

    private StatisticProcessor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized StatisticProcessor getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticProcessor(context);
        }
        return instance;
    }

    /**
     * May return null. Every record method then records nothing.
     */
    private static UEStatPoster poster(Context context) {
        return StatisticsHelper.getStatisticsInstance(context.getApplicationContext(), PRODUCT_ID);
    }

    /**
     * Cache methods only record. Upload timing is left to the poster's own strategy.
     */
    public static void addOnlyKeyUEStatisticCache(Context context, String key) {
        UEStatPoster poster = poster(context);
        if (poster != null) {
            poster.recordKey(key);
        }
    }

    /**
     * A single value is recorded as a one-element value list.
     */
    public static void addOnlyValueUEStatisticCache(Context context, String key, String value) {
        addValueListUEStatisticCache(context, key, value);
    }

    public static void addValueListUEStatisticCache(Context context, String key, String... values) {
        UEStatPoster poster = poster(context);
        if (poster != null) {
            poster.recordArgs(key, values);
        }
    }

    /**
     * Records key/value pairs as a map under one key.
     */
    public static void addValueJsonUEStatisticCache(Context context, String key, HashMap<String, String> contents) {
        UEStatPoster poster = poster(context);
        if (poster != null) {
            poster.recordMap(key, contents);
        }
    }

    /**
     * Records to cache, then flushes at once so the entry is not left only in memory.
     */
    public static void addOnlyKeyUEStatisticWithoutCache(Context context, String key) {
        addOnlyKeyUEStatisticCache(context, key);
        BaseStatisticsManager.getInstance(context).flushStatistics();
    }

    public static void addOnlyValueUEStatisticWithoutCache(Context context, String key, String value) {
        addValueListUEStatisticWithoutCache(context, key, value);
    }

    /**
     * Same as the cache variant, followed by an immediate flush.
     */
    public static void addValueListUEStatisticWithoutCache(Context context, String key, String... values) {
        addValueListUEStatisticCache(context, key, values);
        BaseStatisticsManager.getInstance(context).flushStatistics();
    }

    /**
     * Realtime goes through the poster's realtime path instead of the cache.
     */
    public static void addUEStatisticRealtime(Context context, String key, String... values) {
        UEStatPoster poster = poster(context);
        if (poster != null) {
            poster.recordRealtime(key, values);
        }
    }

    public static void addValueJsonUEStatisticRealTime(Context context, String key, HashMap<String, String> contents) {
        UEStatPoster poster = poster(context);
        if (poster != null) {
            poster.recordMapRealtime(key, contents);
        }
    }

    /**
     * Forwards to the shared registry. Duplicates are ignored there.
     */
    public void registerDataSendObserver(StatisticObserverRegistry.DataSendObserver observer) {
        StatisticObserverRegistry.getInstance(context).registerObserver(observer);
    }

    /** 进入后台前把缓存的统计写入存储 */
    public void writeStatisticDataBeforeAppInBackground() {
        // Flushes all cached statistics, not only this module's.
        BaseStatisticsManager.getInstance(context).flushStatistics();
    }
}
