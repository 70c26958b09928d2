/*
 * Exposes download and installed-app operations as static methods that read string parameter maps
 * and answer with JSON strings, JSONObjects or ICallback results. The app queries parse a package
 * name or app-info JSON, consult the app manager or install utilities, record a statistic event,
 * and leave result fields out whenever a step throws. startDownload checks the requested URL and
 * save path against the external storage directory, then starts the download on the main looper
 * and reports through its callback. Progress and state events share one DownloadManager listener
 * of each kind, registered for the first callback, fanned out to every callback, and unregistered
 * when the list empties.
 */
package com.baidu.appsearch.fork.ability.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.appsearch.DownloadUtil;
import com.baidu.appsearch.core.lifecycle.CoreAppService;
import com.baidu.megapp.maruntime.Download;
import com.baidu.appsearch.downloads.DownloadManager;
import com.baidu.appsearch.fork.api.ICallback;
import com.baidu.appsearch.startup.AppInitModule;
import com.baidu.appsearch.module.CommonAppInfo;
import com.baidu.appsearch.myapp.AppItem;
import com.baidu.appsearch.myapp.AppManager;
import com.baidu.appsearch.statistic.StatisticProcessor;
import com.baidu.appsearch.util.AppCoreUtils;
import com.baidu.appsearch.util.StorageDirUtils;
import com.baidu.appsearch.util.Utility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与下载相关的API服务类
 *
 */
public final class DownloadAbility {
    /**
     * Callbacks that receive every progress event; the list is also the lock guarding itself and
     * progressListener.
     */
    private static ArrayList<ICallback> progressCallbacks = new ArrayList<ICallback>();
    /**
     * Callbacks that receive every state event; the list is also the lock guarding itself and
     * stateListener.
     */
    private static ArrayList<ICallback> stateCallbacks = new ArrayList<ICallback>();
    // 下载进度监听器
    private static DownloadManager.OnProgressChangeListener progressListener;
    // 状态改变监听器
    private static DownloadManager.OnStateChangeListener stateListener;

    /**
     * Answers {"download_id", "app_state"} for the app found under the parsed CommonAppInfo key,
     * or "{}" when no AppItem matches; a missing or invalid "appinfo" throws into the empty catch,
     * so "{}" comes back and the statistic is skipped.
     */
    public static String getAppState(Context context,
            final HashMap<String, String> params) {
        JSONObject result = new JSONObject();
        try {
            JSONObject appinfojson = new JSONObject(params.get("appinfo"));
            CommonAppInfo appInfo = CommonAppInfo.parseFromJson(appinfojson);
            // The lookup goes through every app the AppManager knows, keyed by mKey, not by
            // package name.
            AppItem item = AppManager.getInstance(context).getAllApps().getValue(appInfo.mKey);
            if (item != null) {
                result.put("download_id", item.mDownloadId);
                result.put("app_state", item.getState());
            }
            //标准化统计
            StatisticProcessor.addValueListUEStatisticCache(AppInitModule.getAppContext(),
                    "0502030",
                    appinfojson.optString("package"), params.get("from"));
        } catch (Exception e) {
        }
        return result.toString();
    }

    /**
     * The statistic is recorded before the check, so it is counted even when building the result
     * fails; the answer is {"status": true|false}, or "{}" on any exception.
     */
    public static String isAppInstalled(Context context,
            final HashMap<String, String> params) {
        String packagename = params.get("packagename");
        //标准化统计
        StatisticProcessor.addValueListUEStatisticCache(AppInitModule.getAppContext(),
                "0502028",
                packagename, params.get("from"));
        JSONObject result = new JSONObject();
        try {
            result.put("status", AppCoreUtils.isAppPackageInstalled(context, packagename));
        } catch (Exception e) {
        }
        return result.toString();
    }

    /**
     * "status" carries whatever launchApp reports for the package; the application context is used
     * so the launch does not depend on the caller's Activity.
     */
    public static String launchApp(Context context,
            final HashMap<String, String> params) {
        String packagename = params.get("packagename");
        //标准化统计
        StatisticProcessor.addValueListUEStatisticCache(AppInitModule.getAppContext(),
                "0502027",
                packagename, params.get("from"));

        JSONObject result = new JSONObject();
        try {
            result.put("status", Utility.OpenAppUtil.launchApp(context.getApplicationContext(),
                    packagename));
        } catch (Exception e) {
        }
        return result.toString();
    }

