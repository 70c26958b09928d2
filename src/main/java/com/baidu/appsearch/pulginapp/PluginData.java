/*
 * Holds one plugin's catalog entry (package, names, URLs, version limits, flags and its download
 * or install state) and can be serialized. fromJson builds an instance from a server JSON object
 * and returns null when a required value is empty. setBehavior derives the silent, download and
 * wifi flags from the behavior JSON string. The state is kept as an int ordinal of State, and
 * getState and setState convert between the two forms. equals and hashCode both work on the
 * toString text, so two instances match when the fields that toString prints match.
 */
package com.baidu.appsearch.pulginapp;

import android.text.TextUtils;

import com.baidu.appsearch.util.SizeFormatter;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginData implements Serializable {
	
	/**
	 * Install and download lifecycle states. The status field stores their ordinals, so the
	 * declaration order here is the stored numbering and must not change.
	 */
	public static enum State {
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
        /**
         * Maps a stored number back to a State. The cases mirror the ordinals 0..13, and any other
         * value, such as -1 or 14, falls back to UNKNOWN instead of throwing.
         */
        public static State getState(int state) {
            switch (state) {
            case 0:
                return UNKNOWN;
            case 1:
                return WAITING;
            case 2:
                return DOWNLOADING;
            case 3:
                return PAUSE;
            case 4:
                return FAILED;
            case 5:
                return CANCEL;
            case 6:
                return FINISH;
            case 7:
                return INSTALLING;
            case 8:
                return WAITING_FOR_RESTART;
            case 9:
                return INSTALLED;
            case 10:
                return UNINSTALLING;
            case 11:
                return UPDATE;
            case 12:
                return INSTALL_FAIL;
            case 13:
                return UNINSTALLED;
            default:
                return UNKNOWN;
            }
        }
    }

	private String pkgName;
	private String description;
	private boolean accessable;
	private String iconUrl;
	private boolean removable;
	private long version;
	private String minVersion;
	private String signature;
	private String behavior;
	private boolean visible;
	private String cmdList;
	private long updateVersion;
	private boolean isNew = false;
	private String webSiteUrl;
	private String installTip;
	private String disable;
	private String md5;
	private String appName;
	/**
	 * Stored as an int ordinal of State rather than as the enum, and starts at 0 (UNKNOWN).
	 */
	private int status = State.UNKNOWN.ordinal();
	private String uri;
	/**
	 * Stays -1 until setDownloadId is called; fromJson never sets it.
	 */
	private long downloadId = -1;
	private int type = 0;
	private String apkSize;
	/**
	 * silent, download and wifi are not read from the catalog JSON directly; setBehavior derives
	 * them from the behavior string.
	 */
	private boolean silent;
	private boolean download;
	private boolean wifi;

	public PluginData() {
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isAccessable() {
		return accessable;
	}

	public void setAccessable(boolean accessable) {
		this.accessable = accessable;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public boolean isRemovable() {
		return removable;
	}

	public void setRemovable(boolean removable) {
		this.removable = removable;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public String getMinVersion() {
		return minVersion;
	}

	public void setMinVersion(String minVersion) {
		this.minVersion = minVersion;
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

	/**
	 * Stores the raw string first, then parses it as a JSON object. Each flag becomes true only
	 * when its key holds the integer 1, and a missing key gives optInt's 0, so false. For example,
	 * {"issilence":1,"wifi":0} yields silent=true, download=false and wifi=false. Text that is not
	 * a JSON object throws a JSONException, which is only printed, so the three flags keep their
	 * previous values.
	 */
	public void setBehavior(String behavior) {
		this.behavior = behavior;
		try {
			JSONObject json = new JSONObject(behavior);
			setSilent(json.optInt("issilence") == 1);
			setDownload(json.optInt("isdownload") == 1);
			setWifi(json.optInt("wifi") == 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setDownload(boolean download) {
		this.download = download;
	}
	
	public boolean isDownload() {
		return download;
	}
	
	public void setSilent(boolean silent) {
		this.silent = silent;
	}
	
	public boolean isSilent() {
		return silent;
	}
	
	public void setWifi(boolean wifi) {
		this.wifi = wifi;
	}
	
	public boolean isWifi() {
		return wifi;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String getCmdList() {
		return cmdList;
	}

	public void setCmdList(String cmdList) {
		this.cmdList = cmdList;
	}

	public long getUpdateVersion() {
		return updateVersion;
	}

	public void setUpdateVersion(long updateVersion) {
		this.updateVersion = updateVersion;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public String getWebSiteUrl() {
		return webSiteUrl;
	}

	public void setWebSiteUrl(String webSiteUrl) {
		this.webSiteUrl = webSiteUrl;
	}

	public String getInstallTip() {
		return installTip;
	}

	public void setInstallTip(String installTip) {
		this.installTip = installTip;
	}

	public String getDisable() {
		return disable;
	}
	
	/**
	 * Null or empty means not disabled. Otherwise surrounding whitespace is ignored, so " 1 "
	 * counts as disabled while "2" does not.
	 */
	public boolean isDisabled(){
	    if(!TextUtils.isEmpty(disable)){
    	    return disable.trim().equals("1");
    	}
    	return false;
	}
	
	public void setDisable(String disable) {
		this.disable = disable;
	}

	public String getMd5(){
	    return md5;
	}
	
	public void setMd5(String md5){
	    this.md5 = md5;
	}
	
	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
	
	/**
	 * Indexes State.values() directly, so status must be within 0..13. A value outside that range,
	 * set through setStatus, throws ArrayIndexOutOfBoundsException here, whereas
	 * State.getState(int) would fall back to UNKNOWN.
	 */
	public State getState(){
        return State.values()[status];
    }
	
	public void setState(State state){
        this.status = state.ordinal();	
    }

	
	public int getStatus(){
	    return status;
	}
	
	/**
	 * Accepts any int without checking it against State; see getState.
	 */
	public void setStatus(int status){
	    this.status = status;
	}
	
	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
	
	public long getDownloadId(){
	    return downloadId;
	}
	
	public void setDownloadId(long downloadId){
	    this.downloadId = downloadId;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public String getApkSize() {
		return apkSize;
	}

	public void setApkSize(String apkSize) {
		this.apkSize = apkSize;
	}
	
	/**
	 * Matches only the exact string "2", with no trimming or empty check, unlike isDisabled.
	 * fromJson stores disable through optString, so after fromJson the field holds a string rather
	 * than null.
	 */
	public boolean isForcedDisable(){
	    return disable.equals("2");
	}
	
	/**
	 * getString throws JSONException when its key is absent, so every key read with getString must
	 * be present, including version. The opt* reads fall back to an empty string, or to 0 for
	 * type.
	 */
	public static PluginData fromJson(JSONObject json) throws JSONException {
		String pkgName = json.getString("pkg");
        String appName = json.getString("name");
	    String description = json.getString("description");
		String accessable = json.getString("accessable");
		String iconUrl = json.getString("icon_normal");
		String uri = json.getString("download_url");
		String removable = json.getString("removable");
		long version = json.getLong("version");
		String minVersion = json.getString("min_v");
		String signature = json.optString("signature");
		String behavior = json.optString("behavior");
		String visible = json.getString("visible");
		String cmdList = json.getString("cmd_list");
		String disable = json.optString("disable");
		String updateVersion = json.getString("update_v");
		String isNew = json.getString("is_new");
		String webSiteUrl = json.optString("website_url");
		String installTip = json.optString("install_tip");
        String md5 = json.getString("md5");
        int type = json.optInt("type");
        String apkSize = json.optString("apksize");
        String boxMinVer = json.optString("box_minv");
		// Presence alone is not enough: these values must also be non-empty and version must be
		// non-zero, or the entry is dropped by returning null rather than by throwing. Keys such
		// as icon_normal, visible or cmd_list must exist but may be empty.
		if (TextUtils.isEmpty(pkgName) ||
				TextUtils.isEmpty(appName) ||
				TextUtils.isEmpty(description) ||
				TextUtils.isEmpty(uri) ||
                version == 0 ||
				TextUtils.isEmpty(minVersion) ||
				TextUtils.isEmpty(updateVersion) ||
				TextUtils.isEmpty(md5)) {
			return null;
		}
		PluginData pluginData = new PluginData();
		pluginData.setPkgName(pkgName);
        pluginData.setAppName(appName);
		pluginData.setDescription(description);
		// Only the exact string "1" turns on accessable and removable. visible and is_new below
		// use the opposite rule, where anything except "0", even an empty string, means true.
		pluginData.setAccessable("1".equals(accessable));
		if (!TextUtils.isEmpty(iconUrl)) {
			pluginData.setIconUrl(iconUrl);
		}
		pluginData.setUri(uri);
		pluginData.setRemovable("1".equals(removable));
		pluginData.setVersion(version);
		// box_minv 与 min_v 相同时，最低版本视为 "0"
		if(boxMinVer.equals(minVersion)) {
		    minVersion = "0";
		}
		pluginData.setMinVersion(minVersion);
		pluginData.setSignature(signature == null ? "" : signature);
		// Also sets silent, download and wifi from the behavior text. A missing behavior key gives
		// an empty string, whose parse failure is printed and leaves all three flags false.
		pluginData.setBehavior(behavior);
		pluginData.setVisible("0".equals(visible) ? false : true);
		// update_v must be numeric. A value such as "12a" throws NumberFormatException, which is
		// not a JSONException and so propagates to the caller as a different exception type.
		pluginData.setUpdateVersion(Long.valueOf(updateVersion));
		pluginData.setNew("0".equals(isNew) ? false : true);
		pluginData.setWebSiteUrl(webSiteUrl == null ? "" : webSiteUrl);
		pluginData.setInstallTip(installTip == null ? "" : installTip);
		pluginData.setCmdList(cmdList);
        pluginData.setMd5(md5);
        pluginData.setType(type);
        pluginData.setApkSize(apkSize);
        pluginData.setDisable(disable);
		// status and downloadId are not in the JSON, so a freshly built entry is UNKNOWN with
		// downloadId -1.
		return pluginData;
	}

    /**
     * Overwrites every field from data, including downloadId and state. silent, download and wifi
     * are not copied directly but recomputed by setBehavior, so when data's behavior cannot be
     * parsed they keep this object's old values. data's status must be a valid ordinal, because
     * getState is called on it.
     */
    public void copyFrom(PluginData data){
        setPkgName(data.getPkgName());
        setAppName(data.getAppName());
        setDescription(data.getDescription());
        setAccessable(data.isAccessable());
        setIconUrl(data.getIconUrl());
        setUri(data.getUri());
        setRemovable(data.isRemovable());
        setVersion(data.getVersion());
        setMinVersion(data.getMinVersion());
        setSignature(data.getSignature());
        setBehavior(data.getBehavior());
        setVisible(data.isVisible());
        setUpdateVersion(data.getUpdateVersion());
        setNew(data.isNew());
        setWebSiteUrl(data.getWebSiteUrl());
        setInstallTip(data.getInstallTip());
        setCmdList(data.getCmdList());
        setMd5(data.getMd5());
        setType(data.getType());
        setApkSize(data.getApkSize());
        setDisable(data.getDisable());
        setDownloadId(data.getDownloadId());
        setState(data.getState());
    }
    
    @Override
    public boolean equals(Object o) {
        if(o == null){
            return false;
        }
        if(!(o instanceof PluginData)){
            return false;
        }
        PluginData data = (PluginData)o;
        // Equality rests on matching toString text. The download and wifi flags are not printed,
        // so two instances that differ only in those flags are equal. hashCode hashes the same
        // text, which keeps it consistent with equals.
        return this.toString().equals(data.toString());
    }
    
	@Override
    public int hashCode() {
        return toString().hashCode();
    }


	@Override
    public String toString() {
        // String fields pass through SizeFormatter.toDisplayString and the rest through
        // String.valueOf. Adding a field here also changes equals and hashCode.
        return   "mPkgName=" + SizeFormatter.toDisplayString(pkgName)+
                ", mDescription=" + SizeFormatter.toDisplayString(description)+
                ", mAccessable=" + String.valueOf(accessable)+
                ", mIconUrl=" + SizeFormatter.toDisplayString(iconUrl)+
                ", mRemovable=" + String.valueOf(removable)+
                ", mVersion=" + String.valueOf(version)+
                ", mMinVersion=" + SizeFormatter.toDisplayString(minVersion)+
                ", mSignature=" + SizeFormatter.toDisplayString(signature)+
                ", mBehavior=" + SizeFormatter.toDisplayString(behavior)+
                ", mVisible=" + String.valueOf(visible)+
                ", mCmdList=" + SizeFormatter.toDisplayString(cmdList)+
                ", mUpdateVersion=" + String.valueOf(updateVersion)+
                ", mIsNew=" + String.valueOf(isNew)+
                ", mWebSiteUrl=" + SizeFormatter.toDisplayString(webSiteUrl)+
                ", mInstallTip=" + SizeFormatter.toDisplayString(installTip)+                
                ", mDisable=" + SizeFormatter.toDisplayString(disable) +
                ", mMD5=" + SizeFormatter.toDisplayString(md5) +
                ", mAppName=" + SizeFormatter.toDisplayString(appName) +
                ", status=" + String.valueOf(status) +
                ", mUri=" + SizeFormatter.toDisplayString(uri)  +
                ", mApkSize=" + SizeFormatter.toDisplayString(apkSize) +
                ", mIsSilent=" + String.valueOf(silent) +
                ", mDownloadId=" + String.valueOf(downloadId)+
                ", mType=" + String.valueOf(type);
    }
}
