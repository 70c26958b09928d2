// Stand-in for the maker's HTTP-DNS SDK: resolves host names through the system resolver (InetAddress)
// and sorts the answers into IPv4 and IPv6 lists.
package com.baidu.bdhttpdns;

import android.content.Context;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public final class BDHttpDns {
    private static BDHttpDns sService;

    private BDHttpDns() {
    }

    public static synchronized BDHttpDns getService(Context context) {
        if (sService == null) {
            sService = new BDHttpDns();
        }
        return sService;
    }

    /** Resolves now; the second argument (cache only) makes no difference here, there is no cache. */
    public BDHttpDnsResult syncResolve(String host, boolean cacheOnly) {
        List<String> ipv4 = new ArrayList<String>();
        List<String> ipv6 = new ArrayList<String>();
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                (address instanceof Inet6Address ? ipv6 : ipv4).add(address.getHostAddress());
            }
        } catch (UnknownHostException e) {
            // empty lists: the caller falls back to the system resolver
        }
        return new BDHttpDnsResult(ipv4, ipv6);
    }
}
