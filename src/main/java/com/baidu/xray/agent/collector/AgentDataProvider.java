/*
 * Caches the host app's context, package manager and package info once, then answers package name,
 * label, version name and version code from that cache. init must run first; until it does, or if
 * the package lookup failed, the getters fall back to "N/A" or 0. The version name prefers a value
 * set in the SDK's agent configuration over the one in the package.
 */
package com.baidu.xray.agent.collector;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.baidu.xray.agent.XraySDK;
import com.baidu.xray.agent.util.Logger;

/**
 * 收集应用包相关的信息
 */
public class AgentDataProvider {

    private static Context mContext;
    private static PackageManager packageManager;
    private static PackageInfo packageInfo;

    private static String appName;

    /**
     * 初始化软件包收集器
     *
     * @param context
     */
    public static void init(Context context) {
        // Only the first call takes effect and later contexts are ignored. If getPackageInfo
        // throws, mContext is still set but packageInfo stays null, so getPackageName works while
        // the other getters return their defaults.
        if (mContext == null) {
            mContext = context;
            packageManager = mContext.getPackageManager();
            try {
                packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.exception("PackageCollector.init fail.", e);
            }
        }
    }

    /**
     * 获取应用包名
     *
     * @return
     */
    public static String getPackageName() {
        if (mContext == null) {
            return "N/A";
        }
        return mContext.getPackageName();

    }

    /**
     * 获取应用名
     *
     * @return
     */
    public static String getAppName() {
        if (appName == null) {
            if (packageInfo == null) {
                return "N/A";
            } else {
                // The label is loaded once and kept in appName for every later call.
                return appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            }
        } else {
            return appName;
        }
    }

    /**
     * 获取版本名
     *
     * @return
     */
    public static String getVersionName() {
        if (packageInfo == null) {
            return "N/A";
        } else {
            // A non-empty configured version name overrides the package's versionName, but it is
            // consulted only when packageInfo exists.
            if (!TextUtils.isEmpty(XraySDK.getAgentConfig().getAppVersionName())) {
                return XraySDK.getAgentConfig().getAppVersionName();
            } else {
                return packageInfo.versionName;
            }
        }
    }

    /**
     * 获取版本号
     *
     * @return
     */
    public static int getVersionCode() {
        if (packageInfo == null) {
            return 0;
        } else {
            return packageInfo.versionCode;
        }
    }
}
