/*
 * Reports whether an installed package has been disabled by looking it up with
 * StorageUtils.getPackageInfoSafely (flags 0) and reading ApplicationInfo.enabled. A package whose
 * info comes back null, such as one not installed, yields false.
 */
package com.baidu.appsearch.myapp.appdb;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.baidu.appsearch.util.StorageUtils;

/**
 * 判断是否应用被禁用
 */
public final class AppDisabledChecker {
    /**
     * 检测应用是否被禁用
     * 
     * @param context Context 上下文
     * @param packageName 被检测应用包名
     * @return true表示应用被禁用
     */
    public static boolean isAppDisabled(Context context, String packageName) {
        PackageInfo packageInfo = StorageUtils.getPackageInfoSafely(context, packageName, 0);
        if (packageInfo != null) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            return !applicationInfo.enabled;
        }
        return false;
    }
}
