/*
 * Holds the mutable state of one download: source and target paths, byte counts and progress,
 * failure type, a lifecycle state, visibility and a set of flag bits. Most members are plain
 * getters and setters. The derived checks read only progress, failure type, visibility or flags,
 * never mState. Progress is read as a percentage where 0 means not started and 100 means done.
 */
package com.baidu.appsearch.coreservice.interfaces.download;

import android.support.annotation.Keep;

/**
 * 下载文件数据模型类
 *
 */
@Keep
public class DownloadInfo {

    /**
     * The flag values are distinct powers of two, so several combine in mFlag with bitwise OR and
     * can be tested one at a time with hasFlag.
     */
    public static final long FLAG_SILENT_DOWNLOAD = 1;
    public static final long FLAG_WIFI_ORDER = 2;
    public static final long FLAG_FORBID_SILENT_INSTALL = 4;
    public static final long FLAG_REHTTPS = 8;
    
    /**
     * These are failure type codes for mDownloadFailedType. None of them equals DOWNLOAD_UNKNOWN
     * (0), which isDownloadFailed reads as no failure.
     */
    public static final int DOWNLOAD_FAILD_TYPE_HIJACK = 2;
    public static final int DOWNLOAD_FAILD_TYPE_NETWORK = 6;
    public static final int DOWNLOAD_FAILD_TYPE_STORAGE_SHORTAGE = 3;
    public static final int DOWNLOAD_FAILD_TYPE_ONLY_READ = 4;
    public static final int DOWNLOAD_FAILD_TYPE_ANALYTICAL_FAIL = 5;

    public static final int DOWNLOAD_UNKNOWN = 0;
    public static final int DOWNLOAD_FAILD = 1;

    public static final String DOWNLOAD_FAILD_HIJACK_ERROR_APK = "errorapk";
    public static final String DOWNLOAD_FAILD_HIJACK_NOT_APK = "notapk";

    /**
     * These are visibility codes for mVisibility. Only VISIBLE and VISIBLE_WITHOUT_NOTIFY count as
     * visible in isVisible, so NOTIFY_COMPLETED and HIDDEN both read as not visible.
     */
    public static final int VISIBILITY_VISIBLE = 0;
    public static final int VISIBILITY_VISIBLE_NOTIFY_COMPLETED = 1;
    public static final int VISIBILITY_HIDDEN = 2;
    public static final int VISIBILITY_VISIBLE_WITHOUT_NOTIFY = 3;

    private String mKey;

    /**
     * The flag set starts empty. It is a boxed Long, and getFlag, hasFlag and the bit operations
     * unbox it.
     */
    private Long mFlag = 0L;
    /**
     * Sets or clears only the FORBID_SILENT_INSTALL bit and leaves the other bits alone, e.g.
     * flags 3 become 7 when forbidding and go back to 3 when allowing.
     */
    public void setIsForbidSilentInstall(boolean isForbid) {
        if (isForbid) {
            mFlag = mFlag | FLAG_FORBID_SILENT_INSTALL;
        } else {
            mFlag = mFlag & ~FLAG_FORBID_SILENT_INSTALL;
        }
    }

    /**
     * Defaults to 0, VISIBILITY_VISIBLE, so a new instance counts as visible until setVisibility
     * changes it.
     */
    private int mVisibility;

    public boolean isVisible() {
        return mVisibility == VISIBILITY_VISIBLE || mVisibility == VISIBILITY_VISIBLE_WITHOUT_NOTIFY;
    }

    public void setVisibility(int visibility) {
        mVisibility = visibility;
    }

    public int getVisibility() {
        return mVisibility;
    }

    /**
     * The name fields default to empty strings, but file path, download URI and icon URI have no
     * default and stay null until set.
     */
    private String mPinyinName = "";

    public String getPinyinName() {
        return mPinyinName;
    }

    public void setPinyinName(String pinyinName) {
        this.mPinyinName = pinyinName;
    }

    private String mFileName = "";
    /**
     * Starts at -1 and keeps that value until setDownloadId is called.
     */
    private long mDownloadId = -1;

