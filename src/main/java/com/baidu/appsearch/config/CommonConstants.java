package com.baidu.appsearch.config;

import android.content.Context;
import android.os.Build;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.util.JumpDomainStore;
import com.baidu.appsearch.util.SettingsHelper;

import org.json.JSONObject;

/**
 * 设置项的读写入口，设置项本身见SettingsHelper，这里补充以其他名字调用的部分。
 */
public class CommonConstants extends SettingsHelper {

    /** 下载完成后自动（静默）安装 */
    public static boolean isAutoInstallEnabled(Context context) {
        return isSilentInstallSetting(context);
    }

    public static void setSilentInstall(Context context, boolean silentInstall) {
        setSilentInstallSetting(context, silentInstall);
    }

    public static void setIsAuthorized(Context context, boolean isAuthorized) {
        setAuthorized(context, isAuthorized);
    }

    public static boolean isAutoDeleteApkAfterInstall(Context context) {
        return isAutoDeleteApkSetting(context);
    }

    public static int getWifiOrderDownloadStatus(Context context) {
        return getWifiOrderDownloadSp(context);
    }

    public static void setWifiOrderDownloadStatus(Context context, int status) {
        setWifiOrderDownloadSp(context, status);
    }

    /** 仅在wifi下下载 */
    public static boolean isWifiDownloadEnabled(Context context) {
        return JumpDomainStore.isWifiOnlyDownload(context);
    }

    /** 界面随屏幕旋转 */
    public static boolean isAutoRotateScreen(Context context) {
        // Kept in the settings_preference file, which also holds the video and battery settings.
        return CoreInterface.getFactory().getAppSettings("settings_preference").getBoolean("auto_rotate_screen",
                false);
    }

    public static void setLastNetworkType(Context context, boolean isWifi) {
        CoreInterface.getFactory().getDefaultAppSettings().putBoolean("last_network_is_wifi", isWifi);
    }

    public static boolean lastNetworkIsWifi(Context context) {
        return CoreInterface.getFactory().getDefaultAppSettings().getBoolean("last_network_is_wifi", false);
    }

    /** 服务端下发的自动更新提醒次数 */
    public static void setAutoUpdateConfig(Context context, int notifyTime, int dialogTime) {
        CoreInterface.getFactory().getDefaultAppSettings().putInt("service_config_auto_update_notify_time",
                notifyTime);
        CoreInterface.getFactory().getDefaultAppSettings().putInt("service_config_auto_update_dialog_time",
                dialogTime);
    }

    /** 服务端下发的ar配置，null时清除 */
    public static void setArConfig(Context context, JSONObject config) {
        // A null config is stored as an empty string, not removed.
        CoreInterface.getFactory().getDefaultAppSettings().putString("service_config_ar_conf",
                config == null ? "" : config.toString());
    }

    public static boolean isXiaoMi() {
        // Constant first, so a null manufacturer gives false. The match ignores case.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
