package com.baidu.appsearch.config;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.baidu.appsearch.AppContext;
import com.baidu.appsearch.database.PreferenceHelper;
import com.baidu.appsearch.util.AppPreferences;
import com.baidu.appsearch.util.Utility;

/**
 * 启动时的状态：版本、用户类型、电量等。
 */
public final class LaunchState {

    private static int batteryStatus;
    private static int batteryLevel;
    /**
     * Starts at 100 until a scale is set.
     */
    private static int batteryScale = 100;

    private LaunchState() {
    }

    public static int getVersionCode(Context context) {
        PackageInfo pi = Utility.OpenAppUtil.getPackageInfo(context, context.getPackageName());
        // 0 when the package info cannot be read.
        return pi == null ? 0 : pi.versionCode;
    }

    public static long getLastUpdateTime(Context context) {
        PackageInfo pi = Utility.OpenAppUtil.getPackageInfo(context, context.getPackageName());
        return pi == null ? 0 : pi.lastUpdateTime;
    }

    /** 0 新安装用户，1 升级用户 */
    public static int getUserType() {
        Context context = AppContext.getContext();
        PackageInfo pi = context == null ? null : Utility.OpenAppUtil.getPackageInfo(context, context.getPackageName());
        // A missing context or package info also counts as a new install.
        return pi == null || pi.firstInstallTime == pi.lastUpdateTime ? 0 : 1;
    }

    /** 服务端分组id */
    public static String getGid() {
        Context context = AppContext.getContext();
        return context == null ? "" : AppPreferences.getInstance(context).getSid();
    }

    /** 设备标识 */
    public static String getNdid() {
        Context context = AppContext.getContext();
        return context == null ? "" : AppPreferences.getInstance(context).getCuid();
    }

    public static void setStatus(int status) {
        batteryStatus = status;
    }

    public static void setCurBatteryState(int status) {
        setStatus(status);
    }

    public static void setLevel(int level) {
        batteryLevel = level;
    }

    public static void setCurrBatteryLevel(int level) {
        setLevel(level);
    }

    public static void setScale(int scale) {
        batteryScale = scale;
    }

    public static void setBatteryScale(int scale) {
        setScale(scale);
    }

    /** 保存电量状态 */
    public static void save() {
        Context context = AppContext.getContext();
        // Nothing is written before the global context is set.
        if (context == null) {
            return;
        }
        PreferenceHelper pref = PreferenceHelper.open(context, "settings_preference");
        pref.putInt("battery_status", batteryStatus);
        pref.putInt("battery_level", batteryLevel);
        pref.putInt("battery_scale", batteryScale);
    }

    public static void notifyObservers() {
        // Only persists the current battery values.
        save();
    }
}
