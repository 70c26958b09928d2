/*
 * Builds a topic entity from one JSON item and exposes it through getters and setters. The
 * itemdata wrapper is unwrapped first, and an item lacking icon, title or id is rejected with
 * null. Numeric counts default to -1 when absent. Each display string for the focus and post
 * counts prefers the server's ready-made text, falls back to formatting the numeric count, and
 * otherwise stays null. The object is Serializable, so the app info it holds is written along with
 * it.
 */
package com.baidu.sowhat.community;

import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.util.Utility;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 话题详细实体类
 *
 */
public class TopicItem implements Serializable {

    private String id;
    private String title;//话题名
    private String description;//描述
    private String tag;//tag字段
    private String icon;//图片
    /**
     * -1 when focus_num is absent from the JSON.
     */
    private long focusNum;//关注人数
    /**
     * Stays null when neither focus_num_str nor focus_num is present.
     */
    private String focusNumStr;//带描述的关注人数
    /**
     * -1 when post_num is absent.
     */
    private long postNum;//帖子数量
    private String postNumStr;//带描述的帖子数量
    private boolean focus;//是否关注
    private int appType;
    private SrvAppInfo appInfo;

    public static TopicItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject itemData = json.optJSONObject("itemdata");
        if (itemData != null) {
            json = itemData;
        }
        // The local named tag holds the TopicItem being built, not the tag field.
        TopicItem tag = new TopicItem();
        String icon = json.optString("icon");
        String title = json.optString("title");
        String id = json.optString("id");
        // An absent key also reads as an empty string here, so any missing one of the three
        // discards the whole item.
        if (TextUtils.isEmpty(icon) || TextUtils.isEmpty(title) || TextUtils.isEmpty(id)) {
            return null;
        }
        tag.setIcon(icon);
        tag.setTitle(title);
        tag.setId(id);
        // The des and f keys feed description and tag; missing keys give an empty string, false
        // for is_focus and 0 for app_type.
        tag.setDescription(json.optString("des"));
        tag.setFocus(json.optBoolean("is_focus"));
        tag.setTag(json.optString("f"));
        tag.setAppType(json.optInt("app_type"));
        // focus_num is read as an int and widened to long, while post_num is read with optLong;
        // both use -1 to mean absent.
        int focusNum = json.optInt("focus_num", -1);
        tag.setFocusNum(focusNum);
        long postNum = json.optLong("post_num", -1);
        tag.setPostNum(postNum);
        String focusNumStr = json.optString("focus_num_str");
        String postNumStr = json.optString("post_num_str");
        // The appinfo object, which is null when absent, is handed to the shared parser from the
        // core factory.
        SrvAppInfo appinfo = CoreInterface.getFactory().getCommonTools().parseSrvAppInfo(null, json.optJSONObject("appinfo"));
        tag.setAppInfo(appinfo);
        // Example: focus_num_str "1.2万" is used as is; with only focus_num 3, formatCount(3) is
        // used; with neither, focusNumStr stays null.
        if(!TextUtils.isEmpty(focusNumStr)){
            tag.setFocusNumStr(focusNumStr);
        }else if(focusNum != -1){
            tag.setFocusNumStr(Utility.ImageUrlChecker.formatCount(focusNum));
        } 
        // Follows the same precedence as the focus count: server text first, then
        // formatCount(postNum) when post_num was present.
        if(!TextUtils.isEmpty(postNumStr)){
            tag.setPostNumStr(postNumStr);
        }else if(postNum != -1){
            tag.setPostNumStr(Utility.ImageUrlChecker.formatCount(postNum));
        } 
        return tag;
    }

    public String getId() {
        return id;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getFocusNum() {
        return focusNum;
    }

    public void setFocusNum(long focusNum) {
        this.focusNum = focusNum;
    }

    public String getFocusNumStr() {
        return focusNumStr;
    }

    public void setFocusNumStr(String focusNumStr) {
        this.focusNumStr = focusNumStr;
    }

    public long getPostNum() {
        return postNum;
    }

    public void setPostNum(long postNum) {
        this.postNum = postNum;
    }

    public String getPostNumStr() {
        return postNumStr;
    }

    public void setPostNumStr(String postNumStr) {
        this.postNumStr = postNumStr;
    }

    public boolean isFocus() {
        return focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public SrvAppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(SrvAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }
}
