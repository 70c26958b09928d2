/*
 * Chooses and creates the directory a download is written to. chooseDownloadFile follows the
 * storage policy from DownloadSettings2. For AUTO it tries secondary cards, then primary external
 * storage, then any mounted volume, and finally internal storage, checking free space and
 * invalidPaths at each step except the last. buildFilePath joins a storage root with the caller's
 * path, or with getBasePath, which builds a relative path from a configurable format and caches
 * it. The chosen directory is returned only if it exists or mkdirs succeeds; otherwise the result
 * is null.
 */
package com.baidu.appsearch.downloads;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.appsearch.common.AppResources;
import com.baidu.appsearch.database.PreferenceHelper;
import com.baidu.appsearch.logging.Log;
import com.baidu.appsearch.util.AppPreferences;
import com.baidu.appsearch.util.DocumentTreeStore;
import com.baidu.appsearch.util.JumpDomainStore;
import com.baidu.appsearch.util.RomInfo;
import com.baidu.appsearch.util.StorageUtils;
import com.baidu.appsearch.util.Utility;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 *
 * 辅助决策下载文件存储的位置（内置存储卡或外置存储卡）的辅助类.
 *
 */
public final class DownloadPaths {
    /**
     * Holds the "/..." base path once computed; null means it is not computed yet or the format
     * resolved to nothing. It is accessed under the DownloadPaths class lock.
     */
    private static String cachedBasePath;

