package com.baidu.appsearch.coreservice.interfaces.impl;

import android.content.Context;

import com.baidu.appsearch.coreservice.interfaces.common.SrvAppService;

/**
 * 提供通用工具实例
 */
public final class CommonToolsFactory {

    private CommonToolsFactory() {
    }

    public static SrvAppService create(Context context) {
        // Returns the lazily created singleton; the context matters only on the first call.
        return SrvAppServiceImpl.getInstance(context);
    }
}
