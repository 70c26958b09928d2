package com.baidu.appsearch.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 存储空间。
 */
public class StorageUtils {

    /** 外部存储的可用字节数，未挂载时为-1 */
    public static long getAvailableSize() {
        // Returns -1 when external storage is not mounted or StatFs rejects the path.
        return getAvailableStorageBytes();
    }

    /**
     * Caches only a successful lookup. After a failure, the next call tries again.
     */
    private static File sCachedExternalDir = null;

    /**
     * The cache is only written after a successful lookup. A "/sdcard" fallback is returned but
     * never cached.
     */
    public static File getExternalStorageDir() {
        if (sCachedExternalDir != null) {
            return sCachedExternalDir;
        }
        File externalDir = null;
        try {
            externalDir = Environment.getExternalStorageDirectory();
            sCachedExternalDir = externalDir;
        } catch (Throwable e) {
        }
        // If the lookup fails, falls back to "/sdcard".
        return externalDir != null ? externalDir : new File("/sdcard");
    }

    public static String getExternalStoragePath() {
        return getExternalStorageDir().getPath();
    }

    /** 内置存储（主外部存储）路径 */
    public static String getInnerSdcardPath() {
        return getExternalStoragePath();
    }

    /** 外置sd卡路径，没有时为null */
    public static String getExtraSdcardPath() {
        return findOtherMountedStorage();
    }

    public static String getDataDirectoryPath() {
        return Environment.getDataDirectory().getAbsolutePath();
    }

    /**
     * Scans "mount" output for a vfat or fuse mount under /mnt/ that is not the primary storage.
     * Returns the last match, or null.
     */
    public static String findOtherMountedStorage() {
        // Starts an external process and blocks until its output has been read, so the cost is
        // paid on every call.
        String PrimaryStoragePath = getExternalStorageDir().getAbsolutePath();
        // A trailing slash is removed so the path can be compared with mount points, which have
        // none.
        if (PrimaryStoragePath.endsWith("/")) {
            PrimaryStoragePath = PrimaryStoragePath.substring(0, PrimaryStoragePath.length() - 1);
        }
        String res = null;
        try {
            Process process = Runtime.getRuntime().exec("mount");
            InputStream is = process.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line = null;

            while ((line = br.readLine()) != null) {

                // Skips secure and asec container mounts, which are not user storage.
                if (line.contains("secure") || line.contains("asec")) {

                    continue;

                }

                // "fat" matches any mount line containing that text, such as vfat. Each later
                // match overwrites res, so the last matching line in the output wins.
                if (line.contains("fat") && line.contains("/mnt/")) {

                    String columns[] = line.split(" ");
                    // The second space-separated column is the mount point.
                    if (columns != null && columns.length > 1) {

                        // The strings are compared exactly after trimming, so the primary storage
                        // is skipped only when its path is spelled the same way as the mount
                        // point.
                        if (!PrimaryStoragePath.trim().equals(columns[1].trim())) {
                            res = columns[1];
                        }
                    }
                } else if (line.contains("fuse") && line.contains("/mnt/")) {

                    String columns[] = line.split(" ");
                    if (columns != null && columns.length > 1) {

                        if (!PrimaryStoragePath.trim().equals(columns[1].trim())) {
                            res = columns[1];
                        }
                    }
                }

            }

        } catch (Throwable e) {

            e.printStackTrace();
        }
        return res;

    }

    /**
     * Returns null when the path does not exist. Exceptions thrown by StatFs reach the caller.
     */
    public static StorageSpace getStorageSpace(String path) {

        File file = new File(path);
        if (!file.exists()) {

            return null;

        }

        StatFs fs = new StatFs(path);

        // Both products are computed in long, so large volumes do not overflow int.
        long blockSize = fs.getBlockSize();

        long totalBlocks = fs.getBlockCount();

        long availableBlocks = fs.getAvailableBlocks();

        // The available size comes first, then the total. For example, a 4096-byte block size with
        // 1000 available blocks gives 4,096,000 bytes.
        return new StorageSpace(availableBlocks * blockSize, blockSize * totalBlocks);

    }

    /**
     * A plain holder with public mutable fields and no validation.
     */
    public static class StorageSpace {
        public long availableBytes;
        public long totalBytes;

        public StorageSpace(
                long available,
                long total) {

            availableBytes = available;
            totalBytes = total;

        }

    }

    @SuppressLint("InlinedApi")
    public static String getExternalStorageState() {
        // Stays "unknown" if the call throws.
        String state = "unknown";

        try {
            state = Environment.getExternalStorageState();
        } catch (Throwable e) {
        }
        return state;
    }

    /**
     * Any failure, including a missing service, is ignored, so a cancel can fail silently.
     */
    public static void cancelNotification(Context context, int id) {
        try {
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(id);
        } catch (Throwable e) {
        }

    }

