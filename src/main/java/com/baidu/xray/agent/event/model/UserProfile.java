/*
 * Collects a user's level, page count, tags, extras, device model, OS version, name, id and login
 * flag, and writes them as a nine-entry positional JSON array.
 */
package com.baidu.xray.agent.event.model;

import org.json.JSONArray;

public class UserProfile implements EventRecord {

    private String userName; // 用户名称
    private JSONArray tags; // 用户标签
    private JSONArray extras; // 额外信息
    private String deviceModel;// 手机型号
    private String osVersion;// 系统版本
    private int pageCount; // 打开界面次数
    private boolean loggedIn; // 是否登录
    private int level; // 用户等级
    private String userId; // 用户Id

    public UserProfile() {

    }

    public void setTags(JSONArray tags) {
        this.tags = tags;
    }

    public void setExtras(JSONArray extras) {
        this.extras = extras;
    }

    public void setUserId(String user_id) {
        userId = user_id;
    }

    public void setPageCount(int pg_cnt) {
        pageCount = pg_cnt;
    }

    public void setDeviceModel(String device_model) {
        deviceModel = device_model;
    }

    public void setOsVersion(String os_version) {
        osVersion = os_version;
    }

    @Override
    public JSONArray toJsonArray() {
        JSONArray data = new JSONArray();
        data.put(level);
        data.put(pageCount);
        // tags and extras are nested as whole JSONArrays held by reference from the setters, so
        // later changes to the caller's arrays show up in the output; if unset, they go out as
        // null.
        data.put(tags);
        data.put(extras);
        data.put(deviceModel);
        data.put(osVersion);
        data.put(userName);
        data.put(userId);
        // loggedIn is written as a JSON boolean in the last slot and defaults to false.
        data.put(loggedIn);
        return data;
    }

    @Override
    public String describe() {
        return null;
    }
    public void setLevel(int level){
        this.level = level;
    }
    public void setLoggedIn(boolean loggedIn){
        this.loggedIn = loggedIn;
    }
    public void setUserName(String userName){
        this.userName = userName;
    }
}
