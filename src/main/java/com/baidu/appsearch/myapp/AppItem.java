/*
 * Holds what the app-management code tracks about one application: install, usage, update, patch
 * and signature data, plus the download state it inherits from DownloadItem, such as progress,
 * download id and file paths. A single long bit set holds yes/no options (silent download,
 * Wi-Fi-only, ignored update, forbidden silent or automatic install), read and written through
 * addFlag, removeFlag and hasFlag. Free-form options live in a JSON text field that getExtraJson
 * parses lazily and setExtraJson writes back, and isAutoOpen reads its auto-open settings from
 * there. Several getters fill an empty value from the PackageManager through Utility.OpenAppUtil
 * and keep it, so their first call needs a Context. cloneSelf copies fields one by one into a new
 * instance.
 */
package com.baidu.appsearch.myapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.baidu.megapp.maruntime.Download;
import com.baidu.appsearch.downloads.DownloadManager;
import com.baidu.appsearch.module.DownloadItem;
import com.baidu.appsearch.util.AppCoreUtils;
import com.baidu.appsearch.util.InstalledAppUtils;
import com.baidu.appsearch.util.Utility;

import org.json.JSONObject;

/**
 * 应用信息bean
 */
@Keep
public class AppItem extends DownloadItem implements Cloneable, Comparable<AppItem> {
    public static final String TAG = "AppItem";
    private static final boolean DEBUG = false;
    /**
     * Default for updateLogMaxline, which setMaxLine and getMaxLine expose and cloneSelf carries
     * over to copies.
     */
    public static final int LOG_MAX_LINE = 1;
    public static final int INSTALL_ROM_ONLY = 1;
    public static final int INSTALL_AUTO_ON_ROM = 2;
    public static final int INSTALL_AUTO_ON_SD = 3;
    /**
     * Starts as UNKNOWN until setOperationCode assigns UPDATE, INSERT or DELETE; cloneSelf copies
     * it.
     */
    private OperationCode mOperationCode = OperationCode.UNKNOWN;
    private String mAppName;
    private boolean mIsSysUpdatedApp = false;
    private String mApkmd5 = "";
    private String mApksize;
    /**
     * Stays -1 until setApkSizeLong stores a length, so -1 means no length has been set on this
     * instance, and it differs from a real size of zero.
     */
    private long mApksizeLong = -1L;
    /**
     * Kept as text, starting at "0", and copied as is by cloneSelf; nothing in this class parses
     * it.
     */
    public String mDownloadedSize = "0";
    public Drawable mIcon;
    private String mKey;
    public int mVersionCode;
    public String mVersionName;
    public int mNewVersionCode;
    public long mSizeB;
    private String mUpdatebleDate;
    public boolean mIsSys = false;
    private int mFreq = 0;
    private int mFreq7d = 0;
    private long mUsageTime = 0;
    private int mUnUsedDayCount = 0;
    private String mInstalledDate = "";
    public boolean mIsInstalledOnSDCard = false;
    public int mInstallStatus = 0;
    private boolean mIsSilentInstalling = false;
    private long mDownloadStartTime = 0L;
    private String mInstalledApkDir = "";
    public int mNotice = 0;
    public String mServerSignmd5;
    private String mSignmd5; // 已安装应用的签名
    private String mPackageName;
    public int mPopularity;
    private String mRecommendReason;
    private String mMustUpdateReasonIcon0;
    private String mMustUpdateReasonIcon1;
    private String mMustUpdateReasonIcon2;
    private boolean mIsRecommendUpdate;

    private String mSilentDownloadHost;
    private String mUpdateNum;

    private boolean mIsUpdate;
    public String mAutoOpen;

    /**
     * 升级类型
     */
    public static final int UPDATE_TYPE_RECOMMEND = 1; // 加强提示型升级(弹出强提示框）
    public static final int UPDATE_TYPE_GENERAL = 2; // 普通升级（非底色)
    public static final int UPDATE_TYPE_SYSAPP = 3; // 系统应用升级

    /**
     * Holds -1 until setUpdateType stores one of the UPDATE_TYPE_* values 1 to 3; the setter does
     * not check the range.
     */
    private int mUpdateType = -1;

    // 静默下载状态
    public static final long FLAG_SILENT_DOWNLOAD = 1;
    // 仅限wifi下载状态
    public static final long FLAG_WIFI_ORDER = 2;
    // 忽略升级状态
    public static final long FLAG_IGNORE_UPDATE = 4;
    // 禁止静默安装
    public static final long FLAG_FORBID_SILENT_INSTALL = 8;
    // 标记slapp or sdk使用rehttps, false表示引用之前请求时使用的域名
    public static final long FLAG_REHTTPS = 16;
    // 禁止自动启动安装
    public static final long FLAG_FORBID_AUTO_INSTALL = 32;

