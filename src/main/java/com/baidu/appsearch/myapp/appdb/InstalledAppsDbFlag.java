/*
 * Stores and reads one boolean preference under the key is_installed_apps_db_created through
 * PreferenceHelper. The getter returns false until a value has been stored. Both methods open
 * PreferenceHelper with the given context on each call and share only that key, so the value
 * setInstalledAppsDbCreated writes is the one isInstalledAppsDbCreated later reads.
 */
package com.baidu.appsearch.myapp.appdb;

import android.content.Context;

import com.baidu.appsearch.config.CommonConstants;
import com.baidu.appsearch.database.PreferenceHelper;

/**
 * 记录安装应用数据库是否已创建的标志
 *
 */
public final class InstalledAppsDbFlag extends CommonConstants {
    /**
     * 设置SharedPreference：已记录到数据库的安装应用信息是否已创建完毕。
     *
     * @param context Context
     * @param isCreated 已记录到数据库的安装应用信息是否已创建完毕
     */
    public static void setInstalledAppsDbCreated(Context context, boolean isCreated) {
        PreferenceHelper.open(context).putBoolean("is_installed_apps_db_created", isCreated);
    }

    /**
     * 得到Boolean SharedPreference：已记录到数据库的安装应用信息是否已创建完毕，未设置时返回false。
     *
     * @param context Context
     * @return 是否已创建完毕
     * @see #setInstalledAppsDbCreated(android.content.Context, boolean)
     */
    public static boolean isInstalledAppsDbCreated(Context context) {
        return PreferenceHelper.open(context).getBoolean("is_installed_apps_db_created", false);
    }
}
