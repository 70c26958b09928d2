/*
 * Mutable record of one network transaction: a random UUID trace id, the creating thread's id,
 * endpoint parts, method and status, byte counts, and timings set by callers. First-packet time
 * and delay are derived on each read from the stored timestamps and clamped at zero. The copy
 * constructor takes over the source's identity and values and merges its two maps into new ones,
 * so a snapshot can be changed without touching the original. headers is a ConcurrentHashMap while
 * properties is a plain HashMap.
 */
package com.baidu.xray.agent.socket;

import android.text.TextUtils;

import com.baidu.xray.agent.util.Logger;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class TransactionState {

    private boolean isSaved = false;

    /**
     * Replaced by a random UUID in the no-arg constructor, so it is never left as the empty string
     * after construction.
     */
    private String traceId = "";

    private String scheme = "";

    private String ip = "";

    private String host = "";

    /**
     * Default 80 until setPort is called; getUrl does not include the port.
     */
    private int port = 80;

    private String path = "";

    /**
     * Only written through setTimeStamp or the copy constructor; no code here fills it
     * automatically.
     */
    private long timeStamp = 0L;

    private long responseEndTime = 0L;

    private int statusCode = 0;

    private String requestMethod = "";

    private long bytesSent = 0L;
    private long bytesReceived = 0L;

    private String contentType = "";

    private String appData = "";

    private String funcName = "";

    private int keepAlive = 0;

    /**
     * Public and directly mutable; addHeader drops empty keys or values, but addHeaders and direct
     * access bypass that filter.
     */
    public ConcurrentHashMap<String, String> headers = new ConcurrentHashMap<String, String>();

    /**
     * Set to the id of the thread that runs the constructor, not the thread that later finishes
     * the transaction.
     */
    private long threadId = 0L;

    private int dnsTime = 0;

    private int tcpTime = 0;

    private int sslTime = 0;

    private long requestEndTime = 0L;

    private long responseStartTime = 0L;

    /**
     * Overwritten by every getFirstPkgTime call, so any stored value is only the last computed
     * one.
     */
    private int firstPkgTime = 0;

    /**
     * Overwritten by every getDelayTime call, and not copied by the copy constructor since each
     * read recomputes it.
     */
    private int delayTime = 0;

    private boolean isRead = false;

    private int totalTime = 0;

    /**
     * Each new state gets its own random trace id and records the id of the thread that constructs
     * it.
     */
    public TransactionState() {
        setTraceId(UUID.randomUUID().toString());
        setThreadId(Thread.currentThread().getId());
    }

    public TransactionState(TransactionState state) {
        // this() first assigns a fresh UUID and the current thread id; the lines below then
        // overwrite both with the source's, so the copy shares the source's trace id. A null
        // source leaves that fresh identity in place.
        this();
        if (state != null) {
            try {
                traceId = state.traceId;
                isSaved = state.isSaved;
                timeStamp = state.timeStamp;
                scheme = state.scheme;
                ip = state.ip;
                host = state.host;
                port = state.port;
                path = state.path;
                responseEndTime = state.responseEndTime;
                statusCode = state.statusCode;
                requestMethod = state.requestMethod;
                bytesSent = state.bytesSent;
                bytesReceived = state.bytesReceived;
                contentType = state.contentType;
                appData = state.appData;
                funcName = state.funcName;
                threadId = state.threadId;
                dnsTime = state.dnsTime;
                tcpTime = state.tcpTime;
                sslTime = state.sslTime;
                requestEndTime = state.requestEndTime;
                responseStartTime = state.responseStartTime;
                firstPkgTime = state.firstPkgTime;
                totalTime = state.totalTime;
                isRead = state.isRead;
                keepAlive = state.keepAlive;
                // Entries are copied into this object's own maps, so later changes to the source's
                // maps do not show up here.
                headers.putAll(state.headers);
                // properties is already non-null here even though it is declared further down,
                // because all field initialisers run before the constructor body.
                properties.putAll(state.properties);
            } catch (Exception e) {
                // Any failure during copying is logged, and the fields assigned before it keep
                // their copied values.
                Logger.error("contruct NBSTransactionState", e);
            }
        }
    }

    public void setResponseEndTime(long responseEndTime) {
        this.responseEndTime = responseEndTime;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public void setRequestEndTime(long requestEndTime) {
        this.requestEndTime = requestEndTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public void setResponseStartTime(long responseStartTime) {
        this.responseStartTime = responseStartTime;
    }

    public void setKeepAlive(int keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void setDnsTime(int dnsTime) {
        this.dnsTime = dnsTime;
    }

    public void setTcpTime(int tcpTime) {
        this.tcpTime = tcpTime;
    }

    public void setSslTime(int sslTime) {
        this.sslTime = sslTime;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setAppData(String appData) {
        this.appData = appData;
    }

    public void setTraceId(String crossProcessId) {
        traceId = crossProcessId;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void addHeaders(ConcurrentHashMap<String, String> headers) {
        this.headers.putAll(headers);
    }

    public String getTraceId() {
        return traceId;
    }

    public String getIp() {
        return ip;
    }

    public long getResponseEndTime() {
        return responseEndTime;
    }

    public long getThreadId() {
        return threadId;
    }

    public int getTcpTime() {
        return tcpTime;
    }

    public int getSslTime() {
        return sslTime;
    }

    public long getRequestEndTime() {
        return requestEndTime;
    }

    public String getFuncName() {
        return funcName;
    }

    public int getFirstPkgTime() {
        // The long difference is cast to int before the check; e.g. requestEndTime 1000 and
        // responseStartTime 1150 give 150, while an unset responseStartTime of 0 gives a negative
        // value reported as 0.
        firstPkgTime = (int) (responseStartTime - requestEndTime);
        return firstPkgTime > 0 ? firstPkgTime : 0;
    }

    public int getDelayTime() {
        // E.g. responseStartTime 1150 and responseEndTime 1400 give 250; if the response end was
        // never set the result is negative and 0 is returned.
        delayTime = (int) (responseEndTime - responseStartTime);
        return delayTime > 0 ? delayTime : 0;
    }

    /**
     * Unlike first-packet and delay times, this is stored as given by setTotalTime and not derived
     * from the timestamps.
     */
    public int getTotalTime() {
        return totalTime;
    }

    public int getDnsTime() {
        return dnsTime;
    }


    public int getKeepAlive() {
        return keepAlive;
    }

    public ConcurrentHashMap<String, String> getHeaders() {
        return headers;
    }

    public String getAppData() {
        return appData;
    }

    public long getBytesSent() {
        return bytesSent;
    }

    public long getBytesReceived() {
        return bytesReceived;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    public int getPort() {
        return port;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public String getScheme() {
        return scheme;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getUrl() {
        return scheme + host + path;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public void addHeader(String key, String value) {
        // TextUtils.isEmpty is true for null as well as "", so this filter also keeps nulls out of
        // the ConcurrentHashMap, which rejects them.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            headers.put(key, value);
        }
    }

    /**
     * Unlike headers this is a plain HashMap with no synchronisation; values are Objects, though
     * addParameter only ever stores Strings.
     */
    public HashMap<String, Object> properties = new HashMap<String, Object>();

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void addParameter(String key, String value) {
        // Same null and empty filter as addHeader; calling it again with a key already present
        // replaces that key's earlier value.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            properties.put(key, value);
        }
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        // Calls getFirstPkgTime and getDelayTime, so printing also refreshes those two cached
        // fields; headers and properties are left out.
        StringBuilder sb = new StringBuilder();
        sb.append("traceId = ").append(traceId);
        sb.append("\n threadId = ").append(threadId);
        sb.append("\n timeStamp = ").append(timeStamp);
        sb.append("\n scheme = ").append(scheme);
        sb.append("\n host = ").append(host);
        sb.append("\n port = ").append(port);
        sb.append("\n path = ").append(path);
        sb.append("\n ip = ").append(ip);
        sb.append("\n funcName = ").append(funcName);
        sb.append("\n requestEndTime = ").append(requestEndTime);
        sb.append("\n responseStartTime = ").append(responseStartTime);
        sb.append("\n statusCode = ").append(statusCode);
        sb.append("\n requestMethod = ").append(requestMethod);
        sb.append("\n responseEndTime = ").append(responseEndTime);
        sb.append("\n isKeepAlive = ").append(keepAlive);
        sb.append("\n dnsTime = ").append(getDnsTime());
        sb.append("\n tcpTime = ").append(tcpTime);
        sb.append("\n sslTime = ").append(sslTime);
        sb.append("\n firstPkgTime = ").append(getFirstPkgTime());
        sb.append("\n delayTime = ").append(getDelayTime());
        sb.append("\n totalTime = ").append(totalTime);
        sb.append("\n bytesSent = ").append(bytesSent);
        sb.append("\n bytesReceived = ").append(bytesReceived);
        sb.append("\n contentType = ").append(contentType);
        sb.append("\n appData = ").append(appData);
        sb.append("\n isRead = ").append(isRead);
        sb.append("\n isSaved = ").append(isSaved);
        return sb.toString();
    }

    public void setBytesReceived(long bytesReceived) {
        this.bytesReceived = bytesReceived;
    }

    public void setBytesSent(long bytesSent) {
        this.bytesSent = bytesSent;
    }
}
