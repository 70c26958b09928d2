package com.baidu.appsearch.basestatisticsmgr;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * 统计上传用的简单 http 客户端：表单提交，网络出错时重试。
 */
class StatisticsHttpClient {
    enum HttpMethod {
        GET, POST
    }

    /** 重试用尽后的错误原因 */
    static final int ERROR_IO = 1;

    private final HttpRequestConfig config;

    StatisticsHttpClient(HttpRequestConfig config) {
        this.config = config;
    }

    /**
     * Tries up to attempts times, and at least once when attempts is 0 or negative. Only an
     * IOException leads to another try. Any response that arrives, 4xx and 5xx included, goes to
     * onResponse and ends the loop. After the last failure, onError gets ERROR_IO and the last
     * exception's text.
     */
    void request(int attempts, HttpResponseHandler handler) {
        String lastError = null;
        for (int i = 0; i < Math.max(1, attempts); i++) {
            HttpURLConnection conn = null;
            try {
                String body = encodeParams();
                String url = config.url;
                if (config.method == HttpMethod.GET && body.length() > 0) {
                    // For GET the form body goes into the query string, joined with & when the url
                    // already has a query.
                    url += (url.contains("?") ? "&" : "?") + body;
                }
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.setRequestMethod(config.method.name());
                for (Map.Entry<String, String> header : config.headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
                if (config.method == HttpMethod.POST) {
                    conn.setDoOutput(true);
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                }
                int status = conn.getResponseCode();
                // Status 400 and up reads the error stream. A missing stream becomes an empty one,
                // so the handler never gets null.
                InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                if (in == null) {
                    in = new java.io.ByteArrayInputStream(new byte[0]);
                } else if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                    in = new GZIPInputStream(in);
                }
                // The handler must finish reading here, because the finally block disconnects
                // right after it returns.
                handler.onResponse(status, conn.getContentLength(), in);
                return;
            } catch (IOException e) {
                lastError = e.toString();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        handler.onError(ERROR_IO, lastError);
    }

    /**
     * Joins UTF-8 URL-encoded name=value pairs with &. A null value is sent as empty, e.g. a=1 and
     * b=null give "a=1&b=". No params gives "".
     */
    private String encodeParams() throws IOException {
        StringBuilder sb = new StringBuilder();
        if (config.params != null) {
            for (NameValuePair pair : config.params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }
}
