package com.baidu.appsearch.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.baidu.appsearch.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机存储信息：内置存储、外置sd卡、媒体文件占用。
 */
public final class RomInfo extends StorageUtils {

    /** 手机存储的可用字节数 */
    public static long getFreeSpace() {
        return getAvailableStorageBytes();
    }

    public static long getTotalSpace() {
        return getTotalStorageBytes();
    }

    public static long getAvailableInternalSize() {
        // The data directory is the app install partition, not shared external storage.
        return getAvailableSize(Environment.getDataDirectory().getPath());
    }

    public static long getTotalInternalSize() {
        return getTotalSize(Environment.getDataDirectory().getPath());
    }

    public static long getAvailableSize(String path) {
        StorageSpace space = getStorageSpace(path);
        // 0 when the path cannot be measured.
        return space == null ? 0 : space.availableBytes;
    }

    public static long getTotalSize(String path) {
        StorageSpace space = getStorageSpace(path);
        return space == null ? 0 : space.totalBytes;
    }

    /** 已挂载的全部存储卷路径 */
    public static List<String> getStoragePaths() {
        List<String> paths = new ArrayList<String>();
        Context context = AppContext.getContext();
        // Returns an empty list, never null, when there is no global context or the volumes cannot
        // be listed.
        Object[] volumes = context == null ? null : Utility.StorageVolumes.getVolumes(context);
        if (volumes != null) {
            for (Object volume : volumes) {
                String path = Utility.StorageVolumes.getVolumePath(volume);
                // Only volumes in MEDIA_MOUNTED state are kept; removed, unmounted or read-only
                // ones are skipped.
                if (path != null && Environment.MEDIA_MOUNTED.equals(
                        Utility.StorageVolumes.getVolumeState(context, path))) {
                    paths.add(path);
                }
            }
        }
        return paths;
    }

    /** 主外部存储以外的sd卡路径 */
    public static List<String> getExternalSdcardPaths() {
        List<String> paths = getStoragePaths();
        // The primary external storage is dropped by absolute-path equality; every other mounted
        // volume counts as an sd card.
        String primary = getExternalStorageDir().getAbsolutePath();
        List<String> result = new ArrayList<String>();
        for (String path : paths) {
            if (!new File(path).getAbsolutePath().equals(primary)) {
                result.add(path);
            }
        }
        return result;
    }

    public static boolean hasExternalSdcard() {
        return !getExternalSdcardPaths().isEmpty();
    }

    public static long getImageSize(Context context) {
        return sumSize(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    public static long getVideoSize(Context context) {
        return sumSize(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    private static long sumSize(Context context, Uri uri) {
        long total = 0;
        Cursor cursor = null;
        try {
            // Without read permission the query throws or returns null, and 0 is reported.
            cursor = context.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.SIZE}, null, null,
                    null);
            while (cursor != null && cursor.moveToNext()) {
                // If iteration fails partway, the sum gathered so far is returned.
                total += cursor.getLong(0);
            }
        } catch (Exception e) {
            // 无读取权限
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return total;
    }

    /** 系统支持把应用安装到可移除的外部存储 */
    public static boolean isSupported() {
        return Environment.isExternalStorageRemovable();
    }

    /** 外部存储当前不可写 */
    public static boolean isRestricted() {
        return !isExternalStorageMounted();
    }
}
