/*
 * Static helpers for self-update: queuing the APK download, building and deleting the
 * version-named APK path, checking a stored APK by vcode, package parse and MD5, installing it,
 * and building JSON status strings. Two stored path/vcode records are used: JumpDomainStore's in
 * checkDownloadedApk and SettingsHelper's in isPendingApkValid. Both are reset to an empty path
 * and vcode "0" when the file is missing or rejected. checkUpdateOnStart links back to
 * ClientUpdateManager at app start, releasing the update popup state when no update is pending.
 */
package com.baidu.sowhat.clientupdate;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.popup.PopupManager;
import com.baidu.appsearch.security.md5.MD5;
import com.baidu.appsearch.util.CommonGloabalVar;
import com.baidu.appsearch.util.DocumentTreeStore;
import com.baidu.appsearch.util.JumpDomainStore;
import com.baidu.appsearch.util.SettingsHelper;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.R;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自更新的工具类
 *
 */
public final class ClientUpdateUtils {

    /**
     * 下载升级安装包，失败时返回-1
     */
    public static long downloadApk(SrvAppInfo apkInfo, Context context) {
        // Returns -1 for null info or an invalid URL before any file is touched.
        if (null == apkInfo || !URLUtil.isValidUrl(apkInfo.getDownloadUrl())) {
            return -1;
        }
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setDownloadUri(apkInfo.getDownloadUrl());
        downloadInfo.setDownloadUrlHost(apkInfo.getDownloadUrlHost());

        downloadInfo.setVisibility(DownloadInfo.VISIBILITY_VISIBLE_WITHOUT_NOTIFY);
        downloadInfo.setMimetype("application/vnd.android.package-archive");

        // Example: versionCode 215 gives "prefixupdatenamev215.apk", the same name buildApkPath
        // produces. deleteOldApk therefore removes an existing file for this version before the
        // download is queued.
        String fileName = "prefixupdatename" + "v" + String.valueOf(apkInfo.getVersionCode()) + ".apk";
        deleteOldApk(apkInfo, context);

        if (TextUtils.isEmpty(fileName)) {
            return -1;
        }
        downloadInfo.setFileName(fileName);
        downloadInfo.setMtj(apkInfo.getTj());
        downloadInfo.setAdvParam(apkInfo.getAdvParam());
        downloadInfo.setFpram(apkInfo.getFromParam());
        downloadInfo.setDownloadType("common");

        // Returns whatever id the download manager gives for the queued download.
        return CoreInterface.getFactory().getDownloadManager().downloadWithDownloadInfo(downloadInfo);

    }

    public static void deleteOldApk(SrvAppInfo apkInfo, Context context) {

        if (apkInfo == null) {
            return;
        }
        String filepath =
                ClientUpdateUtils.buildApkPath("prefixupdatename", String.valueOf(apkInfo.getVersionCode()), context);
        if (!ClientUpdateUtils.isStorageLow(context)) {
            filepath = Uri.parse(filepath).getPath();
        }
        if (TextUtils.isEmpty(filepath)) {
            return;
        }
        deleteFile(filepath);

    }

