package com.baidu.appsearch;

import android.content.Context;

import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.FootTabRequestor;
import com.baidu.appsearch.requestor.HomeTabInfo;
import com.baidu.appsearch.util.Utility;

import java.util.List;

/**
 * 首页底导数据管理：先同步读取缓存（没有缓存时读取assets中同名的预置数据），
 * 再向服务器请求最新底导，结果写入缓存。
 */
public final class TabDataManager {
    /** 底导缓存文件名，也是assets中预置数据的文件名 */
    private static final String CACHE_KEY = "foottab";

    private static TabDataManager sInstance;

    private final FootTabRequestor mRequestor;

    private TabDataManager(Context context) {
        mRequestor = new FootTabRequestor(context.getApplicationContext());
        // Server results are written under the same key that loadLocal reads, so a later start
        // shows them.
        mRequestor.turnOnWriteCache(CACHE_KEY);
    }

    public static synchronized TabDataManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TabDataManager(context);
        }
        return sInstance;
    }

    /**
     * 请求服务器上的最新底导
     */
    public void requestData() {
        requestData(null);
    }

    /**
     * 请求服务器上的最新底导，返回后回调listener
     */
    public void requestData(AbstractRequestor.OnRequestListener listener) {
        loadLocal();
        // A request already running is not repeated, and the listener passed in then is never
        // called.
        if (!mRequestor.isRequesting()) {
            mRequestor.request(listener);
        }
    }

    public List<HomeTabInfo> getTabData() {
        // May read the cache synchronously on the caller's thread when no data is held yet.
        loadLocal();
        return mRequestor.getDataList();
    }

    /**
     * Reads the cache only while the list is empty. It is synchronized so two callers don't both
     * load it.
     */
    private synchronized void loadLocal() {
        if (Utility.ListUtil.isEmpty(mRequestor.getDataList())) {
            mRequestor.requestFromCacheSync(CACHE_KEY);
        }
    }
}
