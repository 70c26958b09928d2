/*
 * Carries one app's remote update details: full and patch download locations and sizes, a preview
 * version, display strings for counts and dates, recommendation and auto-open settings, and
 * notification markers. Every field is plain settable state with no validation, so a caller fills
 * an instance through setters and readers take the values back through getters. Instances are
 * drawn from and handed back to the update-app pool through obtain and recycle. InstalledAppInfo
 * holds one as its update info and also releases it to that same pool when it is recycled.
 */
package com.baidu.appsearch.coreservice.interfaces.app;

import android.support.annotation.Keep;

import com.baidu.appsearch.coreservice.interfaces.pools.ObjPools;

/**
 * 远程检测到的新版本封装。
 */
@Keep
public class AppUpdateInfo{

    /**
     * Written by setRecommendNeed and read by isNeedRecommendUpdate; it stays false until set.
     */
    private boolean mIsRecommendUpdate;

    // 消息中心使用的key值
    private String mKey;

    // true : 可更新应用是系统应用，false：可更新应用是非系统应用
    private boolean mIsSysUpdatedApp;

    // 推荐应用的推荐理由
    private String mRecommendReason;

    // 安装状态显示用更新次数
    private String mUpdateNum;

    // 下载状态显示用更新次数
    private String mDownloadNum;

    // 下载状态显示用更新时间
    private String mUpdatebleDate;
    
    /**
     * Kept exactly as passed to setDownloadStartTime and zero until set; no unit is enforced here.
     */
    private long mDownloadStartTime;
    
    // key更新方式
    // 1： 推荐应用
    // 2： 普通应用
    // 3； 更新的系统应用
    private int mUpdateType = -1;
    
    // 得分
    private int mScore;

    // 更新标签的icon
    private String mMustUpdateReasonIcon0;
    
    /**
     * Second and third update-reason icons follow the same plain get and set pattern as the first.
     */
    private String mMustUpdateReasonIcon1;
    
    private String mMustUpdateReasonIcon2;
    
    /**
     * Full package download location; the patch location is kept separately in mPatchDownloadPath.
     */
    private String mDownloadUrl;

    /**
     * Server-supplied value stored as given; nothing in this class compares it with anything.
     */
    private String mServerSignmd5;

    //下载静默安装的干扰包所需要的Host，用来拼下载url
    private String mSilentDownloadHost;

    //应用大版本更新，表示需要更新
    private boolean mMajorUpdate;
    
    //静默安装是否延时
    private boolean mDelayInstall;
    
    //预览版本号
    private int mNewVersionCode;

    //预览版本名
    private String mNewVersionName;
    
    /**
     * Stored as given, with no range enforced.
     */
    private int mPopularity;

    //打开
    private String mAutoOpen;
    
    //意图
    private String mAutoIntent;
    
    //标识安装后是否可以自动打开
    private boolean mUpdateAutoOpen; 
    
    //开始显示红点的时间
    private long mAutoStartTime;
  
