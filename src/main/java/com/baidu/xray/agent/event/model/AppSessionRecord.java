/*
 * Holds one app session's start and end times plus an ordered list of behavior entries, each
 * itself a list, and serializes them as a three-slot JSON array of start, end and the nested
 * behaviors.
 */
package com.baidu.xray.agent.event.model;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

/**
 * 每个session会话记录
 */
public class AppSessionRecord implements EventRecord {

    private long appStartTime = 0;
    private long appEndTime = 0;
    /**
     * Public and also returned live by getBehaviors, so outside code can change it directly;
     * addBehavior appends at the tail, which fixes the order the entries take in the output.
     */
    public LinkedList<List> behaviors;

    public AppSessionRecord() {
        behaviors = new LinkedList<>();
    }

    public AppSessionRecord(AppSessionRecord source) {
        appStartTime = source.getAppStartTime();
        appEndTime = source.getAppEndTime();
        // The outer list is new but the inner behavior lists are shared, so clearBehaviors on the
        // source leaves this copy intact, while an edit inside a shared entry shows in both.
        behaviors = new LinkedList<>(source.getBehaviors());
    }

    public void addBehavior(List behavior) {
        behaviors.add(behavior);
    }

    @Override
    public JSONArray toJsonArray() {
        JSONArray data = new JSONArray();
        data.put(appStartTime);
        data.put(appEndTime);
        // Each behavior list is converted to a nested array, so position 2 is an array
        // of arrays.
        JSONArray behaviorArray = new JSONArray();
        for (List behavior : behaviors) {
            behaviorArray.put(new JSONArray(behavior));
        }
        data.put(behaviorArray);
        return data;
    }

    @Override
    public String describe() {
        return "appStartTime = " + appStartTime + "\t appEndTime = " + appEndTime + "\t behavior = " + behaviors
                .toString();
    }

    public long getAppStartTime() {
        return appStartTime;
    }

    public long getAppEndTime() {
        return appEndTime;
    }

    public LinkedList<List> getBehaviors() {
        return behaviors;
    }

    public void clearBehaviors() {
        behaviors.clear();
    }

    public void setAppStartTime(long appStartTime) {
        this.appStartTime = appStartTime;
    }

    public void setAppEndTime(long appEndTime) {
        this.appEndTime = appEndTime;
    }
}
