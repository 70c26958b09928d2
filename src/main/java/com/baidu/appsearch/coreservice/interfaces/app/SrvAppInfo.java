/*
 * Holds one app record parsed from a server JSON item: names, ids, version, size, download and
 * icon URLs, signatures, tracking parameters, score and an auto-open intent. Most fields carry a
 * @ParseField key matching the JSON key SrvAppInfoJson reads and writes. SrvAppInfoJson sets the
 * plain fields first, then calls parseCheck to reject records missing required values, then
 * parseHandler to derive the rest. When writing JSON back, it writes the plain fields and then
 * calls jsonHandler for score and intent_info. parseHandler reads values the plain pass must
 * already have set.
 */
package com.baidu.appsearch.coreservice.interfaces.app;

import android.support.annotation.Keep;

import com.baidu.appsearch.annotation.util.JsonHandler;
import com.baidu.appsearch.annotation.util.Parse;
import com.baidu.appsearch.annotation.util.ParseCheck;
import com.baidu.appsearch.annotation.util.ParseField;
import com.baidu.appsearch.annotation.util.ParseHandler;

import java.io.Serializable;

import org.json.JSONObject;

@Keep
@Parse(name = "SrvAppInfo")
public class SrvAppInfo implements Serializable {

    /**
     * SrvAppInfoJson neither reads nor writes this value, unlike mSignmd5, which comes from the
     * signmd5 key.
     */
    public String mServerSignmd5;

    @ParseField(key = "thread_id")
    private String mThreadId;

    public String getThreadId() {
        return mThreadId;
    }

    public void setThreadId(String threadId) {
        this.mThreadId = threadId;
    }

    /**
     * Stays 0 unless parseHandler finds a score count above 10, since SrvAppInfoJson copies no
     * score key directly.
     */
    private float mScore;

    /**
     * Must be set before parseHandler runs, because it decides whether the score is taken from the
     * JSON.
     */
    @ParseField(key = "score_count")
    private long mScoreCount;

    @ParseField(key = "official_icon_url")
    private String mOfficialIconUrl;

    @ParseField(key = "quality_icon_url")
    private String mQualityIconUrl;

    @ParseField(key = "first_adv_tagurl")
    private String mFirstAdvIconUrl;

    public float getScore() {
        return mScore;
    }

    public void setScore(float score) {
        this.mScore = score;
    }

    public long getScoreCount() {
        return mScoreCount;
    }

    public void setScoreCount(long count) {
        this.mScoreCount = count;
    }

    public String getOfficialIconUrl() {
        return mOfficialIconUrl;
    }

    public void setOfficialIconUrl(String officialIconUrl) {
        this.mOfficialIconUrl = officialIconUrl;
    }

    public String getQualityIconUrl() {
        return mQualityIconUrl;
    }

    public void setQualityIconUrl(String qualityIconUrl) {
        this.mQualityIconUrl = qualityIconUrl;
    }

    public String getFirstAdvIconUrl() {
        return mFirstAdvIconUrl;
    }

    public void setFirstAdvIconUrl(String firstAdvIconUrl) {
        this.mFirstAdvIconUrl = firstAdvIconUrl;
    }

    /**
     * key = PackageName@VersionCode
     */
    private String mKey;

    /**
     * Null until parseHandler builds it from the package name and version code.
     */
    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    /**
     * 名字
     */
    @ParseField(key = "sname")
    private String mSname;

    public String getSname() {
        return mSname;
    }

    public void setSname(String sname) {
        this.mSname = sname;
    }

    /**
     * 软件ID
     */
    @ParseField(key = "docid")
    private String mDocid;

    public String getDocid() {
        return mDocid;
    }

    public void setDocid(String docid) {
        this.mDocid = docid;
    }

    /**
     * 主key
     */
    @ParseField(key = "groupid")
    private String mGroupid;

    public String getGroupid() {
        return mGroupid;
    }

    public void setGroupid(String groupid) {
        this.mGroupid = groupid;
    }

    /**
     * 子key
     */
    @ParseField(key = "packageid")
    private String mPackageid;

    public String getPackageid() {
        return mPackageid;
    }

    public void setPackageid(String packageid) {
        this.mPackageid = packageid;
    }

    /**
     * 类型
     */
    @ParseField(key = "type")
    private String mType;

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    /**
     * 版本名称
     */
    @ParseField(key = "versionname")
    private String mVersionName;

    public String getVersionName() {
        return mVersionName;
    }

