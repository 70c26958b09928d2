/*
 * Decides how a server-reported client update reaches the user: ignored, downloaded silently,
 * posted as a notification, or shown in the update dialog activity. checkForUpdate shows a loading
 * dialog and asks ClientUpdateChecker. A found update then goes through notifyUpdate into
 * handleUpdate, and the event listener registered in the constructor starts the same check.
 * handleUpdate flattens the info with toBundle, then branches on the force flag, auto-update,
 * background mode, foreground state and Wi-Fi. It ends in startDownload, showUpdateNotification or
 * dispatchUpdateBundle/showUpdateDialog. The singleton holds the context, a main-looper handler
 * and the one loading dialog that these paths share.
 */
package com.baidu.sowhat.clientupdate;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.baidu.appsearch.broadcast.EventListener;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.popup.PopupManager;
import com.baidu.appsearch.ui.MessageProgressDialog;
import com.baidu.appsearch.util.CommonGloabalVar;
import com.baidu.appsearch.util.SettingsHelper;
import com.baidu.appsearch.util.StorageUtils;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.R;

/**
 * 自更新管理器
 *
 */
public final class ClientUpdateManager {

    /**
     * Created lazily under the class lock in getInstance, so the Context from the first call is
     * the one kept for the life of the process.
     */
    private static ClientUpdateManager instance;
    /**
     * Runs for the update-check event registered in the constructor and starts an interactive
     * check through the singleton, which includes the loading dialog.
     */
    private EventListener updateCheckListener = new EventListener() {

        @Override
        public void onEvent(String eventId, Bundle bundle) {
            ClientUpdateManager manager = ClientUpdateManager.getInstance(mContext);
            manager.checkForUpdate(mContext);
        }

    };
    /**
     * Only the context from the first getInstance call is stored; context arguments of later
     * getInstance calls are ignored.
     */
    private Context mContext;
    /**
     * Callback code posts its dialog work through this handler, so that work runs on the main
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only one loading dialog is tracked; checkForUpdate skips creating another while this one is
     * still showing.
     */
    private MessageProgressDialog loadingDialog;

    private ClientUpdateManager(Context context) {
        mContext = context;
        // Registration happens once per process, because the constructor only runs when the
        // instance is first created.
        EventManager.getInstance(mContext).register("com.baidu.appsearch.update.check", updateCheckListener);

    }

