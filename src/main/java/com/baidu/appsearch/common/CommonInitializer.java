package com.baidu.appsearch.common;

import android.content.Context;

import com.baidu.appsearch.AppContext;
import com.baidu.appsearch.cardstore.util.DensityUtils;
import com.baidu.appsearch.config.DebugConfig;
import com.baidu.appsearch.guide.GuideManager;

/**
 * 各进程共同的初始化：全局context、调试配置、屏幕密度与引导记录。
 */
public final class CommonInitializer {

    /**
     * Holds no state; all members are static, so it is never instantiated.
     */
    private CommonInitializer() {
    }

    public static void init(Context context) {
        Context appContext = context.getApplicationContext();
        // Stored first: LaunchState and MetaDataConfig read AppContext.getContext and fall back to
        // defaults while it is null.
        AppContext.setContext(appContext);
        DebugConfig.load(appContext);
        DensityUtils.initDensity(appContext);
        GuideManager.init(appContext);
    }
}
