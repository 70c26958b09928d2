package com.baidu.appsearch.coreservice.interfaces.statistic;

import java.util.HashMap;

/**
 * UE统计处理器
 */
public interface IUEStatisticProcesser {
    void addOnlyKeyUEStatisticCache(String key);

    void addOnlyKeyUEStatisticRealtime(String key);

    void addValueListUEStatisticCache(String key, String... values);

    void addValueListUEStatisticRealtime(String key, String... values);

    void addValueJsonUEStatisticRealTime(String key, HashMap<String, String> contents);

    void addValueJsonUEStatisticCache(String key, HashMap<String, String> contents);

    /**
     * id pairs this record with a later stopCurrentPageStatistic(id).
     */
    void addPageStatistic(String id, String pageName, long crateTime);

    void stopCurrentPageStatistic(String id);
}
