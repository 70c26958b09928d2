/*
 * Describes one user action event, with its page, event type, control id, duration and parameters,
 * filled in through setters and emitted either as an eight-entry JSON array or as a tab-separated
 * text line.
 */
package com.baidu.xray.agent.event.model;

import com.baidu.xray.agent.XraySDK;
import com.baidu.xray.agent.util.DomainUtils;

import org.json.JSONArray;

/**
 * 行为事件
 */
public class UserActionEvent implements EventRecord {
    public static String sharedTag;
    private long timestamp;   // 时间戳
    private String appName;      // app 名字
    private int flag;

    private String eventType;               // 具体事件
    private String description;
    private String extraParam;
    private String controlId;       // 控件的Id用于定位
    private String pageName;       //页面名称
    private long duration;            // 时长
    private String eventId;           // 同一操作的事件标识

    public UserActionEvent() {
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setControlId(String controlId) {
        this.controlId = controlId;
    }

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

    @Override
    public JSONArray toJsonArray() {
        // The two outputs carry different subsets: extraParam and duration appear only in this
        // array, while describe adds the cuid and device id, which the array leaves out.
        JSONArray data = new JSONArray();
        data.put(appName);
        data.put(timestamp);
        data.put(pageName);
        data.put(duration);
        data.put(eventType);
        data.put(controlId);
        data.put(extraParam);
        data.put(description);
        return data;
    }


    @Override
    public String describe() {
        // Mixes record fields with two process-wide values, the cuid from the agent config and the
        // deviceId from the DeviceInfo singleton, so the first describe call can itself trigger
        // DeviceInfo's lazy construction.
        StringBuilder sb = new StringBuilder();
        sb.append("cuid=").append(XraySDK.getAgentConfig().getCuid()).append("\t");
        sb.append("tid=").append(DeviceInfo.getInstance().getDeviceId()).append("\t");
        // timestamp is formatted through DomainUtils.formatTime here, whereas toJsonArray writes
        // the raw number.
        sb.append("eventTime=").append(DomainUtils.formatTime(timestamp)).append("\t");
        sb.append("activity=").append(pageName).append("\t");
        sb.append("eventType=").append(eventType).append("\t");
        sb.append("controlId=").append(controlId).append("\t");
        // The text key "params" carries the description field, and the line ends with a newline
        // instead of the tab used between the other keys.
        sb.append("params=").append(description).append("\n");
        return sb.toString();
    }

    public long getDuration() {
        return duration;
    }

    public String getDescription() {
        return description;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    public void setDuration(long duration){
        this.duration = duration;
    }
    public void setDescription(String dec){
        this.description = dec;
    }
    public void setAppName(String name){
        appName = name;
    }
    public void setFlag(int flag){
        this.flag = flag;
    }
    public void setPageName(String name){
        pageName = name;
    }
    public void setEventId(String id){
        eventId = id;
    }
}
