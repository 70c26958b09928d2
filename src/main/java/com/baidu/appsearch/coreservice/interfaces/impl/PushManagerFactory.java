package com.baidu.appsearch.coreservice.interfaces.impl;

import android.content.Context;

import com.baidu.appsearch.coreservice.interfaces.h.BridgeService;

/**
 * 提供push模块实例
 */
public final class PushManagerFactory {

    private PushManagerFactory() {
    }

    public static BridgeService create(Context context) {
        // Callers see the instance only through the BridgeService interface.
        return BridgeServiceImpl.getInstance(context);
    }
}
