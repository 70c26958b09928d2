package com.baidu.appsearch.util;

import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.appsearch.database.PreferenceHelper;

import java.io.File;
import java.util.List;

/**
 * 外置sd卡的文档树授权（SAF）与存储空间、小文件读写。
 */
public final class DocumentTreeStore {

    private DocumentTreeStore() {
    }

    /** 路径所在存储的可用字节数，路径不存在时为0 */
    public static long getFreeSpace(File file) {
        if (file == null) {
            return 0;
        }
        // No space info for the path gives 0.
        StorageUtils.StorageSpace space = StorageUtils.getStorageSpace(file.getPath());
        return space == null ? 0 : space.availableBytes;
    }

    public static long getAvailableBytes(File file) {
        return getFreeSpace(file);
    }

    /** 路径或其最近的已存在的上级目录所在存储的可用字节数 */
    public static long getAvailableSpace(String path) {
        File file = path == null ? null : new File(path);
        // Walks up to the nearest existing ancestor, so a folder not yet created still reports its
        // volume's space. null, or no existing ancestor, gives 0.
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return getFreeSpace(file);
    }

    /** 是否持有该文档树的持久写权限 */
    public static boolean hasPersistedPermission(Context context, String treeUri) {
        // Persisted URI permissions exist only from KITKAT on, so earlier releases always answer
        // false.
        if (TextUtils.isEmpty(treeUri) || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }
        List<UriPermission> list = context.getContentResolver().getPersistedUriPermissions();
        for (UriPermission permission : list) {
            // Needs an exact string match with the granted URI; a read-only grant does not count.
            if (permission.isWritePermission() && TextUtils.equals(permission.getUri().toString(), treeUri)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasUriPermission(Context context, String treeUri) {
        return hasPersistedPermission(context, treeUri);
    }

    /** 持久保留用户授权的文档树，并记入设置 */
    public static void saveTreeUri(Context context, String treeUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // Throws SecurityException when the grant was not persistable; the URI is still
                // saved below in that case.
                context.getContentResolver().takePersistableUriPermission(Uri.parse(treeUri),
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        // Written to the default PreferenceHelper, not to "settings_preference".
        PreferenceHelper.getInstance(context).putString("sdcard_document_tree_uri", treeUri);
    }

    public static String readFile(String path) {
        return Utility.FileUtility.readFile(new File(path));
    }

    public static boolean writeFile(String content, File file) {
        return Utility.FileUtility.writeFile(file, content);
    }
}
