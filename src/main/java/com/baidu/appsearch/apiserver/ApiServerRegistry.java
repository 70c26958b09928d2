/*
 * Registers the API server with the shared CallBinderManager, once as a call listener and once as
 * an API class, each with its own new ApiServerBinderImpl, then runs ApiRegistrar for the same
 * context.
 */
package com.baidu.appsearch.apiserver;

import android.content.Context;

import com.baidu.appsearch.fork.api.CallBinderManager;

/**
 * server方注册api的类
 *
 */
public final class ApiServerRegistry {
    /**
     * 注册处理api请求的server
     * @param ctx 上下文
     */
    public static void registerApis(Context ctx) {
        CallBinderManager.getInstance().addCallListener(new ApiServerBinderImpl(ctx));
        CallBinderManager.getInstance().addApiClass(new ApiServerBinderImpl(ctx));
        com.baidu.sumeru.sso.plus.ApiRegistrar.registerApis(ctx);
    }
}