    /**
     * New instances start in WILLDOWNLOAD. setState checks no transitions, so any state can be set
     * after any other.
     */
    private DownloadState mState = DownloadState.WILLDOWNLOAD;
    public enum DownloadState{
        //不处于下载状态
        INVALIDATE,
        //准备开始下载
        WILLDOWNLOAD,
        //添加下载请求，等待下载中
        WAITINGDOWNLOAD,
        //下载中
        DOWNLOADING ,
        //下载暂停
        PAUSED ,
        //下载完成
        DOWNLOAD_FINISH ,
        //下载失败
        DOWNLOAD_ERROR ,
        //删除状态
        DELETE ,
        //包名检测中
        PACKING ,
        //下载出错状态, 包名检测错误等
        PACKING_FAIL ,
        //预约下载状态
        WIFI_ORDER_DOWNLOAD ,
        //添加下载到下载列表，准备开始下载
        ADD_TO_DOWNLOAD_LIST
    }

    private String mFilePath; // 下载文件全路径
    private String mDownloadUri; // 下载地址
    private String mDownloadUrlHost;
    private String mIconUri; // icon地址
    private long mDownloadStartTime = 0;//下载开始时间
    private long mLastDownloadedTime = 0;// 上次下载用的时间
    private boolean mIsSilentDownload;  // 是否静默下载
    /**
     * Auto install is allowed by default, while silent download and hints start off.
     */
    private boolean mCanAutoInstall = true;
    private boolean mIsHints = false; // 当前是否显示提示
    private String mCheckCode = ""; // 校验码
    private String mMtj;
    private String mFpram;
    private String mAdvParam;

    public void setMtj(String mtj) {
        mMtj = mtj;
    }

    public String getMtj() {
        return mMtj;
    }

    public void setFpram(String fpram) {
        mFpram = fpram;
    }

    public String getFpram() {
        return mFpram;
    }

    public void setAdvParam(String advParam) {
        mAdvParam = advParam;
    }

    public String getAdvParam() {
        return mAdvParam;
    }

    private String mMimetype = ""; // mimetype of the file
    private int mProgress = 0; //下载进度
    private Long mTotalBytes; // 文件总大小
    private Long mCurrentBytes; // 已下载大小
    private long mLastSpeed = 0;
    private int mDownloadFailedType = 0; // 下载失败的类型
    private int mScore;
    private String mDownloadNum = "";
    private String mDownloadType = "";

    public int getScore() {
        return mScore;
    }
    public void setScore(int score) {
        mScore= score;
    }

    public String getDownloadNum() {
        return mDownloadNum;
    }
    public void setDownloadNum(String downloadnum) {
        mDownloadNum = downloadnum;
    }

    public String getDownloadType() {
        return mDownloadType;
    }
    public void setDownloadType(String downloadtype) {
        mDownloadType = downloadtype;
    }

    //显示提示
    public boolean isHints() {
        return mIsHints;
    }


    public void setIsHints(boolean isHints) {
        this.mIsHints = isHints;
    }

    public String getCheckCode() {
        return mCheckCode;
    }

    public void setCheckCode(String checkCode) {
        mCheckCode = checkCode;
    }

    public static enum DownloadSourceType{
        UNKNOWN, UPDATE, CONTENT, SEARCH, HIGH, CLOUDPUSH, FROMWEBVIEW, FAVOURITE, CAPTUREURL,
        WIDGET, SILENTUPDATE, SMARTUPDATE, RECOMMENDUPDATE, OPERATEDOWNLOAD, OUTSIDEDOWNLOAD,
        SILENTDOWNLOAD
    }

    /**
     * Completion is read from progress alone: exactly 100 is downloaded, exactly 0 is not
     * downloaded, and 1 to 99 is downloading, so a value above 100 or below 0 matches none of the
     * three.
     */
    public boolean isDownloaded() {
        return mProgress == 100;
    }

    public boolean isNotDownload() {
        return mProgress == 0;
    }

