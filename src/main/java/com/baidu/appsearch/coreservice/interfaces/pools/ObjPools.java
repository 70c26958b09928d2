package com.baidu.appsearch.coreservice.interfaces.pools;

import android.support.v4.util.Pools;

/**
 * 信息对象的复用池：更新信息、已安装应用信息、下载应用信息各一个
 */
public final class ObjPools {

    /**
     * Each pool holds at most 50 released objects. release returns false past that, and acquire
     * returns null when the pool is empty. Releasing an instance already in the pool throws.
     */
    private static final int POOL_SIZE = 50;

    /**
     * Pools hold Object, so callers cast on acquire. Put only one kind of object into each pool.
     */
    private static final Pools.SynchronizedPool<Object> UPDATE_APP_POOL = new Pools.SynchronizedPool<>(POOL_SIZE);
    private static final Pools.SynchronizedPool<Object> INSTALLED_APP_POOL = new Pools.SynchronizedPool<>(POOL_SIZE);
    private static final Pools.SynchronizedPool<Object> DOWNLOAD_APP_POOL = new Pools.SynchronizedPool<>(POOL_SIZE);

    private ObjPools() {
    }

    public static Pools.SynchronizedPool<Object> getUpdateAppPool() {
        return UPDATE_APP_POOL;
    }

    public static Pools.SynchronizedPool<Object> getInstalledAppPool() {
        return INSTALLED_APP_POOL;
    }

    public static Pools.SynchronizedPool<Object> getDownloadAppPool() {
        return DOWNLOAD_APP_POOL;
    }
}
