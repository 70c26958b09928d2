/*
 * Models one app entry from the server. parseFromJson validates the JSON, copies its fields into
 * public fields, and derives the display size, the key, a default tj and the from parameter. The
 * same fields travel through readExternal and writeExternal for caching, initFromAppInfo copies a
 * subset from another instance, and toAppItem converts the entry into an AppItem. addShowCountItem
 * turns the docid and from parameter into an impression record. The static parse overloads all end
 * in the three-argument form, which fills a caller-supplied instance.
 */
package com.baidu.appsearch.module;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.baidu.appsearch.myapp.AppItem;
import com.baidu.appsearch.statistic.report.DefaultStatisticRecord;
import com.baidu.appsearch.statistic.report.StatisticRecord;
import com.baidu.appsearch.util.AppCoreUtils;
import com.baidu.appsearch.util.ParamUtils;
import com.baidu.appsearch.util.Utility;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

import org.json.JSONObject;

/**
 * 应用数据类。
 */
@Keep
public class CommonAppInfo extends BaseItemInfo implements Externalizable {
    private static final long serialVersionUID = -2784609991301380612L;

    /**
     * all_download_ori
     */
    public String mAllDownload;

    /**
     * docid
     */
    public String mDocid;

    /**
     * download_inner
     */
    public String mDownloadUrl;

    /**
     * groupid
     */
    public String mGroupid;

    /**
     * base icon url
     */
    public String mIconUrl;

    /**
     * gif icon url
     */
    public String mGifIconUrl;


    /**
     * packageid
     */
    public String mPackageid;

    /**
     * signmd5
     */
    public String mSignmd5;

    /**
     * size_ori
     */
    public String mSize;
    /**
     * Byte size taken from the sizeb key, 0 when missing. It is independent of mSize, which is
     * formatted from size_ori.
     */
    public long mSizeB;

    /**
     * type
     */
    public String mType;

    /**
     * versioncode
     */
    public int mVersionCode;

    /**
     * versionname
     */
    public String mVersionName;
    /**
     * sname
     */
    public String mSname;

    /**
     * manual_short_brief
     */
    public String mEditorComment;

    /**
     * activity_desc(活动说明)
     */
    public String mActivityDesc;

    // 特殊字段begin
    /**
     * package
     */
    public String mPackageName;
    /**
     * key;由package和versioncode组成
     */
    public String mKey;
    // 特殊字段end

    public String mTj;

    /**
     * 入口参数
     */
    public String mFromParam;

    /**
     * Defaults to an empty string rather than null. parseFromJson never sets it; this class
     * changes it only in initFromAppInfo, and toAppItem hands it on.
     */
    public String mNewPackageName = "";

    /**
     * Read from popularity, or from popu_index when that is 0 or missing.
     */
    public int mPopularity;

    public String mCategoryName;

    public String mCateid;

    /**
     * host
     */
    public String mDownloadUrlHost;

    /**
     * 是否支持一键wifi预定
     */
    public boolean mWifiOrderDownload;

    /**
     * 软件下载方式
     */
    public DownloadItem.DownloadSource mDownloadType;

    /**
     * 软件下载替换内容
     */
    public String mDownloadTypeContent;

    /**
     * True unless changed; parseFromJson does not touch it, so a freshly parsed instance keeps
     * true.
     */
    public boolean mCanDownload = true;

    /**
     * 背景图， 仅用于详情
     */
    public String mRichBgUrlInDetail;

    /**
     * 安装包md5
     */
    public String mCheckCode = "";

    /**
     * 分发添加监控字段
     */
    public String mAdvParam;

    /**
     * rec_word
     */
    public String mRecWord;

    /**
     * 是否延时安装
     */
    public boolean mDelayInstall;

    /**
     * 自动化操作
     */
    public String mAutoOpen;

    /**
     * Value of the intent key inside intent_info. Like the auto-open flag and the times below, it
     * is not written by writeExternal, so a deserialized copy keeps its default.
     */
    public String mAutoIntent;