    /**
     * Filled by isAutoOpen from the "intent" entry of the auto-open JSON; optString makes it an
     * empty string when that entry is missing.
     */
    public String mAutoIntent;
    // 1:更新确认对话框和下载、安装调用自启 0:只更新、下载调用
    public boolean mUpdateAutoOpen;

    /**
     * 在命令的extra字段中定义的key
     */
    public static final String APPITEM_EXTRA_KEY_AUTOOPEN = "autoopen";
    public static final String APPITEM_EXTRA_KEY_SAFECODE = "safecode";

    /**
     * Raw JSON text of the extra options; getExtraJson parses it on demand, and setExtraJson
     * overwrites it with the serialized object.
     */
    private String mExtra;
    /**
     * Cached parse of mExtra; once built, getExtraJson returns this same object until setExtraJson
     * replaces it, and setExtra does not reset it.
     */
    private JSONObject mExtraJson;

    // 自启的开始结束时间
    public long mAutoStartTime;
    /**
     * Both bounds are in seconds: isAutoOpen multiplies them by 1000 before comparing with
     * System.currentTimeMillis, and a value of 0 or less means no bound on that side.
     */
    public long mAutoEndTime;

    /**
     * 设置app自身的状态
     */
    public void setIsForbidSilentInstall(boolean value) {
        // Sets or clears bit 8 straight on mFlag; there is no matching getter, so callers test it
        // with hasFlag(FLAG_FORBID_SILENT_INSTALL).
        if (value) {
            mFlag |= FLAG_FORBID_SILENT_INSTALL;
        } else {
            mFlag &= ~FLAG_FORBID_SILENT_INSTALL;
        }
    }

    public OperationCode getOperationCode() {
        return mOperationCode;
    }

    public void setOperationCode(OperationCode operationcode) {
        mOperationCode = operationcode;
    }

    @Deprecated
    public String getExtra() {
        return mExtra;
    }

    public void setExtra(String extra) {
        this.mExtra = extra;
    }

    /**
     * 获取um当前的扩展key-value列表
     */
    public JSONObject getExtraJson() {
        // The cached object is returned as is, so a caller that changes it changes what later
        // calls see, even before setExtraJson writes it back to mExtra.
        if (mExtraJson != null) {
            return mExtraJson;
        } else if (!TextUtils.isEmpty(mExtra)) {
            // Text that fails to parse gives an empty object instead of null; mExtra keeps the bad
            // text until setExtraJson is called.
            try {
                mExtraJson = new JSONObject(mExtra);
            } catch (Exception e) {
                mExtraJson = new JSONObject();
            }
        } else {
            mExtraJson = new JSONObject();
        }
        return mExtraJson;
    }

    /**
     * 设置um的扩展json对象
     */
    public boolean setExtraJson(JSONObject json) {
        // Starts empty so that a null argument, whose toString call throws, stores an empty mExtra
        // and a null cache and returns false; the next getExtraJson then builds a new empty
        // object.
        String extra = "";
        boolean result = true;
        try {
            extra = json.toString();
        } catch (Exception e) {
            result = false;
        }
        // Both fields are set together so the text and the cached object describe the same
        // content.
        mExtra = extra;
        mExtraJson = json;
        return result;
    }

