package com.baidu.appsearch.fork.manager.pluginapp;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.appsearch.fork.manager.DebugConfig;
import com.baidu.appsearch.fork.manager.util.DebugFormatter;
import com.baidu.appsearch.fork.manager.downloads.Download;
import com.baidu.appsearch.fork.manager.downloads.DownloadManager;

import java.io.Serializable;

import org.json.JSONObject;

public class PlugInAppInfo implements Serializable {

    /**
     * Declaration order matters: states are stored as ordinals, and getState(int) maps 0 to 13 to
     * the constants in this same order.
     */
    public enum PlugInAppState {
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
        UNINSTALLED;

        public static PlugInAppState getState(int type) {
            switch (type) {
                case 0: return UNKNOWN;
                case 1: return WAITING;
                case 2: return DOWNLOADING;
                case 3: return PAUSE;
                case 4: return FAILED;
                case 5: return CANCEL;
                case 6: return FINISH;
                case 7: return INSTALLING;
                case 8: return WAITING_FOR_RESTART;
                case 9: return INSTALLED;
                case 10: return UNINSTALLING;
                case 11: return UPDATE;
                case 12: return INSTALL_FAIL;
                case 13: return UNINSTALLED;
                // Any value outside 0 to 13, negative values included, maps to UNKNOWN.
                default: return UNKNOWN;
            }
        }
    }

    /**
     * Equal to DebugConfig.debug; it only gates stack traces and debug logs.
     */
    public static final boolean DEBUG = DebugConfig.debug & true;

    /**
     * Filled from the JSON key id in parseJson.
     */
    private String pkgName;
    private int type;
    private String uri;
    private String md5;
    private long version;
    private long updateVersion;
    private long minVersion;
    private boolean download;
    private boolean silent;
    private boolean wifi;
    private String appName;
    private String iconUrl;
    private String apkSize;
    private String signature;
    private String behavior;
    private String description;
    private String installTip;
    /**
     * Read by isDisableTypeOne and isDisableTypeTwo; parseJson sets it to 0 when the key is
     * missing.
     */
    private int disable;
    private String cmdList;
    private String extra;

    /**
     * Starts at -1; DownloadDao.deleteById returns false for an id of -1 or below.
     */
    private long downloadId;
    /**
     * An ordinal of PlugInAppState, read back through values(), so it must stay between 0 and 13
     * for getState to work.
     */
    private int stateOrdinal;

