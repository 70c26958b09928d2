/*
 * Reports sizes in bytes for the internal data partition and the external storage directory. Each
 * size is block size times block count from StatFs. The sizes are formatted into "Total / Used /
 * Free" strings through DomainUtils.formatSize. The internal getters swallow failures and return
 * 0, while the external ones let exceptions reach their caller, which turns any failure into
 * "N/A".
 */
package com.baidu.xray.agent.collector;

import android.os.Environment;
import android.os.StatFs;

import com.baidu.xray.agent.util.DomainUtils;
import com.baidu.xray.agent.util.Logger;

/**
 * 收集硬盘相关数据
 */
public class StorageStats {

    /**
     * 获取内部存储器的总空间大小
     *
     * @return
     */
    public static long getTotalInternalStorage() {
        StatFs statFs;
        long totalInternalStorageSzie = 0;

        try {
            statFs = new StatFs(Environment.getDataDirectory().getPath());
            long blockSize = statFs.getBlockSize();
            long totalBlocks = statFs.getBlockCount();

            // Both factors are long, so e.g. 4096-byte blocks times 3000000 blocks give
            // 12288000000 without int overflow.
            totalInternalStorageSzie = blockSize * totalBlocks;
        } catch (Exception e) {
            Logger.exception("getTotalInternalStorageSize error!", e);
        }

        return totalInternalStorageSzie;
    }

    /**
     * 获取内部存储器的可用空间大小
     *
     * @return
     */
    public static long getAvailInternalStorage() {
        StatFs statFs;
        long availableBlocks = 0;
        long blockSize = 0;
        long availableInternalStorageSize = 0;

        try {
            statFs = new StatFs(Environment.getDataDirectory().getPath());
            blockSize = statFs.getBlockSize();
            availableBlocks = statFs.getAvailableBlocks();

            // A failure returns 0, the same value a completely full partition would give.
            availableInternalStorageSize = blockSize * availableBlocks;
        } catch (Exception e) {
            // 获取失败时返回 0
        }

        return availableInternalStorageSize;
    }

    /**
     * 获取内部存储器信息字符串
     *
     * @return
     */
    public static String getInternalStorageInfo() {
        try {
            long totalSize = StorageStats.getTotalInternalStorage();
            long availSize = StorageStats.getAvailInternalStorage();
            // Used is derived as total minus available, e.g. 10 GB total and 4 GB free report 6 GB
            // used.
            return "Total: " + DomainUtils.formatSize(totalSize) + " Used: " + DomainUtils.formatSize
                    (totalSize - availSize) + " Free: " + DomainUtils.formatSize(availSize);
        } catch (Exception ex) {
            return "N/A";
        }
    }

    /**
     * 获取外部存储器的可用空间大小
     *
     * @return
     */
    private static long getAvailExternalStorage() {
        // There is no catch here, so a StatFs failure propagates to getExternalStorageInfo.
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();

        long size = blockSize * availableBlocks;

        return size;
    }

    /**
     * 获取外部存储器的总存储空间大小
     *
     * @return
     */
    private static long getTotalExternalStorage() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        long totalblocks = statFs.getBlockCount();

        long size = blockSize * totalblocks;

        return size;
    }

    /**
     * 获取外部存储器信息字符串
     *
     * @return
     */
    public static String getExternalStorageInfo() {
        try {
            // An exception from either private getter lands in the catch, and the whole string
            // becomes "N/A".
            long totalSize = StorageStats.getTotalExternalStorage();
            long availSize = StorageStats.getAvailExternalStorage();
            return "Total: " + DomainUtils.formatSize(totalSize) + " Used: " + DomainUtils.formatSize
                    (totalSize - availSize) + " Free: " + DomainUtils.formatSize(availSize);
        } catch (Exception ex) {
            return "N/A";
        }
    }

}
