/*
 * Receives the result of a favourites sync run in the other module: onSyncTaskFinish is called
 * with a FavsDataHelper.SyncStatus once the task ends.
 */
package com.baidu.appsearch.cardstore.caller;

import android.support.annotation.Keep;

import com.baidu.appsearch.annotation.communication.CallbackParam;
import com.baidu.appsearch.myapp.data.helper.FavsDataHelper;

/**
 *
 * 此类用于innermodule 调appsearch
 *
 * interface中的方法名字和参数个数，参数必须和实际一致,
 * interface中的方法用来处理相应appsearch的回调
 *　@Keep 当前注解的文件永久保留，不参与混淆
 */
@CallbackParam("favosynccallback")
@Keep
public interface FavSyncCallBack {
    void onSyncTaskFinish(FavsDataHelper.SyncStatus staus);
}
