/*
 * Central contract for the app list: installed apps looked up by package name or app key,
 * updatable and ignored apps, downloads, install, open and uninstall actions, and update checks.
 * Keys are built by generateAppItemKey from a package name and a version code, and
 * getVersioncodeFromAppKey returns a version code from a key. State changes reach listeners added
 * through registerStateChangedListener.
 */
package com.baidu.appsearch.coreservice.interfaces.app;

import android.support.annotation.Keep;

import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Keep
public interface IAppManager {
    String generateAppItemKey(String packageName, int versionCode);
    SrvAppInfo getSrvAppInfoByKey(String key);
    long updateFromSrvAppInfo(SrvAppInfo appInfo);
    /**
     * Download state is exposed both as this list and as the concurrent map from
     * getAllDownloadAppMap.
     */
    ArrayList<DownloadAppInfo> getDownloadingAppList();
    ArrayList<SrvAppInfo> getUpDatebleAppList();

    ArrayList<String> getInstalledPnamesListToUp();
    ConcurrentHashMap<String, InstalledAppInfo> getInstalledPnamesList();
    ConcurrentHashMap<String, InstalledAppInfo> getInstalledKeysList();
    InstalledAppInfo getInstalledAppByPackageName(String packageName);

    void updateAll(Collection<InstalledAppInfo> apps);
    void updateTopApp(String key);
    void updateAppUpdateVercode(InstalledAppInfo appInfo);
    void setCanAutoInstall(String key, boolean canAutoInstall);
    void changeUpdateableAppIgnoreState(InstalledAppInfo appInfo, boolean ignore);
    void installAPKBySystem(String path, boolean silent);
    void installApk(String key);
    boolean openApp(String packageName);
    boolean isNewInstall();
    /**
     * Three flags control the side effects: deleting the download, deleting the local apk file and
     * letting that file deletion show a toast.
     */
    void deleteFromAppItemDao(SrvAppInfo appInfo, boolean deleteDownload, boolean needDeleteLocalFile, boolean needToast);
    void uninstallApk(String packageName);
    int getUpdateableAppCount();
    void showRedownloadResComfirmDialog(SrvAppInfo appInfo);
    HashMap<String, SrvAppInfo> getIgnoreAppList();
    List<DownloadAppInfo> getUninstallApp();
    void pauseAllDownload(boolean cancelWifiOrder);
    ConcurrentHashMap<String, DownloadAppInfo> getAllDownloadAppMap();
    
    /**
     * Returns a boolean and also takes a ValueConsumer, so results may reach the caller through
     * either path.
     */
    boolean checkUpdate(boolean force, boolean silent, ValueConsumer callback, ArrayList<String> packageNames, boolean notify, boolean intervalCheck);
    int getVersioncodeFromAppKey(String key);
    Map<String, Integer> queryLastUpdateNotifiedMap();
    
    /**
     * Listeners added here receive onAppStateChanged with an app key and an AppState; pass the
     * same instance to unregister it.
     */
    void registerStateChangedListener(IAppStateChangedListener listener);
    void unregisterStateChangedListener(IAppStateChangedListener listener);
    
    /**
     * Both status methods return Object, so callers must cast to whatever type the implementation
     * returns.
     */
    Object getAllAppStatus();
    Object getFullAppStatus();
}
