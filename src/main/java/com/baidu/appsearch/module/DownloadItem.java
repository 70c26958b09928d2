/*
 * Tracks one download's URLs, file, progress, failure cause and app state. Progress drives the
 * progress checks: 0 means not started, 100 means done, and anything between means in progress.
 * Failure is judged separately, from mDownloadFailedType. setState stamps each state change with
 * the current time and, for a finished download, records the file's modification time.
 */
package com.baidu.appsearch.module;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.baidu.appsearch.myapp.AppState;

import java.io.File;

@Keep
public class DownloadItem {
    public String mDownloadUrlHost;

    public String mFpram;
    public String mAdvParam;
    public String mtj;

    public String mDownloadUri;

    public String mIconUri;
    /**
     * Starts at WILLDOWNLOAD and changes only through setState, which also updates the timestamps.
     */
    private AppState mState = AppState.WILLDOWNLOAD;

    public long mDownloadId = -1;
    public boolean mIsSilentDownload;
    /**
     * 文件名
     */
    protected String mFileName = "";
    /**
     * 下载到本地文件路径
     */
    public String mFilePath;
    /**
     * 下载的进度0~100
     */
    public int mProgress = 0;
    /**
     * 下载失败的原因
     */
    public int mDownloadFailedType = DOWNLOAD_UNKNOWN;
    public long mLastInstallTime;
    public long mLastDownloadedTime;// 下载完成时间
    protected String mPinyinName = "";
    /**
     * 评分
     */
    public int mScore = 0;

    /**
     * 下载量
     */
    public String mDownloadNum = "";
    /**
     * 下载类型
     */
    public String mDownloadType = "";

    public boolean mIsHints = false;

    public String mCheckCode = "";

    /**
     * Wall-clock millis of the latest setState call; 0 until the first one.
     */
    public long mLastStateChgStamp = 0;

    public enum DownloadSource {
        UNKNOWN, UPDATE, CONTENT, SEARCH, HIGH, CLOUDPUSH, FROMWEBVIEW, FAVOURITE, CAPTUREURL,
        WIDGET, SILENTUPDATE, SMARTUPDATE, RECOMMENDUPDATE, OPERATEDOWNLOAD, OUTSIDEDOWNLOAD,
        SILENTDOWNLOAD
    }

    /**
     * Values for mDownloadFailedType; any value other than DOWNLOAD_UNKNOWN counts as failed in
     * isDownloadFailed.
     */
    public static final int DOWNLOAD_UNKNOWN = 0;
    public static final int DOWNLOAD_FAILD = 1;
    public static final int DOWNLOAD_FAILD_TYPE_HIJACK = 2; // 运营劫持
    public static final int DOWNLOAD_FAILD_TYPE_STORAGE_SHORTAGE = 3;
    public static final int DOWNLOAD_FAILD_TYPE_ONLY_READ = 4;
    public static final int DOWNLOAD_FAILD_TYPE_ANALYTICAL_FAIL = 5;
    public static final int DOWNLOAD_FAILD_TYPE_NETWORK = 6;

    public static final String DOWNLOAD_FAILD_HIJACK_NOT_APK = "notapk";
    public static final String DOWNLOAD_FAILD_HIJACK_ERROR_APK = "errorapk";

    /**
     * A blank or whitespace-only name yields a single space instead of an empty string; otherwise
     * the trimmed name is returned.
     */
    public String getPinyinName() {
        String pinyinName = mPinyinName.trim();
        if (TextUtils.isEmpty(pinyinName)) {
            return " ";
        }
        return pinyinName;
    }

    public void setPinyinName(String name) {
        mPinyinName = name;
    }

    /**
     * Lazily takes the last path segment of mDownloadUri and caches it in mFileName, so
     * "/sdcard/dl/game.apk" gives "game.apk". The result stays empty if both are empty.
     */
    public String getFileName() {
        if (TextUtils.isEmpty(mFileName) && !TextUtils.isEmpty(mDownloadUri)) {
            File file = new File(mDownloadUri);
            mFileName = file.getName();
        }
        return mFileName;
    }

    public boolean isDownloaded() {
        return mProgress == 100;
    }

    public boolean isNotDownload() {
        return mProgress == 0;
    }

    public int getDownloadFailedType() {
        return mDownloadFailedType;
    }

    public boolean isDownloadFailed() {
        return mDownloadFailedType != 0;
    }

    public boolean isDownloading() {
        return mProgress > 0 && mProgress < 100;
    }

    public AppState getState() {
        return mState;
    }

    public void setState(AppState state) {
        // Only a finished download with an existing file updates mLastDownloadedTime; otherwise
        // the old value is kept.
        if (state == AppState.DOWNLOAD_FINISH) {
            if (!TextUtils.isEmpty(mFilePath)) {
                File file = new File(mFilePath);
                if (file.exists()) {
                    mLastDownloadedTime = file.lastModified();
                }
            }
        }
        // Stamped on every call, even when the state passed equals the current one.
        mLastStateChgStamp = System.currentTimeMillis();
        mState = state;
    }
}
