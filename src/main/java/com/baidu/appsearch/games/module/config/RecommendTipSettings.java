/*
 * Reports whether recommended-content tips are on, reading the "settings_preference" store and
 * treating a missing key as true.
 */
package com.baidu.appsearch.games.module.config;

import android.content.Context;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;

public final class RecommendTipSettings {

    public static boolean isRecommendTipEnabled(Context context) {
        return CoreInterface.getFactory().getAppSettings("settings_preference")
                .getBoolean("is_enable_recommend_conten_tip", true);
    }
}
