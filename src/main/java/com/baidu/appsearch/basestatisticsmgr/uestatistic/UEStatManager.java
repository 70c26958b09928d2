/*
 * Process-wide registry mapping each product id to its UEStatPoster, held in a static HashMap.
 * register builds a poster from a StatConfig and stores it, get returns it or throws, and
 * isRegistered checks without throwing.
 */
package com.baidu.appsearch.basestatisticsmgr.uestatistic;

import android.text.TextUtils;

import java.util.HashMap;

public final class UEStatManager {

    private static HashMap<String, UEStatPoster> posters = new HashMap<String, UEStatPoster>();

    /**
     * Get UEStatPoster through productId
     */
    public static UEStatPoster get(String productId) {
        if (TextUtils.isEmpty(productId)) {
            throw new IllegalArgumentException("ProductId can not be empty!!");
        }
        // get requires register to have been called with this product id earlier.
        if (!posters.containsKey(productId)) {
            throw new IllegalArgumentException("ProductId not exited!!"
                    + " Please Call config method first!!");
        }
        return posters.get(productId);
    }

    public static void register(StatConfig config) {
        // A null config or an empty product id is rejected before any poster is built.
        if (null == config || TextUtils.isEmpty(config.getProductId())) {
            throw new IllegalArgumentException("Config is null or productId is null!!");
        }
        UEStatPoster poster = new UEStatPoster(config);
        // Registering the same product id again replaces the earlier poster; the new poster's
        // constructor registers its log type with BaseStatisticsManager once more.
        posters.put(config.getProductId(), poster);
    }

    public static boolean isRegistered(String productId) {
        if (TextUtils.isEmpty(productId)) {
            return false;
        }
        return posters.containsKey(productId);
    }
}
