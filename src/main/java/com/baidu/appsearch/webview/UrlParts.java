package com.baidu.appsearch.webview;

import java.net.URI;

/**
 * 把下载地址拆为协议、主机、端口、路径，改动路径后可重新拼成地址。
 */
public class UrlParts {

    public String scheme;
    public String authority;
    public String path;

    public UrlParts(String url) throws Exception {
        URI uri = new URI(url);
        scheme = uri.getScheme();
        authority = uri.getRawAuthority();
        // Raw, still-encoded parts are kept so toString rebuilds the address without re-encoding.
        // The query joins the path, and any fragment is dropped.
        path = uri.getRawPath();
        if (uri.getRawQuery() != null) {
            path += "?" + uri.getRawQuery();
        }
        // Relative addresses and ones without an authority, such as "mailto:x", are rejected.
        if (scheme == null || authority == null) {
            throw new IllegalArgumentException(url);
        }
    }

    @Override
    public String toString() {
        return scheme + "://" + authority + path;
    }
}
