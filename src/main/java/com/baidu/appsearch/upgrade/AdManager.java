/*
 * VersionChecker subclass that reacts to a version bump and to the shortcut check. On upgrade it
 * notifies modules, sets the static isUpgrading flag, resets upgrade bookkeeping in
 * JumpDomainStore, cancels notifications and schedules removal of the previous APK. After each
 * shortcut check it compares the stored app name with the current one. When the name changed, no
 * name is stored, or the renamed flag is unset, it broadcasts uninstall-shortcut requests for
 * launcher icons and records the current name.
 */
package com.baidu.appsearch.upgrade;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.appsearch.api.AppResources;
import com.baidu.appsearch.config.properties.PropertyManager;
import com.baidu.appsearch.modulemng.AppsearchModuleManager;
import com.baidu.appsearch.util.JumpDomainStore;
import com.baidu.appsearch.util.ScheduleUtil;

import java.io.File;

/**
 * 对升级逻辑的修正。
 */
public class AdManager extends VersionChecker {
    /**
     * Set to true by onUpgrade and never reset in this class. It is static, so every instance in
     * the process shares it.
     */
    public static boolean isUpgrading = false;

    public AdManager(Context context) {
        super(context);
    }

    /**
     * checkVersion calls this with the previously saved version code, before it stores the new
     * one.
     */
    @Override
    public void onUpgrade(int currentVersion) {
        AppsearchModuleManager.getInstance(this.context).dispatchApplicationUpgrade();
        isUpgrading = true;
        // The old APK is removed 20,000 ms (20 s) after scheduling, not inside this callback.
        ScheduleUtil.schedule(new Runnable() {
            
            @Override
            public void run() {
                deleteOldApk();
            }
        }, 1000 * 20);
        
        // 由于升级，所以置位下次重启时更新检查
        JumpDomainStore.setUpgradePending(context, false);
        // 置升级标志位
        JumpDomainStore.setUpgradeFlag(context, true);
        // 重置新一轮升级的重试标志位
        JumpDomainStore.setRetryFlag(context, false);
        // 清除Notification
        NotificationManager notificationManager = 
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Failures while cancelling notifications are swallowed so the resets below still run.
        try {
        	notificationManager.cancelAll();
        } catch (Exception e) {
        }

        // 重新下载升级，所以将升级请求的时间清0
        JumpDomainStore.setUpgradeTime(context, 0L);
        JumpDomainStore.setShortcutTime(context, 0L);
    }

    @SuppressWarnings("deprecation")
    private void updateAppName() {
        // Three checks run in order, with stored name S and current name N. If S is empty, the
        // shortcut under the old-name resource is removed, N is saved and S becomes N, which keeps
        // the second check from repeating the work. If S differs from N, the shortcut under S is
        // removed and N is saved. Finally, if the renamed flag still reads false, the shortcut
        // under N is removed. Each removal also sets that flag.
        String name = context.getString(AppResources.string.libui_app_name);
        String mOldAppName = getOldAppName(context);
        if (TextUtils.isEmpty(mOldAppName)) {
            String oldname = context.getResources().getString(AppResources.string.app_old_name);
            broadcastShortcut(context, oldname, false);
            removeOldShortcuts(context);
            saveOldAppName(context, name);
            // 修改名字后， 桌面快捷方式没有换，临时使用 open
            JumpDomainStore.setAppNameUpdated(context, true);
            mOldAppName = name;
        }
        if (!TextUtils.equals(name, mOldAppName)) {
            broadcastShortcut(context, mOldAppName, false);
            removeOldShortcuts(context);
            saveOldAppName(context, name);
            // 修改名字后， 桌面快捷方式没有换，临时使用 open
            JumpDomainStore.setAppNameUpdated(context, true);
        }
        if (!JumpDomainStore.isAppNameUpdated(context)) {
            broadcastShortcut(context, name, false);
            removeOldShortcuts(context);
            // 修改名字后， 桌面快捷方式没有换，临时使用 open
            JumpDomainStore.setAppNameUpdated(context, true);
        }
    }