    /**
     * Returns true for an empty path. Returns false when the file is absent, deletion fails, or an
     * exception is caught.
     */
    public static boolean deleteFile(String path) {
        boolean res = false;
        try {
            if (!TextUtils.isEmpty(path)) {
                File f = new File(path);
                if (f.exists()) {
                    res = f.delete();
                }
            } else {
                res = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    private static boolean isStorageLow(Context context) {
        long availablesize = DocumentTreeStore.getAvailableBytes(
                context.getApplicationContext().getFilesDir());

        // 5,242,880 bytes is 5 × 1024 × 1024, checked against free space in the app's internal
        // files directory.
        return availablesize < 5242880L;
    }

    public static String buildApkPath(String apkname, String versionCode, Context context) {
        String path;
        if (isStorageLow(context)) {
            path = apkname + "v" + versionCode + ".apk";
        } else {
            path = "file://" + context.getApplicationContext().getFilesDir()
                    + "/" + apkname + "v" + versionCode + ".apk";
        }
        return path;
    }

    /**
     * 检查下载完成的apk 如果存在并且校验通过则直接安装
     */
    public static boolean checkDownloadedApk(Context context) {

        boolean res = false;
        // Index 0 holds the apk path. Any exception, such as a null path, is caught and the method
        // returns false.
        String apkPathVcode[] = JumpDomainStore.getClientUpdateApkPathAndVcode(context);
        try {
            File pendingFile = new File(apkPathVcode[0]);
            if (pendingFile.exists()) {

                // A non-null package archive info means the file parses as an APK and is
                // installed; otherwise it is deleted and the stored record reset.
                if (CoreInterface.getFactory().getCommonTools().getPackageArchiveInfo(apkPathVcode[0], 0) != null) {
                    ClientUpdateUtils.installApk(context, apkPathVcode[0]);
                    res = true;
                } else {
                    pendingFile.delete();
                    JumpDomainStore.setClientUpdateApkPathAndVcode(context, "", "0");
                }
            } else {// 文件不存在,可能被删除了，清空配置文件中的apk路径
                JumpDomainStore.setClientUpdateApkPathAndVcode(context, "", "0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * 根据服务器传来的vcode判断待升级apk是否存在
     */
    public static boolean isPendingApkValid(Context context, String updateVcode) {

        // Index 0 is the stored apk path and index 1 its version code as a string.
        String apkPathAndVcode[] = SettingsHelper.getClientUpdateApkInfo(context);

        if (TextUtils.isEmpty(apkPathAndVcode[0]) || TextUtils.isEmpty(apkPathAndVcode[1])) {
            return false;
        }

        boolean res = false;
        try {
            File pendingFile = new File(apkPathAndVcode[0]);

            if (pendingFile.exists()) {
                // 判断vcode是否为最新的，并校验安装包
                if (updateVcode.equals(apkPathAndVcode[1]) && CoreInterface.getFactory().getCommonTools().getPackageArchiveInfo(apkPathAndVcode[0], 0) != null) {
                    res = true;
                } else {
                    pendingFile.delete();
                }
            }

            // 文件不存在或者自动删除了，清空配置文件中的apk路径
            if (!res) {
                // Runs whenever the result is false, including when the file is simply absent.
                SettingsHelper.setClientUpdateApkInfo(context, "", "0");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    public static void showToast(String msg, Context context) {
        Utility.ThemeAttrHelper.showToast(context, msg, true);
    }

    /**
     * 取消通知栏消息
     */
    public static void cancelNotification(Context context) {

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses id R.string.f, the id ClientUpdateManager posts its update notification with.
        notificationManager.cancel(R.string.f);

    }

    /**
     * Returns the file only if it exists and its MD5 matches; a mismatched file is deleted.
     * Otherwise, or on any exception, the result is null.
     */
    public static File verifyApkFile(Context context, File sourceFile, String apkmd5) {
        File resultFile = null;
        try {
            if (sourceFile.exists()) {
                // md5 验证
                if (checkMd5(sourceFile, apkmd5)) {
                    Utility.FileHelper.setFileReadable(context, sourceFile.getAbsolutePath());
                    resultFile = sourceFile;
                } else {
                    sourceFile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultFile;
    }

    private static boolean checkMd5(File file, String md5) {
        try {
            // Case-sensitive comparison of the expected hex string with the file's digest; an
            // IOException while reading counts as a mismatch.
            return TextUtils.equals(md5, MD5.toHexString(MD5.digest(file)));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void installApk(Context context, String downloadfile) {
        CommonGloabalVar.setDebug(true);
        if (downloadfile == null) {
            return;
        }

        File apkFile = new File(downloadfile);
        if (apkFile.exists()) {
            // An existing file is handed to the system installer; a missing file only produces a
            // toast.
            CoreInterface.getFactory().getAppManager().installAPKBySystem(apkFile.getPath(), true);
        } else {
            Utility.ThemeAttrHelper.showToast(context, (R.string.nk), true);
        }
    }

    public static void showDialogActivity(Context context, String content, ClientUpdateResult result) {
        Intent intent = new Intent();
        // The target activity is named by a class string within this context's package; the
        // result's briefMsg is recorded with a statistic key afterwards.
        intent.setClassName(context, "com.baidu.appsearch.DialogActivity");

        intent.putExtra("DIALOG_CONTENT", content);
        intent.putExtra("CONTENT_TYPE", 4);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("013775", result.briefMsg);
    }

    /**
     * 上报自更新image 统计
     */
    public static String buildUpdateResultJson(int action, boolean fullUpdate, String detail) {
        JSONObject jsonObj = new JSONObject();
        try {
            // 0 升级的状态
            jsonObj.put("status", action);
            // 1表示客户端升级类型为全量，否则为0
            if (fullUpdate) {
                // The type is stored as the string "1" or "0", not a number, while status stays an
                // int.
                jsonObj.put("updatetype", "1");
            } else {
                jsonObj.put("updatetype", "0");
            }
            // 2升级的状态详情
            jsonObj.put("detail", detail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * 上报自更新image 统计
     */
    public static String buildDownloadJson(int action, int downType, String detail) {
        JSONObject jsonObj = new JSONObject();
        try {
            // 0 升级的状态
            jsonObj.put("status", action);
            jsonObj.put("downtype", downType);
            jsonObj.put("detail", detail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    public static void checkUpdateOnStart(Context context) {
        final Context appContext = context.getApplicationContext();
        // Any update notification still showing is cancelled before the startup check runs.
        ClientUpdateUtils.cancelNotification(appContext);
        if (ClientUpdateChecker.hasPendingUpdate(appContext)) {
            ClientUpdateChecker.getInstance(appContext).checkUpdateWithPopup(new ClientUpdateCallback() {
                @Override
                public void onResult(ClientUpdateResult result) {
                    PopupManager.getInstance().clearPopup(PopupManager.PopupType.POPUP_TYPE_CLIENTUPDATE);
                    // Only code 5 produces UI here; every result first clears the client-update
                    // popup state.
                    if (result.code == 5) {
                        ClientUpdateUtils.showDialogActivity(appContext,
                                appContext.getString(R.string.e5), result);
                    }
                }

                @Override
                public void onUpdateFound(ClientUpdateInfo updateInfo) {
                    ClientUpdateManager manager = ClientUpdateManager.getInstance(
                            appContext);
                    // Auto-update true and background false send handleUpdate down its foreground
                    // path, where dispatchUpdateBundle shows the dialog only once per process.
                    manager.notifyUpdate(updateInfo, true, false);
                }
            });
        } else {
            // With no pending update, the client-update popup state is cleared at once.
            PopupManager.getInstance().clearPopup(PopupManager.PopupType.POPUP_TYPE_CLIENTUPDATE);
        }
    }
}
