/*
 * Holds one session-level record (app name, event time, network type, count, start and end times,
 * extra info and page), filled through setters and written as an eight-entry positional JSON
 * array.
 */
package com.baidu.xray.agent.event.model;

import org.json.JSONArray;

public class SessionRecord implements EventRecord {

    private String appName;
    private long timestamp; // 事件时间
    private String netType; // 网络类型
    private int count;
    private long startTime;
    private long endTime;
    private String extraInfo; // 额外信息
    private String pageName;

    public SessionRecord() {
    }

    public void setNetType(String net_type) {
        netType = net_type;
    }

    public void setExtraInfo(String dataInfo) {
        extraInfo = dataInfo;
    }

    @Override
    public JSONArray toJsonArray() {
        // Fields never set are written with their defaults, null for the strings and 0 for the
        // numbers, so every slot is present even for a partly filled record.
        JSONArray data = new JSONArray();
        data.put(appName);
        data.put(timestamp);
        data.put(netType);
        data.put(count);
        data.put(startTime);
        data.put(endTime);
        data.put(extraInfo);
        data.put(pageName);
        return data;
    }

    @Override
    public String describe() {
        return null;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
    public void setCount(int count) {
        this.count = count;
    }
    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
