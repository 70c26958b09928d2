package com.baidu.appsearch.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.baidu.appsearch.AppContext;
import com.baidu.appsearch.DownloadDialogActivity;
import com.baidu.appsearch.InstallActivity;
import com.baidu.appsearch.ad.patch.PatchApplier;
import com.baidu.appsearch.config.CommonConstants;
import com.baidu.appsearch.core.lifecycle.CoreAppService;
import com.baidu.appsearch.floatview.FloatAppNotOfficalSignDialogActivity;
import com.baidu.appsearch.hidownload.HighSpeedDownloadManager;
import com.baidu.appsearch.module.CommonAppInfo;
import com.baidu.appsearch.myapp.AppItem;
import com.baidu.appsearch.myapp.AppManager;
import com.baidu.appsearch.myapp.DownloadItemBuilder;
import com.baidu.appsearch.myapp.InstallPrefs;
import com.baidu.appsearch.myapp.MyAppConstants;
import com.baidu.appsearch.security.md5.MD5;
import com.baidu.appsearch.util.popup.AuthorityFloatManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用安装、卸载与已安装应用信息的核心工具。
 */
public final class AppCoreUtils {

    private static final String APK_MIME = "application/vnd.android.package-archive";

    private AppCoreUtils() {
    }

    /** 应用键：包名@版本号 */
    public static String generateAppItemKey(String packageName, int versionCode) {
        return Utility.OpenAppUtil.getAppKey(packageName, versionCode);
    }

    public static String getPackageNameFromAppKey(String key) {
        if (key == null) {
            return null;
        }
        int at = key.lastIndexOf('@');
        return at < 0 ? key : key.substring(0, at);
    }

