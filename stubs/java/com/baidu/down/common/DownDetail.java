// Stand-in for the maker's download engine: how a download went (its retries and host lookups), for reports.
package com.baidu.down.common;

import java.util.List;

public class DownDetail {
    public int retryType;
    public String retryException;
    public String retryStrategyInfo;
    public List<UrlDNSInfo> domainNameAndIpInfo;
}