    /**
     * Puts the pair into the cached object and then calls setExtraJson so mExtra is rewritten to
     * match; for example, with extra {"a":"1"}, adding ("b","2") leaves mExtra holding both keys.
     * Exceptions, such as a null key, are only printed.
     */
    public void addExtraJson(String key, String value) {
        try {
            JSONObject json = getExtraJson();
            json.put(key, value);
            setExtraJson(json);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public int getShowTheProgress() {
        return mShowTheProgress;
    }

    public void setShowTheProgress(int showTheProgress) {
        this.mShowTheProgress = showTheProgress;
    }

    /**
     * True unless bit 32 is set; mFlag starts at 0, so a new item may auto-install until
     * setCanAutoInstall(false) is called.
     */
    public boolean canAutoInstall() {
        return !hasFlag(FLAG_FORBID_AUTO_INSTALL);
    }

    public void setCanAutoInstall(boolean value) {
        if (value) {
            removeFlag(FLAG_FORBID_AUTO_INSTALL);
        } else {
            addFlag(FLAG_FORBID_AUTO_INSTALL);
        }
    }

    /**
     * Replaces every bit at once; for example, setFlag(3) turns on silent download and Wi-Fi-only
     * and clears all other bits.
     */
    public void setFlag(long flag) {
        mFlag = flag;
    }

    public long getFlag() {
        return mFlag;
    }

    /**
     * Bitwise OR, so adding a bit that is already set changes nothing; for example, 1 | 4 gives 5.
     */
    public void addFlag(long flag) {
        mFlag = mFlag | flag;
    }

    /**
     * Clears only the given bits; for example, removing 2 from 7 leaves 5.
     */
    private void removeFlag(long flag) {
        mFlag = mFlag & ~flag;
    }

    /**
     * True when any of the given bits is set, not all of them: with mFlag 1, hasFlag(3) is true.
     */
    public boolean hasFlag(long flag) {
        return (mFlag & flag) > 0;
    }

    public String getInstalledApkDir() {
        return mInstalledApkDir;
    }

    public void setInstalledApkDir(String mInstalledApkDir) {
        this.mInstalledApkDir = mInstalledApkDir;
    }

    public String getApkmd5() {
        return mApkmd5;
    }

    public String getApkSize() {
        return mApksize;
    }

    public long getApkSizeLong() {
        return mApksizeLong;
    }

    /**
     * When no name is stored yet, loads the label from the installed package and keeps it, so
     * later calls skip the PackageManager; with a null Context or a package that is not installed,
     * it returns the stored value, which may be null or empty.
     */
    public String getAppName(Context context) {
        if (TextUtils.isEmpty(mAppName) && context != null) {
            PackageInfo pi = Utility.OpenAppUtil.getPackageInfo(context, this.mPackageName);
            if (pi != null) {
                this.setAppName((String) pi.applicationInfo.loadLabel(context.getPackageManager()));
            }
        }
        return mAppName;
    }

    public String getDownloadNum() {
        return mDownloadNum;
    }

    public long getDownloadStartTime() {
        return mDownloadStartTime;
    }

    public String getDownloadType() {
        return mDownloadType;
    }

    public int getFreq() {
        return mFreq;
    }

    public long getUsageTime() {
        return mUsageTime;
    }

    public int getUnUsedDayCount() {
        return mUnUsedDayCount;
    }

    public String getInstalledDate() {
        return mInstalledDate;
    }

    public String getKey() {
        return mKey;
    }

    /**
     * Fetches the installed app's signature value once and keeps it in mSignmd5; an empty result
     * gives "" on every call.
     */
    public String getSignMd5(Context context) {
        if (TextUtils.isEmpty(mSignmd5)) {
            mSignmd5 = Utility.OpenAppUtil.getAppSignMd5(mPackageName, context);
        }
        if (TextUtils.isEmpty(mSignmd5)) {
            return "";
        }

        // 清除第32位（2^32），超出部分减去2^32
        try {
            // Reads the value as a decimal long and clears bit 32; for example, "4294967301" (2^32
            // + 5) becomes "5", and a value without that bit comes back unchanged.
            return String.valueOf(Long.valueOf(mSignmd5) & ~0x100000000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the stored value is not a decimal long, so the raw string is returned.
        return mSignmd5;
    }

    public void setSignMd5(String md5) {
        mSignmd5 = md5;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getScore() {
        return mScore;
    }

    public String getupdatebleDate() {
        return mUpdatebleDate;
    }

    /**
     * Looks the package up again when the size text is empty or the inherited mLastInstallTime is
     * 0 or less, passes it to AppCoreUtils.setInstalledApkSize, and returns whatever mApksize then
     * holds, which may still be null if the package is missing.
     */
    public String initApkSize(Context context) {
        if (TextUtils.isEmpty(mApksize)|| mLastInstallTime <= 0) {
            PackageInfo pi = Utility.OpenAppUtil.getPackageInfo(context, mPackageName);
            if (pi != null) {
                AppCoreUtils.setInstalledApkSize(context, pi, this);
            }
        }
        return mApksize;
    }

    public boolean isIgnoredApp() {
        return hasFlag(FLAG_IGNORE_UPDATE);
    }

    public void setIsIgnoreApp(boolean isIgnore) {
        if (isIgnore) {
            addFlag(FLAG_IGNORE_UPDATE);
        } else {
            removeFlag(FLAG_IGNORE_UPDATE);
        }
    }

    public boolean isSilentInstalling() {
        return mIsSilentInstalling;
    }

    /**
     * Reads the inherited mIsSilentDownload field, while setSilentDownload in this class changes
     * only the FLAG_SILENT_DOWNLOAD bit.
     */
    public boolean isSilentUpdate() {
        return mIsUpdate && mIsSilentDownload;
    }

    public boolean isUpdate() {
        return mIsUpdate;
    }

    /**
     * These update-state checks read the inherited mProgress on a 0 to 100 scale: 0 means not
     * started, 100 means finished, and anything in between counts as downloading only when a
     * positive download id exists.
     */
    public boolean isUpdateDownloaded() {
        return mIsUpdate && mProgress == 100;
    }

    public boolean isUpdateDownloading() {
        return mIsUpdate && mProgress > 0 && mProgress < 100 && mDownloadId > 0;
    }

    public boolean isUpdatedSysApp() {
        return mIsSysUpdatedApp;
    }

    public boolean isUpdateNotDownload() {
        return mIsUpdate && mProgress == 0;
    }

    public void setApkMd5(String md5) {
        this.mApkmd5 = md5;
    }

    public void setApksize(String size) {
        this.mApksize = size;
    }

    public void setApkSizeLong(long len) {
        this.mApksizeLong = len;
    }

    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    public void setDownloadFailed(int failedType) {
        mDownloadFailedType = failedType;
    }

    public void setDownloadNum(String num) {
        this.mDownloadNum = num;
    }

    public void setDownloadStartTime(long startTime) {
        this.mDownloadStartTime = startTime;
    }

    /**
     * Turns the download source into a label and adds it to the comma-separated mDownloadType; a
     * null source changes nothing.
     */
    public void setDownloadType(DownloadSource src, String downloadType) {
        if (src == null) {
            return;
        }
        switch (src) {
            case RECOMMENDUPDATE:
                downloadType = "recommendupdate";
               break;
            case FAVOURITE:
                 downloadType = "favorite";
            break;
            case WIDGET:
                 downloadType = "widget";
            break;
            case SILENTUPDATE:
                 downloadType = "silentupdate";
            break;
            case SILENTDOWNLOAD:
                 downloadType = "silentdownload";
            break;
            case HIGH:
                 downloadType = "high";
            break;
            case CONTENT:
                downloadType = "content";
            break;
            case CAPTUREURL:
                downloadType = "captureurl";
            break;
            case UPDATE:
                 downloadType = "update";
            break;
            case CLOUDPUSH:
                 downloadType = "cloudpush";
            break;
            case SMARTUPDATE:
                 downloadType = "smartupdate";
            break;
            case OPERATEDOWNLOAD:
                 downloadType = "operatedownload";
            break;
            case FROMWEBVIEW:
            // For these two sources, a non-empty caller-supplied label is kept; an empty one falls
            // through to default and becomes null.
            case UNKNOWN:
                 // 如果downloadType不为空，直接用之前从参数获取的
                if (!TextUtils.isEmpty(downloadType)) {
                    break;
                }
            default:
                downloadType = null;
                break;
        }

        // Sources without a label, or an empty passed-in label, leave mDownloadType untouched.
        if (TextUtils.isEmpty(downloadType)) {
            return;
        }
        if (TextUtils.isEmpty(mDownloadType)) {
            mDownloadType = downloadType;
        } else {
            // New labels are put in front: "high" followed by UPDATE gives "update,high". The test
            // is a substring match, so "update" is not added when "silentupdate" is already there.
            if (!mDownloadType.contains(downloadType)) {
                mDownloadType = downloadType + "," + mDownloadType;
            }
        }
    }

    public void setFreq(int freq) {
        this.mFreq = freq;
    }

    public void set7dFreq(int freq) {
        this.mFreq7d = freq;
    }

    public void setUsageTime(long t) {
        this.mUsageTime = t;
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

    public void setSysUpdatedApp(boolean isSys) {
        this.mIsSysUpdatedApp = isSys;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public void setScore(int score) {
        this.mScore = score;
    }

    public void setSilentInstalling(boolean isInstalling) {
        this.mIsSilentInstalling = isInstalling;
    }

    public void setUpdate(boolean isUpdate) {
        this.mIsUpdate = isUpdate;
    }

    public void setUpdatebleDate(String date) {
        this.mUpdatebleDate = date;
    }

    public void setChangeLog(String changeLog) {
        this.mChangeLog = changeLog;
    }

    public String getChangeLog() {
        return mChangeLog;
    }

    /**
     * Returns 0 only when package name, version code and a non-null signature all match, 1 for the
     * same package with a different version or signature, and -1 otherwise, including when this
     * item's package is null; the result is a match category, not a sort rank.
     */
    @Override
    public int compareTo(AppItem another) {
        // 是否是同一个app
        boolean isSame = (mPackageName != null)
                && mPackageName.equals(another.mPackageName);
        // 版本号是否一致
        boolean hasSameVersionCode = mVersionCode == another.mVersionCode;
        boolean isSameSignMd5 = (mSignmd5 != null)
                && mSignmd5.equals(another.mSignmd5);
        if (isSame) {
            if (hasSameVersionCode && isSameSignMd5) {
                return 0;
            }
            return 1;
        }
        return -1;
    }

    /**
     * Lists own and inherited fields, the state from getState and the Wi-Fi flag, for logging.
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("AppItem [ mSilentUpdate=");
        buf.append(" mOperationCode=").append(mOperationCode);
        buf.append(", mAppName=").append(mAppName);
        buf.append(", mState=").append(getState());
        buf.append(", mVersionName=").append(mVersionName);
        buf.append(", mIsSysUpdatedApp=").append(mIsSysUpdatedApp);
        buf.append(", mApkmd5=").append(mApkmd5);
        buf.append(", mIsUpdate=").append(mIsUpdate);
        buf.append(", mDownloadType=").append(mDownloadType);
        buf.append(", mKey=").append(mKey);
        buf.append(", mNewVersionName=").append(mNewVersionName);
        buf.append(", mPackageName=").append(mPackageName);
        buf.append(", mProgress=").append(mProgress);
        buf.append(", mApksize=").append(mApksize);
        buf.append(", mDownloadedSize=").append(mDownloadedSize);
        buf.append(", mDownloadId=").append(mDownloadId);
        buf.append(", mFilePath=").append(mFilePath);
        buf.append(", mDownloadUri=").append(mDownloadUri);
        buf.append(", mDownloadUrlHost").append(mDownloadUrlHost);
        buf.append(", mIconUri=").append(mIconUri);
        buf.append(", mLastmodifiedtime=").append(mLastInstallTime);
        buf.append(", mtj=").append(mtj);
        buf.append(", mFpram=").append(mFpram);
        buf.append(", mVersionCode=").append(mVersionCode);
        buf.append(", mNewVersionCode=").append(mNewVersionCode);
        buf.append(", mSignmd5=").append(mSignmd5);
        buf.append(", mServerSignmd5=").append(mServerSignmd5);
        buf.append(", mDownloadFailedType=").append(mDownloadFailedType);
        buf.append(", mUpdatebleDate=").append(mUpdatebleDate);
        buf.append(", mIsSys=").append(mIsSys);
        buf.append(", mPinyinName=").append(mPinyinName);
        buf.append(", mApksizeLong=").append(mApksizeLong);
        buf.append(", mFreq=").append(mFreq);
        buf.append(", mInstalledDate=").append(mInstalledDate);
        buf.append(", mIsInstalledOnSDCard=").append(mIsInstalledOnSDCard);
        buf.append(", mInstallStatus=").append(mInstallStatus);
        buf.append(", mIsSilentInstalling=").append(mIsSilentInstalling);
        buf.append(", mScore=").append(mScore);
        buf.append(", mDownloadNum=").append(mDownloadNum);
        buf.append(", mDownloadStartTime=").append(mDownloadStartTime);
        buf.append(", mInstalledApkDir=").append(mInstalledApkDir);
        buf.append(", mChangeLog=").append(mChangeLog);
        buf.append(", mNewPackageSize=").append(mNewPackageSize);
        buf.append(", mPatchDownloadPath=").append(mPatchDownloadPath);
        buf.append(", mPatchSize=").append(mPatchSize);
        buf.append(", updateLogMaxline=").append(updateLogMaxline);
        buf.append(", mPackFailedNum=").append(mPackFailedNum);
        buf.append(", mWifiOrderDownload=").append(this.isWifiOrderDownload());
        buf.append(", mUnUsedDayCount= ").append(mUnUsedDayCount);
        buf.append(", mAdvParam= ").append(mAdvParam);
        buf.append(", mType= ").append(mType);
        buf.append(", mUpdateType= ").append(mUpdateType);
        buf.append(", mExtra= ").append(mExtra);
        buf.append("]");
        return buf.toString();
    }

    public String mNewVersionName;
    private long mNewPackageSize;

    private String mPatchDownloadPath;
    private long mPatchSize;

    public void setNewPackageSize(long size) {
        mNewPackageSize = size;
    }

    public long getNewPackageSize() {
        return mNewPackageSize;
    }

    public void setPatchDownloadPath(String path) {
        mPatchDownloadPath = path;
    }

    public String getPatchDownloadUrl() {
        return mPatchDownloadPath;
    }

    public void setPatchSize(long size) {
        mPatchSize = size;
    }

    public long getPatchSize() {
        return mPatchSize;
    }

    /**
     * Same patch test as isSmart, and also requires the item to be marked as an update.
     */
    public boolean isSmartUpdate() {
        return mIsUpdate && mPatchSize > 0
                && !TextUtils.isEmpty(mPatchDownloadPath);
    }

    public boolean isSmart() {
        return mPatchSize > 0 && !TextUtils.isEmpty(mPatchDownloadPath);
    }

    private int updateLogMaxline = LOG_MAX_LINE;

    public void setMaxLine(int line) {
        updateLogMaxline = line;
    }

    public int getMaxLine() {
        return updateLogMaxline;
    }

    /**
     * Uses mProgress out of 100, so progressMax is non-zero and the null Context never reaches
     * DownloadManager.
     */
    public int[] getSmartUpdateProgress() {
        return getSmartUpdateExactProgress(mProgress, 100, null);
    }

    /**
     * Splits a patch download into two progress marks on the progressMax scale: index1 is the
     * share of the new package that the patch does not cover, and index2 adds the downloaded part
     * of the patch. For example, new size 1000, patch 200, progress 50 of 100 gives [80, 90].
     */
    public int[] getSmartUpdateExactProgress(int progress,
            int progressMax, Context cxt) {
        int[] result = new int[2];

        // 文件大小为0或者没有补丁包升级，不需要进度条
        if (mNewPackageSize <= 0) {
            // Returns [0, 0] when no new package size is known.
            return result;
        }
        // 没有传入进度，就直接从下载信息取
        if (progressMax == 0) {
            // A zero progressMax means reading live progress: the scale becomes 10000 and the
            // download is looked up by mDownloadId, which needs a usable Context.
            progressMax = 10000;
            Download down = DownloadManager.getInstance(cxt).getDownloadInfo(mDownloadId);
            if (down == null) {
                return result;
            }
            progress = (int) (down.getExactProgress() * 100);
        }

        // Long arithmetic: 100 * (1000 - 200) / 1000 = 80 in the example.
        long index1 = progressMax * (mNewPackageSize - mPatchSize)
                / mNewPackageSize;

        // Integer division inside the brackets: 200 * 50 / 100 + 800 = 900, then 100 * 900 / 1000
        // = 90.
        long index2 = progressMax
                * (mPatchSize * progress / progressMax
                    + (mNewPackageSize - mPatchSize))
                / mNewPackageSize;
        // Happens only when progress is negative, and the result stays [0, 0].
        if (index2 < index1) {
            return result;
        }
        // 防止index1和index2都是0的情况
        if (index1 > 0) {
            // Entries stay 0 unless their value is positive.
            result[0] = (int) index1;
        }

        if (index2 > 0) {
            result[1] = (int) index2;
        }
        return result;
    }

    private String mChangeLog = "";

    private int mPackFailedNum = 0;

    private String mNewPackageName = "";

    /**
     * Reads live progress on the 10000 scale and divides the second mark by 100, so 9000 becomes
     * 90.0 before Download.DFOEMAT formats it.
     */
    public String getSmartUpdateSecondProgress(Context cxt) {
        float progress = getSmartUpdateExactProgress(0, 0, cxt)[1] / 100F;
        return Download.DFOEMAT.format(progress);
    }

    /**
     * Counts failed packing attempts; clearPackingFailedNum resets it and setPackingFailedNum
     * overwrites it.
     */
    public void filedNumAddOne() {
        this.mPackFailedNum++;
    }

    public void clearPackingFailedNum() {
        this.mPackFailedNum = 0;
    }

    public int getPackingFailedNum() {
        return this.mPackFailedNum;
    }

    public void setPackingFailedNum(int num) {
        this.mPackFailedNum = num;
    }

    /**
     * 是否支持移动到SD卡上
     */
    public boolean canMove(Context context) {
        // False when the package is not installed; otherwise AppMover decides from the installed
        // ApplicationInfo.
        boolean res = false;
        PackageInfo pi = Utility.OpenAppUtil.getPackageInfo(context, mPackageName);
        if (pi != null) {
            res = InstalledAppUtils.AppMover.canInstallOnExternalStorage(context, pi.applicationInfo);
        }
        return res;
    }

    /**
     * 先判断flag是否带EXTERNAL_STORAGE，如果没有带，再判断当前是否可移动
     */
    public boolean canMoveToSDcard(Context context) {
        boolean res = false;
        PackageInfo pi = Utility.OpenAppUtil.getPackageInfo(context, mPackageName);
        if (pi != null) {
            // Only an app not yet on external storage (FLAG_EXTERNAL_STORAGE clear) is passed on
            // for the movability check.
            if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0) {
                res = InstalledAppUtils.AppMover.canInstallOnExternalStorage(context, pi.applicationInfo);
            }
        }
        return res;
    }

    public boolean canMoveToRom(Context context) {
        boolean res = false;
        PackageInfo pi = Utility.OpenAppUtil.getPackageInfo(context, mPackageName);

        if (pi != null) {
            // Negating the flags makes this true only when FLAG_EXTERNAL_STORAGE is set, so only
            // apps already on external storage are checked.
            if ((~pi.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0) {
                res = InstalledAppUtils.AppMover.canInstallOnExternalStorage(context, pi.applicationInfo);
            }
        }
        return res;
    }

    public void setRecommendReason(String recommendReason) {
        mRecommendReason = recommendReason;
    }

    public String getRecommendReason() {
        return mRecommendReason;
    }

    public void setRecommendNeed(boolean isRecommended) {
        mIsRecommendUpdate = isRecommended;
    }

    public boolean isNeedRecommendUpdate() {
        return mIsRecommendUpdate;
    }

    public void setUpdateType(int updateType) {
        mUpdateType = updateType;
    }

    public int getUpdateType() {
        return mUpdateType;
    }

    public void setUpdateNum(String num) {
        mUpdateNum = num;
    }

    public String getUpdateNum() {
        return mUpdateNum;
    }

    public void setMustUpdateReasonIcon0(String url) {
        mMustUpdateReasonIcon0 = url;
    }

    public String getMustUpdateReasonIcon0() {
        return mMustUpdateReasonIcon0;
    }

    public void setMustUpdateReasonIcon1(String url) {
        mMustUpdateReasonIcon1 = url;
    }

    public String getMustUpdateReasonIcon1() {
        return mMustUpdateReasonIcon1;
    }

    public void setMustUpdateReasonIcon2(String url) {
        mMustUpdateReasonIcon2 = url;

    }

    public String getMustUpdateReasonIcon2() {
        return mMustUpdateReasonIcon2;
    }

    public void setSilentDownload(boolean isSilent) {
        if (isSilent) {
            addFlag(FLAG_SILENT_DOWNLOAD);
        } else {
            removeFlag(FLAG_SILENT_DOWNLOAD);
        }
    }

    public boolean isSilentDownload() {
        return hasFlag(FLAG_SILENT_DOWNLOAD);
    }

    public String getNewPackageName() {
        return mNewPackageName;
    }

    public boolean mNoPlaySpeedFireAnim = false;

    public void setNewPackageName(String packageName) {
        mNewPackageName = packageName;
    }

    public boolean isWifiOrderDownload() {
        return hasFlag(FLAG_WIFI_ORDER);
    }

    public void setWifiOrderDownload(boolean isOrder) {
        if (isOrder) {
            addFlag(FLAG_WIFI_ORDER);
        } else {
            removeFlag(FLAG_WIFI_ORDER);
        }
    }

    /**
     * Joins the package name and the new version code; for example, package com.example.app with
     * new version 120 gives "com.example.app@120".
     */
    public String getAppUpdateKey() {
        return this.mPackageName + "@" + this.mNewVersionCode;
    }

    /**
     * Copies field by field into a new instance; objects such as the icon Drawable and the strings
     * are shared, not duplicated. Fields not assigned here, such as mFreq7d, mUsageTime,
     * mSilentDownloadHost, mAjorUpdate, mShowTheProgress and mDelayInstall, keep their defaults in
     * the copy.
     */
    public AppItem cloneSelf() {
        AppItem item = new AppItem();
        item.mApkmd5 = mApkmd5;
        item.mApksize = mApksize;
        item.mApksizeLong = mApksizeLong;
        item.mAppName = mAppName;
        item.mChangeLog = mChangeLog;
        item.mDownloadedSize = mDownloadedSize;
        item.mDownloadFailedType = mDownloadFailedType;
        item.mDownloadId = mDownloadId;
        item.mDownloadNum = mDownloadNum;
        item.mDownloadStartTime = mDownloadStartTime;
        item.mDownloadType = mDownloadType;
        item.mDownloadUri = mDownloadUri;
        item.mDownloadUrlHost = mDownloadUrlHost;
        item.mFileName = mFileName;
        item.mFilePath = mFilePath;
        item.mFpram = mFpram;
        item.mFreq = mFreq;
        item.mIcon = mIcon;
        item.mIconUri = mIconUri;
        item.mInstalledApkDir = mInstalledApkDir;
        item.mInstalledDate = mInstalledDate;
        item.mInstallStatus = mInstallStatus;
        item.mIsInstalledOnSDCard = mIsInstalledOnSDCard;
        item.mIsRecommendUpdate = mIsRecommendUpdate;
        item.mIsSilentInstalling = mIsSilentInstalling;
        item.mIsSys = mIsSys;
        item.mIsSysUpdatedApp = mIsSysUpdatedApp;
        item.mIsUpdate = mIsUpdate;
        item.mKey = mKey;
        item.mLastDownloadedTime = mLastDownloadedTime;
        item.mLastInstallTime = mLastInstallTime;
        item.mLastStateChgStamp = mLastStateChgStamp;
        item.mNewPackageSize = mNewPackageSize;
        item.mNewVersionCode = mNewVersionCode;
        item.mNewVersionName = mNewVersionName;
        item.mNewPackageName = mNewPackageName;
        item.mOperationCode = mOperationCode;
        item.mPackageName = mPackageName;
        item.mPackFailedNum = mPackFailedNum;
        item.mPatchDownloadPath = mPatchDownloadPath;
        item.mPatchSize = mPatchSize;
        item.mPinyinName = mPinyinName;
        item.mProgress = mProgress;
        item.mRecommendReason = mRecommendReason;
        item.mScore = mScore;
        item.mServerSignmd5 = mServerSignmd5;
        item.mSignmd5 = mSignmd5;
        item.mSizeB = mSizeB;
        item.mtj = mtj;
        item.mAdvParam = mAdvParam;
        item.mUpdatebleDate = mUpdatebleDate;
        item.mUnUsedDayCount = mUnUsedDayCount;
        item.mVersionCode = mVersionCode;
        item.mVersionName = mVersionName;
        item.updateLogMaxline = updateLogMaxline;

        item.updateLogMaxline = updateLogMaxline;

        item.mUpdateType = mUpdateType;

        item.mUpdateNum = mUpdateNum;
        item.mMustUpdateReasonIcon0 = mMustUpdateReasonIcon0;
        item.mMustUpdateReasonIcon1 = mMustUpdateReasonIcon1;
        item.mMustUpdateReasonIcon2 = mMustUpdateReasonIcon2;
        item.mNoPlaySpeedFireAnim = mNoPlaySpeedFireAnim;
        // Copying mFlag carries every flag bit, including silent, Wi-Fi-only, ignore and forbid
        // settings.
        item.mFlag = mFlag;

        // State is copied through setState and getState rather than by direct field access.
        item.setState(getState());
        item.mCheckCode = mCheckCode;
        item.mNotice = mNotice;

        item.mAdvParam = mAdvParam;
        item.mType = mType;
        // Only the text is copied; the copy's getExtraJson parses it again into its own object.
        item.mExtra = this.mExtra;

        item.mAutoOpen = this.mAutoOpen;
        item.mAutoIntent = this.mAutoIntent;
        item.mUpdateAutoOpen = this.mUpdateAutoOpen;
        item.mAutoStartTime = this.mAutoStartTime;
        item.mAutoEndTime = this.mAutoEndTime;

        return item;
    }

    /**
     * 设置静默升级下载功能用的host
     */
    public void setSilentDownloadHost(String host) {
        mSilentDownloadHost = host;
    }

    /**
     * 获取静默升级下载功能用的host
     */
    public String getSilentDownloadHost() {
        return mSilentDownloadHost;
    }
    /**
     * 标识该app的新版本是否可升级(获取到updateapplist)
     */
    private boolean mAjorUpdate = false;

    private int mShowTheProgress = 0;

    /**
     * Backs isMajorUpdate; cloneSelf does not copy it.
     */
    public void setMajorUpdatable(boolean majorUpdatable) {
        this.mAjorUpdate = majorUpdatable;
    }

    /**
     * @return 该app的新版本是否可升级
     */
    public boolean isMajorUpdate() {
        return this.mAjorUpdate;
    }
    /**
     * 自身的一些状态，用每一个位来表示一个状态
     */
    private Long mFlag = 0L;

    /** app类型 */
    private String mType;

    public void setAppType(String type) {
        this.mType = type;
    }

    public String getType() {
        return mType;
    }

    public boolean mDelayInstall;

    public boolean isDelayInstall() {
        return mDelayInstall;
    }

    /**
     * Rereads the "autoopen" entry, which holds a nested JSON string, each time it is called, and
     * overwrites mAutoOpen and the auto-open fields. If that string fails to parse, the fields
     * keep their earlier values.
     */
    public boolean isAutoOpen() {
        mAutoOpen = this.getExtraJson().optString(AppItem.APPITEM_EXTRA_KEY_AUTOOPEN);
        if (!TextUtils.isEmpty(mAutoOpen)) {
            try {
                JSONObject json = new JSONObject(mAutoOpen);
                mAutoIntent = json.optString("intent");
                mUpdateAutoOpen = json.optBoolean("update_download");
                mAutoStartTime = json.optLong("starttime");
                mAutoEndTime = json.optLong("endtime");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // True when settings exist, now falls inside the start and end bounds (times in seconds),
        // and the item is either not an update or an update whose "update_download" is true; for
        // example, endtime 1000 allows times before 1000000 ms.
        return !TextUtils.isEmpty(mAutoOpen)
                && (mAutoEndTime <= 0 || System.currentTimeMillis() < mAutoEndTime * 1000)
                && (mAutoStartTime <= 0 || System.currentTimeMillis() > mAutoStartTime * 1000)
                && (!mIsUpdate || mIsUpdate && mUpdateAutoOpen);
    }

    /**
     * Kind of change for this item, stored in mOperationCode.
     */
    public enum OperationCode {
        UPDATE, INSERT, DELETE, UNKNOWN
    }
}
