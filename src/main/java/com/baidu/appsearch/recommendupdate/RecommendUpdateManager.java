package com.baidu.appsearch.recommendupdate;

import com.baidu.appsearch.updatenoti.RecommendNotifier;

/**
 * 推荐升级，即updatenoti.RecommendNotifier。
 */
public final class RecommendUpdateManager {

    /**
     * Static access only.
     */
    private RecommendUpdateManager() {
    }

    /**
     * Returns the same instance as RecommendNotifier.getInstance().
     */
    public static RecommendNotifier getInstance() {
        return RecommendNotifier.getInstance();
    }
}
