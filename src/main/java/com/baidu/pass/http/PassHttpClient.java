package com.baidu.pass.http;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 在后台线程发GET/POST请求，结果交给HttpResponseHandler
 */
public class PassHttpClient {

    public void get(Context context, PassHttpParamDTO param, HttpResponseHandler handler) {
        request("GET", param, handler);
    }

    public void post(Context context, PassHttpParamDTO param, HttpResponseHandler handler) {
        request("POST", param, handler);
    }

    private void request(final String method, final PassHttpParamDTO param, final HttpResponseHandler handler) {
        // Posted before the thread starts, so on the same looper onStart always precedes the
        // result.
        handler.sendStart();
        // Each request gets its own thread. There is no pooling and no ordering between requests.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    String query = encode(param.paramsMap);
                    String url = param.url;
                    // For GET the params go into the URL, joined with "&" if it already has a
                    // query. For POST they go into the body.
                    if ("GET".equals(method) && query.length() > 0) {
                        url += (url.contains("?") ? "&" : "?") + query;
                    }
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method);
                    // Zero or below keeps the platform's default connect timeout.
                    if (param.connectTimeout > 0) {
                        conn.setConnectTimeout(param.connectTimeout);
                    }
                    if (!TextUtils.isEmpty(param.userAgent)) {
                        conn.setRequestProperty("User-Agent", param.userAgent);
                    }
                    if (param.cookie != null && !param.cookie.isEmpty()) {
                        // All cookies are joined with "; " into one header.
                        conn.setRequestProperty("Cookie", TextUtils.join("; ", param.cookie));
                    }
                    if (!TextUtils.isEmpty(param.asyncCookie)) {
                        // addRequestProperty adds a second Cookie header rather than replacing the
                        // first.
                        conn.addRequestProperty("Cookie", param.asyncCookie);
                    }
                    if ("POST".equals(method)) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = conn.getOutputStream();
                        out.write(query.getBytes("UTF-8"));
                        out.close();
                    }
                    int code = conn.getResponseCode();
                    // For 4xx/5xx the body comes from getErrorStream, which may be null, so the
                    // body stays empty.
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] buf = new byte[4096];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            body.write(buf, 0, n);
                        }
                        in.close();
                    }
                    // The body is decoded as UTF-8 whatever charset the response declares.
                    handler.sendResult(code, body.toString("UTF-8"), null);
                } catch (Throwable e) {
                    // Any failure, including a malformed URL, reports code 0 and a null body.
                    handler.sendResult(0, null, e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }, "pass_http").start();
    }

    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value is encoded as empty. Order follows HashMap iteration, so it is
                // unspecified.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }
}
