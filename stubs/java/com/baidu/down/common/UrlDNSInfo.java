// Stand-in for the maker's download engine: one host lookup made for a download (host, address, time in ms).
package com.baidu.down.common;

public class UrlDNSInfo {
    public String host;
    public String ip;
    public long dnsTime;
}
