/*
 * Stores the download thread count in preferences and exposes a storage policy that defaults to
 * AUTO, with an optional custom path.
 */
package com.baidu.appsearch.downloads;

import android.content.Context;

import com.baidu.appsearch.database.PreferenceHelper;

/**
 * 下载设置
 *
 */
public final class DownloadSettings2 {

    public static void setThreadCount(Context context, int threadCount) {
        /* 线程数为1,2,3 */
        if (threadCount > 3 || threadCount < 1) {
            // Any value outside 1 to 3 is stored as 3, so 0 or 5 both become 3.
            threadCount = 3;
        }

        PreferenceHelper.open(context).putInt("downloadthread_num_preference_key",
                threadCount);
    }

    public static int getThreadCount(Context context) {
        int threadCount = PreferenceHelper.open(context).getInt(
                "downloadthread_num_preference_key", 3);
        // Returns the stored count minus one: a stored 3, which is also the default, gives 2, and
        // a stored 1 gives 0.
        return threadCount - 1;
    }

    /**
     * 存储策略
     *
     *
     */
    public enum StoragePolicy {
        /** 自动判断 */
        AUTO,
        /** 仅内部存储 */
        INTERNAL_ONLY,
        /** 仅外部存储 */
        EXTERNAL_ONLY,
        /** 自定义 */
        CUSTOM
    }

    private static StoragePolicy storagePolicy;
    private static String customPath;

    public static StoragePolicy getStoragePolicy() {
        // A null policy reads as AUTO.
        if (storagePolicy != null) {
            return storagePolicy;
        }
        return StoragePolicy.AUTO;
    }

    public static String getCustomPath() {
        return customPath;
    }

}
