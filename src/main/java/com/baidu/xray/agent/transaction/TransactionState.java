/*
 * Holds timing, size, status and error data for one HTTP transaction and serializes it in one of
 * two layouts: a twenty-one-entry success array when errorCode is 0, or a nine-entry error array
 * otherwise. It can be filled field by field through setters or copied in one step from a
 * socket-level TransactionState, which also takes the current page from the static
 * AgentConfig.pageName. ErrorCodeResolver sets errorCode and errorStack from an exception, and
 * describe gives a one-line text form with the HTTP method spelled out.
 */
package com.baidu.xray.agent.transaction;

import com.baidu.xray.agent.event.model.EventRecord;
import com.baidu.xray.agent.AgentConfig;
import com.baidu.xray.agent.util.DomainUtils;
import com.baidu.xray.agent.util.Logger;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

public class TransactionState implements EventRecord {

    /**
     * Each instance starts with its own random UUID, which the socket-copying constructor replaces
     * with the socket transaction's id.
     */
    private String traceId = UUID.randomUUID().toString();
    private long threadId = 0;                // 线程id
    private long timestamp;              // 时间戳
    private String url = "";
    private int httpMethod;        // 请求方法
    private int responseTime;
    private long dnsTime;           // dns时间
    private long tcpTime;        // 握手时间
    private long sslTime;        // ssl握手时间
    private long firstPackageTime;        // 第一个数据包到达时间
    /**
     * delayTime goes into the success array and toString, but not into describe.
     */
    private long delayTime;          // 时延
    private int statusCode;
    private long bytesSent;             // 发送字节数
    private long bytesReceived;
    /**
     * Written only by setSaved and read only by isSaved; it affects neither serialized form.
     */
    private boolean isSaved = false;
    /**
     * Starts as "nt" and becomes "er" on any setErrorCode call, even one with code 0; it appears
     * only in toString, while the output layout is chosen by errorCode.
     */
    private String TYPE = "nt";
    /**
     * 0 selects the success layout; every code that ErrorCodeResolver assigns is negative.
     */
    private int errorCode = 0;
    private String pageName = "N/A";
    private String funcName = "HTTP";
    /**
     * Stays at this placeholder unless setErrorStack runs, so an error record built without a
     * stack still fills its stack slot with text.
     */
    private String errorStack = "unknown error!";
    private String requestHeader = "";
    private String requestData = "";
    private String responseData = "";
    private int keepAlive = 0;
    private int port;
    private String ip = "";
    /**
     * Set to READY by the no-argument constructor and read only by toString.
     */
    private State state;

    public TransactionState() {
        state = state.READY;
    }

    /**
     * Copies each field through its setter, so the setters' side effects run too: setThreadId
     * writes a debug line, setRequestMethod maps the method string to a code, and
     * setRequestHeaders flattens the header map.
     */
    public TransactionState(com.baidu.xray.agent.socket.TransactionState socketTransaction) {
        setTraceId(socketTransaction.getTraceId());
        setThreadId(socketTransaction.getThreadId());
        setTcpTime(socketTransaction.getTcpTime());
        setSslTime(socketTransaction.getSslTime());
        setFirstPackageTime(socketTransaction.getFirstPkgTime());
        setUrl(socketTransaction.getUrl());
        setTimestamp(socketTransaction.getTimeStamp());
        setResponseTime(socketTransaction.getTotalTime());
        setBytesSent(socketTransaction.getBytesSent());
        setBytesReceived(socketTransaction.getBytesReceived());
        setFuncName(socketTransaction.getFuncName());
        setStatusCode(socketTransaction.getStatusCode());
        setDnsTime(socketTransaction.getDnsTime());
        // getRequestMethod must return a non-null string here, since setRequestMethod calls
        // toUpperCase on it.
        setRequestMethod(socketTransaction.getRequestMethod());
        // pageName comes from the static AgentConfig.pageName at construction time rather than
        // from the socket transaction, so it holds whatever page is current when this copy is
        // made.
        setPageName(AgentConfig.pageName);
        setKeepAlive(socketTransaction.getKeepAlive());
        setPort(socketTransaction.getPort());
        setRequestHeaders(socketTransaction.getHeaders());
        setIp(socketTransaction.getIp());
        setDelayTime(socketTransaction.getDelayTime());
    }


