package com.baidu.appsearch.coreservice.interfaces.plugin;

/**
 * 插件信息，由插件列表的数据转换而来
 */
public class PluginInfo {

    /** 与插件数据的状态码同序：状态以序号保存 */
    public enum PluginState {
        /**
         * Declaration order is the status code mapping: UNKNOWN 0, WAITING 1, DOWNLOADING 2, up to
         * INSTALLED 9 and UNINSTALLED 13. Inserting or reordering constants changes how every
         * stored code is read, so add new ones only at the end.
         */
        UNKNOWN,
        WAITING,
        DOWNLOADING,
        PAUSE,
        FAILED,
        CANCEL,
        FINISH,
        INSTALLING,
        WAITING_FOR_RESTART,
        INSTALLED,
        UNINSTALLING,
        UPDATE,
        INSTALL_FAIL,
        UNINSTALLED
    }

    private long downloadId;
    private boolean accessable;
    private String apkSize;
    private String appName;
    private String description;
    private boolean download;
    private String iconUrl;
    private String installTip;
    private String md5;
    private String minVersion;
    private String pkgName;
    private String signature;
    private boolean silent;
    private long updateVersion;
    private long version;
    private String webSiteUrl;
    private boolean wifi;
    /**
     * Raw status code. Read it through getState() rather than comparing numbers.
     */
    private int status;
    private String cmdList;

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public void setAccessable(boolean accessable) {
        this.accessable = accessable;
    }

    public void setApkSize(String apkSize) {
        this.apkSize = apkSize;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setInstallTip(String installTip) {
        this.installTip = installTip;
    }

    public void setMD5(String md5) {
        this.md5 = md5;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setUpdateVersion(long updateVersion) {
        this.updateVersion = updateVersion;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public void setWebSiteUrl(String webSiteUrl) {
        this.webSiteUrl = webSiteUrl;
    }

    public void setWiFi(boolean wifi) {
        this.wifi = wifi;
    }

    /**
     * Any int is accepted here. Out-of-range values are only handled when read back through
     * getState().
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setCmdList(String cmdList) {
        this.cmdList = cmdList;
    }

    /** 状态码之外的值为UNKNOWN */
    public PluginState getState() {
        // values() returns a new array on each call.
        PluginState[] states = PluginState.values();
        // Codes outside 0..13 map to UNKNOWN, for example -1 or 14. Code 0 is UNKNOWN as well,
        // because that is its position.
        return status >= 0 && status < states.length ? states[status] : PluginState.UNKNOWN;
    }
}
