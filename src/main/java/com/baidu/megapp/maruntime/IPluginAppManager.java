/*
 * Declares host hooks for plugin apps. They check whether a plugin is installed, register or
 * unregister a broadcast action for listed class names, and start backup or other host activities
 * from a Context.
 */
package com.baidu.megapp.maruntime;

import android.content.Context;

import java.util.List;

public interface IPluginAppManager {

    boolean isBackupSdkInstalled(Context context);

    void registerBroadcast(Context context, String action, String pkgName, List<String> cls);

    void unregisterBroadcast(Context context, String action, List<String> cls);

    void startCloudBackup(Context context);

    void startYouhuadashiActivity(Context context);

    boolean isPluginInstalled(Context cxt, String packageName);

}