    /**
     * Sends an uninstall-shortcut broadcast for a launcher-category MAIN intent with the given
     * name. Every call here passes isNewName false, so the data extra is never added.
     */
    private void broadcastShortcut(Context context, String name, boolean isNewName) {
        Intent shortcutOpen = new Intent(Intent.ACTION_MAIN);
        shortcutOpen.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutOpen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        if (isNewName) {
            shortcutOpen.putExtra("data", "launcher");
        }

        Intent addShortcutIntentOpen = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        // 快捷方式名称
        addShortcutIntentOpen.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                name);
        addShortcutIntentOpen.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutOpen);
        context.sendBroadcast(addShortcutIntentOpen);
    }

    @SuppressWarnings("deprecation")
    private void removeOldShortcuts(final Context context) {
        // Runs 10,000 ms later on the main thread, after the immediate broadcast from
        // broadcastShortcut, and sends two more uninstall-shortcut requests.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent shortcut = new Intent(Intent.ACTION_MAIN);
                shortcut.addCategory(Intent.CATEGORY_LAUNCHER);
                shortcut.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                // Targets this app's splash activity under the launcher-specific name resource.
                shortcut.setClassName(context, "com.baidu.appsearch.SplashActivity");

                Intent addShortcutIntent1 = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
                // 快捷方式名称
                addShortcutIntent1.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                        context.getString(AppResources.string.libui_app_name_for_launcher));
                addShortcutIntent1.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
                context.sendBroadcast(addShortcutIntent1);

                // An explicit intent for a component in another package, with an empty extras
                // bundle, no data and no added flags, matching a second shortcut that has a fixed
                // name.
                Intent intent = buildShortcutIntent(Intent.ACTION_MAIN, "com.baidu.searchbox",
                        "com.baidu.appsearch.lite.InstallAppsearchActivity", new Bundle(), null,
                        0);

                Intent addShortcutIntent2 = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
                addShortcutIntent2.putExtra(Intent.EXTRA_SHORTCUT_NAME, "\u6e38\u6240\u4e3a");
                addShortcutIntent2.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
                context.sendBroadcast(addShortcutIntent2);
            }
        }, 10000L);
    }

    private static Intent buildShortcutIntent(
            String action, String packageName, String className, Bundle bundle, Uri data, int flagsOrType) {
        ComponentName comname = new ComponentName(packageName, className);
        Intent intent = new Intent(action).setComponent(comname);
        // Zero flags, a null bundle and null data each leave the intent untouched, so only the
        // action and component are always set.
        if (flagsOrType != 0) {
            intent.addFlags(flagsOrType);
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (data != null) {
            intent.setData(data);
        }
        return intent;
    }

    private void deleteOldApk() {
        String[] deviceFile = JumpDomainStore.getOldApkPaths(context);
        // Acts only when exactly two paths are stored, and deletes just the first one; the result
        // of delete is ignored.
        if (deviceFile.length == 2) {
            String path = deviceFile[0];
            File oldApkFile = new File(path);
            if (oldApkFile.exists()) {
                oldApkFile.delete();
            }
        }
    }

    private String getOldAppName(Context context) {
        // An empty string means no name has been stored yet, and updateAppName treats that as a
        // first run.
        PropertyManager propertyManager = PropertyManager.getInstance(context, "downgradefile");
        return propertyManager
                .getString("old_app_name_key", "");
    }

    private void saveOldAppName(Context context, String name) {
        PropertyManager.getInstance(context, "downgradefile").putString(
                "old_app_name_key", name);
    }

    /**
     * This callback and the version and shortcut callbacks below have empty bodies, so those
     * outcomes have no effect here.
     */
    @Override
    public void onDowngrade(int currentVersion) {

    }

    @Override
    public void onVersionChecked(int currentVersion, int oldVersion) {

    }

    @Override
    public void onSameVersion(int currentVersion, int oldVersion) {

    }

    @Override
    public void onShortcutUpgrade(int currentVersion, int oldVersion) {
    }

    @Override
    public void onShortcutDowngrade(int currentVersion, int oldVersion) {
    }

    @Override
    public void onShortcutSameVersion(int currentVersion, int oldVersion) {

    }

    @Override
    public void onShortcutChecked(int currentVersion, int oldVersion) {
        // The name check runs after every shortcut check, whatever its outcome.
        updateAppName();
    }

}
