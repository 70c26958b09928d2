/*
 * Callback exposed as favosynccallback, told when a favourites sync task finishes, with its
 * status.
 */
package com.baidu.appsearch.provider;

import android.support.annotation.Keep;

import com.baidu.appsearch.annotation.communication.CallBack;
import com.baidu.appsearch.myapp.data.helper.FavsDataHelper;

/**
 * sync Favs callback
 *
 */
@Keep
@CallBack("favosynccallback")
public interface FavSyncCallBack {
    public void onSyncTaskFinish(FavsDataHelper.SyncStatus status);
}
