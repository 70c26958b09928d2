/*
 * Collects download diagnostics and hands them to an external file-uploader plugin, either through
 * its dialog activity or its background service. The item and download lists are written into
 * private per-item text files, then passed with the download and app database paths as
 * "to_be_deleted" and "to_be_kept" string-array extras. copyFeedbackInfo also runs a worker thread
 * that encrypts, gzips and Base64-encodes a summary for the clipboard. It then posts the full log
 * upload to the main looper. Every entry point first asks PluginManagerProxy for the plugin's
 * package info and gives up with false when it is absent.
 */
package com.baidu.appsearch.logupload;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.android.common.security.Base64Codec;
import com.baidu.android.common.security.RSAUtil;
import com.baidu.megapp.maruntime.Download;
import com.baidu.appsearch.downloads.DownloadManager;
import com.baidu.appsearch.downloads.db.DownloadInfo2;
import com.baidu.appsearch.downloads.db.DownloadStatisticsTracker;
import com.baidu.appsearch.myapp.AppItem;
import com.baidu.appsearch.myapp.AppManager;
import com.baidu.appsearch.myapp.MyAppServerSettings;
import com.baidu.appsearch.pulginapp.PluginManagerProxy;
import com.baidu.appsearch.statistic.StatisticSwitch;
import com.baidu.appsearch.util.AppPreferences;
import com.baidu.appsearch.util.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.zip.GZIPOutputStream;

/**
 * Static-only helper; the private constructor keeps it from being instantiated.
 */
public final class LogUploader {

    /**
     * Used as a harmless string suffix, as the clipboard label and as the result of truncateLines
     * for empty or disabled input.
     */
    public static final String EMPTY = "";

    private LogUploader() {
    }

    /**
     * Renames the item's file and opens the upload dialog for it; deletes the file if the dialog cannot be shown.
     *
     * @param downloadItem
     * @param context
     */
    public static boolean uploadQaFile(AppItem downloadItem, Context context) {
        // The server-side flag gates the whole upload; when it is off nothing is renamed or shown.
        final MyAppServerSettings globalSettings = MyAppServerSettings.getInstance(context);
        if (!globalSettings.getBooleanSetting("is_upload_qafile_enable")) {
            return false;
        }

        if (downloadItem == null) {
            return false;
        }

        // The target path is the item's own path plus an empty suffix, so the rename keeps the
        // same location and originFile names the file that is handed to the dialog.
        File originFile = new File(downloadItem.mFilePath + EMPTY);
        File qaFile = new File(downloadItem.mFilePath);
        qaFile.renameTo(originFile);

        boolean result = showUploadDialog(context, originFile.getAbsolutePath(), downloadItem);
        // A false result means the plugin or the info files were unavailable, so the file is
        // removed here rather than left behind.
        if (!result) {
            originFile.delete();
        }
        return result;
    }

    /**
     * Returns false without side effects when the uploader plugin is not installed; otherwise it
     * launches the dialog activity and returns true before the user acts on it.
     */
    public static boolean showUploadDialog(Context context, final String originFilePath,
            AppItem downloadItem) {
        Object packageInfo = null;

        packageInfo = PluginManagerProxy.getInstance().getPackageInfo("com.baidu.fileuploader");

        if (packageInfo == null) {
            return false;
        }

        // writeItemInfoFiles is called with this single item, so index 0 below is the info file
        // written for it.
        List<String> itemInfoFiles = writeItemInfoFiles(context, downloadItem);
        if (itemInfoFiles == null) {
            return false;
        }

        final Intent upLoadIntent = new Intent();
        upLoadIntent.setComponent(new ComponentName("com.baidu.fileuploader",
                "com.baidu.fileuploader.FileUploadDialogActivity"));
        // Only the generated info file is marked for deletion; the downloaded file and the three
        // databases are listed as kept, so the plugin uploads them without removing them.
        final String[] to_be_deleted = new String[] {
                itemInfoFiles.get(0)
        };
        final String[] to_be_kept = new String[] {
                itemInfoFiles.get(0), originFilePath,
                context.getDatabasePath("downloads.db").getAbsolutePath(),
                context.getDatabasePath("downloads_statistics.db").getAbsolutePath(),
                context.getDatabasePath("appsearch.db").getAbsolutePath()
        };

        upLoadIntent.putExtra("to_be_deleted", to_be_deleted);
        upLoadIntent.putExtra("to_be_kept", to_be_kept);
        // NEW_TASK is needed because the context may not be an Activity.
        upLoadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PluginManagerProxy.getInstance().loadTargetAndRun(context, upLoadIntent, true);
        return true;
    }