    public static synchronized ClientUpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new ClientUpdateManager(context);
        }
        return instance;
    }

    /**
     * 如果检测更新接口返回的vcode和现在忽略的vcode一样则不提示
     */
    private boolean isVersionChanged(ClientUpdateInfo updateInfo, boolean update) {
        // Any server vcode that differs from the stored ignored vcode counts as changed, including
        // an older one. Example: ignored 120 with server 121 gives true; server 120 gives false.
        int igonreVcode = SettingsHelper.getClientUpdateIgnoreVcode(mContext);
        if (igonreVcode != updateInfo.versionCode) {
            return true;

        }
        return false;
    }

    /**
     * 根据服务器返回的客户端升级信息，判断通知升级(notify)或者直接升级(boolean)
     *
     * @param info             服务器返回的客户端升级信息，UpdateInfo对象
     * @param isUpdate         是否是客户端启动自动升级
     * @param notifyOrBackgrnd 是否以通知或后台下载的方式升级
     */
    public void notifyUpdate(ClientUpdateInfo info, boolean isUpdate, boolean notifyOrBackgrnd) {
        // Always passes bFromNotif as false; notification paths carry their own from_notif flag in
        // the bundle they build.
        handleUpdate(info, isUpdate, notifyOrBackgrnd, false);
    }

    /**
     * 该方法外部不要调用，只有notify调用
     */
    public void handleUpdate(ClientUpdateInfo updateInfo, boolean isAutoUpdate, boolean isBackground, boolean bFromNotif) {
        // A version the user chose to ignore ends here, with nothing shown or downloaded.
        if (!isVersionChanged(updateInfo, isAutoUpdate)) {
            return;
        }

        // When the app is not in the foreground, any running update download is cancelled before
        // the new decision is made.
        if (!CoreInterface.getFactory().getActivityLifecycleManager().isAppForeground()) {
            UpdateDownloader.getInstance(mContext).cancelDownload();
        }

        // Later steps read these values back by key, so the key names must stay in step with
        // toBundle, dispatchUpdateBundle and showUpdateDialog.
        Bundle bundle = toBundle(updateInfo);
        bundle.putBoolean("isautoupdate", isAutoUpdate);
        bundle.putBoolean("isshownotification", isBackground);
        bundle.putString("bundle_key_apk_md5", updateInfo.apkMd5);
        bundle.putBoolean("fromnotif", bFromNotif);

        // Forced update. In background mode, with the app in the background and on Wi-Fi, the
        // download starts at once; otherwise a notification is posted. In foreground mode the
        // dialog opens only when an activity is visible, and it is given ignore vcode 0.
        if (bundle.getBoolean("bundle_key_is_force")) {
            if (isBackground) {
                if (!CoreInterface.getFactory().getActivityLifecycleManager().isAppForeground()
                        && Utility.StreamReader.isWifi(mContext)) {
                    startDownload(bundle);
                    return;
                }
                // isPendingApkValid also deletes a mismatched stored apk and resets its record, so
                // this check has side effects. Its result only changes the notification's button
                // label.
                if (ClientUpdateUtils.isPendingApkValid(mContext, String.valueOf(updateInfo.versionCode))) {
                    showUpdateNotification(mContext, buildDialogBundle(bundle, 0, false, true), true);
                } else {
                    showUpdateNotification(mContext, buildDialogBundle(bundle, 0, false, true), false);
                }
            } else {
                if (CoreInterface.getFactory().getActivityLifecycleManager().hasVisibleActivity()) {
                    dispatchUpdateBundle(bundle, 0);
                }
            }
        } else {//非强制升级
            //根据服务端返回的vcode,读取配置文件中对应的忽略vcode了；否则默认为0
            if (isAutoUpdate) {

                // Read again here so the dialog receives the ignored vcode as old_vcode.
                int ignoreVcode = SettingsHelper.getClientUpdateIgnoreVcode(mContext);
                if (isBackground) {

                    // A notification is used instead of a download when the user is in the app or
                    // not on Wi-Fi. It is skipped when ClientUpdateChecker reports this version
                    // name as already notified.
                    if (CoreInterface.getFactory().getActivityLifecycleManager().isAppForeground()
                            || !Utility.StreamReader.isWifi(mContext)) {
                        if (!ClientUpdateChecker.hasVersionNotified(mContext, updateInfo.versionName)) {
                            if (ClientUpdateUtils.isPendingApkValid(mContext, String.valueOf(updateInfo.versionCode))) {
                                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("013237");
                                showUpdateNotification(mContext, buildDialogBundle(bundle, ignoreVcode, false, true), true);
                            } else {
                                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("013233");
                                showUpdateNotification(mContext, buildDialogBundle(bundle, ignoreVcode, false, true), false);
                            }
                        }

                    } else {
                        // The dialog-style bundle renames the plain keys, but startDownload reads
                        // exactly vcode, vname and downurl, so those three are copied back in.
                        Bundle dialogBundle = buildDialogBundle(bundle, ignoreVcode, false, true);
                        dialogBundle.putString("vcode", bundle.getString("vcode"));
                        dialogBundle.putString("vname", bundle.getString("vname"));
                        dialogBundle.putString("downurl", bundle.getString("downurl"));
                        startDownload(dialogBundle);
                    }
                } else {
                    // Foreground auto-update shows the dialog only for a version not yet notified,
                    // and only while an activity is visible.
                    if (!ClientUpdateChecker.isVersionNotified(mContext, updateInfo.versionName)) {
                        if (CoreInterface.getFactory().getActivityLifecycleManager().hasVisibleActivity()) {
                            dispatchUpdateBundle(bundle, ignoreVcode);
                        }
                    }
                }

            } else {

                // A manual check (not auto-update) always goes to the dialog path, with ignore
                // vcode 0.
                dispatchUpdateBundle(bundle, 0);
            }
        }

    }

    /**
     * Flattens ClientUpdateInfo into string and boolean extras and appends a uid query parameter
     * to the download URL.
     */
    private Bundle toBundle(ClientUpdateInfo updateInfo) {

        String downUrl = updateInfo.downloadUrl;
        /**
         * 统计检测更新下载
         * 始终在下载地址拼接上用户id
         */
        if (downUrl.indexOf("?") < 0) {
            downUrl += "?";
        }
        if (!downUrl.endsWith("&") && !downUrl.endsWith("?")) {
            downUrl += "&";
        }
        // The uid goes through getDisplayName before it is appended.
        String urlPrivacyString = CoreInterface.getFactory().getCommonTools().getDisplayName(
                CoreInterface.getFactory().getIdentity().getUid());
        downUrl += "uid=" + urlPrivacyString;

        Bundle bd = new Bundle();
        // The version code is stored as a string; startDownload parses it back with
        // Integer.parseInt, which succeeds because it came from an int.
        bd.putString("vcode", String.valueOf(updateInfo.versionCode));
        bd.putString("vname", updateInfo.versionName);
        bd.putString("downurl", downUrl);
        bd.putString("changelog", updateInfo.changelog);
        bd.putString("bannerurl", updateInfo.bannerUrl);
        bd.putString("notify_title", updateInfo.notifyTitle);
        bd.putString("notify_subtitle", updateInfo.notifySubtitle);
        bd.putBoolean("bundle_key_is_force", updateInfo.forceUpdate);
        return bd;
    }

    /**
     * 针对自动升级的特殊处理
     */
    private void dispatchUpdateBundle(Bundle bundle, int ignoreVcode) {
        // 检查到更新后，直接升级策略
        boolean update = bundle.getBoolean("isautoupdate");
        // Both flags were written by handleUpdate; a missing key reads as false.
        boolean isBackground = bundle.getBoolean("isshownotification");

        // Auto-update in foreground mode shows the dialog only while CommonGloabalVar is not yet
        // initialized. Every other combination shows it on each call.
        if (update && !isBackground) {
            // 客户端初始化的时候才进行弹窗
            if (!CommonGloabalVar.isInitialized()) {
                // The flag is set before the dialog opens, so a second dispatch in the same
                // process does not open it again.
                CommonGloabalVar.setInitialized(true);
                if (ClientUpdateUtils.isPendingApkValid(mContext, bundle.getString("vcode"))) {
                    showUpdateDialog(bundle, ignoreVcode, false);
                } else {
                    showUpdateDialog(bundle, ignoreVcode, false);
                }
            }
        } else {
            if (ClientUpdateUtils.isPendingApkValid(mContext, bundle.getString("vcode"))) {
                showUpdateDialog(bundle, ignoreVcode, false);
            } else {
                showUpdateDialog(bundle, ignoreVcode, false);
            }
        }
    }

    /**
     * 直接调起升级对话框升级
     */
    public void showUpdateDialog(Bundle bundle, int ignoreVcode, boolean closeApp) {

        // Marks the client-update popup as displaying before the activity starts;
        // checkUpdateOnStart clears this popup type through PopupManager.clearPopup.
        PopupManager.getInstance().requestPopup(PopupManager.PopupType.POPUP_TYPE_CLIENTUPDATE,
                PopupManager.PopupState.POPUP_STATE_NOWDISPLAYING);
        Intent intent = new Intent(mContext, ShowClientUpdateDialogActivity.class);
        Bundle bd = new Bundle();
        // closeApp is stored as show_ignore_layout. The other keys match buildDialogBundle, except
        // close_app and the notification texts, which are not set here.
        bd.putBoolean("show_ignore_layout", closeApp);
        bd.putBoolean("is_force_update", bundle.getBoolean("bundle_key_is_force"));
        bd.putInt("old_vcode", ignoreVcode);
        bd.putString("vcode_from_server", bundle.getString("vcode"));
        bd.putString("vname_from_server", bundle.getString("vname"));
        bd.putString("downurl_from_server", bundle.getString("downurl"));
        bd.putString("changelog_from_server", bundle.getString("changelog"));
        bd.putString("banner_url_from_server", bundle.getString("bannerurl"));
        bd.putString("bundle_key_apk_md5", bundle.getString("bundle_key_apk_md5"));
        bd.putBoolean("from_notif", bundle.getBoolean("fromnotif", false));

        intent.putExtra("bundle_extra", bd);
        // Needed to start an activity from a non-Activity context such as the stored application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);

    }

    /**
     * 显示检测到更新的消息，点击后弹出对话框供用户选择升级
     *
     * @param bundle 检测更新包消息体
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showUpdateNotification(Context context, Bundle bundle, boolean isValid) {
        // Changes the caller's bundle, so the dialog activity can tell that it was opened from the
        // notification.
        bundle.putBoolean("from_notif", true);

        String title = bundle.getString("notify_title");
        String text = bundle.getString("notify_subtitle");

        // Broadcast limited to this package, carrying a statistic key, sent when the user
        // dismisses the notification.
        Intent deleteIntent = new Intent("com.baidu.appsearch.UEstatistic.action");
        deleteIntent.putExtra("statistic_key", "013221");
        deleteIntent.setPackage(context.getPackageName());
        PendingIntent pendingDeleted =
                PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_ONE_SHOT);

        // 先不广播出去，而是启动弹窗Activity
        Intent intent = new Intent(context, ShowClientUpdateDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("bundle_extra", bundle);

        // Request code 0 with FLAG_UPDATE_CURRENT means each new update notification replaces the
        // extras of the earlier matching PendingIntent. FLAG_ONE_SHOT lets it fire once.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        intent.putExtra("pendingintent", pendingIntent);

        // One device model, matched by exact Build.MODEL string, gets a standard text
        // notification; all other models get the custom RemoteViews layout.
        if (TextUtils.equals(android.os.Build.MODEL, "Coolpad 5879")) {//普通的通知

            Notification.Builder mBuilderNotification = new Notification.Builder(context);

            // From API 26 a notification channel id is required, so the builder is recreated with
            // the channel name used as its id.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                mBuilderNotification = new Notification.Builder(context, "应用下载、安装、升级相关通知");
            }

            Notification mNotification = mBuilderNotification
                    .setSmallIcon(R.drawable.libui_icon)
                    .setTicker(text)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(title)
                    .setContentText(text)
                    .setContentIntent(pendingIntent)
                    .setDeleteIntent(pendingDeleted)
                    .build();
            // Auto-cancel removes the notification when tapped. It is posted under id R.string.f,
            // the same id ClientUpdateUtils.cancelNotification cancels.
            mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
            StorageUtils.postNotification(context, R.string.f, mNotification, "应用下载、安装、升级相关通知", 4);
            CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("013219");

        } else {//自定义样式的通知
            RemoteViews contentViews = new RemoteViews(context.getPackageName(), R.layout.ha);
            contentViews.setImageViewResource(R.id.content_one_app_icon, R.drawable.libui_icon);
            // Background and text colours follow the system's dark or light notification style, so
            // the custom layout stays readable on both.
            if (Utility.NotificationHelper.isDarkNotificationStyle(mContext)) {
                contentViews.setInt(R.id.single_update_notification, "setBackgroundResource",
                        R.color.f3);
                contentViews.setTextColor(R.id.content_view_one_app_title, Color.WHITE);
                contentViews.setTextColor(R.id.content_view_one_app_text,
                        Color.parseColor("#aaadad"));
            } else {
                contentViews.setInt(R.id.single_update_notification, "setBackgroundResource",
                        R.color.fc);
                contentViews.setTextColor(R.id.content_view_one_app_title, Color.BLACK);
                contentViews.setTextColor(R.id.content_view_one_app_text,
                        Color.parseColor("#4f4f4f"));
            }
            // Picks the button label: one string when a verified apk for this vcode is already
            // stored, another when it still has to be downloaded.
            if (isValid) {
                contentViews.setTextViewText(R.id.update_button_text, context.getString(R.string.bz));
            } else {
                contentViews.setTextViewText(R.id.update_button_text, context.getString(R.string.c0));
            }
            contentViews.setTextViewText(R.id.content_view_one_app_title, title);
            contentViews.setTextViewText(R.id.content_view_one_app_text, text);

            Notification.Builder mBuilderNotification = new Notification.Builder(context);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                mBuilderNotification = new Notification.Builder(context, "应用下载、安装、升级相关通知");
            }
            Notification mNotification = mBuilderNotification.setContent(contentViews)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setSmallIcon(Utility.NotificationHelper.getSmallIconId())
                    .setContentIntent(pendingIntent)
                    .setDeleteIntent(pendingDeleted)
                    .build();
            mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
            StorageUtils.postNotification(context, R.string.f, mNotification, "应用下载、安装、升级相关通知", 4);
            CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("013233");
        }
    }

    /**
     * Renames the toBundle keys to the keys the dialog activity reads, e.g. vcode becomes
     * vcode_from_server, and adds close_app and the notification title and subtitle. The plain
     * keys are not kept.
     */
    private Bundle buildDialogBundle(Bundle bundle, int ignoreVcode, boolean showigore, boolean isclose) {
        Bundle bd = new Bundle();
        bd.putBoolean("show_ignore_layout", showigore);
        bd.putBoolean("is_force_update", bundle.getBoolean("bundle_key_is_force"));
        bd.putInt("old_vcode", ignoreVcode);
        bd.putString("vcode_from_server", bundle.getString("vcode"));
        bd.putString("vname_from_server", bundle.getString("vname"));
        bd.putString("downurl_from_server", bundle.getString("downurl"));
        bd.putString("changelog_from_server", bundle.getString("changelog"));
        bd.putString("banner_url_from_server", bundle.getString("bannerurl"));
        bd.putBoolean("close_app", isclose);
        bd.putString("notify_title", bundle.getString("notify_title"));
        bd.putString("notify_subtitle", bundle.getString("notify_subtitle"));
        bd.putString("bundle_key_apk_md5", bundle.getString("bundle_key_apk_md5"));
        return bd;
    }

    /**
     * 通过升级下载器下载APK
     */
    private void startDownload(Bundle bundle) {

        // Builds a minimal app record for UpdateDownloader from the plain bundle keys; a missing
        // vcode would make Integer.parseInt throw.
        SrvAppInfo appInfo = new SrvAppInfo();
        appInfo.setDownloadUrl(bundle.getString("downurl"));
        appInfo.setVersionName(bundle.getString("vname"));
        appInfo.setVersionCode(Integer.parseInt(bundle.getString("vcode")));
        appInfo.setPackageName(mContext.getPackageName());
        appInfo.setPackageName(mContext.getString(R.string.crash_application_name));
        UpdateDownloader.getInstance(mContext).startDownload(appInfo, bundle);
    }

    /**
     * 请求升级
     */
    public void checkForUpdate(final Context context) {
        // Both callbacks dismiss the loading dialog on the main thread. onResult shows a toast for
        // codes 3 and 4, starts the dialog activity for code 5, and shows a generic toast for any
        // other code.
        ClientUpdateCallback updateCallback = new ClientUpdateCallback() {
            @Override
            public void onResult(final ClientUpdateResult result) {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        if (result.code == 3) {
                            Utility.ThemeAttrHelper.showToast(context.getApplicationContext(),
                                    context.getString(R.string.i), true);
                        } else if (result.code == 4) {
                            Utility.ThemeAttrHelper.showToast(context.getApplicationContext(),
                                    context.getString(R.string.r6), true);
                        } else if (result.code == 5) {
                            ClientUpdateUtils.showDialogActivity(context,
                                    context.getString(R.string.e6), result);
                        } else {
                            Utility.ThemeAttrHelper.showToast(context.getApplicationContext(),
                                    context.getApplicationContext().getString(R.string.nd), true);
                        }
                    }
                });
            }

            @Override
            public void onUpdateFound(ClientUpdateInfo updateInfo) {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        dismissLoadingDialog();
                    }
                });

                // Runs on the callback's own thread, not the handler. Because both flags are
                // false, a non-forced update reaches dispatchUpdateBundle with ignore vcode 0 and
                // always shows the dialog.
                ClientUpdateManager manager = ClientUpdateManager.getInstance(
                        context.getApplicationContext());
                manager.notifyUpdate(updateInfo, false, false);
            }
        };

//        如果没有显示要升级的loading框，就去显示 ,正在显示就不显示
        if (null == loadingDialog || !loadingDialog.isShowing()) {
            showLoadingDialog(context);
        }

        ClientUpdateChecker updateChecker = ClientUpdateChecker.getInstance(context.getApplicationContext());
        updateChecker.checkUpdate(updateCallback);
    }

    // 等待更新的时候弹出等待窗口
    private void showLoadingDialog(Context context) {
        // The caller's context hosts the dialog; only the message text is read from the
        // application context.
        loadingDialog = MessageProgressDialog.show(context, null,
                context.getApplicationContext().getString(R.string.de), true);
    }

    private void dismissLoadingDialog() {
        // If cancel throws, the reference is dropped so the next check creates a new dialog.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {

                loadingDialog.cancel();

            }
        } catch (Exception e) {
            loadingDialog = null;
        }
    }
}