    private void setHttpMethod(int httpMethod) {
        this.httpMethod = httpMethod;
    }

    private void setResponseTime(int responseTime) {
        this.responseTime = responseTime;
    }

    /**
     * Reverses the codes assigned in setRequestMethod; 7, the 0 held before any method is set, and
     * any other value all print as N/A.
     */
    private String httpMethodName(int method) {
        switch (method) {
            case 1:
                return "GET";
            case 2:
                return "POST";
            case 3:
                return "PUT";
            case 4:
                return "HEAD";
            case 5:
                return "OPTIONS";
            case 6:
                return "PATCH";
            case 7:
            default:
                return "N/A";
        }
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public void setErrorCode(int code) {
        this.errorCode = code;
        TYPE = "er";
    }

    public void setKeepAlive(int keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setErrorStack(String errorStack) {
        this.errorStack = errorStack;
    }

    public void setRequestHeader(String reqHeader) {
        this.requestHeader = reqHeader;
        // 请求头可能包含凭据, 不写入日志
        Logger.debug("设置请求头信息");
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setRequestMethod(String requestMethod) {
        // Upper-casing makes the match case-insensitive: "post" becomes POST and code 2, GET gives
        // 1, PUT 3, HEAD 4, OPTIONS 5, PATCH 6, and anything else, such as DELETE, falls to 7.
        setHttpMethod(
                requestMethod.toUpperCase().equals("POST") ? 2 : (requestMethod.toUpperCase().equals("GET")) ? 1 : (
                        requestMethod.toUpperCase().equals("PUT") ? 3 : (requestMethod.toUpperCase()
                                .equals("HEAD") ? 4 : (requestMethod.toUpperCase().equals("OPTIONS") ? 5 : (
                                requestMethod.toUpperCase().equals("PATCH") ? 6 : 7)))));

    }

    public void setState(State state) {
        this.state = state;
    }

    public void setRequestHeaders(ConcurrentHashMap<String, String> reqHeaders) {
        try {
            // A null or empty map returns early and leaves requestHeader at its previous value,
            // which is "" by default.
            if (reqHeaders == null || reqHeaders.size() == 0) {
                return;
            }

            StringBuilder sb = new StringBuilder();

            // Each entry becomes one "name: value" line ending in a newline; ConcurrentHashMap
            // iteration order is unspecified, so the header order in the text can differ from the
            // order in which they were added.
            for (String itemKey : reqHeaders.keySet()) {
                String itemValue = reqHeaders.get(itemKey);

                sb.append(itemKey).append(": ").append(itemValue).append("\n");
            }

            setRequestHeader(sb.toString());
        } catch (Exception ex) {

            Logger.error("setReqHeader error!!", ex);
        }
    }

    @Override
    public JSONArray toJsonArray() {
        JSONArray data = new JSONArray();
        // The two layouts differ in length and content by index: url is at index 2 in both, but
        // index 3 is httpMethod on success and responseTime on error.
        if (errorCode == 0) {
            data.put(traceId);
            data.put(timestamp);
            data.put(url);
            data.put(httpMethod);
            data.put(responseTime);
            data.put(statusCode);
            data.put(bytesSent);
            data.put(bytesReceived);
            data.put(pageName);
            data.put(funcName);
            data.put(dnsTime);
            data.put(tcpTime);
            data.put(sslTime);
            data.put(firstPackageTime);
            data.put(keepAlive);
            data.put(requestHeader);
            // These three null slots place ip and delayTime at indexes 19 and 20.
            data.put(null);
            data.put(null);
            data.put(null);
            data.put(ip);
            data.put(delayTime);
        } else {
            data.put(traceId);
            data.put(timestamp);
            data.put(url);
            data.put(responseTime);
            data.put(errorCode);
            data.put(errorStack);
            data.put(requestHeader);
            data.put(requestData);
            data.put(ip);
        }
        return data;
    }

    @Override
    public String describe() {

        String header = "time=" + DomainUtils.formatTime(timestamp) + ", url=" + url +
                ", method=" + httpMethodName(httpMethod) +
                ", cost=" + responseTime + ", dns=" + dnsTime + ", tcp=" + tcpTime + ", ssl=" + sslTime
                + ", first package=" + getFirstPackageTime() + ", header=" + requestHeader +
                ", request=" + requestData;
        String summary;
        // As in toJsonArray, the branch follows errorCode: success adds the status and byte
        // counts, and error adds the code and stack.
        if (errorCode == 0) {
            summary = ", statusCode=" + statusCode + ", sentBytes=" + bytesSent + ", receivedBytes=" + bytesReceived
                    + ", response=" + responseData;

        } else {

            summary = ", errorCode=" + errorCode + ", stack=" + errorStack;
        }
        return header + summary + "\n";
    }

    public boolean isSaved() {
        return isSaved;
    }

    public long getTcpTime() {
        return tcpTime;
    }

    public long getSslTime() {
        return sslTime;
    }

    public long getFirstPackageTime() {
        return firstPackageTime;
    }

    public int getResponseTime() {
        return responseTime;
    }

    public int getPort() {
        return port;
    }

    public long getTimeStamp() {
        return timestamp;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Logs the id at debug level on every call, including the call from the socket-copying
     * constructor.
     */
    public void setThreadId(long threadId) {
        Logger.debug("此处设置当前threadId = " + threadId);
        this.threadId = threadId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSaved(boolean saved) {
        isSaved = saved;
    }

    public void setDnsTime(long dnsTime) {
        this.dnsTime = dnsTime;
    }

    public void setTcpTime(long tcpTime) {
        this.tcpTime = tcpTime;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSslTime(long sslTime) {
        this.sslTime = sslTime;
    }

    @Override
    public String toString() {
        return "TransactionState{" +
                "traceID='" + traceId + '\'' +
                ", threadId=" + threadId +
                ", timeStamp=" + timestamp +
                ", url='" + url + '\'' +
                ", httpMethod=" + httpMethod +
                ", responseTime=" + responseTime +
                ", dnsTime=" + dnsTime +
                ", tcpHandShakeTime=" + tcpTime +
                ", sslHandShakeTime=" + sslTime +
                ", firstPackageTime=" + firstPackageTime +
                ", delayTime=" + delayTime +
                ", responseTime=" + responseTime +
                ", statusCode=" + statusCode +
                ", bytesSend=" + bytesSent +
                ", bytesReceived=" + bytesReceived +
                ", state=" + state +
                ", isSaved=" + isSaved +
                ", TYPE='" + TYPE + '\'' +
                ", errorCode=" + errorCode +
                ", curPage='" + pageName + '\'' +
                ", funcName='" + funcName + '\'' +
                ", stack='" + errorStack + '\'' +
                ", reqData='" + requestData + '\'' +
                ", respData='" + responseData + '\'' +
                ", isKeepAlive=" + keepAlive +
                ", port=" + port +
                ", ip=" + ip +
                ", reqHeader='" + requestHeader + '\'' +
                '}';
    }

    public void setFirstPackageTime(long firstPackageTime) {
        this.firstPackageTime = firstPackageTime;
    }

    public void setDelayTime(long delayTime){
        this.delayTime = delayTime;
    }

    public void setResponseTimeLong(long rspTime) {
        // The cast keeps only the low 32 bits: 1500 stays 1500, but 2147483648 (2^31) becomes
        // -2147483648, so values above Integer.MAX_VALUE wrap around.
        int rspTimeInt = (int) rspTime;

        try {
            setResponseTime(rspTimeInt);
        } catch (Exception ex) {

            Logger.error("setResponseTime error!!", ex);
        }
    }

    public void setBytesSent(long bytesSent) {
        this.bytesSent = bytesSent;
    }

    public void setBytesReceived(long bytesReceived){
        this.bytesReceived = bytesReceived;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Lifecycle labels held in state; in this class they are only assigned and then printed by
     * toString.
     */
    public enum State {
        READY,
        SEND,
        COMPLETE
    }
}
