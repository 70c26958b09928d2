package com.baidu.pass.gid;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器下发的配置：密钥id与token、禁止上报的id与事件、灰度阈值（0..999999）、上报地址、定时间隔（小时）
 */
public class GidConfig {
    /**
     * Missing or mistyped keys fall back to the getter's default, so no getter throws on an absent
     * field.
     */
    private final JSONObject json;

    private GidConfig(JSONObject json) {
        this.json = json;
    }

    public static GidConfig parse(JSONObject json) {
        // A null input becomes an empty object, so every getter returns its default instead of
        // failing.
        return new GidConfig(json == null ? new JSONObject() : json);
    }

    public int getKeyId() {
        return json.optInt("key_id", 0);
    }

    public String getToken() {
        return json.optString("token");
    }

    public List<Integer> getForbidReportIds() {
        List<Integer> ids = new ArrayList<Integer>();
        JSONArray arr = json.optJSONArray("forbid_report_ids");
        // An absent or non-array field yields an empty list. A non-numeric entry becomes 0 through
        // optInt.
        for (int i = 0; arr != null && i < arr.length(); i++) {
            ids.add(arr.optInt(i));
        }
        return ids;
    }

    public List<String> getForbidReportEvents() {
        List<String> events = new ArrayList<String>();
        JSONArray arr = json.optJSONArray("forbid_report_events");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            events.add(arr.optString(i));
        }
        return events;
    }

    /**
     * 未下发时不放量
     */
    public int getGrayThreshold() {
        // -1 lies outside the 0..999999 range used by the server.
        return json.optInt("gray_threshold", -1);
    }

    public String getReportUrl() {
        return json.optString("report_url");
    }

    public int getAlarmIntervalHours() {
        // Defaults to 24 hours when the field is absent.
        return json.optInt("alarm_interval_hours", 24);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