    public static void postNotification(Context context, int id, Notification n, String channelId, int importance) {
        // This is outside the try, so a null context throws here instead of being swallowed.
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // On API 26 and above, a channel must exist before notify() posts anything. It is
                // created only once, and only when importance is within the platform range. The
                // channel name is the same as its id.
                if (nm.getNotificationChannel(channelId) == null
                        && importance >= NotificationManager.IMPORTANCE_NONE
                        && importance <= NotificationManager.IMPORTANCE_MAX) {
                    // An existing channel is left untouched, so a later call with a different
                    // importance does not change it.
                    NotificationChannel channel = new NotificationChannel(channelId, channelId, importance);
                    nm.createNotificationChannel(channel);
                }
            }
            // Errors are swallowed, so a failed post is silent.
            nm.notify(id, n);
        } catch (Throwable e) {
        }
    }

    /**
     * context.startService 安全调用接口，捕获异常时返回失败
     */
    public static boolean startServiceSafely(Context context, Intent i) {
        // A true result only means startService returned without throwing. It says nothing about
        // whether the service actually ran.
        try {
            context.startService(i);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * activityManager.getRecentTasks()的安全调用方法，捕获异常时返回null
     */
	public static List<ActivityManager.RecentTaskInfo> getRecentTasks2(Context context, int maxNum, int flags) {
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Returns null on failure, so callers must check for null before iterating.
            return am.getRecentTasks(maxNum, flags);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * activityManager.getRunningTasks()的安全调用方法，捕获异常时返回null
     */
	public static List<ActivityManager.RunningTaskInfo> getRunningTasks2(Context context, int i) {
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            return am.getRunningTasks(i);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * powerManager.isScreenOn()的安全调用方法，失败时尝试isInteractive()
     */
    @SuppressLint("NewApi")
    public static boolean isScreenOn2(Context context) {
        boolean screenOn = false;
        try {
            PowerManager pm = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            // If isScreenOn() throws, isInteractive() is tried on API 20 and above. Returns false
            // when both fail.
            screenOn = pm.isScreenOn();
        } catch (Throwable e) {
            // KITKAT_WATCH is API 20, the first level where isInteractive exists.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
                try {
                    PowerManager pm = (PowerManager) context
                            .getSystemService(Context.POWER_SERVICE);
                    screenOn = pm.isInteractive();
                } catch (Throwable throwable) {
                }
            }
        }
        return screenOn;
    }

    /**
     * 保护调用 context.getAssets
     */
    public static AssetManager getAssetsSafely(Context context) {
        AssetManager assetMgr = null;
        try {
            // Returns null when getAssets throws.
            assetMgr = context.getAssets();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return assetMgr;
    }

    /**
     * 保护调用 packageManager.getPackageArchiveInfo(String archiveFilePath, int flags)
     */
    public static PackageInfo getArchivePackageInfo(PackageManager packageManager,
            String archiveFilePath, int flags) {
        try {
            // Returns null on any exception, and also when the platform cannot parse the archive.
            return packageManager.getPackageArchiveInfo(archiveFilePath, flags);
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * 保护调用 context.getPackageManager().getPackageInfo
     */
    public static PackageInfo getPackageInfoSafely(Context context, String pkgName, int flags) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    pkgName, flags);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return packageInfo;
    }

    /**
     * 获取APP的Label，失败时返回defValue
     */
    public static CharSequence getAppLabel(PackageManager pm, ApplicationInfo app, String defValue) {
        try {
            // defValue is returned only when getApplicationLabel throws.
            return pm.getApplicationLabel(app);
        } catch (Throwable ignore) {
        }
        return defValue;
    }

    /**
     * Returns -1 when storage is not mounted or StatFs rejects the path.
     */
    public static long getTotalStorageBytes() {
        // Only IllegalArgumentException is caught; any other exception from StatFs reaches the
        // caller.
        try {
            if (isExternalStorageMounted()) {
                StatFs fs = new StatFs(getExternalStorageDir().getPath());
                long blockSize = fs.getBlockSize();
                // Computed in long. For example, 4096-byte blocks times 3,000,000 blocks gives
                // 12,288,000,000, which is beyond int range.
                return fs.getBlockCount() * blockSize;
            } else {
                return -1;
            }
        } catch (IllegalArgumentException e1) {
            return -1;
        }
    }


    public static boolean isExternalStorageMounted() {
        // A failed state lookup yields "unknown", which never equals MEDIA_MOUNTED, so a failure
        // reads as not mounted.
        return TextUtils.equals(getExternalStorageState(), Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns -1 in the same cases as getTotalStorageBytes.
     */
    public static long getAvailableStorageBytes() {
        try {
            if (isExternalStorageMounted()) {
                StatFs fs = new StatFs(getExternalStorageDir().getPath());
                long blockSize = fs.getBlockSize();
                return fs.getAvailableBlocks() * blockSize;
            } else {
                return -1;
            }
        } catch (IllegalArgumentException e1) {
            return -1;
        }
    }
}
