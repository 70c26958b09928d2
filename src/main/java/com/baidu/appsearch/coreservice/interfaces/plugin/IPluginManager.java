package com.baidu.appsearch.coreservice.interfaces.plugin;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;

import java.util.List;

/**
 * 插件管理接口
 */
public interface IPluginManager {
    /**
     * Several parameters and return values below are typed Object, so the compiler does not check
     * what is passed; pass the type the implementation expects.
     */
    void loadModulePlugin();

    void registerModulePluginInstallListener();

    void getPlugAppListForProcessLaunch();

    void getPlugAppListFromNetForEnter();

    boolean isPluginInstalled(String packageName);

    PluginInfo getPluginInfo(String packageName);

    PluginApkInfo getPluginApkInfo(String packageName);

    void loadTargetAndRun(Object intent);

    void launchApp(String packageName, String key, Object bundle, int level);

    void launchApp(String packageName);

    boolean isInPluginList(String packageName);

    /**
     * Unregister with the same listener instance that was registered.
     */
    void registerOnPluginAppStateChangeListener(OnPluginAppStateChangeListener listener);

    void unRegisterOnPluginAppStateChangeListener(OnPluginAppStateChangeListener listener);

    void uninstallPlugAppWith(String packageName);

    void resumePlugAppDown(PluginInfo info, long activityId);

    void downloadPlugApp(PluginInfo info);

    void openMiniProgram(String launchString, boolean isThirdParty);

    Object getPluginClassLoader(String pluginKey);

    String getPluginPackName(Object gptPackageInfo);

    void installPluginByPath(String path);

    void installBuildinApps();

    void uninstallPlugApp(String packageName);

    void pluginDownloadOnResumeOrPause(boolean isOnResume);

    void startActivityForResult(Object activity, Object intent, int requestCode);

    Object initPlugin(String pluginKey);

    List<String> getPluginPath();

    boolean handleLaunchPlugin(RoutInfo routInfo, Object intent);
}
