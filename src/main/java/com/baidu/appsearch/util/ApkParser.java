package com.baidu.appsearch.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.baidu.appsearch.AppContext;

/**
 * 读取安装包的基本信息。
 */
public class ApkParser {

    public static class ApkInfo {
        public String packageName;
        public int versionCode;
        public String versionName;
        public int sdkVersion;
        public String label;
    }

    /** 解析失败时为null */
    public ApkInfo parse(String apkPath) {
        Context context = AppContext.getContext();
        if (context == null || apkPath == null) {
            return null;
        }
        PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        if (pi == null) {
            return null;
        }
        ApkInfo info = new ApkInfo();
        info.packageName = pi.packageName;
        info.versionCode = pi.versionCode;
        info.versionName = pi.versionName;
        if (pi.applicationInfo != null) {
            pi.applicationInfo.sourceDir = apkPath;
            pi.applicationInfo.publicSourceDir = apkPath;
            info.sdkVersion = pi.applicationInfo.targetSdkVersion;
            CharSequence label = pi.applicationInfo.loadLabel(context.getPackageManager());
            info.label = label == null ? null : label.toString();
        }
        return info;
    }
}