    public PlugInAppInfo() {
        downloadId = -1;
        stateOrdinal = PlugInAppState.UNKNOWN.ordinal();
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public long getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(long updateVersion) {
        this.updateVersion = updateVersion;
    }

    public long getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(long minVersion) {
        this.minVersion = minVersion;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getApkSize() {
        return apkSize;
    }

    public void setApkSize(String apkSize) {
        this.apkSize = apkSize;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getBehavior() {
        return behavior;
    }

    // Also derives the download, silent and wifi flags from the behavior JSON
    public void setBehavior(String behavior) {
        this.behavior = behavior;
        // A missing key makes optInt return 0 and so gives false: {"isdownload":1} sets download
        // to true and leaves silent and wifi false. If behavior is null or not valid JSON, the
        // exception is caught and the three flags keep their previous values.
        try {
            JSONObject jsonObj = new JSONObject(behavior);
            setDownload(jsonObj.optInt("isdownload") == 1);
            setSilent(jsonObj.optInt("issilence") == 1);
            setWifi(jsonObj.optInt("wifi") == 1);
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }

    }

    public void setDownload(boolean download) {
        this.download = download;
    }
    public boolean isDownload() {
        return this.download;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }
    public boolean isSilent() {
        return this.silent;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }
    public boolean isWifi() {
        return this.wifi;
    }

    public String getCmdList() {
        return cmdList;
    }

    public void setCmdList(String cmdList) {
        this.cmdList = cmdList;
    }

    public String getInstallTip() {
        return installTip;
    }

    public void setInstallTip(String installTip) {
        this.installTip = installTip;
    }

    public int getDisable() {
        return disable;
    }

    public void setDisable(int disable) {
        this.disable = disable;
    }

    /**
     * True only when disable is exactly 1; isDisableTypeTwo tests for 2 the same way.
     */
    public boolean isDisableTypeOne() {
        if (1 == disable) {
            return true;
        }
        return false;
    }

    public boolean isDisableTypeTwo() {
        if (2 == disable) {
            return true;
        }
        return false;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public PlugInAppState getState() {
        // Throws ArrayIndexOutOfBoundsException when stateOrdinal is outside 0 to 13, unlike
        // PlugInAppState.getState(int), which falls back to UNKNOWN.
        return PlugInAppState.values()[stateOrdinal];
    }

    public void setState(PlugInAppState state) {
        stateOrdinal = state.ordinal();
    }

    public int getStateValue() {
        return stateOrdinal;
    }

    /**
     * Stores the value without a range check, so an out-of-range number only fails later, in
     * getState.
     */
    public void setStateValue(int stateOrdinal) {
        this.stateOrdinal = stateOrdinal;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    /**
     * Returns a new info, or null when a required key is missing or has the wrong type, because
     * the get calls throw and the catch returns null. It also returns null when validation fails.
     */
    public static PlugInAppInfo parseJson(JSONObject jsonObject) {
        try {
            String pkgName = jsonObject.getString("id");
            int type = jsonObject.getInt("type");
            String uri = jsonObject.getString("url");
            String md5 = jsonObject.getString("md5");
            long mversion = jsonObject.getLong("version");
            // The opt calls give 0 or an empty string for missing keys, so these fields never make
            // the parse fail.
            long minVersion = jsonObject.optLong("min_v");
            String appName = jsonObject.getString("name");
            String description = jsonObject.optString("description");
            String apkSize = jsonObject.getString("size");

            String iconUrlNormal = jsonObject.optString("icon_normal");

            String signature = jsonObject.optString("signature");

            JSONObject behavior = jsonObject.optJSONObject("behavior");

            String cmdList = jsonObject.optString("cmd_list");
            String installTip = jsonObject.optString("install_tip");
            int disable = jsonObject.optInt("disable");
            String extra = jsonObject.optString("extra");

            // Example: type 3, version 0 or an empty name each fail this check and give null. Only
            // types 1 and 2 are accepted.
            if (!TextUtils.isEmpty(pkgName)
                    && (1 == type || 2 == type)
                    && !TextUtils.isEmpty(uri)
                    && !TextUtils.isEmpty(md5)
                    && mversion > 0
                    && !TextUtils.isEmpty(appName)
                    && !TextUtils.isEmpty(apkSize)) {

                PlugInAppInfo info = new PlugInAppInfo();

                info.setPkgName(pkgName);
                info.setType(type);
                info.setUri(uri);
                info.setMd5(md5);
                info.setVersion(mversion);
                // The update version starts equal to the parsed version.
                info.setUpdateVersion(mversion);
                info.setMinVersion(minVersion);
                info.setAppName(appName);
                info.setDescription(description);
                info.setApkSize(apkSize);
                info.setIconUrl(iconUrlNormal);
                info.setSignature(signature);
                // behavior is set only when the key holds a JSON object. setBehavior then parses
                // its string form again to set the download, silent and wifi flags.
                if (null != behavior) {
                    info.setBehavior(behavior.toString());
                }
                info.setCmdList(cmdList);
                info.setInstallTip(installTip);
                info.setDisable(disable);
                info.setExtra(extra);

                if (DEBUG) {
                    Log.d("PlugInAppInfo", "public static PlugInAppInfo parseJson(JSONObject jsonObject) : \n jsonObject=" + DebugFormatter.format(jsonObject)
                            + "\n return result=" + DebugFormatter.format(info));
                }

                // The new object still has downloadId -1 and state UNKNOWN from the constructor.
                return info;
            } else {

                if (DEBUG) {
                    Log.d("PlugInAppInfo", "public static PlugInAppInfo parseJson(JSONObject jsonObject) : \n jsonObject=" + DebugFormatter.format(jsonObject)
                            + "\n parse check error : return null");
                }

                return null;
            }
        } catch (Exception e) {
            if (DEBUG) {
                Log.d("PlugInAppInfo", "public static PlugInAppInfo parseJson(JSONObject jsonObject) : \n jsonObject=" + DebugFormatter.format(jsonObject)
                        + "\n catch (Exception e) : return null");
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Copies the fields a download needs. downloadId becomes the Download id, so an entry without
     * a download gives id -1. The file name comes from the URL through DownloadManager; the
     * download path, visibility, status and byte counts are not set here.
     */
    public static Download toDownload(PlugInAppInfo plugInAppInfo) {
        Download download = new Download();
        download.setId(plugInAppInfo.getDownloadId());
        download.setUri(plugInAppInfo.getUri());
        download.setFileName(DownloadManager.getFileNameByDownloadUrl(plugInAppInfo.getUri()));
        download.setAppName(plugInAppInfo.getAppName());
        download.setPackageName(plugInAppInfo.getPkgName());
        download.setVersioncode(plugInAppInfo.getVersion());
        download.setSize(plugInAppInfo.getApkSize());
        download.setIsWifi(plugInAppInfo.isWifi());
        download.setIsSilent(plugInAppInfo.isSilent());
        download.setExtra(plugInAppInfo.getExtra());

        return download;
    }

    /**
     * The download, silent and wifi flags are not copied directly. setBehavior derives them again
     * from the source's behavior string, so with a null or invalid behavior this object keeps its
     * own flags.
     */
    public void copyFrom(PlugInAppInfo info) {
        this.setPkgName(info.getPkgName());
        this.setType(info.getType());
        this.setUri(info.getUri());
        this.setMd5(info.getMd5());
        this.setVersion(info.getVersion());
        this.setUpdateVersion(info.getUpdateVersion());
        this.setMinVersion(info.getMinVersion());
        this.setAppName(info.getAppName());
        this.setDescription(info.getDescription());
        this.setApkSize(info.getApkSize());
        this.setIconUrl(info.getIconUrl());
        this.setSignature(info.getSignature());
        this.setBehavior(info.getBehavior());
        this.setCmdList(info.getCmdList());
        this.setInstallTip(info.getInstallTip());
        this.setDisable(info.getDisable());
        this.setExtra(info.getExtra());
        this.setDownloadId(info.getDownloadId());
        // The state is copied through getState, so an out-of-range ordinal in the source throws
        // here.
        this.setState(info.getState());
    }

    // Equality is based on the toString() representation
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (o instanceof PlugInAppInfo) {
            PlugInAppInfo pluginAppInfo = (PlugInAppInfo) o;
            // Because toString leaves out downloadId, the state and the three flags, two infos
            // that differ only in those compare equal. For example, the same app at state WAITING
            // and at INSTALLED is equal.
            return this.toString().equals(pluginAppInfo.toString());
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Derived from toString() so that it agrees with equals.
        return toString().hashCode();
    }

    @Override
    public String toString() {
        // DebugFormatter formats most fields, while the two versions go through String.valueOf and
        // extra is appended as is.
        return "mPkgName=" + DebugFormatter.format(pkgName) + ", mType=" + DebugFormatter.format(type) + ", mUri=" + DebugFormatter.format(uri) + ", mMD5=" + DebugFormatter.format(md5)
                + ", mVersion=" + String.valueOf(version) + ", mUpdateVersion=" + String.valueOf(updateVersion)
                + ", mMinVersion=" + DebugFormatter.format(minVersion) + ", mAppName=" + DebugFormatter.format(appName)
                + ", mDescription=" + DebugFormatter.format(pkgName) + ", mApkSize=" + DebugFormatter.format(apkSize) + ", mIconUrl=" + DebugFormatter.format(iconUrl) + ", mSignature=" + DebugFormatter.format(signature)
                + ", mBehavior=" + DebugFormatter.format(behavior)
                + ", mCmdList=" + DebugFormatter.format(cmdList)
                + ", mInstallTip=" + DebugFormatter.format(installTip)
                + ", mDisable=" + DebugFormatter.format(disable)
                + ", mExtra=" + extra;
    }
}
