/*
 * Callback with one method that is given a FavsDataHelper.SyncStatus value when the favorites sync
 * task finishes.
 */
package com.baidu.appsearch.appdistribute.caller;

import android.support.annotation.Keep;

import com.baidu.appsearch.annotation.communication.CallbackParam;
import com.baidu.appsearch.myapp.data.helper.FavsDataHelper;

@CallbackParam("favosynccallback")
@Keep
public interface FavSyncCallBack {
    /**
     * 当我的喜欢同步任务结束时调用
     * */
    void onSyncTaskFinish(FavsDataHelper.SyncStatus err);
}