    /**
     * 自动化操作增量下载
     */
    public boolean mUpdateAutoOpen;

    /**
     * Start and end times come from the starttime and endtime keys of intent_info, and are 0 when
     * those keys or intent_info itself are absent.
     */
    public long mAutoStartTime;

    public long mAutoEndTime;

    public boolean mNoPlaySpeedFireAnim = false;
    public int mFavCount = 0;

    public String mTryPlayUrl;

    /**
     * Public no-arg constructor, which Externalizable needs to recreate an instance before
     * readExternal runs.
     */
    public CommonAppInfo() {}

    public static CommonAppInfo parseFromJson(JSONObject json) {
        return parseFromJson(null, json);
    }

    /**
     * Creates a fresh instance and delegates; module is forwarded to ParamUtils when the from
     * parameter is resolved.
     */
    public static CommonAppInfo parseFromJson(String module, JSONObject json) {
        if (json == null) {
            return null;
        }
        CommonAppInfo info = new CommonAppInfo();
        return parseFromJson(json, info, module);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // The field order must mirror writeExternal exactly. The docid, download URL, package name
        // and sname checks throw IOException as soon as one of them is empty, leaving the rest of
        // the stream unread.
        mAllDownload = (String) in.readObject();
        mDocid = (String) in.readObject();
        if (TextUtils.isEmpty(mDocid)) {
            throw new IOException("parse app, docid error!");
        }

        mDownloadUrl = (String) in.readObject();
        if (TextUtils.isEmpty(mDownloadUrl)) {
            throw new IOException("parse app, downloadUrl error!");
        }

        mGroupid = (String) in.readObject();
        mIconUrl = (String) in.readObject();
        mGifIconUrl = (String) in.readObject();
        mPackageName = (String) in.readObject();
        if (TextUtils.isEmpty(mPackageName)) {
            throw new IOException("parse app, packageName error!");
        }

        mPackageid = (String) in.readObject();
        mSignmd5 = (String) in.readObject();
        mSize = (String) in.readObject();
        mType = (String) in.readObject();
        mVersionCode = in.readInt();
        mVersionName = (String) in.readObject();
        mSname = (String) in.readObject();
        if (TextUtils.isEmpty(mSname)) {
            throw new IOException("parse app, sname error!");
        }
        mEditorComment = (String) in.readObject();
        mActivityDesc = (String) in.readObject();

        // mKey is not stored in the stream, so it is rebuilt here from the package name and
        // version code already read.
        mKey = AppCoreUtils.generateAppItemKey(mPackageName, mVersionCode);
        mTj = (String) in.readObject();
        mFromParam = (String) in.readObject();
        mPopularity = in.readInt();
        mCategoryName = (String) in.readObject();
        mCateid = (String) in.readObject();
        mDownloadUrlHost = (String) in.readObject();
        mSizeB = in.readLong();
        mWifiOrderDownload = in.readBoolean();
        // The download source is written with writeObject, so it comes back as a whole object and
        // is cast.
        mDownloadType = (DownloadItem.DownloadSource) in.readObject();
        mDownloadTypeContent = (String) in.readObject();
        mCanDownload = in.readBoolean();
        // mExf belongs to BaseItemInfo but is saved in this same sequence.
        mExf = (String) in.readObject();
        mRichBgUrlInDetail = (String) in.readObject();
        mCheckCode = (String) in.readObject();
        mAdvParam = (String) in.readObject();
        mRecWord = (String) in.readObject();
        mAutoOpen = (String) in.readObject();
        mTryPlayUrl = (String) in.readObject();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // Writes in the fixed order readExternal reads back. mKey, mNewPackageName, mDelayInstall,
        // mAutoIntent, mUpdateAutoOpen, the auto start and end times, mNoPlaySpeedFireAnim and
        // mFavCount are not written.
        out.writeObject(mAllDownload);
        out.writeObject(mDocid);
        out.writeObject(mDownloadUrl);
        out.writeObject(mGroupid);
        out.writeObject(mIconUrl);
        out.writeObject(mGifIconUrl);
        out.writeObject(mPackageName);
        out.writeObject(mPackageid);
        out.writeObject(mSignmd5);
        out.writeObject(mSize);
        out.writeObject(mType);
        out.writeInt(mVersionCode);
        out.writeObject(mVersionName);
        out.writeObject(mSname);
        out.writeObject(mEditorComment);
        out.writeObject(mActivityDesc);
        out.writeObject(mTj);
        out.writeObject(mFromParam);
        out.writeInt(mPopularity);
        out.writeObject(mCategoryName);
        out.writeObject(mCateid);
        out.writeObject(mDownloadUrlHost);
        out.writeLong(mSizeB);
        out.writeBoolean(mWifiOrderDownload);
        out.writeObject(mDownloadType);
        out.writeObject(mDownloadTypeContent);
        out.writeBoolean(mCanDownload);
        out.writeObject(mExf);
        out.writeObject(mRichBgUrlInDetail);
        out.writeObject(mCheckCode);
        out.writeObject(mAdvParam);
        out.writeObject(mRecWord);
        out.writeObject(mAutoOpen);
        out.writeObject(mTryPlayUrl);
    }

