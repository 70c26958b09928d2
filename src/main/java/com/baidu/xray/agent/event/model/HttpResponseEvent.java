/*
 * Carries one HTTP response's trace id, time, url, type and size, and serializes them as an
 * eleven-entry positional JSON array.
 */
package com.baidu.xray.agent.event.model;

import java.util.ArrayList;

import org.json.JSONArray;

public class HttpResponseEvent implements EventRecord {

    private long timestamp;
    private String method = "";
    private String traceId = "";
    private String headers = "";
    private String url = "";
    private String pageName = "";
    /**
     * Has no initializer and so defaults to 0, unlike the -1 default in HttpRequestEvent.
     */
    private int type;
    private long responseSize;// 响应包大小
    private ArrayList<String> itemsA = new ArrayList<>();//预留字段a
    private ArrayList<String> itemsB = new ArrayList<>();//预留字段b
    private ArrayList<String> itemsC = new ArrayList<>();//预留字段c

    public HttpResponseEvent() {

    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    @Override
    public JSONArray toJsonArray() {
        // Here timestamp sits at index 2, with method ahead of it, while HttpRequestEvent puts
        // timestamp at index 1, so the two arrays do not line up by index; the trailer is the
        // fixed -1, null, null.
        JSONArray data = new JSONArray();
        data.put(traceId);
        data.put(method);
        data.put(timestamp);
        data.put(headers);
        data.put(url);

        data.put(type);
        data.put(responseSize);

        data.put(pageName);
        data.put(-1);
        data.put(null);
        data.put(null);
        return data;
    }

    @Override
    public String describe() {
        return null;
    }
    public void setUrl(String url){
        this.url = url;
    }

    public void setResponseSize(long size){
        responseSize = size;
    }
    public void setTimestamp(long timestamp){
        this.timestamp = timestamp;
    }
    public void setType(int type){
        this.type = type;
    }
}
