package com.baidu.appsearch.coreservice.interfaces.plugin;

/**
 * 已安装插件apk的信息
 */
public class PluginApkInfo {
    /**
     * Fields keep Java defaults until set: null strings, false, and 0.
     */
    private String packageName;
    private String apkPath;
    private boolean unionProcess;
    private int versionCode;
    private String versionName;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public void setUnionProcess(boolean unionProcess) {
        this.unionProcess = unionProcess;
    }

    /**
     * Returns 0 if setVersionCode was never called.
     */
    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
