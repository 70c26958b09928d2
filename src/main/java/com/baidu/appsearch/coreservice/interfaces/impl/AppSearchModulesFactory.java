package com.baidu.appsearch.coreservice.interfaces.impl;

import android.content.Context;

import com.baidu.appsearch.coreservice.interfaces.d.Marker;
import com.baidu.appsearch.modulemng.AppsearchModuleManager;

/**
 * 提供模块管理实例
 */
public final class AppSearchModulesFactory {

    private AppSearchModulesFactory() {
    }

    public static Marker create(Context context) {
        // Callers receive the module manager only through the Marker type.
        return AppsearchModuleManager.getInstance(context);
    }
}