    public void setVersionName(String versionName) {
        this.mVersionName = versionName;
    }

    /**
     * 版本号
     */
    @ParseField(key = "versioncode")
    private int mVersionCode;

    public int getVersionCode() {
        return mVersionCode;
    }

    public void setVersionCode(int versionCode) {
        this.mVersionCode = versionCode;
    }

    /**
     * 大小
     */
    @ParseField(key = "size")
    private String mSize;

    public String getSize() {
        return mSize;
    }

    public void setSize(String size) {
        this.mSize = size;
    }

    @ParseField(key = "sizeb")
    private long mSizeB;

    public long getSizeB() {
        return mSizeB;
    }

    public void setSizeB(long size) {
        this.mSizeB = size;
    }

    /**
     * 下载地址
     */
    @ParseField(key = "download_inner")
    private String mDownloadUrl;

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.mDownloadUrl = downloadUrl;
    }

    /**
     * 下载地址Host
     */
    @ParseField(key = "download_host")
    private String mDownloadUrlHost;

    public String getDownloadUrlHost() {
        return mDownloadUrlHost;
    }

    public void setDownloadUrlHost(String downloadUrlHost) {
        this.mDownloadUrlHost = downloadUrlHost;
    }

    /**
     * 图标url
     */
    @ParseField(key = "icon")
    private String mIconUrl;

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }

    @ParseField(key = "gif_icon")
    private String mGifIconUrl;

    public String getGifIconUrl() {
        return mGifIconUrl;
    }

    public void setGifIconUrl(String gifIconUrl) {
        this.mGifIconUrl = gifIconUrl;
    }

    /**
     * 签名md5
     */
    @ParseField(key = "signmd5")
    private String mSignmd5;

    public String getSignmd5() {
        return mSignmd5;
    }

    public void setSignmd5(String signmd5) {
        this.mSignmd5 = signmd5;
    }

    public String getServerSignmd5() {
        return mServerSignmd5;
    }

    public void setServerSignmd5(String serverSignmd5) {
        this.mServerSignmd5 = serverSignmd5;
    }

    /**
     * 软件包名
     */
    @ParseField(key = "package")
    private String mPackageName;

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    /**
     * 软件下载量
     */
    @ParseField(key = "all_download")
    private String mAllDownload;

    public String getAllDownload() {
        return mAllDownload;
    }

    public void setAllDownload(String allDownload) {
        this.mAllDownload = allDownload;
    }

    /**
     * 编辑点评
     */
    @ParseField(key = "manual_short_brief")
    private String mEditorComment;

    public String getEditorComment() {
        return mEditorComment;
    }

    public void setEditorComment(String editorComment) {
        this.mEditorComment = editorComment;
    }

    /**
     * 活动信息
     */
    @ParseField(key = "activity_desc")
    private String mActivityDesc;

    public String getActivityDesc() {
        return mActivityDesc;
    }

    public void setActivityDesc(String activityDesc) {
        this.mActivityDesc = activityDesc;
    }

    /**
     * 服务器返回的tj参数
     */
    @ParseField(key = "tj")
    private String mTj;

    public String getTj() {
        return mTj;
    }

    public void setTj(String tj) {
        this.mTj = tj;
    }

    /**
     * 服务器返回的推荐f参数
     */
    @ParseField(key = "f")
    private String mFromParam;

    public String getFromParam() {
        return mFromParam;
    }

    public void setFromParam(String fromParam) {
        this.mFromParam = fromParam;
    }

    /**
     * 服务器返回的adv_item参数
     */
    @ParseField(key = "adv_item")
    private String mAdvParam;

    public String getAdvParam() {
        return mAdvParam;
    }

    public void setAdvParam(String advParam) {
        this.mAdvParam = advParam;
    }

    /**
     * 类别名
     */
    @ParseField(key = "catename")
    private String mCategoryName;

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String categoryName) {
        this.mCategoryName = categoryName;
    }

    /**
     * 类别id
     */
    @ParseField(key = "cateid")
    public String mCateid;

    /**
     * Public, and SrvAppInfoJson assigns the field directly instead of calling this setter.
     */
    public String getCateid() {
        return mCateid;
    }

    public void setCateid(String cateid) {
        this.mCateid = cateid;
    }

    /**
     * 人气值
     */
    @ParseField(key = "popularity")
    private int mPopularity;

    public int getPopularity() {
        return mPopularity;
    }

    public void setPopularity(int popularity) {
        this.mPopularity = popularity;
    }

    /**
     * 详情页大背景图
     */
    @ParseField(key = "detail_background")
    private String mRichBgUrlInDetail;

    public String getRichBgUrlInDetail() {
        return mRichBgUrlInDetail;
    }

    public void setRichBgUrlInDetail(String richBgUrlInDetail) {
        this.mRichBgUrlInDetail = richBgUrlInDetail;
    }

    /**
     * 校验码
     */
    @ParseField(key = "md5")
    private String mCheckCode = "";

    /**
     * Starts as an empty string rather than null, so a fresh instance returns "" until a setter
     * changes it.
     */
    public String getCheckCode() {
        return mCheckCode;
    }

    public void setCheckCode(String checkCode) {
        this.mCheckCode = checkCode;
    }

    /**
     * 推荐语
     */
    @ParseField(key = "rec_word")
    private String mRecWord;

    public String getRecWord() {
        return mRecWord;
    }

    public void setRecWord(String recWord) {
        mRecWord = recWord;
    }

    /**
     * 延迟安装开关
     */
    @ParseField(key = "delay_install")
    private boolean mDelayInstall;

    public boolean isDelayInstall() {
        return mDelayInstall;
    }

    public void setDelayInstall(boolean delay) {
        this.mDelayInstall = delay;
    }

    /**
     * 自动打开json字符串
     */
    private String mAutoOpen;
    /**
     * 自动打开的intent
     */
    private String mAutoIntent;
    /*
     * 更新包自动打开的开关
     */
    private boolean mUpdateAutoOpen = false;
    /**
     * Both bounds come only from the starttime and endtime values inside intent_info; optLong
     * gives 0 when either is absent.
     */
    private long mAutoStartTime;
    private long mAutoEndTime;

    public String getAutoOpen() {
        return mAutoOpen;
    }

    public void setAutoOpen(String mAutoOpen) {
        this.mAutoOpen = mAutoOpen;
    }

    public String getAutoIntent() {
        return mAutoIntent;
    }

    public void setAutoIntent(String mAutoIntent) {
        this.mAutoIntent = mAutoIntent;
    }

    public boolean isUpdateAutoOpen() {
        return mUpdateAutoOpen;
    }

    public void setUpdateAutoOpen(boolean updateAutoOpen) {
        this.mUpdateAutoOpen = updateAutoOpen;
    }

    public long getAutoStartTime() {
        return mAutoStartTime;
    }

    public void setAutoStartTime(long mAutoStartTime) {
        this.mAutoStartTime = mAutoStartTime;
    }

    public long getAutoEndTime() {
        return mAutoEndTime;
    }

    public void setAutoEndTime(long mAutoEndTime) {
        this.mAutoEndTime = mAutoEndTime;
    }

    /**
     * 试玩url
     */
    @ParseField(key = "try_play_url")
    private String mTryPlayUrl;

    public String getTryPlayUrl() {
        return mTryPlayUrl;
    }

    public void setTryPlayUrl(String tryPlayUrl) {
        this.mTryPlayUrl = tryPlayUrl;
    }

    @ParseField(key = "manual_brief")
    private String mManualBrief;

    public String getManualBrief() {
        return mManualBrief;
    }

    public void setManualBrief(String mManualBrief) {
        this.mManualBrief = mManualBrief;
    }

    /**
     * Shares the manual_short_brief key with mEditorComment, so SrvAppInfoJson sets both from the
     * same value.
     */
    @ParseField(key = "manual_short_brief")
    private String mManualShortBrief;

    public String getManualShortBrief() {
        return mManualShortBrief;
    }

    public void setManualShortBrief(String mManualShortBrief) {
        this.mManualShortBrief = mManualShortBrief;
    }

    /**
     * All four of name, package name, docid and download URL must be non-empty. For example, an
     * empty sname returns false and SrvAppInfoJson.fillFromJson returns null. The values must be
     * non-null, because isEmpty is called on them directly; SrvAppInfoJson fills them with
     * optString, which gives "" for a missing key.
     */
    @ParseCheck
    public boolean parseCheck() {
        // 以下字段不能为空
        if (getSname().isEmpty() || getPackageName().isEmpty()
                || getDocid().isEmpty() || getDownloadUrl().isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Must run after the plain fields are filled. It reads all_download, score count, package
     * name, version code, popularity, tj, type, docid, packageid, sname and f from the object, and
     * uses the raw JSON for fallbacks and the intent.
     */
    @ParseHandler
    public void parseHandler(JSONObject json) {
        // 特殊处理all_download字段
        if (getAllDownload() == null || getAllDownload().isEmpty()) {
            // optString gives "" when all_download_ori is also absent, so the value is non-null
            // for the contains check below.
            setAllDownload(json.optString("all_download_ori"));
        }

        // Example: "1200万" becomes "1200万下载", a value already containing 下载 is kept, and an empty
        // value becomes just "下载".
        if (!getAllDownload().contains("下载")) {
            setAllDownload(getAllDownload() + "下载");
        }

        // Counts of 10 or fewer leave the score at 0. optDouble keeps any fraction, so a server
        // score of 4.5 stays 4.5.
        if (getScoreCount() > 10) {
            // score
            setScore((float) json.optDouble("score", 0));
        }
        // key
        setKey(new StringBuffer(getPackageName()).append("@")
                .append(getVersionCode()).toString());

        // A popularity of 0 counts as missing, so a real value of 0 is also replaced by
        // popu_index, which itself defaults to 0.
        if (getPopularity() == 0) {
            setPopularity(json.optInt("popu_index"));
        }

        if (getTj() == null || getTj().isEmpty()) {
            // Example: type "soft", docid "123", packageid "456", sname "Game" gives
            // "soft_123_456_Game"; a null part prints as "null".
            setTj(getType() + "_" + getDocid() + "_" + getPackageid() + "_"
                    + getSname());
        }

        // With an empty default, a non-empty f is kept; otherwise f_prefix alone is used if
        // present, else "".
        setFromParam(obtainFParam(getFromParam(), json, ""));
        if (json.optJSONObject("intent_info") != null) {
            // optJSONObject returns null for an absent or non-object value, so such a value is
            // skipped.
            JSONObject autoOpenjson = json.optJSONObject("intent_info");
            // The whole object is kept as a string so jsonHandler can rebuild intent_info later;
            // starttime, endtime and update_download are also stored below as separate fields.
            setAutoOpen(autoOpenjson.toString());
            setAutoIntent(autoOpenjson.optString("intent"));
            // optBoolean gives false when update_download is absent.
            setUpdateAutoOpen(autoOpenjson.optBoolean("update_download"));
            setAutoStartTime(autoOpenjson.optLong("starttime"));
            setAutoEndTime(autoOpenjson.optLong("endtime"));
        }

    }

    /**
     * Returns F unchanged when it is non-empty. Otherwise it builds the value from the json
     * f_prefix and defaultString. F must be non-null, since isEmpty is called on it first.
     */
    public static String obtainFParam(String F, JSONObject json,
            String defaultString) {
        if (F.isEmpty()) {
            if (json == null) {
                // json is consulted only when F is empty, so a null json with a non-empty F still
                // returns F.
                return null;
            }
            String fPrefix = json.optString("f_prefix");
            if (fPrefix.isEmpty()) {
                // No prefix: the default is returned as is, which may be null or "".
                return defaultString;
            } else if (defaultString != null && !defaultString.isEmpty()
                    && !"NULL".equals(defaultString.toUpperCase())
                    && !"<UNKNOWN>".equals(defaultString.toUpperCase())) {
                // Example: prefix "home_" and default "list" give "home_list"; a default of "null"
                // or "<unknown>" in any letter case falls through to "home_" alone.
                return fPrefix + defaultString;
            } else {
                return fPrefix;
            }
        } else {
            return F;
        }
    }

    /**
     * Runs after SrvAppInfoJson.fillJson has written the plain fields. It adds score, which has no
     * plain key, and rebuilds intent_info from the stored auto-open string.
     */
    @JsonHandler
    public void jsonHandler(JSONObject json) {
        try {
            json.put("score", getScore());
            // Parsing the stored string throws JSONException if it is not a JSON object; that
            // exception reaches fillJson, which then returns null.
            if (getAutoOpen() != null) {
                JSONObject jsonObject = new JSONObject(getAutoOpen());
                // Replaces the stored intent with the current field value, so a later
                // setAutoIntent call shows up in the output.
                jsonObject.put("intent", getAutoIntent());
                json.put("intent_info", jsonObject);
            }

        } catch (Throwable e) {
            // The throw keyword lets the compiler see that this branch ends. sneakyThrow itself
            // raises e unchanged, checked or not.
            throw sneakyThrow(e);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site. The cast is erased at runtime, so
        // the original Throwable propagates without being wrapped or declared.
        throw (T) thrown;
    }

}