    /**
     * Writes the info of each AppItem into its own file.
     *
     * @param items
     * @return the paths of the files written
     */
    private static List<String> writeItemInfoFiles(Context context, AppItem... items) {
        // Paths are added only after a file has been written and flushed, so an item whose write
        // throws is simply missing from the result and the list may be shorter than items.
        List<String> fileList = new ArrayList<String>();
        for (AppItem itemInfo : items) {
            FileWriter writer = null;
            // Each file lives in the app's private files directory and is named by key and
            // download id, e.g. key "k" and id 7 give "k_7", so a rerun overwrites the previous
            // file for the same item.
            String fileName = itemInfo.getKey() + EMPTY + "_" + itemInfo.mDownloadId;
            File file = context.getFileStreamPath(fileName);
            try {
                writer = new FileWriter(file);
                writer.append(itemInfo.toString());
                writer.append("\r\n");
                // The download record may be missing for an item; then only the line break is
                // written for it.
                Download appData = DownloadManager.getInstance(context)
                        .getDownloadInfo(itemInfo.mDownloadId);
                if (appData != null) {
                    writer.append(appData.toString());
                }
                writer.append("\r\n");
                writer.append(itemInfo.toString());
                writer.append("\r\n");
                // For smart updates the installed APK path from PackageManager is appended, or a
                // marker line saying why it could not be resolved.
                if (itemInfo.isSmartUpdate()) {
                    try {
                        PackageInfo pkgInfo = context.getPackageManager()
                                .getPackageInfo(itemInfo.getPackageName(), 0);
                        if (pkgInfo != null && pkgInfo.applicationInfo != null) {
                            writer.append("ApkPathFromApi=" + pkgInfo.applicationInfo.publicSourceDir);
                        } else {
                            writer.append("ApkPathFromApi=None, Cannot find PackageInfo or ApplicationInfo!");
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        writer.append("ApkPathFromApi=None, Cannot find PackageInfo!");
                    }
                }
                writer.flush();
                fileList.add(file.getAbsolutePath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                // Closing in finally releases the writer on both the success and the failure path;
                // a failing close is ignored.
                if(writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return fileList;
    }

    /**
     * Always uploads the three databases through the background service, plus one info file per
     * known download when the app list is available.
     */
    public static boolean uploadDownloadLogs(Context context) {

        Map<String, AppItem> downloadAppList = AppManager.getInstance(context).getDownloadAppList();
        List<String> itemInfoFiles = null;

        // A null map from AppManager leaves itemInfoFiles null and falls through to the
        // databases-only branch below.
        if (downloadAppList != null) {
            AppItem[] projectsArray = new AppItem[downloadAppList.size()];
            downloadAppList.values().toArray(projectsArray);

            itemInfoFiles = writeItemInfoFiles(context, projectsArray);
        }

        String[] to_be_deleted;
        String[] to_be_kept;

        // to_be_deleted is copied from the list before the database paths are appended, so it
        // holds only the generated info files, while to_be_kept holds those files plus the
        // databases.
        if (itemInfoFiles != null) {
            to_be_deleted = new String[itemInfoFiles.size()];
            itemInfoFiles.toArray(to_be_deleted);
            itemInfoFiles.add(context.getDatabasePath("downloads.db")
                    .getAbsolutePath());
            itemInfoFiles.add(context.getDatabasePath("downloads_statistics.db")
                    .getAbsolutePath());
            itemInfoFiles.add(context.getDatabasePath("appsearch.db").getAbsolutePath());
            to_be_kept = new String[itemInfoFiles.size()];
            itemInfoFiles.toArray(to_be_kept);
        } else {
            to_be_deleted = new String[] {};
            to_be_kept = new String[] {
                    context.getDatabasePath("downloads.db").getAbsolutePath(),
                    context.getDatabasePath("downloads_statistics.db").getAbsolutePath(),
                    context.getDatabasePath("appsearch.db").getAbsolutePath(),
            };
        }
        return startUploadService(context, to_be_deleted, to_be_kept);

    }

    /**
     * Returns false when both arrays are null or the plugin is absent; a null array alone is
     * replaced by an empty one so the service always receives both extras.
     */
    public static boolean startUploadService(final Context context, final String[] toBeDeleted, final String[] toBeKept) {
        if (toBeDeleted == null && toBeKept == null) {
            return false;
        }

        Object packageInfo = null;

        packageInfo = PluginManagerProxy.getInstance().getPackageInfo("com.baidu.fileuploader");

        if (packageInfo == null) {
            return false;
        }
        final Intent serviceIntent = new Intent();
        serviceIntent.setComponent(new ComponentName("com.baidu.fileuploader",
                "com.baidu.fileuploader.FileUpLoaderService"));
        serviceIntent.putExtra("to_be_deleted", toBeDeleted == null ? new String[] {} : toBeDeleted);
        serviceIntent.putExtra("to_be_kept", toBeKept == null ? new String[] {} : toBeKept);
        // The service is started twice: first with task 1, then, from the main looper, with a copy
        // of the same intent carrying task 2.
        serviceIntent.putExtra("task", 1);
        PluginManagerProxy.getInstance().loadTargetAndRun(context, serviceIntent, true);

        Handler handler = new Handler(context.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Copying keeps the component and both file arrays, and only the task extra is
                // overwritten.
                final Intent intent = new Intent(serviceIntent);
                intent.putExtra("task", 2);
                PluginManagerProxy.getInstance().loadTargetAndRun(context, intent, true);
            }
        };
        Utility.handlerSafePost(handler, runnable);

        return true;
    }

    /**
     * Heavy work runs on a worker thread, while clipboard access, toasts and the upload start are
     * posted back to the main looper; the progress toast is shown immediately on the calling
     * thread.
     */
    public static void copyFeedbackInfo(final Context context) {
        final Thread t = new Thread() {
            @Override
            public void run() {
                // The summary holds the CUID, the last statistics send time, up to three download
                // records and a timestamp.
                String message = "CUID=" + AppPreferences.getInstance(context).getCuid()
                        + "\n"
                        + "LAST_UPLOAD=" + StatisticSwitch.getLastSendTime(context)
                        + "\n"
                        + "DownloadList:" + "\n"
                        + buildDownloadList(context)
                        + "Stamp=" + String.valueOf(System.currentTimeMillis());

                byte[] rsaInfo = null;
                try {
                    // Any encryption failure ends the thread before anything reaches the clipboard
                    // or the upload is started.
                    rsaInfo = RSAUtil.encryptLongByPublicKey(message.getBytes(), "", 1024);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                GZIPOutputStream gzip = null;
                try {
                    gzip = new GZIPOutputStream(baos);
                    gzip.write(rsaInfo);
                    gzip.flush();
                    baos.flush();
                } catch (IOException e) {
                    return;
                } finally {
                    // Closing the gzip stream before baos.toByteArray() writes the final
                    // compressed block and trailer; flush alone does not complete the stream.
                    if (gzip != null) {
                        try {
                            gzip.close();
                        } catch (IOException e) {
                        }
                    }
                }

                Handler handler = new Handler(context.getMainLooper());
                try {
                    // If Base64 encoding throws, only the clipboard step is skipped; the upload
                    // runnable below is still posted.
                    final String encoded = Base64Codec.encode(baos.toByteArray(), "utf-8");
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // Above HONEYCOMB the content ClipboardManager with ClipData is used;
                            // up to and including it the older text ClipboardManager is used.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                                android.content.ClipboardManager clipboardManger =
                                        (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText(EMPTY, encoded);
                                clipboardManger.setPrimaryClip(clip);
                            } else {
                                android.text.ClipboardManager clipboardManger =
                                        (android.text.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboardManger.setText(encoded);
                            }
                            Utility.ToastUtil.showToast(context, "反馈信息已复制到剪切板", true);
                        }
                    };
                    Utility.handlerSafePost(handler, runnable);
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // A failed upload start (plugin missing) is reported by a toast.
                        if (!uploadDownloadLogs(context)) {
                            Utility.ToastUtil.showToast(context, "上传下载日志失败", true);
                        }
                    }
                };
                Utility.handlerSafePost(handler, runnable);

            }
        };
        t.setName("Advanced");
        t.start();
        Utility.ToastUtil.showToast(context, "正在生成反馈信息", true);
    }

    /**
     * Returns "NONE\n" when no download apps exist; otherwise it returns up to three lines, one
     * per download record, ordered by state.
     */
    private static String buildDownloadList(Context context) {
        StringBuilder sb = new StringBuilder();

        Collection<AppItem> downloadApps = AppManager.getInstance(context).getDownloadAppList()
                .values();
        if (downloadApps.size() == 0) {
            return "NONE\n";
        }
        Download download;
        // PriorityQueue polls the lowest rank first, so FAILED (10) comes out before WAITING (11),
        // PAUSE (12) and DOWNLOADING (13), and all other states (100) come last; e.g. FAILED vs
        // DOWNLOADING gives 10 - 13 = -3.
        PriorityQueue<Download> downloads = new PriorityQueue<>(1, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareStates((Download) o1, (Download) o2);
            }

            private int compareStates(Download info1, Download info2) {
                int composite1 = 0;
                int composite2 = 0;

                // Equal states compare as 0, so the order among downloads in the same state is
                // left to the queue.
                if (info1.getState() == info2.getState()) {
                    return 0;
                }

                composite1 = stateRank(info1.getState());
                composite2 = stateRank(info2.getState());

                return (composite1 - composite2);
            }

            private int stateRank(Download.DownloadState state) {
                int x = 0;
                switch (state) {
                    case DOWNLOADING:
                        x = 13;
                        break;
                    case PAUSE:
                        x = 12;
                        break;
                    case WAITING:
                        x = 11;
                        break;
                    case FAILED:
                        x = 10;
                        break;
                    default:
                        x = 100;
                }
                return x;
            }

        });
        // Items whose download record cannot be found are skipped and never counted.
        for (AppItem appitem : downloadApps) {
            download = DownloadManager.getInstance(context).getDownloadInfo(appitem.mDownloadId);
            if (download == null) {
                continue;
            }
            downloads.offer(download);
        }
        int count = 0;
        while ((download = downloads.poll()) != null) {
            // 下载信息 url filename state  totolLen  currentLen key
            sb.append("");
            sb.append(download.getId());
            sb.append("][url=");
            sb.append(download.getUri());
            sb.append("][filename=");
            sb.append(download.getDownloadFileName());
            sb.append("][state=");
            sb.append(download.getState());
            sb.append("][totalLen=");
            sb.append(download.getTotal_bytes());
            sb.append("][currentLen=");
            sb.append(download.getCurrent_bytes());
            sb.append("][progressmap=");
            sb.append(download.getProgressmap());
            sb.append("][userkey=");
            sb.append(download.getSaved_source_key_user());

            sb.append("][requestHeader=");
            sb.append(truncateLines(download.requestHeaders, 15));
            sb.append("]");

            // Details from the app item and the statistics record are appended only when those
            // lookups succeed, so a line may lack either bracket group.
            AppItem item = AppManager.getInstance(context).getDownloadApp(download.getSaved_source_key_user());
            if (item != null) {
                sb.append("[item_filepath=");
                sb.append(item.mFilePath);

                sb.append("][signmd5=");
                sb.append(item.getSignMd5(context));

                sb.append("][apk_md5=");
                sb.append(item.getApkmd5());

                sb.append("][appkey=");
                sb.append(item.getKey());

                sb.append("]");
            }
            DownloadInfo2 statInfo = DownloadStatisticsTracker.getInstance(context)
                    .getRecord(download.getId());
            if (statInfo != null) {
                sb.append("[stat_failreason=");
                sb.append(truncateLines(statInfo.getFailedReason(), 5));
                sb.append("][network=");
                sb.append(statInfo.getNetworkType());
                sb.append("][current_pkg=");
                sb.append(statInfo.getDownloadPackageName());
                sb.append("][org_apksize=");
                sb.append(statInfo.getOriginalApkSize());
                sb.append("]");
            }

            sb.append("\n");
            count++;

            // Output stops after three records even if more remain in the queue.
            if (count >= 3) {
                break;
            }

        }
        return sb.toString();
    }

    /**
     * Returns the first lines of input, each followed by "\n"; it returns EMPTY for null or empty
     * input or a non-positive limit.
     */
    private static String truncateLines(String input, int maxLines) {
        if (maxLines <= 0) {
            return EMPTY;
        }
        if (TextUtils.isEmpty(input)) {
            return EMPTY;
        }

        // A trailing newline does not produce an extra empty element, because split drops trailing
        // empty strings.
        String[] lines = input.split("\n");

        if (lines != null) {
            StringBuilder sb = new StringBuilder();
            int count = 0;
            for (String line : lines) {
                sb.append(line);
                sb.append("\n");
                count++;
                // The count check runs after appending, so the loop ends only once more than
                // maxLines lines have been added.
                if (count > maxLines) {
                    break;
                }
            }
            return sb.toString();
        }
        return EMPTY;
    }
}
