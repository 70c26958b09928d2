/*
 * Resolves host names for OkHttp through the BDHttpDns service, and falls back to the system
 * resolver. getInstance creates one shared resolver on first use, bound to the first Context
 * passed; later contexts are ignored. lookup returns a single address: the first IPv6 result if
 * there is one, otherwise the first IPv4 result.
 */
package com.baidu.appsearch.requestor.http;

import android.content.Context;

import com.baidu.bdhttpdns.BDHttpDns;
import com.baidu.bdhttpdns.BDHttpDnsResult;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public final class HttpDnsResolver implements Dns {

    private static HttpDnsResolver instance;

    private BDHttpDns dnsService;

    private HttpDnsResolver(Context context) {
        dnsService = BDHttpDns.getService(context);
    }

    public static HttpDnsResolver getInstance(Context context) {
        if (instance == null) {
            instance = new HttpDnsResolver(context);
        }
        return instance;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        BDHttpDnsResult result = dnsService.syncResolve(hostname, false);
        List<String> ipv6list = result.getIpv6List();
        List<String> ipv4list = result.getIpv4List();
        String ip = null;
        if (ipv6list != null && !ipv6list.isEmpty()) {
            // The brackets form an IPv6 literal that InetAddress.getAllByName parses directly,
            // without a further lookup.
            ip = "[" + ipv6list.get(0) + "]";
        } else if (ipv4list != null && !ipv4list.isEmpty()) {
            ip = ipv4list.get(0);
        }
        if (ip != null) {
            return Arrays.asList(InetAddress.getAllByName(ip));
        } else {
            // Used only when the service returned neither list or both were empty.
            return Dns.SYSTEM.lookup(hostname);
        }
    }
}
