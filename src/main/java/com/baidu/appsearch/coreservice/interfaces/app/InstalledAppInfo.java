/*
 * Holds one installed app's details: its key, package, version and signature, apk size and
 * location, usage statistics, install state and flags, plus an attached AppUpdateInfo when an
 * update is known. Instances are pooled the same way as AppUpdateInfo: obtain takes one from the
 * installed-app pool, and recycle returns both the app and its update info to their pools. The
 * flag field is a bit set tested through hasFlag. canSmartUpdate decides from the attached update
 * info whether a patch download is available.
 */
package com.baidu.appsearch.coreservice.interfaces.app;

import android.support.annotation.Keep;

import com.baidu.appsearch.coreservice.interfaces.pools.ObjPools;

@Keep
public class InstalledAppInfo {
    /**
     * Bit 0 of mFlag; addFlag sets it and hasFlag tests it.
     */
    public static final long FLAG_IGNORE_UPDATE = 1 << 0; // 是否忽略升级

    /**
     * 仅安装到rom中,出错也仅显示安装到rom的结果
     */
    public static final int INSTALL_ROM_ONLY = 1;

    /**
     * 自动选择安装到rom或sd卡(默认),安装失败则重试
     */
    public static final int INSTALL_AUTO_ON_ROM = 2;

    /**
     * 自动选择安装到rom或sd卡(默认),安装失败则重试,优先将文件存放到sd卡中
     */
    public static final int INSTALL_AUTO_ON_SD = 3;

    /** 升级信息 */
    private AppUpdateInfo mAppUpdateInfo;

    /**
     * Null when no update is attached; recycle sets it back to null after releasing it.
     */
    public AppUpdateInfo getUpdateInfo() {
        return mAppUpdateInfo;
    }

    public void setUpdateInfo(AppUpdateInfo appUpdateInfo) {
        this.mAppUpdateInfo = appUpdateInfo;
    }

    /** 记录领取该应用的tab的参数信息 */
    private String mExtra;

    public String getExtra() {
        return mExtra;
    }

    public void setExtra(String extra) {
        this.mExtra = extra;
    }

    /**
     * Starts empty rather than null, like mApkmd5, mInstalledDate and mPinyinName.
     */
    private String mInstalledApkDir = "";

    public String getInstalledApkDir() {
        return mInstalledApkDir;
    }

    public void setInstalledApkDir(String installedApkDir) {
        this.mInstalledApkDir = installedApkDir;
    }

    /**
     * 应用apk的md5值
     */
    private String mApkmd5 = "";

    public String getApkmd5() {
        return mApkmd5;
    }

    /**
     * Size is kept twice, as a display string and as a long where -1 means not set. Their setters
     * are independent, so nothing keeps the two in step.
     */
    private String mApksize;
    private long mApksizeLong = -1;

    /**
     * 获取已安装应用（可更新应用）的大小
     */
    public String getApkSize() {
        return mApksize;
    }
    
    public long getApkSizeLong() {
    	return mApksizeLong;
    }

    private String mAppName;

    /**
     * 获取已安装应用（可更新应用）的名称
     */
    public String getAppName() {
        return mAppName;
    }

    private int mFreq = 0; // 使用频率
    private int mFreq7d = 0; // 近7天使用频率
    private long mUsageTime = 0; // 使用时长
    private int mUnUsedDayCount = 0; // 未使用天数

    public int getFreq() {
        return mFreq;
    }

    public long getUsageTime() {
        return mUsageTime;
    }

    public int getUnUsedDayCount() {
        return mUnUsedDayCount;
    }

    private String mKey;
    private String mInstalledDate = "";
    private String mPackageName;
    private String mSignmd5;

    /**
     * install date
     */
    public String getInstalledDate() {
        return mInstalledDate;
    }

    public String getKey() {
        return mKey;
    }

    public String getSignMd5() {
        return mSignmd5;
    }

    public void setSignMd5(String signmd5) {
        this.mSignmd5 = signmd5;
    }

    public String getPackageName() {
        return mPackageName;
    }

    /**
     * Returns mApksize exactly as getApkSize does and changes no state.
     */
    public String initApkSize() {
        return mApksize;
    }

    public void setApkMd5(String apkMd5) {
        this.mApkmd5 = apkMd5;
    }

    public void setApksize(String apksize) {
        this.mApksize = apksize;
    }

    public void setApkSizeLong(long apksize) {
    	this.mApksizeLong = apksize;
    }
    
    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    public void setFreq(int freq) {
        this.mFreq = freq;
    }

    public void set7dFreq(int freq7d) {
        this.mFreq7d = freq7d;
    }

    public void setUsageTime(long usageTime) {
        this.mUsageTime = usageTime;
    }