    /**
     * Copies field references from info and ignores null. Only the listed fields change; the gif
     * icon, detail background, check code, rec word, exf, delay-install flag, auto-open data and
     * try-play URL keep this object's own values.
     */
    public void initFromAppInfo(CommonAppInfo info) {
        if (info == null) {
            return;
        }
            mKey = info.mKey;
        mSname = info.mSname;

        mAllDownload= info.mAllDownload;
        mDocid = info.mDocid;
        mGroupid = info.mGroupid;
        mPackageid = info.mPackageid;
        mType = info.mType;

        mVersionName = info.mVersionName;
        mVersionCode = info.mVersionCode;
        mSize = info.mSize;
        mSizeB = info.mSizeB;
        mDownloadUrl = info.mDownloadUrl;
        mDownloadUrlHost = info.mDownloadUrlHost;

        mIconUrl = info.mIconUrl;
        mSignmd5 = info.mSignmd5;
        mPackageName = info.mPackageName;
        mAllDownload = info.mAllDownload;
        mEditorComment = info.mEditorComment;
        mActivityDesc = info.mActivityDesc;
        mTj = info.mTj;
        mFromParam = info.mFromParam;
        mNewPackageName = info.mNewPackageName;
        mPopularity = info.mPopularity;
        mKey = info.mKey;
        mCategoryName = info.mCategoryName;
        mCateid = info.mCateid;

        mWifiOrderDownload = info.mWifiOrderDownload;
        mDownloadType = info.mDownloadType;
        mDownloadTypeContent = info.mDownloadTypeContent;
        mCanDownload = info.mCanDownload;
        mAdvParam = info.mAdvParam;
    }


    /**
     * Builds a new AppItem on each call from the current fields.
     */
    public AppItem toAppItem() {
        AppItem appItem = new AppItem();
        appItem.mDownloadUri = mDownloadUrl;
        appItem.mDownloadUrlHost = mDownloadUrlHost;
        appItem.mVersionName = mVersionName;
        appItem.setPackageName(mPackageName);
        appItem.mIconUri = mIconUrl;
        appItem.setAppName(mSname);
        appItem.mVersionCode = mVersionCode;
        appItem.setSignMd5(mSignmd5);

        appItem.mtj = mTj;
        appItem.mFpram = mFromParam;

        // The stored key is used only when there is no package name to build one from. Otherwise
        // the key is regenerated, so mKey is ignored whenever mPackageName is set.
        if (TextUtils.isEmpty(mPackageName) && !TextUtils.isEmpty(mKey)) {
            appItem.setKey(mKey);
        } else {
            appItem.setKey(
                    AppCoreUtils.generateAppItemKey(mPackageName , mVersionCode));
        }

        appItem.setApksize(mSize);
        appItem.mSizeB = mSizeB;
        appItem.setNewPackageName(mNewPackageName);
        appItem.setApkSizeLong(mSizeB);
        appItem.setWifiOrderDownload(mWifiOrderDownload);
        appItem.setDownloadType(mDownloadType, mDownloadTypeContent);
        appItem.mDownloadNum = mAllDownload;
        appItem.mCheckCode = mCheckCode;
        appItem.mAdvParam = mAdvParam;
        appItem.mDelayInstall = mDelayInstall;
        appItem.mAutoOpen = mAutoOpen;
        appItem.mAutoIntent = mAutoIntent;
        appItem.mUpdateAutoOpen = mUpdateAutoOpen;
        appItem.mAutoStartTime = mAutoStartTime;
        appItem.mAutoEndTime = mAutoEndTime;
        return appItem;
    }

