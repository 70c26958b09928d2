/*
 * Flat value object for one video record, filled through setters by VideoDataParser and serialized
 * by toJsonArray into a fixed-order row for the EventRecord interface. Unset numeric fields stay
 * -1, and unset JSON fields are written as empty strings.
 */
package com.baidu.xray.agent.video;

import java.util.UUID;

import com.baidu.xray.agent.event.model.EventRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VideoRecord implements EventRecord {
    /**
     * Each record gets its own random id when created.
     */
    private String recordId = UUID.randomUUID().toString();
    private String sessionId = "";
    private String type = "";
    private long timestamp = -1;
    private String videoUrl = "";
    private float position = -1;
    private long from = -1;
    private long to = -1;
    private long duration = -1;
    private int playInterval = -1;
    private int networkSpeed = -1;
    private JSONObject eventObj = null;
    private JSONObject baseObj = null;
    private JSONArray bufferArray = null;
    private int playerType = 0;

    public void setFrom(long from) {
        this.from = from;
    }

    public void setTo(long to) {
        this.to = to;
    }

    public void setPlayInterval(int playInterval) {
        this.playInterval = playInterval;
    }

    public void setNetworkSpeed(int networkSpeed) {
        this.networkSpeed = networkSpeed;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setEventObj(JSONObject eventObj) {
        this.eventObj = eventObj;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setBaseObj(JSONObject baseObj) {
        this.baseObj = baseObj;
    }

    @Override
    public JSONArray toJsonArray() {
        JSONArray row = new JSONArray();
        try {
            row.put(recordId);
            row.put(sessionId);
            row.put(type);
            row.put(timestamp);
            row.put(videoUrl);
            // The float is widened to double, and JSONArray throws JSONException for NaN or
            // infinite values; that is caught, and the row is returned with only the columns put
            // so far.
            row.put(position);
            row.put(from);
            row.put(to);
            row.put(duration);
            row.put(playInterval);
            row.put(networkSpeed);
            // Nested JSON is stored as strings so every column holds a scalar.
            row.put(null == eventObj ? "" : eventObj.toString());
            row.put(null == baseObj ? "" : baseObj.toString());
            row.put(null == bufferArray ? "" : bufferArray.toString());
            row.put(playerType);
            row.put(null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return row;
    }

    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append("recordId=").append(recordId);
        sb.append("; sessionId=").append(sessionId);
        sb.append("; type=").append(type);
        sb.append("; timestamp=").append(timestamp);
        sb.append("; videoUrl=").append(videoUrl);
        sb.append("; position=").append(position);
        sb.append("; from=").append(from);
        sb.append("; to=").append(to);
        sb.append("; duration=").append(duration);
        sb.append("; playInterval=").append(playInterval);
        sb.append("; networkSpeed=").append(networkSpeed);
        sb.append("; eventObj=").append(null == eventObj ? "" : eventObj.toString());
        sb.append("; baseObj=").append(null == baseObj ? "" : baseObj.toString());
        sb.append("; bufferArray=").append(null == bufferArray ? "" : bufferArray.toString());
        sb.append("; playerType=").append(playerType);
        sb.append("; playerType=").append(playerType);
        return sb.toString();
    }

    public void setBufferArray(JSONArray bufferArray) {
        this.bufferArray = bufferArray;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPosition(float position) {
        this.position = position;
    }
}
