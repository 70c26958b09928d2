/*
 * Holds one gift or prize record for an app. The record is filled either from a server JSON object
 * by parseFromJson or from a stream through the Externalizable pair readExternal and
 * writeExternal. The two stream methods must handle the same fields in the same order, with
 * matching primitive or object calls, because the stream carries no field names.
 * isSpecialOperations checks mSpecialOperations against the two download constants.
 */
package com.baidu.appsearch.module;

import android.support.annotation.Keep;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.json.JSONObject;

/**
 * 礼物码，奖品信息
 */
@Keep
public class AppAwardInfo implements Externalizable {
    private static final long serialVersionUID = 3462261570459277168L;

    public String mGiftId;
    public String mGiftCode;
    public String mGiftPrice;//礼包价值
    public boolean mGiftTimeOut;
    public int mSpecialOperations;
    /**
     * These are the values of mSpecialOperations. Only DOWNLOAD_PRIZE and DOWNLOAD_GIFT count as
     * special, and DOWNLOAD_NONE matches the JSON default of 0.
     */
    public static final int DOWNLOAD_NONE = 0;
    public static final int DOWNLOAD_PRIZE = 1;
    public static final int DOWNLOAD_GIFT =  2;
    public String mDesc;//礼包详情
    public String mPrizeName;//奖品的名称
    public String mPrizeExpiredTime;//奖品有效期
    public int mLeftNum;//奖品剩余数量
    public String mFromParam;
    public String mTj;
    public String mAdvParam;

    /**
     * Returns null for null input. Each missing key falls back to optString's empty string, false
     * or 0, so none of the strings set here is left null.
     */
    public static AppAwardInfo parseFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        AppAwardInfo awardInfo = new AppAwardInfo();
        awardInfo.mGiftId = json.optString("id");

        awardInfo.mGiftCode = json.optString("code");
        awardInfo.mGiftPrice = json.optString("price");
        awardInfo.mGiftTimeOut = json.optBoolean("is_timeout", false);

        awardInfo.mDesc = json.optString("desc");

        awardInfo.mSpecialOperations = json.optInt("special_operations", 0);
        awardInfo.mPrizeName = json.optString("name");
        // The expiry is read as a number and stored as its decimal text, so a missing or
        // unparsable value becomes "0". For example, 86400 becomes "86400".
        awardInfo.mPrizeExpiredTime = String.valueOf(json.optInt("expired_time"));
        awardInfo.mFromParam = json.optString("f");
        awardInfo.mTj = json.optString("tj");
        awardInfo.mAdvParam = json.optString("adv_item");

        return awardInfo;
    }

    public boolean isSpecialOperations() {
        return mSpecialOperations == DOWNLOAD_GIFT || mSpecialOperations == DOWNLOAD_PRIZE;
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Reads in exactly the order writeExternal writes: the int first, then the strings, with
        // the boolean between mGiftPrice and mDesc. Reordering either method alone shifts every
        // later field.
        mSpecialOperations = in.readInt();
        mGiftId = (String) in.readObject();
        mGiftCode = (String) in.readObject();
        mGiftPrice = (String) in.readObject();
        mGiftTimeOut = in.readBoolean();
        mDesc = (String)in.readObject();
        mPrizeName = (String) in.readObject();
        mPrizeExpiredTime = (String) in.readObject();
        mFromParam = (String) in.readObject();
        mTj = (String) in.readObject();
        mAdvParam = (String) in.readObject();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {

        out.writeInt(mSpecialOperations);
        out.writeObject(mGiftId);
        out.writeObject(mGiftCode);
        out.writeObject(mGiftPrice);
        out.writeBoolean(mGiftTimeOut);
        out.writeObject(mDesc);
        out.writeObject(mPrizeName);
        out.writeObject(mPrizeExpiredTime);
        out.writeObject(mFromParam);
        out.writeObject(mTj);
        out.writeObject(mAdvParam);
    }

}
