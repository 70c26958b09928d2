/*
 * Holds one download record: its uri, file name, save path, mime type, status, byte counts and
 * options. It also holds fields kept only in memory for statistics, plus the request headers to
 * send. Status is stored as an Integer ordinal of DownloadState, and getState and setState convert
 * through the enum's ordinal, while control_flag packs boolean options as bits. Progress, the
 * exact fraction, the full file path and visibility are computed from these fields on each call.
 * The nested enums and abstract listener classes give callers the download states and app states.
 */
package com.baidu.megapp.maruntime;

import android.util.Pair;

import com.baidu.down.common.DownDetail;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Download {
    /**
     * 下载状态
     */
    public enum DownloadState {
        WAITING, DOWNLOADING, PAUSE, FAILED, CANCEL, FINISH, UNKNOWN;

        /**
         * Maps a stored integer code to a state: codes 0 through 5 follow declaration order, so
         * getState(3) gives FAILED, and any other value, negatives included, gives UNKNOWN.
         */
        public static DownloadState getState(int state) {
            switch (state) {
                case 0:
                    return WAITING;
                case 1:
                    return DOWNLOADING;
                case 2:
                    return PAUSE;
                case 3:
                    return FAILED;
                case 4:
                    return CANCEL;
                case 5:
                    return FINISH;
                default:
                    return UNKNOWN;
            }
        }
    }

    /**
     * 文件类型
     *
     */
    public enum FileType {
        APK, IMG, VIDEO, AUDIIO, TXT, BIN, UNKNOWN
    }

    /*
     * download interface
     */
    public static abstract class IDownloadListener {

        public HashMap<String, Object> mHostInterfaces = new HashMap<String, Object>();

        public abstract void onStateChanged(long id, DownloadState state, String fileName);

        public abstract void onProcessChanged(long id, int newProcess);

    }

    /*
     * download interface
     */
    public static abstract class IAppDownloadListener {

        /**
         * States of an app across the download, install, update and packing steps. Listeners
         * receive them together with an rdid in onAppStateChanged.
         */
        public enum AppState {
            /**
             * 未开始下载
             */
            WILLDOWNLOAD,
            /**
             * 等待下载
             */
            WAITINGDOWNLOAD,
            /**
             * 下载中
             */
            DOWNLOADING,
            /**
             * 暂停
             */
            PAUSED,
            /**
             * 下载完成
             */
            DOWNLOAD_FINISH,
            /**
             * 下载出错了
             */
            DOWNLOAD_ERROR,
            /**
             * 删除
             */
            DELETE,
            /**
             * 安装中
             */
            INSTALLING,
            /**
             * 已安装
             */
            INSTALLED,
            /**
             * 未安装
             */
            UINSTALLED,
            /**
             * 有更新
             */
            UPDATE,
            /**
             * 打包中
             */
            PACKING,
            /**
             * 打包出错了
             */
            PACKING_FAIL,
            /**
             * wifi环境下载中
             */
            WIFI_ORDER_DOWNLOAD,
            /**
             * 加入下载队列
             */
            ADD_TO_DOWNLOAD_LIST,
        }

        public HashMap<String, Object> mHostInterfaces = new HashMap<String, Object>();

        public abstract void onAppStateChanged(String rdid, AppState state);

        public abstract void onFavoriteNumChange();

    }

    /**
     * Values stored in visibility. isVisible treats only VISIBILITY_HIDDEN as hidden, so the other
     * three all count as visible.
     */
    public static final int VISIBILITY_VISIBLE = 0;
    public static final int VISIBILITY_VISIBLE_NOTIFY_COMPLETED = 1;
    public static final int VISIBILITY_HIDDEN = 2;
    public static final int VISIBILITY_VISIBLE_WITHOUT_NOTIFY = 3;
    /**
     * The pattern keeps at least one integer digit and exactly one decimal, so 3.456 formats as
     * 3.5 and 0.04 as 0.0.
     */
    public static DecimalFormat DFOEMAT = new DecimalFormat("###0.0");

    /**
     * Boxed, and null until a constructor or setId sets it; the no-argument constructor leaves it
     * null.
     */
    private Long id;

    private String uri = "";

    private String _data = "";

    private String saved_path_for_user = "";

    private String mimetype = "";

    private String etag = "";

    private Integer visibility = VISIBILITY_VISIBLE;

    /**
     * Stored as an ordinal of DownloadState and defaults to WAITING (0); getState uses it as an
     * index into values().
     */
    private Integer status = DownloadState.WAITING.ordinal();

    /**
     * Both byte counts start at 0, so the progress methods report 0 until a size is set.
     */
    private Long total_bytes = 0L;

    private Long current_bytes = 0L;

    private Integer notificationneeded = 0;

    private Boolean notificationshowed = false;

    private String saved_source_key_user = "";

    private Integer nonflow = 0;

    private String failedreason = "";
    private String progressmap = "";
    private Boolean support_range = true;
    private String uri_host = "";
    private Boolean auto_pause = false;
    private Boolean is_hint = false;
    /**
     * Bit set that setFlag reads and writes: FLAG_WIFI_ONLY is value 1 and FLAG_CHECK_CONTENT_TYPE
     * is value 2.
     */
    private Integer control_flag = 0;
    private Integer failed_type = 0;
    private Integer download_priority = 0;

    /** 以下字段只在内存中，用于统计 */
    public String mDownloadType;
    public String mFromParam;
    public String mTj;
    public String mAdvParam;
    public String mSize;
    public long mLastSpeed;
    /** 实际发出的请求头，用于劫持统计 */
    public String requestHeaders = "";
    public DownDetail mDownDetail;
    /** control_flag 的位：仅 Wi-Fi 下载、校验 Content-Type */
    private static final int FLAG_WIFI_ONLY = 1;
    private static final int FLAG_CHECK_CONTENT_TYPE = 2;

    public boolean mbMustInternal = false;

    /**
     * Filled by addRequestHeader in insertion order, with duplicate names kept as separate pairs.
     */
    public List<Pair<String, String>> mRequestHeaders = new ArrayList<Pair<String, String>>();

    public long mLastProgressNotiStamp = 0;
    public long mLastProgressSaveStamp = 0;
    public int mLastProgressNoti = 0;

    public boolean mNeedDeleteFile = true;

    private String redownloadReason = "";

    public Download() {
    }

    public Download(Long id) {
        this.id = id;
    }

    /**
     * Sets the fifteen fields passed in. progressmap through download_priority, and
     * redownloadReason, keep their declared defaults, and boxed arguments are stored as given,
     * even when null.
     */
    public Download(Long id, String uri, String _data, String saved_path_for_user, String mimetype, String etag,
                    Integer visibility, Integer status, Long total_bytes, Long current_bytes,
                    Integer notificationneeded, Boolean notificationshowed, String saved_source_key_user,
                    Integer nonflow, String failedreason) {
        this.id = id;
        this.uri = uri;
        this._data = _data;
        this.saved_path_for_user = saved_path_for_user;
        this.mimetype = mimetype;
        this.etag = etag;
        this.visibility = visibility;
        this.status = status;
        this.total_bytes = total_bytes;
        this.current_bytes = current_bytes;
        this.notificationneeded = notificationneeded;
        this.notificationshowed = notificationshowed;
        this.saved_source_key_user = saved_source_key_user;
        this.nonflow = nonflow;
        this.failedreason = failedreason;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String get_data() {
        return _data;
    }

    public void set_data(String _data) {
        this._data = _data;
    }

    public String getSaved_path_for_user() {
        return saved_path_for_user;
    }

    public void setSaved_path_for_user(String saved_path_for_user) {
        this.saved_path_for_user = saved_path_for_user;
    }

    public String getMimetype() {
        return mimetype;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public Integer getVisibility() {
        return visibility;
    }

    public void setVisibility(Integer visibility) {
        this.visibility = visibility;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getTotal_bytes() {
        return total_bytes;
    }

    public void setTotal_bytes(Long total_bytes) {
        this.total_bytes = total_bytes;
    }

    public Long getCurrent_bytes() {
        return current_bytes;
    }

    public void setCurrent_bytes(Long current_bytes) {
        this.current_bytes = current_bytes;
    }

    public Integer getNotificationneeded() {
        return notificationneeded;
    }

    public void setNotificationneeded(Integer notificationneeded) {
        this.notificationneeded = notificationneeded;
    }

    public Boolean getNotificationshowed() {
        return notificationshowed;
    }

    public void setNotificationshowed(Boolean notificationshowed) {
        this.notificationshowed = notificationshowed;
    }

    public String getSaved_source_key_user() {
        return saved_source_key_user;
    }

    public void setSaved_source_key_user(String saved_source_key_user) {
        this.saved_source_key_user = saved_source_key_user;
    }

    public Integer getNonflow() {
        return nonflow;
    }

    public void setNonflow(Integer nonflow) {
        this.nonflow = nonflow;
    }

    public String getFailedreason() {
        return failedreason;
    }

    public void setFailedreason(String failedreason) {
        this.failedreason = failedreason;
    }

    public String getProgressmap() {
        return progressmap;
    }

    public void setProgressmap(String progressmap) {
        this.progressmap = progressmap;
    }

    public Boolean getSupport_range() {
        return support_range;
    }

    public void setSupport_range(Boolean support_range) {
        this.support_range = support_range;
    }

    public String getUri_host() {
        return uri_host;
    }

    public void setUri_host(String uri_host) {
        this.uri_host = uri_host;
    }

    public Boolean getAuto_pause() {
        return auto_pause;
    }

    public void setAuto_pause(Boolean auto_pause) {
        this.auto_pause = auto_pause;
    }

    public Boolean getIs_hint() {
        return is_hint;
    }

    public void setIs_hint(Boolean is_hint) {
        this.is_hint = is_hint;
    }

    public Integer getControl_flag() {
        return control_flag;
    }

    public void setControl_flag(Integer control_flag) {
        this.control_flag = control_flag;
    }

    public Integer getFailed_type() {
        return failed_type;
    }

    public void setFailed_type(Integer failed_type) {
        this.failed_type = failed_type;
    }

    public Integer getDownload_priority() {
        return download_priority;
    }

    public void setDownload_priority(Integer download_priority) {
        this.download_priority = download_priority;
    }

    private void setFlag(int bit, boolean on) {
        // Sets or clears one bit and keeps the others. For example, with control_flag 3, clearing
        // FLAG_WIFI_ONLY gives 3 & ~1 = 2, and setting it again gives 2 | 1 = 3.
        control_flag = on ? (control_flag | bit) : (control_flag & ~bit);
    }

    public void setWifiOnly(boolean wifiOnly) {
        setFlag(FLAG_WIFI_ONLY, wifiOnly);
    }

    public boolean isWifiOnly() {
        return (control_flag & FLAG_WIFI_ONLY) != 0;
    }

    /**
     * Sets or clears value 2. There is no matching getter in this class, so read it through
     * getControl_flag.
     */
    public void setCheckContentType(boolean check) {
        setFlag(FLAG_CHECK_CONTENT_TYPE, check);
    }

    /**
     * Writes the same field as setDownload_priority but takes a primitive int.
     */
    public void setPriority(int priority) {
        download_priority = priority;
    }

    /** 保存目录 */
    public String getDownDir() {
        // Returns the same field as getSaved_path_for_user.
        return saved_path_for_user;
    }

    /** 精确进度，0 到 1 */
    public float getExactProgress() {
        // A missing or non-positive total gives 0 instead of dividing by it.
        if (total_bytes == null || total_bytes <= 0) {
            return 0f;
        }
        // Capped at 1, so a current count past the total still reads as complete. For example, 150
        // of 100 bytes gives 1.0, and 25 of 100 gives 0.25.
        return Math.min(1f, (float) current_bytes / total_bytes);
    }

    public void addRequestHeader(String header, String value) {
        // Checks the input, then appends the pair. A null name throws NullPointerException, a name
        // containing ':' throws IllegalArgumentException, and a null value is stored as an empty
        // string.
        if (header == null) {
            throw new NullPointerException("header cannot be null");
        }
        if (header.contains(":")) {
            throw new IllegalArgumentException("header may not contain ':'");
        }
        if (value == null) {
            value = "";
        }
        mRequestHeaders.add(Pair.create(header, value));
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        // Builds a one-line debug summary of the main fields, showing status as its raw integer
        // rather than the enum name.
        buf.append("[mUrl=").append(uri).append("]").append("[mFileName=").append(_data).append("]")
                .append("[mSavedPath=").append(saved_path_for_user).append("]").append("[mFileLength=")
                .append(total_bytes).append("]").append("[mCurrentLength=").append(current_bytes).append("]")
                .append("[mState=").append(status).append("]").append("[mFailReason=").append(failedreason).append("]")
                .append("[mId=").append(id).append("]").append("[mMimeType=").append(mimetype).append("]");

        return buf.toString();
    }

    /**
     * @return 是否可见
     */
    public boolean isVisible() {
        // Unboxes visibility to compare it with the int constant, so only VISIBILITY_HIDDEN (2)
        // returns false.
        return visibility != VISIBILITY_HIDDEN;
    }

    public String getDownloadFileName() {
        // Joins the save directory and file name with File's separator, so "/sdcard/dl" and
        // "a.apk" give "/sdcard/dl/a.apk".
        return new File(saved_path_for_user, _data).getPath();
    }

    public int getProgress() {
        // A zero current or total count returns 0, which also avoids dividing by zero.
        if (current_bytes == 0 || total_bytes == 0) {
            return 0;
        }
        // Multiplies as a long before dividing, so large byte counts don't overflow int. For
        // example, 512 of 1024 bytes gives 50.
        int process = (int) ((current_bytes * 100) / total_bytes);
        // Capped at 99, so the byte counts alone never show 100. For example, 1024 of 1024 gives
        // 99.
        return process >= 100 ? 99 : process;
    }

    public DownloadState getState() {
        // Indexes values() with the stored ordinal, so status must be between 0 and 6. Unlike
        // DownloadState.getState(int), any other value throws ArrayIndexOutOfBoundsException
        // instead of giving UNKNOWN.
        return DownloadState.values()[status];
    }

    public void setState(DownloadState state) {
        // Stores the ordinal, so reordering the DownloadState constants changes what stored
        // numbers mean.
        this.status = state.ordinal();
    }

    public String getRedownloadReason() {
        return redownloadReason;
    }

    public void setRedownloadReason(String redownloadReason) {
        this.redownloadReason = redownloadReason;
    }
}
