/*
 * Reaches hidden PackageManager methods by reflection and sums cache bytes for a package across
 * storage volumes. A static block looks up getPackageSizeInfo and freeStorageAndNotify once, at
 * class load. computePackageSize invokes the first only if it was found, and any size result comes
 * through the observer passed in. getCacheSize uses the public StorageStatsManager API, which
 * needs API 26.
 */
package com.baidu.appsearch.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

/**
 *
 * 一些API官方没提供的存储相关方法
 */

public class StorageUtils2 {

    private static Method getPackageSizeInfoMethod = null;
    private static Method freeStorageMethod = null;

    static {
        try {
            // Both lookups share one try block, so if either method is missing both fields end up
            // null and computePackageSize does nothing.
            getPackageSizeInfoMethod = PackageManager.class.getMethod("getPackageSizeInfo", new Class[] {
                    String.class, IPackageStatsObserver.class});
            freeStorageMethod = PackageManager.class.getMethod("freeStorageAndNotify", new Class[]{
                    long.class, IPackageDataObserver.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            getPackageSizeInfoMethod = null;
            freeStorageMethod = null;
        }
    }

    public static void computePackageSize(PackageManager packageManager, String packageName, IPackageStatsObserver iPackageStatsObserver) {
        if (getPackageSizeInfoMethod != null) {
            try {
                // Reflection failures are swallowed, so the caller gets no error either way.
                getPackageSizeInfoMethod.invoke(packageManager, packageName, iPackageStatsObserver);
            } catch (IllegalAccessException | InvocationTargetException e) {
            }
        }
    }

    @SuppressLint("WrongConstant")
    @TargetApi(Build.VERSION_CODES.O)
    public static long getCacheSize(Context context, String packageName) {
        long cacheSize = 0;
        StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();
        UserHandle user = Process.myUserHandle();
        for (StorageVolume storageVolume: storageVolumes) {
            String uuidStr = storageVolume.getUuid();
            try {
                // A null volume UUID marks the primary shared volume and maps to
                // StorageManager.UUID_DEFAULT; other UUIDs are parsed from their string form.
                UUID uuid = uuidStr == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuidStr);
                StorageStats stats = storageStatsManager.queryStatsForPackage(uuid, packageName, user);
                // A volume whose query throws is skipped and adds 0, so the sum covers only the
                // volumes that answered. The result is 0 if none did.
                cacheSize += stats.getCacheBytes();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return cacheSize;
    }
}