    public int getDownloadFailedType() {
        return mDownloadFailedType;
    }

    /**
     * Any nonzero failure type counts as failed, including codes outside the defined constants;
     * setting DOWNLOAD_UNKNOWN clears it.
     */
    public boolean isDownloadFailed() {
        return mDownloadFailedType != DOWNLOAD_UNKNOWN;
    }

    public void setDownloadFailedType(int failedtype) {
        mDownloadFailedType = failedtype;
    }

    //是否正在下载中
    public boolean isDownloading() {
        return mProgress > 0 && mProgress < 100;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String mFileName) {
        this.mFileName = mFileName;
    }
    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        this.mProgress = progress;
    }
    /**
     * A null total, the state of a new instance, is replaced by 0 and stored, so callers that
     * unbox the result never meet null. getCurrentBytes does the same for the downloaded count.
     */
    public Long getTotalBytes() {
        if (null == mTotalBytes) {
            mTotalBytes = 0l;
        }
        return mTotalBytes;
    }

    public void setTotalBytes(Long totalBytes) {
        mTotalBytes = totalBytes;
    }
    public Long getCurrentBytes() {
        if (null == mCurrentBytes) {
            mCurrentBytes = 0l;
        }
        return mCurrentBytes;
    }

    public void setCurrentBytes(Long currentBytes) {
        mCurrentBytes = currentBytes;
    }
    public long getLastSpeed() {
        return mLastSpeed;
    }

    public void setLastSpeed(long lastSpeed) {
        mLastSpeed = lastSpeed;
    }
    public long getDownloadStartTime() {
        return mDownloadStartTime;
    }

    public void setDownloadStartTime(long downloadStartTime) {
        mDownloadStartTime = downloadStartTime;
    }

    public boolean isCanAutoInstall() {
        return mCanAutoInstall;
    }

    public void setCanAutoInstall(boolean canAutoInstall) {
        mCanAutoInstall = canAutoInstall;
    }

    public DownloadState getState() {
        return mState;
    }

    public void setState(DownloadState mState) {
        this.mState = mState;
    }

    public long getDownloadId() {
        return mDownloadId;
    }

    public void setDownloadId(long downloadId) {
        mDownloadId = downloadId;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public String getDownloadUri() {
        return mDownloadUri;
    }

    public void setDownloadUri(String downloadUri) {
        mDownloadUri = downloadUri;
    }

    public String getDownloadUrlHost() {
        return mDownloadUrlHost;
    }

    public void setDownloadUrlHost(String downloadUrlHost) {
        mDownloadUrlHost = downloadUrlHost;
    }

    public String getIconUri() {
        return mIconUri;
    }

    public void setIconUri(String mIconUri) {
        this.mIconUri = mIconUri;
    }

    public long getLastDownloadedTime() {
        return mLastDownloadedTime;
    }

    public void setLastDownloadedTime(long downloadedTime) {
        this.mLastDownloadedTime = downloadedTime;
    }

    public boolean isIsSilentDownload() {
        return mIsSilentDownload;
    }

    public void setIsSilentDownload(boolean isSilentDownload) {
        this.mIsSilentDownload = isSilentDownload;
    }

    public String getMimetype() {
        return mMimetype;
    }

    public void setMimetype(String mimetype) {
        this.mMimetype = mimetype;
    }

    public long mLastStateChgStamp = 0;
    
    /**
     * Replaces every flag bit at once, while addFlag only ORs new bits in.
     */
    public void setFlag(long flag) {
        mFlag = flag;
    }

    public long getFlag() {
        return mFlag;
    }

    public void addFlag(long flag) {
        mFlag = mFlag | flag;
    }
    
    /**
     * Clears the given bits, e.g. flags 7 with bit 4 removed give 3.
     */
    private void removeFlag(long flag) {
        mFlag = mFlag & ~flag;
    }

    /**
     * True when any bit of the argument is set, not all of them: with flags 2, hasFlag(6) returns
     * true.
     */
    public boolean hasFlag(long flag) {
        return (mFlag & flag) > 0;
    }
}
