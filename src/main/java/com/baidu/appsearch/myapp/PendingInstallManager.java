/*
 * Holds a process-wide set of apps waiting to be installed, indexed by AppItem.getKey(), and
 * installs them all in one pass. Callers add, remove or query items by key, so a second item with
 * the same key replaces the first. installAll empties the set, then either installs each item or,
 * for an update whose signature does not match the server's, shows a conflict dialog instead.
 */
package com.baidu.appsearch.myapp;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.statistic.StatisticProcessor;
import com.baidu.appsearch.util.AppCoreUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 待安装任务管理类
 */
public final class PendingInstallManager {
    /**
     * 单例模式
     */
    private static PendingInstallManager instance = null;
    /**
     * 待安装的app列表
     */
    private HashMap<String, AppItem> appItemMap = new HashMap<String, AppItem>();

    /**
     * 单例模式 获取此类实例
     * @return 实例
     */
    public static PendingInstallManager getInstance() {
        // Double-checked: the outer test skips the lock once the instance exists, and the inner
        // test stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (PendingInstallManager.class) {
                if (instance == null) {
                    instance = new PendingInstallManager();
                }
            }
        }
        return instance;
    }

    /**
     * 构造函数
     */
    private PendingInstallManager() {
    }

    /**
     * 把待安装的app添加到此集合
     * @param item appitem类
     */
    public void addPendingItem(AppItem item) {
        appItemMap.put(item.getKey(), item);
    }

    /**
     * 把待安装的app移出此集合
     * @param item appitem类
     */
    public void removePendingItem(AppItem item) {
        appItemMap.remove(item.getKey());
    }

    /**
     * 查看是否包含相同key的app
     * @param item appitem类
     * @return 是否包含此appitem
     */
    public boolean containsPendingItem(AppItem item) {
        return appItemMap.containsKey(item.getKey());
    }

    /**
     * 安装所有待安装的app
     * @param context context
     */
    public void installAll(Context context) {
        // Works on a copy and clears the live map first, so items added while installing go into
        // the next batch instead of this loop.
        HashMap<String, AppItem> tempMap = new HashMap<String, AppItem>();
        tempMap.putAll(appItemMap);
        appItemMap.clear();
        Set<Map.Entry<String, AppItem>> entrySet = tempMap.entrySet();
        for (Map.Entry<String, AppItem> entry : entrySet) {
            AppItem appItem = entry.getValue();
            // Only an update whose local and server signature MD5 values are both non-empty and
            // differ gets the conflict dialog. A fresh install, or a missing value on either side,
            // goes straight to installApk.
            if (appItem.isUpdate() && !TextUtils.isEmpty(appItem.getSignMd5(context))
                    && !TextUtils.isEmpty(appItem.mServerSignmd5)
                    && !appItem.getSignMd5(context).equals(appItem.mServerSignmd5)) {
                AppCoreUtils.showSignMd5ConflictInstallDialog(context, appItem);
                StatisticProcessor.addOnlyKeyUEStatisticCache(context, "030401");
            } else {
                AppCoreUtils.installApk(context, appItem.mFilePath, appItem);
                StatisticProcessor.addOnlyKeyUEStatisticCache(context, "030401");
            }

        }
    }

}
