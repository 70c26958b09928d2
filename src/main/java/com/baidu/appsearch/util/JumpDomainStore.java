package com.baidu.appsearch.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.baidu.appsearch.database.PreferenceHelper;

/**
 * 跳转域名白名单及各项本地开关、提示记录，保存在settings_preference中。
 */
public final class JumpDomainStore {

    private JumpDomainStore() {
    }

    /**
     * Every key here lives in "settings_preference" except the sd-card flag, which uses the
     * default store.
     */
    private static PreferenceHelper prefs(Context context) {
        return PreferenceHelper.open(context, "settings_preference");
    }

    /** 应用跳转责任链的域名白名单，逗号分隔；null表示清除 */
    public static void setDomains(Context context, String domains) {
        // Removing instead of storing lets getDomainWhitelist return its null default again.
        if (domains == null) {
            prefs(context).remove("general_jump_domain_white_list");
        } else {
            prefs(context).putString("general_jump_domain_white_list", domains);
        }
    }

    public static String getDomainWhitelist(Context context) {
        // null when the list was never set or has been cleared; callers must tell null apart from
        // "".
        return prefs(context).getString("general_jump_domain_white_list", null);
    }

    public static boolean isWifiOnlyDownload(Context context) {
        return prefs(context).getBoolean("wifi_only_download", false);
    }

    public static void setWifiOnlyDownload(Context context, boolean value) {
        prefs(context).putBoolean("wifi_only_download", value);
    }

    /** 是否下载到外置sd卡，与SettingsHelper.setDownloadInExtSdcard是同一项 */
    public static boolean isSdCardWriteEnabled(Context context) {
        // The default store, not settings_preference, so that SettingsHelper sees the same value.
        return PreferenceHelper.open(context).getBoolean("download_in_ext_sdcard", false);
    }

    public static void setSdCardWriteEnabled(Context context, boolean value) {
        PreferenceHelper.open(context).putBoolean("download_in_ext_sdcard", value);
    }

    public static boolean isEnabled(Context context) {
        return isSdCardWriteEnabled(context);
    }

    /** 是否有全部文件的访问权限 */
    public static boolean hasAllUrisPermission(Context context) {
        // The all-files permission exists only from Android 11 (R) on; earlier releases return
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return true;
    }

    public static void setAutoOpenInstallApk(Context context, boolean value) {
        prefs(context).putBoolean("auto_open_install_apk", value);
    }

    public static boolean isPermissionRequested(Context context) {
        return prefs(context).getBoolean("storage_permission_requested", false);
    }

    public static void setPermissionRequested(Context context, boolean value) {
        prefs(context).putBoolean("storage_permission_requested", value);
    }

    public static void markPermissionRequested(Context context) {
        setPermissionRequested(context, true);
    }

    public static void setGestureGuideShown(Context context, boolean value) {
        prefs(context).putBoolean("gesture_guide_shown", value);
    }

    public static void setNoSpaceInstallRemind(Context context, boolean value) {
        prefs(context).putBoolean("no_space_install_remind", value);
    }

    public static void setInstallResultReliable(Context context, boolean value) {
        prefs(context).putBoolean("install_result_reliable", value);
    }

    /** 免流首次提示 */
    public static boolean isEnableRemindShown(Context context) {
        // Reads the key that setFirstRemindShown writes.
        return prefs(context).getBoolean("freeflow_first_remind_shown", false);
    }

    public static void setFirstRemindShown(Context context, boolean value) {
        prefs(context).putBoolean("freeflow_first_remind_shown", value);
    }

    /** 免流未绑定提示 */
    public static boolean isNotBindRemindShown(Context context) {
        return prefs(context).getBoolean("freeflow_notbind_remind_shown", false);
    }

    /**
     * Writes the key read by isNotBindRemindShown, not the key read by isEnableRemindShown.
     */
    public static void setEnableRemindShown(Context context, boolean value) {
        prefs(context).putBoolean("freeflow_notbind_remind_shown", value);
    }

    /** push消息间隔 */
    public static void saveInterval(Context context, int interval) {
        prefs(context).putInt("push_msg_interval", interval);
    }

    public static void setUpgradePending(Context context, boolean value) {
        prefs(context).putBoolean("upgrade_pending", value);
    }

    public static void setUpgradeFlag(Context context, boolean value) {
        prefs(context).putBoolean("upgrade_flag", value);
    }

    public static void setRetryFlag(Context context, boolean value) {
        prefs(context).putBoolean("upgrade_retry", value);
    }

    public static void setUpgradeTime(Context context, long time) {
        prefs(context).putLong("upgrade_time", time);
    }

    public static void setShortcutTime(Context context, long time) {
        prefs(context).putLong("shortcut_time", time);
    }

    public static boolean isAppNameUpdated(Context context) {
        return prefs(context).getBoolean("app_name_updated", false);
    }

    public static void setAppNameUpdated(Context context, boolean value) {
        prefs(context).putBoolean("app_name_updated", value);
    }

    /** 升级前下载的客户端安装包：{路径, 版本号} */
    public static String[] getOldApkPaths(Context context) {
        // Returns the same stored pair as getClientUpdateApkPathAndVcode.
        return getClientUpdateApkPathAndVcode(context);
    }

    /** 待安装的客户端更新包：{路径, 版本号}，见SettingsHelper */
    public static String[] getClientUpdateApkPathAndVcode(Context context) {
        return SettingsHelper.getClientUpdateApkInfo(context);
    }

    public static void setClientUpdateApkPathAndVcode(Context context, String path, String vcode) {
        SettingsHelper.setClientUpdateApkInfo(context, path, vcode);
    }
}
