/*
 * Carries one outgoing HTTP request's trace id, time, url, size and body, and serializes them as a
 * nine-entry JSON array in which each field is identified only by its position.
 */
package com.baidu.xray.agent.event.model;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * HTTP请求事件
 */
public class HttpRequestEvent implements EventRecord {

    private String traceId = "";
    private long timestamp;// 事件的发生时间戳
    private String url = "";// 请求行，http请求的url
    private int type = -1;// 操作类型
    private String requestBody = "";
    private long requestSize; // 数据包大小
    private ArrayList<String> itemsA = new ArrayList<>();//预留字段a
    private ArrayList<String> itemsB = new ArrayList<>();//预留字段b
    private ArrayList<String> itemsC = new ArrayList<>();//预留字段c


    public HttpRequestEvent() {
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setRequestSize(long reqSize) {
        requestSize = reqSize;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRequestBody(String body) {
        requestBody = body;
    }

    @Override
    public JSONArray toJsonArray() {
        // Index 3 always holds the constant 2 and the last three slots always hold -1, null and
        // null, so the length stays nine; timestamp goes out as 0 unless setTimestamp ran.
        JSONArray data = new JSONArray();
        data.put(traceId);
        data.put(timestamp);
        data.put(url);
        data.put(2);
        data.put(requestSize);
        data.put(requestBody);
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

    public void setTimestamp(long timestamp){
        this.timestamp = timestamp;
    }

}