    /**
     * Builds a LAUNCH intent and posts it to a Handler on the calling thread's Looper, so the
     * start happens after this method returns; a thread without a Looper makes the Handler
     * constructor throw, which the outer catch swallows, and nothing is launched.
     */
    public static void openAppByLink(final Context context,
            final HashMap<String, String> params) {
        try {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jo = new JSONObject();
                        JSONObject appinfojson = new JSONObject(params.get("appinfo"));
                        // The intent carries func "-1", backop "0" and a link_info JSON of
                        // {"type": 99, "bundle": {"appinfo": ..., optional
                        // "goto_download_manager"}}.
                        Intent intent = new Intent("com.baidu.appsearch.extinvoker.LAUNCH");
                        intent.putExtra("func", "-1");
                        intent.putExtra("backop", "0");
                        jo.put("type", 99);

                        // An explicit "id" parameter wins; otherwise the package from appinfo is
                        // used, which optString turns into "" when absent.
                        if (!Utility.StringUtility.isNullOrEmpty(params.get("id"))) {
                            intent.putExtra("id", params.get("id"));
                        } else {
                            intent.putExtra("id", appinfojson.optString("package"));
                        }

                        JSONObject bundleinfo = new JSONObject();
                        bundleinfo.put("appinfo", appinfojson.toString());
                        if (!Utility.StringUtility.isNullOrEmpty(params.get("goto_download_manager"))) {
                            bundleinfo.put("goto_download_manager",
                                    params.get("goto_download_manager"));
                        }
                        jo.put("bundle", bundleinfo);
                        intent.putExtra("link_info", jo.toString());
                        //标准化统计
                        StatisticProcessor
                                .addValueListUEStatisticCache(AppInitModule.getAppContext(),
                                        "0502029",
                                        appinfojson.optString("package"), params.get("from"));

                        // The current foreground Activity is preferred so the target opens in its
                        // task; the fallback context needs FLAG_ACTIVITY_NEW_TASK when it is not
                        // an Activity, since Android refuses startActivity from such a context
                        // without it.
                        final Activity mainActivity =
                                CoreAppService.getInstance().getCurrentActivity();
                        if (mainActivity != null) {
                            mainActivity.startActivity(intent);
                        } else {
                            if (!(context instanceof Activity)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 开始下载
     *
     * @param context
     * @param params
     * @param callback
     */
    public static void startDownload(final Context context,
            final HashMap<String, String> params, final ICallback callback) {
        // "download_params" is a JSON object with download_url, optional mimetype and optional
        // save_file_path relative to external storage; checks run in order: URL present, path
        // inside storage, parent directory created, file name derived, final path rechecked, and
        // each failure reports status false with its own message.
        try {
            JSONObject jsonObj = new JSONObject(params.get("download_params"));
            final String downloadUrl = jsonObj.optString("download_url");
            final String mimetype = jsonObj.optString("mimetype", "");
            final String saveFilePath = jsonObj.optString("save_file_path", "");
            // 下载路径为空
            if (TextUtils.isEmpty(downloadUrl)) {
                JSONObject resultObj = new JSONObject();
                try {
                    resultObj.put("status", false);
                    resultObj.put("exception", "Invalid download url!");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onResult(resultObj.toString());
                return;
            }
            final File storageDir = StorageDirUtils.getExternalStorageDir();
            // Canonical resolution rejects a path such as "../x" that leaves the storage
            // directory; an empty path resolves to the directory itself and passes.
            if (!isInsideDir(storageDir, saveFilePath)) {
                JSONObject resultObj = new JSONObject();
                resultObj.put("status", false);
                resultObj.put("exception", "Invalid save file path!");
                callback.onResult(resultObj.toString());
                return;
            }
            // Index just after the last separator, or 0 when there is none; for "/Download/a.txt"
            // it is 10, giving dirPath "/Download/" and fileName "a.txt", while "a.txt" alone
            // gives an empty dirPath.
            int fileNameStart = saveFilePath.lastIndexOf(File.separator) + 1;
            String dirPath = saveFilePath.substring(0, fileNameStart);

            // 判断存储地址是否符合格式
            if (!TextUtils.isEmpty(dirPath)) {
                // Only a path with a directory part gets its parent folders created; a creation
                // failure reports "Created download path failed!".
                String fullSaveFilePath = StorageDirUtils.getExternalStorageDir().toString()
                        + saveFilePath;
                // 创建目标文件夹
                File downloadFile = new File(fullSaveFilePath);
                if (!downloadFile.getParentFile().exists() && !downloadFile.getParentFile()
                        .mkdirs()) {
                    JSONObject resultObj = new JSONObject();
                    resultObj.put("status", false);
                    resultObj.put("exception", "Created download path failed!");
                    callback.onResult(resultObj.toString());
                    return;
                }

            }

            // saveFilePath如果包含文件名则取文件名，必须符合处理逻辑
            String fileName = saveFilePath.substring(fileNameStart);
            if (TextUtils.isEmpty(fileName)) {
                fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/"));
            }
            // 文件名处理，apk不处理
            final String downloadFilename;
            // APK names are passed on unchanged; every other MIME type goes through
            // sanitizeFileName.
            if (mimetype.equals("application/vnd.android.package-archive")) {
                downloadFilename = fileName;
            } else {
                downloadFilename = sanitizeFileName(fileName);
            }
            // Rechecked because the URL fallback or sanitizing can change where the final file
            // lands.
            if (!isInsideDir(storageDir, dirPath + File.separator + downloadFilename)) {
                JSONObject resultObj = new JSONObject();
                resultObj.put("status", false);
                resultObj.put("exception", "Invalid save file path!");
                callback.onResult(resultObj.toString());
                return;
            }

            final String downloadDir = dirPath;
            // The download is started on the main looper, so the result reaches the callback
            // asynchronously after this method has returned.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // Only when this returns true is the download started and the callback
                    // invoked; otherwise this method never calls the callback.
                    if (DownloadUtil.showDownloadHintInSpecialNetType(context)) {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("status", true);

                            // The id returned here is what pauseDownload, resumeDownload,
                            // getDownloadInfo and the listener events refer to.
                            long downloadId = DownloadUtil.downloadWithPath(context, downloadUrl,
                                    downloadFilename, downloadDir, mimetype);
                            result.put("download_id", downloadId);
                            //标准化统计
                            StatisticProcessor.getInstance(context);
                            // Records the source "from" together with the file extension of the
                            // final name.
                            StatisticProcessor.addValueListUEStatisticCache(context,
                                    "791714",
                                    params.get("from"), Utility.FileUtility.getExtension(downloadFilename));
                            if (callback != null) {
                                callback.onResult(result.toString());
                            }
                        } catch (JSONException e3) {
                            e3.printStackTrace();
                        }
                    }
                }
            });

        } catch (JSONException e1) {
            // Only a JSONException from parsing or filling results is turned into a status false
            // answer carrying the parser message, and only when a callback was given.
            e1.printStackTrace();
            if (callback != null) {
                JSONObject resultObj = new JSONObject();
                try {
                    resultObj.put("status", false);
                    resultObj.put("exception", e1.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onResult(resultObj.toString());
            }
        }
    }

    /**
     * 暂停下载
     *
     * @param context
     * @param downloadId
     */
    public static void pauseDownload(Context context, long downloadId) {
        // Delegates directly to DownloadManager with an id from startDownload's "download_id".
        DownloadManager.getInstance(context).pause(downloadId);
    }

    /**
     * 继续下载
     *
     * @param context
     */
    public static void resumeDownload(Context context, long downloadId) {
        // Delegates directly to DownloadManager; no result is reported to the caller.
        DownloadManager.getInstance(context).resume(downloadId);
    }

    /**
     * 获取下载的信息，JSON格式
     *
     * @param context
     * @param downloadId
     * @return
     */
    public static JSONObject getDownloadInfo(Context context, long downloadId) {
        // Returns null when no record exists for the id; otherwise copies the record field by
        // field, and a failing put stops the copy, returning the keys filled so far.
        Download download = DownloadManager.getInstance(context).getDownloadInfo(downloadId);
        if (download == null) {
            return null;
        }
        JSONObject resultObj = new JSONObject();
        try {
            resultObj.put("data", download.get_data());
            resultObj.put("state", download.getState());
            resultObj.put("progress", download.getProgress());
            resultObj.put("download_dir", download.getDownDir());
            resultObj.put("download_file_name", download.getDownloadFileName());
            resultObj.put("current_bytes", download.getCurrent_bytes());
            resultObj.put("etag", download.getEtag());
            resultObj.put("id", download.getId());
            resultObj.put("mimetype", download.getMimetype());
            resultObj.put("status", download.getStatus());
            resultObj.put("saved_path_for_user", download.getSaved_path_for_user());
            resultObj.put("save_source_key_user", download.getSaved_source_key_user());
            resultObj.put("total_bytes", download.getTotal_bytes());
            resultObj.put("uri", download.getUri());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultObj;
    }

    /**
     * 添加进度监听
     *
     * @param context
     * @param callback
     */
    public static synchronized void addProgressListener(Context context, final ICallback callback) {
        // Null callbacks are ignored, so they never reach the list.
        if (callback == null) {
            return;
        }
        synchronized (progressCallbacks) {
            // The single shared listener is created and registered only for the first callback;
            // later callbacks just join the list.
            if (progressListener == null) {
                progressListener = new DownloadManager.OnProgressChangeListener() {
                    @Override
                    public void onProgressChanged(long downloadId, int progress, long speed) {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("download_id", downloadId);
                            result.put("percentage", progress);
                            result.put("speed", speed);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Each event is serialized once and the same string goes to every callback
                        // in the order they were added.
                        for (ICallback cb : progressCallbacks) {
                            cb.onResult(result.toString());
                        }
                    }
                };
                DownloadManager.getInstance(context).registerOnProgressChangeListener(
                        progressListener);
            }
            // Duplicates are kept, so a callback added twice receives each event twice and needs
            // two removals.
            progressCallbacks.add(callback);
        }

    }

    /**
     * 移除进度监听
     *
     * @param context
     * @param callback
     */
    public static void removeProgressListener(Context context, final ICallback callback) {
        if (callback == null) {
            return;
        }
        synchronized (progressCallbacks) {
            // ArrayList.remove takes out only the first matching occurrence.
            progressCallbacks.remove(callback);
            // When the last callback leaves, the listener is unregistered and cleared so the next
            // add registers a fresh one.
            if (progressCallbacks.size() == 0) {
                DownloadManager.getInstance(context).unRegisterOnProgressChangeListener(
                        progressListener);
                progressListener = null;
            }
        }
    }

    /**
     * 添加状态变化监听
     *
     * @param context
     * @param callback
     */
    public static void addStateListener(Context context, final ICallback callback) {
        if (callback == null) {
            return;
        }
        synchronized (stateCallbacks) {
            // Like the progress listener, one shared state listener is created and registered only
            // while none exists.
            if (stateListener == null) {
                stateListener = new DownloadManager.OnStateChangeListener() {
                    @Override
                    public void onStateChanged(long downloadId, Download download) {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("download_id", downloadId);
                            // Each state event carries the state, the download URI and the saved
                            // source key as "download_key".
                            result.put("state", download.getState());
                            result.put("download_uri", download.getUri());
                            result.put("download_key", download.getSaved_source_key_user());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Every registered callback receives the same serialized event, in
                        // insertion order.
                        for (ICallback cb : stateCallbacks) {
                            cb.onResult(result.toString());
                        }
                    }
                };
                DownloadManager.getInstance(context).registerOnStateChangeListener(stateListener);
            }
        }
        stateCallbacks.add(callback);
    }

    /**
     * 移除状态变化监听
     *
     * @param context
     * @param callback
     */
    public static synchronized void removeStateListener(Context context, final ICallback callback) {
        synchronized (stateCallbacks) {
            // Removes one occurrence; once the list is empty the listener is unregistered and
            // cleared so a later add re-registers.
            stateCallbacks.remove(callback);
            if (stateCallbacks.size() == 0) {
                DownloadManager.getInstance(context).unRegisterOnStateChangeListener(stateListener);
                stateListener = null;
            }
        }
    }

    /**
     * 获取下载的信息，根据下载的URI，JSON格式
     *
     * @param context
     * @param uri 下载地址
     * @return
     */
    public static JSONObject getDownloadInfoByUrl(Context context, String uri) {
        // Same JSON shape as getDownloadInfo, but the record is found by its download URI; null
        // when none matches.
        Download download = DownloadManager.getInstance(context).getDownloadInfoByUrl(uri);
        if (download == null) {
            return null;
        }
        JSONObject resultObj = new JSONObject();
        try {
            resultObj.put("data", download.get_data());
            resultObj.put("state", download.getState());
            resultObj.put("progress", download.getProgress());
            resultObj.put("download_dir", download.getDownDir());
            resultObj.put("download_file_name", download.getDownloadFileName());
            resultObj.put("current_bytes", download.getCurrent_bytes());
            resultObj.put("etag", download.getEtag());
            resultObj.put("id", download.getId());
            resultObj.put("mimetype", download.getMimetype());
            resultObj.put("status", download.getStatus());
            resultObj.put("saved_path_for_user", download.getSaved_path_for_user());
            resultObj.put("save_source_key_user", download.getSaved_source_key_user());
            resultObj.put("total_bytes", download.getTotal_bytes());
            resultObj.put("uri", download.getUri());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultObj;
    }

    /**
     * Both paths are canonicalized, resolving ".." and links, then the target must equal the base
     * or start with base plus a separator; the separator stops "/sd/0abc" from passing as inside
     * "/sd/0". An IOException counts as outside.
     */
    private static boolean isInsideDir(File baseDir, String relativePath) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = new File(baseDir, relativePath).getCanonicalPath();
            return targetPath.equals(basePath)
                    || targetPath.startsWith(basePath.endsWith(File.separator)
                    ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Splits at the last dot and sanitizes base and extension separately, e.g. "my file.txt"
     * becomes toSafeName("my file") + toSafeName(".txt"); a name without a dot is sanitized whole.
     */
    public static String sanitizeFileName(String fileName) {
        int startExt = fileName.lastIndexOf(".");
        if (startExt < 0) {
            return Utility.FileNameUtility.toSafeName(fileName);
        } else {
            return Utility.FileNameUtility.toSafeName(fileName.substring(0, startExt))
                    + Utility.FileNameUtility.toSafeName(fileName.substring(startExt));
        }
    }
}
