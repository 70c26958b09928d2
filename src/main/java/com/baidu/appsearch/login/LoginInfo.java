/*
 * Plain holder for an account's user name, login credential (bduss), uid, display name and
 * portrait. It is built from a server JSON object plus a separately supplied bduss, and it can be
 * written back to JSON.
 */
package com.baidu.appsearch.login;

import org.json.JSONObject;

/**
 * 存储百度用户信息
 *
 */
public class LoginInfo {
    /**
     * username
     */
    public String userName;

    /**
     * authorization key
     */
    public String bduss;

    /**
     * unique id
     */
    public String uid;

    /**
     * display name
     */
    public String displayName;

    /**
     * portrait
     */
    public String portrait;

    /**
     * Constructor
     */
    public LoginInfo() {
    }

    /**
     * 构造器初始化值
     *
     * @param userName    userName
     * @param bduss       bduss
     * @param uid         uid
     * @param displayName displayName
     */
    public LoginInfo(String userName, String bduss, String uid,
                     String displayName) {
        // Leaves portrait null; set it directly or use fromJson.
        this.userName = userName;
        this.bduss = bduss;
        this.uid = uid;
        this.displayName = displayName;
    }

    /**
     * 返回LoginInfo
     *
     * @param jsonObject JSONObject
     * @param bduss      bduss
     * @return LoginInfo
     */
    public static LoginInfo fromJson(JSONObject jsonObject, String bduss) {
        // Either argument null yields null, so callers must null-check; the bduss always comes
        // from the argument, never from the JSON.
        if (jsonObject == null || bduss == null) {
            return null;
        }
        LoginInfo l = new LoginInfo();
        // optString gives an empty string for a missing key, so fields end up empty rather than
        // null. Example: {"uid":"5"} gives uid "5" and empty userName, displayName and portrait.
        l.userName = jsonObject.optString("username");
        l.bduss = bduss;
        l.uid = jsonObject.optString("uid");
        l.displayName = jsonObject.optString("displayname");
        l.portrait = jsonObject.optString("portrait");
        return l;
    }

    /**
     * 返回JSONObject
     *
     * @return JSONObject
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // userName is stored under key name. A null field value makes put remove the key, so
            // unset fields are absent from the output.
            jsonObject.put("name", userName);
            jsonObject.put("bduss", bduss);
            jsonObject.put("uid", uid);
            jsonObject.put("displayname", displayName);
            jsonObject.put("portrait", portrait);
        } catch (Exception ex) {
            // Any exception yields null rather than a partly filled object.
            return null;
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return "UserInfo [userName=" + userName + ", bduss=" + bduss
                + ", uid=" + uid + ", displayName=" + displayName + " , mPortraitUrl = " + portrait + "]";
    }
}
