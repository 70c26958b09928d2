/*
 * Pairs a timestamp with an event string and renders them as one "time=..., event=..." text line
 * ending in a newline; it has no JSON form, since toJsonArray returns null.
 */
package com.baidu.xray.agent.event.model;

import com.baidu.xray.agent.util.DomainUtils;

import org.json.JSONArray;

public class LogRecord implements EventRecord {

    private long timestamp = 0;
    private String event = "";

    public LogRecord(long timestamp, String event) {
        this.timestamp = timestamp;
        this.event = event;
    }

    @Override
    public JSONArray toJsonArray() {
        return null;
    }

    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append("time=").append(DomainUtils.formatTime(timestamp));
        sb.append(", event=").append(event).append("\n");
        return sb.toString();
    }
}