    /**
     * 根据需求决策要下载到的目录。
     *
     * @param context         上下文。
     * @param size            要下载的文件大小，如果大小未知则传入0。
     * @param downloadPath    下载文件所在的目录，散播的包路径，targetPath。如果没有指定，则传入null。
     * @param toast           找不到外置存储卡时发出 Toast。
     * @param extra           额外需要的空间大小，取第一个元素；如果不需要可以传入null。
     * @param invalidPaths    已知无效的存储路径列表。
     *
     * @return 返回下载文件所在的用于存储的目录。如果目录不可用则返回null。
     *
     */
    public static File chooseDownloadFile(Context context, long size, String downloadPath,
            boolean toast, long[] extra, List<String> invalidPaths) {
        File dir;
        long freeSpace;
        final Context ctx = context;
        // The toast is posted to the main looper because the caller's thread may not be the main
        // thread.
        Handler handler = new Handler(context.getMainLooper());
        switch (DownloadSettings2.getStoragePolicy()) {
            case INTERNAL_ONLY:
                // INTERNAL_ONLY ignores downloadPath, size and invalidPaths.
                dir = context.getFilesDir();
                break;
            case EXTERNAL_ONLY:
                // The toast only warns; the external path is still built, and is returned if the
                // directory exists or can be created.
                if (toast && !isExternalStorageMounted()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String msg = ctx.getResources().getString(
                                    AppResources.string.dialog_media_not_found);
                            Utility.ThemeAttrHelper.showToast(ctx, msg, true);
                        }
                    });
                }
                dir = buildFilePath(context, downloadPath, StorageUtils.getExternalStorageDir()
                        .getPath());
                break;
            case CUSTOM:
                // The custom path is used as is, with no use of downloadPath and no space or
                // invalidPaths check.
                dir = new File(DownloadSettings2.getCustomPath());
                break;
            case AUTO:
                dir = null;
                boolean external = isExternalStorageMounted();
                // Bytes required: size plus the first extra element. Example: size 50,000,000 and
                // extra {10,000,000} need more than 60,000,000 bytes free.
                freeSpace = size + (extra == null ? 0 : extra[0]);
                boolean enough2Internal;
                String phoneExtSd = null;
                // Secondary cards are considered only when JumpDomainStore is enabled.
                if (JumpDomainStore.isEnabled(context)) {
                    try {
                        List<String> mExtSdcard = RomInfo.getStoragePaths();
                        String phoneSd = Environment.getExternalStorageDirectory().getAbsolutePath();
                        // Canonical paths are compared so that an alias of the primary storage is
                        // skipped rather than treated as a second card.
                        String phoneSdcard = new File(phoneSd).getCanonicalPath();
                        if (external && mExtSdcard != null && !mExtSdcard.isEmpty()) {
                            for (String sdcard : mExtSdcard) {
                                String esdcard = new File(sdcard).getCanonicalPath();
                                if (phoneSdcard.equals(esdcard)) {
                                    continue;
                                }
                                enough2Internal = DocumentTreeStore.getFreeSpace(new File(sdcard)) > freeSpace;
                                if (enough2Internal) {
                                    // On KitKat and later this returns an app-specific directory,
                                    // or "" when it is neither writable nor covered by a granted
                                    // tree permission; such a card is skipped.
                                    phoneExtSd = getAppExternalDataDir(context, sdcard);
                                    if (TextUtils.isEmpty(phoneExtSd)) {
                                        continue;
                                    }
                                    File downloadFile = buildFilePath(context, downloadPath, phoneExtSd);
                                    if (isPathUsable(downloadFile.getPath(), invalidPaths)) {
                                        dir = downloadFile;
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (IOException e) {
                        // An IOException from getCanonicalPath ends the secondary-card search and
                        // leaves nothing chosen.
                        dir = null;
                    }
                }
                enough2Internal = DocumentTreeStore.getFreeSpace(Environment
                        .getExternalStorageDirectory()) > freeSpace;
                // Primary external storage is used only when it is mounted, has more than the
                // required space, and nothing was chosen above.
                if (external && enough2Internal && dir == null) {
                    dir = buildFilePath(context, downloadPath, StorageUtils.getExternalStorageDir()
                            .getPath());
                    if (!isPathUsable(dir.getPath(), invalidPaths)) {
                        dir = null;
                    }
                } else if (dir == null) {
                    Object[] volumes = Utility.StorageVolumes.getVolumes(context.getApplicationContext());
                    if (volumes != null) {
                        String path;
                        // The first mounted volume with enough space and a usable path wins.
                        for (Object volume : volumes) {
                            path = Utility.StorageVolumes.getVolumePath(volume);
                            if (TextUtils.equals(Utility.StorageVolumes.getVolumeState(context.getApplicationContext(), path), "mounted")
                                    && DocumentTreeStore.getFreeSpace(new File(path)) > freeSpace) {
                                dir = buildFilePath(context, downloadPath, path);
                                if (isPathUsable(dir.getPath(), invalidPaths)) {
                                    break;
                                } else {
                                    dir = null;
                                    continue;
                                }
                            }
                        }
                    }
                }
                if (dir == null) {
                    // Last fallback; internal storage is used without a free-space check.
                    dir = context.getFilesDir();
                }
                break;
            default:
                // An unknown policy yields null.
                dir = null;
                break;
        }
        if (dir != null && (dir.isDirectory() || dir.mkdirs())) {
            return dir;
        }
        return null;
    }

    /**
     * @param context         上下文。
     *
     * @return 返回下载文件的基础相对路径，例如"/baidu/AppSearch/downloads"。
     *
     */
    public static String getBasePath(Context context) {
        // Splits the format on "/" and appends each resolved segment in order, with no separator
        // added between them; one "/" is then prefixed. A null format or an empty result is not
        // cached, so the default "/baidu/AppSearch/downloads" is returned and the path is
        // recomputed on the next call.
        synchronized (DownloadPaths.class) {
            if (cachedBasePath != null) {
                return cachedBasePath;
            }
            StringBuilder path = new StringBuilder();
            String pathFormat = DownloadSettings.getInstance(context).getStringValue(
                    "download_base_path_format");
            if (pathFormat != null) {
                String[] paths = pathFormat.split("/");
                if (paths != null) {
                    for (String p : paths) {
                        path.append(resolvePathSegment(context, p));
                    }
                }
            }
            cachedBasePath = path.toString();
            if (TextUtils.isEmpty(cachedBasePath)) {
                cachedBasePath = null;
                return "/baidu/AppSearch/downloads";
            }
            cachedBasePath = "/" + cachedBasePath;
            return cachedBasePath;
        }
    }

    /**
     * Replaces three placeholder segments and returns any other segment unchanged. "cuid" becomes
     * the hex of a checksum of the digest of the device id, so it is stable for that id. "uuid" is
     * generated from a random UUID once and stored under "iden". "date" is the yyyyMMdd day of
     * first resolution, stored so later calls reuse it.
     */
    private static String resolvePathSegment(Context context, String pathSegement) {
        PreferenceHelper pref = PreferenceHelper.open(context, "path_format", Context.MODE_PRIVATE);
        String rst = pathSegement;
        if (TextUtils.equals(rst, "cuid")) {
            String cuid = AppPreferences.getInstance(context).getCuid();
            byte[] md5 = Utility.Validator.digest(cuid.getBytes());
            long crc = Utility.HashUtils.checksum(md5);
            rst = Long.toHexString(crc);
        } else if (TextUtils.equals(rst, "uuid")) {
            rst = pref.getString("iden", "");
            if (TextUtils.isEmpty(rst)) {
                String uuid = UUID.randomUUID().toString();
                byte[] md5 = Utility.Validator.digest(uuid.getBytes());
                long crc = Utility.HashUtils.checksum(md5);
                rst = Long.toHexString(crc);
                pref.putString("iden", rst);
            }
        } else if (TextUtils.equals(rst, "date")) {
            rst = pref.getString("date", "");
            if (TextUtils.isEmpty(rst)) {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                rst = format.format(new Date());
                pref.putString("date", rst);
            }
        }
        return rst;
    }

    /**
     * @param context         上下文。
     * @param downloadPath    下载文件所在的目录，散播的包路径，targetPath。如果没有指定，则传入null。
     * @param root            外存或内存路径。
     *
     * @return 返回下载文件所在的绝对路径。这个绝对路径包括外存或内存路径和应用私有路径，例如"/baidu/AppSearch/downloads"。
     *
     */
    private static File buildFilePath(Context context, String downloadPath, String root) {
        File downloadFilePath;
        // Three cases, shown for root "/sdcard": null or empty downloadPath gives "/sdcard" plus
        // the base path; "/sdcard/x" is used as is, since the prefix test is plain text; "/x"
        // gives "/sdcard/x".
        if (TextUtils.isEmpty(downloadPath)) {
            downloadFilePath = new File(root + getBasePath(context));
        } else if (downloadPath.startsWith(root)) {
            downloadFilePath = new File(downloadPath);
        } else {
            downloadFilePath = new File(root + downloadPath);
        }
        return downloadFilePath;
    }

    /**
     * @return 如果外存卡可用，则返回true，不可用则返回false。
     *
     */
    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts as available; any other state, including read-only, returns
        // false.
        String ext_state = StorageUtils.getExternalStorageState();
        if (!TextUtils.equals(Environment.MEDIA_MOUNTED, ext_state)) {
            Log.d("DownloadManager", "no external storage");
            return false;
        }
        return true;
    }

    /**
     * @return 系统有非默认的其他存储卡，则返回true,没有则返回false.
     *
     */
    public static boolean hasNonDefaultExternalStorage() {
        // Returns true for the first listed storage path whose canonical path differs from the
        // primary external storage; an IOException gives false.
        List<String> mExtSdcard;
        try {
            mExtSdcard = RomInfo.getStoragePaths();
            if (isExternalStorageMounted() && mExtSdcard != null && !mExtSdcard.isEmpty()) {
                String phoneSd = Environment.getExternalStorageDirectory().getAbsolutePath();
                String phoneSdcard = new File(phoneSd).getCanonicalPath();
                for (String sdcard : mExtSdcard) {
                    String esdcard = new File(sdcard).getCanonicalPath();
                    if (phoneSdcard.equals(esdcard)) {
                        continue;
                    }
                    return true;
                }
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }

    /**
     * Below KitKat the card root itself is returned. On newer versions the app's data folder on
     * the card is created and returned if writable. Otherwise, on Lollipop and later, a persisted
     * document-tree permission still allows it. Failing both, a toast is shown only when
     * isPermissionRequested is false, and "" is returned.
     */
    private static String getAppExternalDataDir(Context context, String sdcard) {
        String appDir = sdcard;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            appDir = sdcard + "/Android/data/" + context.getPackageName();
            File appExtDir = new File(appDir);
            boolean mkRst = false;
            if (appExtDir.isDirectory() || appExtDir.mkdirs()) {
                mkRst = appExtDir.canWrite();
            }
            if (mkRst) {
                JumpDomainStore.setPermissionRequested(context, true);
                return appDir;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    PreferenceHelper prefs = PreferenceHelper.open(context);
                    String uriStr = prefs.getString("sdcard_document_tree_uri", "");
                    if (DocumentTreeStore.hasPersistedPermission(context, uriStr)) {
                        JumpDomainStore.setPermissionRequested(context, true);
                        return appDir;
                    } else {
                        if (!JumpDomainStore.isPermissionRequested(context)) {
                            JumpDomainStore.markPermissionRequested(context);
                            Utility.ThemeAttrHelper.showToast(context, AppResources.string.sdCard_permission_toast, true);
                        }
                    }
                }
                JumpDomainStore.setPermissionRequested(context, false);
                return "";
            }
        } else {
            return sdcard;
        }

    }

    /**
     * A null or empty list makes every path usable; matching is exact string equality with the
     * built path.
     */
    private static boolean isPathUsable(String path, List<String> invalidPaths) {
        if (invalidPaths != null && !invalidPaths.isEmpty()) {
            return !invalidPaths.contains(path);
        }
        return true;
    }
}