    public int getFreq7d() {
        return mFreq7d;
    }

    public void setUnUsedDayCount(int unUsedDayCount) {
        this.mUnUsedDayCount = unUsedDayCount;
    }

    public void setInstalledDate(String installedDate) {
        this.mInstalledDate = installedDate;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getType() {
        return mType;
    }

    private String mType;

    private int mVersionCode;

    public int getVersionCode() {
        return mVersionCode;
    }

    public void setVersionCode(int versionCode) {
        this.mVersionCode = versionCode;
    }

    private String mVersionName;

    public String getVersionName() {
        return mVersionName;
    }

    public void setVersionName(String versionName) {
        this.mVersionName = versionName;
    }

    private boolean mIsSys = false;

    public boolean isSys() {
        return mIsSys;
    }

    public void setIsSys(boolean isSys) {
        this.mIsSys = isSys;
    }

    private boolean mIsInstalledOnSDCard = false;

    public boolean isInstalledOnSDCard() {
        return mIsInstalledOnSDCard;
    }

    public void setIsInstalledOnSDCard(boolean isInstalledOnSDCard) {
        this.mIsInstalledOnSDCard = isInstalledOnSDCard;
    }

    /**
     * Starts at 0; any int is accepted by setInstallStatus.
     */
    private int mInstallStatus = 0;

    public int getInstallStatus() {
        return mInstallStatus;
    }

    public void setInstallStatus(int status) {
        mInstallStatus = status;
    }

    private boolean mIsSilentInstalling = false;

    public boolean isSilentInstalling() {
        return mIsSilentInstalling;
    }

    public void setIsSilentInstalling(boolean isSilentInstalling) {
        this.mIsSilentInstalling = isSilentInstalling;
    }

    /**
     * When the installed-app pool returns null a new instance is created, so the result is never
     * null.
     */
    public static InstalledAppInfo obtain() {
        InstalledAppInfo info = (InstalledAppInfo) ObjPools
                .getInstalledAppPool().acquire();
        if (info == null) {
            info = new InstalledAppInfo();
        }
        return info;
    }

    /**
     * Releases the attached update info to its own pool first and clears the field, so this object
     * no longer points at it. Then the app object itself goes to the installed-app pool. Null is
     * ignored, and callers must stop using both objects afterwards.
     */
    public static void recycle(InstalledAppInfo info) {
        if (info != null) {
            if (info.getUpdateInfo()!=null){
            	ObjPools.getUpdateAppPool().release(info.getUpdateInfo());
                info.setUpdateInfo(null);
            }
            ObjPools.getInstalledAppPool().release(info);
        }
    }

    /**
     * Bit set of FLAG_ values, starting at 0.
     */
    private Long mFlag = 0L;

    public void setFlag(long flag) {
        mFlag = flag;
    }

    public long getFlag() {
        return mFlag;
    }

    /**
     * ORs in the given bits, so adding a bit that is already set changes nothing; for example, a
     * flag of 0 plus FLAG_IGNORE_UPDATE gives 1.
     */
    public void addFlag(long type) {
        mFlag = mFlag | type;
    }

    private void removeFlag(long type) {
        mFlag = mFlag & (~type);
    }

    /**
     * True when any of the given bits is set. With mFlag 1, hasFlag(FLAG_IGNORE_UPDATE) computes 1
     * & 1 = 1 and returns true; with mFlag 0 it returns false.
     */
    public boolean hasFlag(long type) {
        return (mFlag & type) > 0;
    }

    /**
     * Zero until set.
     */
    private long mLastInstallTime;

    public long getLastInstallTime() {
        return mLastInstallTime;
    }

    public void setLastInstallTime(long lastInstallTime) {
        this.mLastInstallTime = lastInstallTime;
    }

    private String mPinyinName = "";

    public String getPinyinName() {
        return mPinyinName;
    }

    public void setPinyinName(String pinyinName) {
        this.mPinyinName = pinyinName;
    }
    
    private String mFromParam;

    public String getFromParam() {
        return mFromParam;
    }

    public void setFromParam(String param) {
        this.mFromParam = param;
    }
    
    /**
     * Returns true only when update info is attached, its patch size is above zero, and its patch
     * path is non-null and non-empty; for example, a size of 2048 with an empty path returns
     * false.
     */
    public static boolean canSmartUpdate(InstalledAppInfo app) {
        if (null == app) {
            return false;
        }
        
        if (app.getUpdateInfo() != null && app.getUpdateInfo().getPatchSize() > 0
                && app.getUpdateInfo().getPatchDownloadUrl() != null
                && app.getUpdateInfo().getPatchDownloadUrl().length() != 0) {
            return true;
        }
        return false;
    }

}