    public static int getVersioncodeFromAppKey(String key) {
        int at = key == null ? -1 : key.lastIndexOf('@');
        try {
            return at < 0 ? -1 : Integer.parseInt(key.substring(at + 1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static AppItem[] appItemList2Array(List<AppItem> list) {
        return list == null ? new AppItem[0] : list.toArray(new AppItem[list.size()]);
    }

    public static String[] appItemList2KeysArray(List<AppItem> list) {
        String[] keys = new String[list == null ? 0 : list.size()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = list.get(i).getKey();
        }
        return keys;
    }

    public static String[] appItemList2PNamesArray(List<AppItem> list) {
        String[] names = new String[list == null ? 0 : list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).getPackageName();
        }
        return names;
    }

    /** 由已安装的包生成应用项，未安装时为null */
    public static AppItem buildInstalledAppItemWithPackageName(Context context, String packageName) {
        PackageInfo pi = Utility.OpenAppUtil.getPackageInfo(context, packageName);
        if (pi == null) {
            return null;
        }
        AppItem item = new AppItem();
        item.setPackageName(pi.packageName);
        item.mVersionCode = pi.versionCode;
        item.mVersionName = pi.versionName;
        item.setKey(generateAppItemKey(pi.packageName, pi.versionCode));
        if (pi.applicationInfo != null) {
            CharSequence label = pi.applicationInfo.loadLabel(context.getPackageManager());
            item.setAppName(label == null ? pi.packageName : label.toString());
            item.mIsSys = (pi.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0;
            item.setSysUpdatedApp(
                    (pi.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
        }
        setInstalledApkSize(context, pi, item);
        return item;
    }

    /** 记录已安装包的位置与大小 */
    public static void setInstalledApkSize(Context context, PackageInfo pi, AppItem item) {
        if (pi == null || pi.applicationInfo == null || pi.applicationInfo.sourceDir == null) {
            return;
        }
        File apk = new File(pi.applicationInfo.sourceDir);
        item.setInstalledApkDir(apk.getPath());
        item.setApkSizeLong(apk.length());
        item.setApksize(com.baidu.appsearch.util.SizeFormatter.formatSize(apk.length(), false));
    }

    /** 已安装应用列表 */
    public static ArrayList<AppItem> getInstalledAppList(Context context) {
        return new ArrayList<AppItem>(AppManager.getInstance(context).getInstalledPnamesList().values());
    }

    /** 只取包名在packages中的已安装应用 */
    public static ArrayList<AppItem> getInstalledAppList(Context context, ArrayList<String> packages) {
        ArrayList<AppItem> result = new ArrayList<AppItem>();
        for (AppItem item : AppManager.getInstance(context).getInstalledPnamesList().values()) {
            if (packages.contains(item.getPackageName())) {
                result.add(item);
            }
        }
        return result;
    }

    public static boolean isAppPackageInstalled(Context context, String packageName) {
        return Utility.OpenAppUtil.isInstalled(context, packageName);
    }

    /** 文件的md5，读取失败时为空串 */
    public static String computePathMd5(String path) {
        try {
            return TextUtils.isEmpty(path) ? "" : MD5.toHexString(MD5.digest(new File(path)));
        } catch (Exception e) {
            return "";
        }
    }

    /** 已安装包的md5，save为true时记入应用项 */
    public static String computeApkMd5(AppItem item, boolean save) {
        String dir = item.getInstalledApkDir();
        if (TextUtils.isEmpty(dir) && AppContext.getContext() != null) {
            PackageInfo pi = Utility.OpenAppUtil.getPackageInfo(AppContext.getContext(), item.getPackageName());
            dir = pi == null || pi.applicationInfo == null ? null : pi.applicationInfo.sourceDir;
        }
        String md5 = computePathMd5(dir);
        if (save && !TextUtils.isEmpty(md5)) {
            item.setApkMd5(md5);
        }
        return md5;
    }

    /** 安装所需空间：安装包大小的两倍 */
    public static String getNeedSize(Context context, DownloadItemBuilder builder) {
        long size = builder.getFilePath() == null ? 0 : new File(builder.getFilePath()).length();
        return Formatter.formatShortFileSize(context, size * 2);
    }

    /** 下载的文件不是期望的安装包（包名、版本或校验码不符）即为被劫持 */
    public static boolean isDownloadHijack(Context context, AppItem item) {
        if (item == null || TextUtils.isEmpty(item.mFilePath)) {
            return false;
        }
        ApkParser.ApkInfo info = new ApkParser().parse(item.mFilePath);
        if (info == null || !TextUtils.equals(info.packageName, item.getPackageName())) {
            return true;
        }
        if (item.mVersionCode > 0 && info.versionCode != item.mVersionCode) {
            return true;
        }
        return !TextUtils.isEmpty(item.mCheckCode)
                && !item.mCheckCode.equalsIgnoreCase(computePathMd5(item.mFilePath));
    }

    /** 应用是否经高速下载而来 */
    public static boolean isFromHighSpeed(String key) {
        Context context = AppContext.getContext();
        return context != null && key != null
                && HighSpeedDownloadManager.getInstance(context).isDownloadingApp(getPackageNameFromAppKey(key));
    }

    /** 本应用是首次安装（未升级过） */
    public static boolean isNewInstall(Context context) {
        PackageInfo pi = Utility.OpenAppUtil.getPackageInfo(context, context.getPackageName());
        return pi != null && pi.firstInstallTime == pi.lastUpdateTime;
    }

    /** 后台任务只在wifi下进行 */
    public static boolean allowsBackgroundPerform(Context context) {
        return Utility.StreamReader.isWifi(context);
    }

    public static void installApk(Context context, AppItem item) {
        installApk(context, item.mFilePath, item);
    }

    /**
     * 安装下载的应用：已安装更高版本时先询问，否则交给安装页。
     */
    public static void installApk(Context context, String path, AppItem item) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return;
        }
        PackageInfo installed = Utility.OpenAppUtil.getPackageInfo(context, item.getPackageName());
        if (installed != null && installed.versionCode > item.mVersionCode && item.mVersionCode > 0) {
            DownloadDialogActivity.start(context, 5, DownloadItemBuilder.of(transformAppItemToAppInfo(context, item))
                    .setFilePath(path).setDownloadId(item.mDownloadId));
            return;
        }
        installInternal(context, item, new File(path), false);
    }

    public static void installWithoutCheckApkVersion(Context context, String path, AppItem item) {
        installInternal(context, item, new File(path), false);
    }

    /**
     * 交给安装页安装，fromUnknownSource为true表示用户已看过未知来源提示。
     */
    public static void installInternal(Context context, AppItem item, File apk, boolean fromUnknownSource) {
        if (apk == null || !apk.exists()) {
            return;
        }
        int flag = context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK;
        InstallActivity.enqueue(context, flag, apk.getAbsolutePath(), item == null ? null : item.getKey());
    }

    /** 直接调起系统安装界面，不关心结果 */
    public static void installNoCallback(Context context, int flag, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Utility.FileUriHelper.getUriForFile(context, apk), APK_MIME);
        intent.addFlags(flag | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Utility.ActivityUtility.startActivitySafely(context, intent);
    }

    public static void installAPKBySystem(Context context, String path) {
        installNoCallback(context, Intent.FLAG_ACTIVITY_NEW_TASK, new File(path));
    }

    /** 静默安装需要root，没有时与系统安装相同 */
    public static void installAPKBySystem(Context context, String path, boolean silent) {
        installAPKBySystem(context, path);
    }

    public static void showDownloadedAnimationWithInstall(Context context, String path, AppItem item,
            boolean fromUser) {
        installApk(context, path, item);
    }

    /** 系统不允许未知来源安装时，提示用户去设置 */
    public static void raiseUnknownInstallDialog(Context context, String apkPath) {
        if (!InstallPrefs.isUnknownSourceDialogShown(context) || canInstallUnknownSource(context)) {
            return;
        }
        AppItem item = null;
        for (AppItem download : AppManager.getInstance(context).getDownloadAppList().values()) {
            if (TextUtils.equals(download.mFilePath, apkPath)) {
                item = download;
            }
        }
        if (item == null) {
            return;
        }
        Intent intent = new Intent(context, DownloadDialogActivity.class);
        intent.putExtra("CONTENT_TYPE", 12);
        intent.putExtra("APK_FILE", new File(apkPath));
        intent.putExtra("APP_INFO_OBJECT", transformAppItemToAppInfo(context, item));
        Utility.ActivityUtility.startActivitySafely(context, intent);
    }

    @SuppressWarnings("deprecation")
    private static boolean canInstallUnknownSource(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1;
    }

    /**
     * 申请root权限：成功后打开静默安装并安装appKey对应的已下载应用，失败时向handler发送4100。
     */
    public static void requestRootPrivilege(final Context context, final Handler handler, final String appKey) {
        final Context appContext = context.getApplicationContext();
        Utility.executeSafeAsyncTask(new Runnable() {
            @Override
            public void run() {
                boolean granted = ShellExecutor.getInstance(appContext).execute("su", "-c", "id") == 0;
                CommonConstants.setIsAuthorized(appContext, granted);
                CommonConstants.setSilentInstall(appContext, granted);
                if (!granted) {
                    if (handler != null) {
                        handler.sendEmptyMessage(4100);
                    }
                    return;
                }
                AppItem item = appKey == null ? null : AppManager.getInstance(appContext).getDownloadAppList().get(appKey);
                if (item != null) {
                    installApk(appContext, item.mFilePath, item);
                }
            }
        });
    }

    public static void uninstallApk(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        Utility.ActivityUtility.startActivitySafely(context, intent);
    }

    /** 签名与已安装版本不同，需要先卸载 */
    public static void showSignMd5ConflictInstallDialog(Context context, AppItem item) {
        FloatAppNotOfficalSignDialogActivity.launch(context, item.getPackageName());
    }

    public static void showAuthorityFloat(Context context, int popType, String statValue) {
        AuthorityFloatManager.getInstance(context).show(popType, statValue);
    }

    /** 安装完成通知，点击打开应用 */
    public static void showInstalledNotification(Context context, AppItem item) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(item.getPackageName());
        if (launch == null) {
            return;
        }
        PendingIntent pi = PendingIntent.getActivity(context, item.getKey().hashCode(), launch,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification n = new Notification.Builder(context)
                .setSmallIcon(Utility.NotificationUtility.getSmallIcon())
                .setContentTitle(item.getAppName(context))
                .setContentText("安装完成，点击打开")
                .setContentIntent(pi)
                .setAutoCancel(true)
                .build();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.notify(item.getKey().hashCode(), n);
        }
    }

    public static void cancelSilentInstallingNotification(Context context, String key) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null && key != null) {
            nm.cancel(key.hashCode());
        }
    }

    /** 静默安装完成后按应用项的设置打开应用 */
    public static void autoOpenApp(Context context, AppItem item) {
        if (!TextUtils.isEmpty(item.mAutoIntent)) {
            Utility.ActivityUtility.startActivitySafely(context, item.mAutoIntent, true);
        } else if ("1".equals(item.mAutoOpen)) {
            Utility.OpenAppUtil.openApp(context, item.getPackageName());
        }
    }

    /** 通知列表页刷新 */
    public static void sendBroadcastRefreshDataset(Context context) {
        Intent intent = new Intent(MyAppConstants.REFRESH_BROADCAST);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /** 下载完成后把下载地址与包名广播给浏览器 */
    public static void sendUrlPkg2Browser(Context context, AppItem item) {
        Intent intent = new Intent("com.baidu.appsearch.action.DOWNLOAD_FINISHED");
        intent.putExtra("url", item.mDownloadUri);
        intent.putExtra("package", item.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void updateTopApp(Context context, String key) {
        SettingsHelper.setTopUpdateApp(context, key);
    }

    /** 把下载的差分包（.bin）合到已安装应用的安装包上，生成新版本的安装包（.apk），成功后记入应用项 */
    public static boolean packApk(AppItem item, Context context) {
        PackageInfo pi = Utility.OpenAppUtil.getPackageInfo(context, item.getPackageName());
        if (pi == null || pi.applicationInfo == null) {
            return false;
        }
        File out = new File(item.mFilePath.replace(MyAppConstants.PATCH_SUFFIX, MyAppConstants.APK_SUFFIX));
        try {
            new PatchApplier().applyPatch(new File(pi.applicationInfo.sourceDir), new File(item.mFilePath), out);
        } catch (IOException e) {
            // 差分包损坏（PatchException）或读写失败
            return false;
        }
        // 差分包已用完；重启后只剩 .apk 时直接用它（见 AppManager 的恢复）
        new File(item.mFilePath).delete();
        item.mFilePath = out.getPath();
        return true;
    }

    public static CommonAppInfo transformAppItemToAppInfo(Context context, AppItem item) {
        CommonAppInfo info = new CommonAppInfo();
        transformAppItemToAppInfo(context, item, info);
        return info;
    }

    /** 把应用项的字段填入info */
    public static void transformAppItemToAppInfo(Context context, AppItem item, CommonAppInfo info) {
        info.mSname = item.getAppName(context);
        info.mPackageName = item.getPackageName();
        info.mVersionCode = item.mNewVersionCode > 0 ? item.mNewVersionCode : item.mVersionCode;
        info.mVersionName = item.mNewVersionName != null ? item.mNewVersionName : item.mVersionName;
        info.mKey = item.getKey();
        info.mDownloadUrl = item.mDownloadUri;
        info.mDownloadUrlHost = item.mDownloadUrlHost;
        info.mIconUrl = item.mIconUri;
        info.mSize = item.getApkSize();
        info.mSizeB = item.mSizeB;
        info.mSignmd5 = item.mServerSignmd5;
        info.mTj = item.mtj;
        info.mFromParam = item.mFpram;
        info.mAdvParam = item.mAdvParam;
        info.mCheckCode = item.mCheckCode;
        info.mAutoOpen = item.mAutoOpen;
        info.mAutoIntent = item.mAutoIntent;
    }

    /** 最近打开的页面，记入崩溃信息 */
    public static String addHistoryActivityStack() {
        StringBuilder sb = new StringBuilder("history:");
        for (Activity activity : CoreAppService.getInstance().getActivityMap().keySet()) {
            sb.append(activity.getClass().getSimpleName()).append(',');
        }
        return sb.append(';').toString();
    }

    /** 三星系统剪贴板界面管理器持有首个取得它的context，先用应用context取得以免泄漏页面 */
    public static void initSamSungClipUIManger(Context context) {
        if (!"samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            return;
        }
        try {
            Class<?> cls = Class.forName("android.sec.clipboard.ClipboardUIManager");
            cls.getMethod("getInstance", Context.class).invoke(null, context.getApplicationContext());
        } catch (Throwable e) {
            // 非该系统版本
        }
    }
}
