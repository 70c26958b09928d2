/*
 * Extends the common app record with labels, awards, badge icon URLs, demo and recommendation
 * data, and externalizes a subset of them after the base fields. Parsing unwraps an optional
 * "itemdata" object and hands the work to CommonAppInfoUtils.parseExtendedCommonAppInfo. The
 * serialized form is the base class's data followed by this class's fields in a fixed order, with
 * each optional object preceded by a boolean presence flag, and readExternal must consume them in
 * exactly that order. Label lists, recommended apps, extendObj, extendType and the discount fields
 * are not written.
 */
package com.baidu.appsearch.module;

import android.support.annotation.Keep;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

import org.json.JSONObject;

/**
 * 扩展应用基本信息
 */
@Keep
public class ExtendedCommonAppInfo extends CommonAppInfo {

    private static final long serialVersionUID = 6848828929974161271L;

    public List<LabelInfo> mAttrLabels;
    public List<LabelInfo> mServiceLabels;

    public AppAwardInfo mAwardInfo;

    public String mOfficialIconUrl;

    public String mQualityIconUrl;

    public String mFirstAdvIconUrl;

    public DemoInfo mGameDemoInfo;

    public String mRecommend;

    public RecommendInfo mRecommendInfo;

    public List<ExtendedCommonAppInfo> mRecommendAppInfos;

    public String mStatisticId = "0112701";

    public String mGameTag;

    public String mYunyingTag;
    public int mRankingNum;

    public String mSpecialRecommendText;

    public Object extendObj;

    public int extendType;

    public String mDiscountInfo;        //折扣活动

    public String mDiscountTitle;        //折扣活动标签


    @Override
    public String toString() {
        return super.toString() + " mNoPlaySpeedFireAnim:" + mNoPlaySpeedFireAnim + " mRecommend:" + mRecommend
                + " mAwardInfo:" + mAwardInfo + " mOfficialIconUrl:" + mOfficialIconUrl + " mYunyingTag:" + mYunyingTag
                + " mRankingNum: " + mRankingNum + " mQualityIconUrl:" + mQualityIconUrl + " mFirstAdvIconUrl:"
                + mFirstAdvIconUrl + " mGameTag:" + mGameTag;
    }

    /**
     * Parses with an empty channel source.
     */
    public static ExtendedCommonAppInfo parseFromJson(JSONObject json) {
        return parseFromJson(json, "");
    }

    /**
     * 解析扩展应用信息基本数据
     *
     * @param json
     */
    public static ExtendedCommonAppInfo parseFromJson(JSONObject json, String channelSource) {
        if (json == null) {
            return null;
        }
        JSONObject jsonObj = json.optJSONObject("itemdata");
        // Accepts both wrapped and bare items: when "itemdata" is missing, the outer object itself
        // is parsed.
        jsonObj = (jsonObj == null) ? json : jsonObj;
        ExtendedCommonAppInfo appInfo = new ExtendedCommonAppInfo();
        return CommonAppInfoUtils.parseExtendedCommonAppInfo(jsonObj, appInfo,
                channelSource);
    }

    /**
     * One label entry: its text and an int color.
     */
    public static class LabelInfo {
        public String text;
        public int color;
    }

    @Override
    public void readExternal(ObjectInput is) throws IOException,
            ClassNotFoundException {
        // The base class data comes first, so this must stay the first read, just as
        // super.writeExternal is the first write.
        super.readExternal(is);
        // A true flag means an award object follows; false means none was written and mAwardInfo
        // stays null.
        boolean isAward = is.readBoolean();
        if (isAward) {
            mAwardInfo = (AppAwardInfo) is.readObject();
        }
        mYunyingTag = (String) is.readObject();
        mRankingNum = is.readInt();
        mOfficialIconUrl = (String) is.readObject();
        mQualityIconUrl = (String) is.readObject();
        mFirstAdvIconUrl = (String) is.readObject();
        // DemoInfo is stored inline through its own writeExternal, not writeObject, so it is
        // rebuilt here by constructing it and calling readExternal directly.
        boolean creatDemoInfo = is.readBoolean();
        if (creatDemoInfo) {
            mGameDemoInfo = new DemoInfo();
            mGameDemoInfo.readExternal(is);
        }
        mRecommend = (String) is.readObject();

        // RecommendInfo is stored inline the same way, after its presence flag.
        boolean creatRecommendInfo = is.readBoolean();
        if (creatRecommendInfo) {
            mRecommendInfo = new RecommendInfo();
            mRecommendInfo.readExternal(is);
        }
        mSpecialRecommendText = (String) is.readObject();
        mGameTag = (String) is.readObject();

    }

    @Override
    public void writeExternal(ObjectOutput os) throws IOException {
        super.writeExternal(os);
        // The presence flag tells readExternal whether an award object follows.
        if (mAwardInfo != null) {
            os.writeBoolean(true);
            os.writeObject(mAwardInfo);
        } else {
            os.writeBoolean(false);
        }

        os.writeObject(mYunyingTag);
        os.writeInt(mRankingNum);
        os.writeObject(mOfficialIconUrl);
        os.writeObject(mQualityIconUrl);
        os.writeObject(mFirstAdvIconUrl);
        // Inline write with no class header; it must match the direct readExternal call on the
        // read side.
        if (mGameDemoInfo != null) {
            os.writeBoolean(true);
            mGameDemoInfo.writeExternal(os);
        } else {
            os.writeBoolean(false);
        }
        os.writeObject(mRecommend);
        if (mRecommendInfo != null) {
            os.writeBoolean(true);
            mRecommendInfo.writeExternal(os);
        } else {
            os.writeBoolean(false);
        }
        os.writeObject(mSpecialRecommendText);
        os.writeObject(mGameTag);
    }
}
