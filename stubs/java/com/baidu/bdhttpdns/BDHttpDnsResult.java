// Stand-in for the result of the maker's HTTP-DNS SDK: the IPv4 and IPv6 addresses of one host.
package com.baidu.bdhttpdns;

import java.util.List;

public final class BDHttpDnsResult {
    private final List<String> mIpv4List;
    private final List<String> mIpv6List;

    BDHttpDnsResult(List<String> ipv4List, List<String> ipv6List) {
        mIpv4List = ipv4List;
        mIpv6List = ipv6List;
    }

    public List<String> getIpv4List() {
        return mIpv4List;
    }

    public List<String> getIpv6List() {
        return mIpv6List;
    }
}