    @Override
    public String toString() {
        return "mSname:" + mSname + " mDocid:" + mDocid + " mGroupid:" + mGroupid
                + " mPackageid:" + mPackageid + " mType:" + mType + " mVersionName:"
                + mVersionName + " mVersionCode:" + mVersionCode + " mSize:" + mSize
                + " mSizeB:" + mSizeB + " mDownloadUrl:" + mDownloadUrl
                + " mDownloadUrlHost"+ mDownloadUrlHost + " mIconUrl:" + mIconUrl
                + " mSignmd5:" + mSignmd5 + " mPackageName:" + mPackageName
                + " mAllDownload:" + mAllDownload + " mEditorComment:" + mEditorComment
                + " mActivityDesc:" + mActivityDesc + " mOfficialIconUrl:"
                + " mTj = " + mTj
                + " mFromParam=" + mFromParam
                + " mPopularity = " + mPopularity
                + " mCategoryName = " + mCategoryName + " mCateid:" + mCateid
                + " mWifiOrderDownload:" + mWifiOrderDownload
                + " mDownloadType:" + mDownloadType + " mDownloadTypeContent:" + mDownloadTypeContent
                + " mCanDownload:" + mCanDownload
                + " mAdvParam:" + mAdvParam
                + " mTryPlayUrl" + mTryPlayUrl;
    }


    public static CommonAppInfo parseFromJson(JSONObject json, CommonAppInfo info) {
        return parseFromJson(json, info, null);
    }

