/*
 * Registers the account API handler with the shared CallBinderManager twice, once as a call
 * listener and once as an API class, each time with a new ApiServerBinder.
 */
package com.baidu.sumeru.sso.plus;

import android.content.Context;

import com.baidu.appsearch.fork.api.CallBinderManager;

public final class ApiRegistrar {

    /***
     * 注册所有携带的具体的api
     */
    public static void registerApis(Context context) {
        // 注册api调用的实现类
        CallBinderManager.getInstance().addCallListener(new ApiServerBinder(context));
        CallBinderManager.getInstance().addApiClass(new ApiServerBinder(context));
    }
}