    //结束显示红点的时间
    private long mAutoEndTime;

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.mDownloadUrl = downloadUrl;
    }

    public String getServerSignmd5() {
        return mServerSignmd5;
    }

    public void setServerSignmd5(String serverSignmd5) {
        this.mServerSignmd5 = serverSignmd5;
    }

    // 版本号前的图标位标识
    public static final int UPDATE_TYPE_RECOMMEND = 1; // 推荐
    public static final int UPDATE_TYPE_GENERAL = 2; // 更新普通应用
    public static final int UPDATE_TYPE_SYSAPP = 3; // 更新系统应用
    
    public void setScore(int score) {
        this.mScore = score;
    }
    
    public void setUpdatebleDate(String date) {
        this.mUpdatebleDate = date;
    }
    
    /**
     * Starts as an empty string, so getChangeLog does not return null unless a caller sets null.
     */
    private String mChangeLog = "";
    
    public void setChangeLog(String changeLog) {
        mChangeLog = changeLog;
    }
    
    public String getChangeLog() {
        return mChangeLog;
    }

    /**
     * Zero until set.
     */
    private long mNewPackageSize;

    public void setNewPackageSize(long size) {
        mNewPackageSize = size;
    }

    public long getNewPackageSize() {
        return mNewPackageSize;
    }

    private String mPatchDownloadPath;
    
    public void setPatchDownloadPath (String path) {
    	mPatchDownloadPath = path;
    }
    
    /**
     * Returns whatever setPatchDownloadPath stored. InstalledAppInfo.canSmartUpdate counts a patch
     * as usable only when this value is non-null and non-empty.
     */
    public String getPatchDownloadUrl() {
    	return mPatchDownloadPath;
    }
    
    /**
     * Only a value above zero counts for InstalledAppInfo.canSmartUpdate, so a zero or negative
     * size rules out the patch path.
     */
    private long mPatchSize;

    public void setPatchSize(long size) {
		mPatchSize = size;
	}
    
    public long getPatchSize() {
    	return mPatchSize;
    }
    
    /**
     * Starts at 0 and is only changed through setPackingFailedNum; nothing here increments it.
     */
    private int mPackFailedNum = 0;
    
    public void setPackingFailedNum (int num) {
    	mPackFailedNum = num;
    }
    
    public int getPackingFailedNum() {
    	return mPackFailedNum;
    }
    
    /**
     * Defaults to true, so an update counts as auto-installable unless a caller clears it.
     */
    private boolean mCanAutoInstall = true;

    public boolean canAutoInstall() {
        return mCanAutoInstall;
    }

    public void setCanAutoInstall(boolean value) {
        mCanAutoInstall = value;
    }

    public String getDownloadNum() {
        return mDownloadNum;
    }
    
    public long getDownloadStartTime(){
    	return mDownloadStartTime;
    }
    
    public int getScore() {
    	return mScore;
    }
    
    /**
     * Returns the display date stored by setUpdatebleDate.
     */
    public String getupdatebleDate() {
    	return mUpdatebleDate;
    }

    public boolean isUpdatedSysApp() {
        return mIsSysUpdatedApp;
    }

    public void setDownloadNum(String downloadNum) {
        this.mDownloadNum = downloadNum;
    }
    
    public void setDownloadStartTime(long startTime){
    	this.mDownloadStartTime = startTime;
    }

    public void setSysUpdatedApp(boolean isSysUpdatedApp) {
        this.mIsSysUpdatedApp = isSysUpdatedApp;
    }
    
    public void setRecommendReason(String recommendReason) {
        this.mRecommendReason = recommendReason;
    }

    public String getRecommendReason() {
        return mRecommendReason;
    }

    /**
     * Stores into mIsRecommendUpdate, which isNeedRecommendUpdate reads back.
     */
    public void setRecommendNeed(boolean isNeedRecommendUpdate) {
        this.mIsRecommendUpdate = isNeedRecommendUpdate;       
    }
    
    public boolean isNeedRecommendUpdate() {
        return mIsRecommendUpdate;
    }

    /**
     * The default of -1 means no type was chosen. The class constants 1, 2 and 3 name recommended,
     * general and system-app updates, but any int is stored as given.
     */
    public void setUpdateType(int type) {
        this.mUpdateType = type;
    }
    
    public int getUpdateType() {
        return mUpdateType;
    }
    
    public void setUpdateNum(String updateNum) {
        this.mUpdateNum = updateNum;
    }

    public String getUpdateNum() {
        return mUpdateNum;
    }
    
    public void setMustUpdateReasonIcon0(String icon0) {
        this.mMustUpdateReasonIcon0 = icon0;
    }

    public String getMustUpdateReasonIcon0() {
        return mMustUpdateReasonIcon0;
    }

    public void setMustUpdateReasonIcon1(String icon1) {
        this.mMustUpdateReasonIcon1 = icon1;
    }
    
    public String getMustUpdateReasonIcon1() {
        return mMustUpdateReasonIcon1;
    }

    public void setMustUpdateReasonIcon2(String icon2) {
        this.mMustUpdateReasonIcon2 = icon2;
    }
    
    public String getMustUpdateReasonIcon2() {
        return mMustUpdateReasonIcon2;
    }
    
    public void setSilentDownloadHost(String silentDownloadHost) {
        this.mSilentDownloadHost = silentDownloadHost;
    }
    
    public String getSilentDownloadHost() {
        return mSilentDownloadHost;
    }
    
    /**
     * Stored in mMajorUpdate and read back by isMajorUpdate.
     */
    public void setMajorUpdatable(boolean isMajorUpdatable) {
        this.mMajorUpdate = isMajorUpdatable;
    }
    
    public boolean isMajorUpdate() {
        return mMajorUpdate;
    }
    
    public boolean isDelayInstall() {
        return mDelayInstall;
    }

    public void setDelayInstall(boolean mDelayInstall) {
        this.mDelayInstall = mDelayInstall;
    }
    
    public int getNewVersionCode() {
		return mNewVersionCode;
	}

	public void setNewVersionCode(int mNewVersionCode) {
		this.mNewVersionCode = mNewVersionCode;
	}

	public String getNewVersionName() {
		return mNewVersionName;
	}

	public void setNewVersionName(String mNewVersionName) {
		this.mNewVersionName = mNewVersionName;
	}
	
	public int getPopularity() {
        return mPopularity;
    }

    public void setPopularity(int mPopularity) {
        this.mPopularity = mPopularity;
    }
    
    public String getAutoOpen() {
        return mAutoOpen;
    }

    public void setAutoOpen(String autoopen) {
        this.mAutoOpen = autoopen;
    }
    
    public String getAutoIntent() {
        return mAutoIntent;
    }

    public void setAutoIntent(String autointent) {
        this.mAutoIntent = autointent;
    }
    
    public boolean isUpdateAutoOpen() {
        return mUpdateAutoOpen;
    }

    public void setUpdateAutoOpen(boolean autoopen) {
        this.mUpdateAutoOpen = autoopen;
    }
    
    /**
     * Forms the red-dot window together with mAutoEndTime; this class does not check that the
     * start comes before the end.
     */
    public long getAutoStartTime() {
        return mAutoStartTime;
    }

    public void setAutoStartTime(long autostarttime) {
        this.mAutoStartTime = autostarttime;
    }
    
    public long getAutoEndTime() {
        return mAutoEndTime;
    }

    public void setAutoEndTime(long autoendtime) {
        this.mAutoEndTime = autoendtime;
    }
    
    public String getKey() {
        return mKey;
    }
    
    public void setKey(String key) {
        this.mKey = key;
    } 
    
    
    /**
     * Reads mNotice, which is public, so code can also write it directly without going through
     * setNotice.
     */
    public int getNotice() {
        return mNotice;
    }
    
    public void setNotice(int notice) {
        this.mNotice = notice;
    }

    //通知中心的标识，1为需要通知，其他为不需要通知
    public int mNotice = 0;
    
    
    /**
     * Takes an instance from the update-app pool and builds a new one when the pool gives back
     * null, so the result is never null.
     */
    public static AppUpdateInfo obtain() {
        AppUpdateInfo info = (AppUpdateInfo) ObjPools
                .getUpdateAppPool().acquire();
        if (info == null) {
            info = new AppUpdateInfo();
        }
        return info;
    }

    /**
     * Null is ignored. Otherwise the instance goes back to the pool, so the caller must drop its
     * reference and stop using it.
     */
    public static void recycle(AppUpdateInfo info) {
        if (info != null) {
        	ObjPools.getUpdateAppPool().release(info);
        }
    }
}
