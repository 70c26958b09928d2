package com.baidu.appsearch.statistic;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric keeps the app's static fields between tests while each test has a new Application:
 * the statistics singletons, which keep the first context (its provider, settings and server), are
 * dropped so that a test's events go to its own app.
 */
final class StatisticsSingletons {

    /**
     * Each entry is {class name, static field name}; a renamed class or field makes reset throw
     * ClassNotFoundException or NoSuchFieldException instead of leaving an old singleton in place.
     */
    private static final String[][] FIELDS = {
            {"com.baidu.appsearch.basestatisticsmgr.BaseStatisticsManager", "instance"},
            {"com.baidu.appsearch.basestatisticsmgr.StatisticsDbManager", "instance"},
            {"com.baidu.appsearch.basestatisticsmgr.StatisticsUploader", "sInstance"},
            {"com.baidu.appsearch.basestatisticsmgr.ConfigManager", "instance"},
            {"com.baidu.appsearch.basestatisticsmgr.SettingsManager", "instance"},
            {"com.baidu.appsearch.basestatisticsmgr.uestatistic.CommonInfo", "instance"},
            {"com.baidu.appsearch.statistic.StatisticProcessor", "instance"},
    };

    private StatisticsSingletons() {
    }

    static void reset() throws Exception {
        for (String[] f : FIELDS) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            // The target is null because every listed field is static.
            field.set(null, null);
        }
        // posters is emptied in place, not nulled, so the map object stays and only the first
        // app's posters go.
        Field posters = Class.forName("com.baidu.appsearch.basestatisticsmgr.uestatistic.UEStatManager")
                .getDeclaredField("posters");
        posters.setAccessible(true);
        ((Map<?, ?>) posters.get(null)).clear();
    }
}
