/*
 * Holds the host, IP, port and TCP connect time of one connection, plus a process-wide concurrent
 * map into which connecting code stores such records, keyed by host name followed by the
 * connecting thread's id.
 */
package com.baidu.xray.agent.socket.impl;

import java.util.concurrent.ConcurrentHashMap;

public class ConnectionRecord {

    /**
     * key 为 host + 线程 id
     */
    public final static ConcurrentHashMap<String, ConnectionRecord> records = new ConcurrentHashMap<>();

    private String ip = "";
    private String host = "";
    private int port = 0;
    private int connectTime = 0;
    private boolean secure = false;
    private boolean ready = false;

    public void setConnectTime(int connectTime) {
        this.connectTime = connectTime;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getConnectTime() {
        return connectTime;
    }

    public String getIp() {
        return ip;
    }

    /**
     * Returns the host name set through setHost, not the IP; connecting code builds the map key
     * from this value.
     */
    public String getHostAddress() {
        return host;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
