/*
 * Builds push messages from JSON and only ever produces RecommendPushMessage instances. The string
 * overload feeds into the JSONObject overload. That overload returns null for malformed JSON, when
 * the user has turned off recommended-content tips, or for any nettype other than 22.
 * getMSGIDClass returns PushMsgId2.
 */
package com.baidu.appsearch.push;

import android.os.Build;
import android.text.TextUtils;

import com.baidu.appsearch.messagecenter2.NotificationPrefs;
import com.baidu.appsearch.personalcenter.PersonalCenterModule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PushMessage工厂类，根据json数据构造PushMessage对象
 */
public class PushMessageFactory implements IPushMsgFactoryExt {
    
    @Override
    public Class getMSGIDClass() {
        return PushMsgId2.class;
    }

    @Override
    public PushMessage parseFromJson(String json) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            // Malformed JSON becomes null, so the overload below returns null instead of throwing.
            jsonObject = null;
        }
        return parseFromJson(jsonObject);
    }

    @Override
    public PushMessage parseFromJson(JSONObject msgInfoObj) {
        if (msgInfoObj == null) {
            return null;
        }
        // The setting is checked before the type, so turning the preference off drops every
        // message.
        boolean userSetting = NotificationPrefs.isRecommendContentTipEnabled(PersonalCenterModule.getAppContext());
        if (!userSetting) {
            return null;
        }
        RecommendPushMessage recommendMsg = null;
        int msgType = msgInfoObj.optInt("nettype");
        switch (msgType) {
            case 22:
                recommendMsg = new RecommendPushMessage();
                // A missing pagetype gives 0, and a missing name gives an empty string.
                recommendMsg.pageType = msgInfoObj.optInt("pagetype");
                recommendMsg.title4 = msgInfoObj.optString("name");
                // android 4.1 及以上才带图片
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                        && !TextUtils.isEmpty(msgInfoObj.optString("picurl1"))) {
                    // picUrls stays null on older versions or when picurl1 is empty;
                    // RecommendPushMessage then skips loading images.
                    recommendMsg.picUrls = new String[1];
                    recommendMsg.picUrls[0] = msgInfoObj.optString("picurl1");
                }
                break;
            default:
                recommendMsg = null;
        }
        return recommendMsg;

    }
}