    /**
     * Fills info in place and returns it. Returns null when json or info is null or a required
     * field is invalid; in that case info already holds the four required fields just read, so a
     * rejected instance is not blank.
     */
    public static CommonAppInfo parseFromJson(JSONObject json, CommonAppInfo info, String module) {
        if (json == null || info == null) {
            return null;
        }
        info.mSname = json.optString("sname");
        info.mPackageName = json.optString("package");
        info.mDocid = json.optString("docid");
        info.mDownloadUrl = json.optString("download_inner");
        if (Utility.Validator.isInvalid(info.mSname)
                || Utility.Validator.isInvalid(info.mPackageName)
                || Utility.Validator.isInvalid(info.mDocid)
                || Utility.Validator.isInvalid(info.mDownloadUrl)) {
            //sname,package,docid,down_url 任一不可用的item 数据无效, 直接返回null
            return null;
        }

        info.mAllDownload = json.optString("all_download_ori");
        // When all_download_ori is present, a fixed suffix is appended to it; otherwise the
        // all_download text is used unchanged.
        if (!TextUtils.isEmpty(info.mAllDownload)) {
            info.mAllDownload += "\u4e0b\u8f7d";
        } else {
            info.mAllDownload = json.optString("all_download");
        }

        info.mGroupid = json.optString("groupid");
        info.mIconUrl = json.optString("icon");
        info.mGifIconUrl = json.optString("gif_icon");
        info.mPackageid = json.optString("packageid");
        info.mSignmd5 = json.optString("signmd5");

        // A positive size_ori is formatted into display text. A missing value yields -1, and that,
        // zero, a negative value or a formatter exception all fall back to the size string. For
        // example, with size_ori absent and size "12MB", the result is "12MB".
        long sizeB = json.optLong("size_ori" , -1);
        if (sizeB > 0) {
            try {
                info.mSize = Utility.SizeFormatter.format(sizeB, false);
            } catch (Exception e) {
                info.mSize = json.optString("size");
            }
        } else {
            info.mSize = json.optString("size");
        }

        info.mSizeB = json.optLong("sizeb");
        info.mType = json.optString("type");
        info.mVersionCode = json.optInt("versioncode");
        info.mVersionName = json.optString("versionname");
        info.mEditorComment = json.optString("manual_short_brief");
        info.mActivityDesc = json.optString("activity_desc");
        // The key depends on both the package name and the version code, so it is computed only
        // after versioncode is read.
        info.mKey = AppCoreUtils.generateAppItemKey(
                info.mPackageName, info.mVersionCode);
        info.mTj = json.optString("tj");
        info.mFromParam = json.optString("f");
        info.mPopularity = json.optInt("popularity");
        // 0 is treated as absent, so a real popularity of 0 also falls through to popu_index.
        if (info.mPopularity == 0) {
            info.mPopularity = json.optInt("popu_index");
        }

        info.mCategoryName = json.optString("catename");
        info.mCateid = json.optString("cateid");
        info.mDownloadUrlHost = json.optString("download_host");
        info.mRichBgUrlInDetail = json.optString("detail_background");
        info.mCheckCode = json.optString("md5");
        info.mAdvParam = json.optString("adv_item");

        // 处理默认的tj
        if (TextUtils.isEmpty(info.mTj)) {
            // Built from fields parsed above, so this step must stay after them. For example, type
            // "soft", docid "12", packageid "34" and sname "Foo" give "soft_12_34_Foo", and empty
            // fields leave empty segments.
            info.mTj = info.mType + "_" + info.mDocid + "_" + info.mPackageid + "_" + info.mSname;
        }
        // Runs after the raw f value is read, and receives that value together with the whole JSON
        // and the module name.
        info.mFromParam = ParamUtils.resolveFromParam(info.mFromParam, json, module);

        info.mRecWord = json.optString("rec_word");

        info.mDelayInstall = json.optBoolean("delay_install");

        // Only an object value is read; a missing or non-object value leaves the auto-open
        // fields unset.
        JSONObject intentInfo = json.optJSONObject("intent_info");
        if (intentInfo != null) {
            // The whole intent_info object is kept as JSON text; this is the only auto-open value
            // writeExternal saves.
            info.mAutoOpen = intentInfo.toString();
            info.mAutoIntent = intentInfo.optString("intent");
            info.mUpdateAutoOpen = intentInfo.optBoolean("update_download");
            info.mAutoStartTime = intentInfo.optLong("starttime");
            info.mAutoEndTime = intentInfo.optLong("endtime");
        }

        info.mTryPlayUrl = json.optString("try_play_url");

        return info;
    }

    @Override
    public void addShowCountItem(List<StatisticRecord> records, long position, int page) {

        addShowCountItem(this, records, position, page);
    }

    /**
     * Appends one impression record to records, and does nothing when records or info is null.
     * Each record holds name@value entries for the current time, the from parameter, docid,
     * position and page. For example, position 3 on page 1 gives "position@3" and "page@1".
     */
    public static void addShowCountItem(CommonAppInfo info, List<StatisticRecord> records,
            long position, int page) {

        if (records == null || info == null) {
            return;
        }

        String docId = info.mDocid;
        String f = info.mFromParam;
        DefaultStatisticRecord recordItem = new DefaultStatisticRecord();

        recordItem.addItem("stamp@" + System.currentTimeMillis());
        recordItem.addItem("f@" + f);
        recordItem.addItem("docid@" + docId);
        recordItem.addItem("position@" + position);
        recordItem.addItem("page@" + page);
        records.add(recordItem);
    }
}
