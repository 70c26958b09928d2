/*
 * Sends signed HTTP requests through HttpURLConnection. post adds appkey, sign and timestamp query
 * parameters via buildUrl. It then gets a connection from prepareConnection, which uses the system
 * HTTP proxy when one is set and applies timeouts, headers and an optional SSL context. Next it
 * writes the body, gzipped if asked, and copies selected response headers and the status code into
 * the caller's RequestConfig before reading the body as a string. Because RequestConfig is both
 * input and output, one instance is changed by every request that uses it.
 */
package com.baidu.userexperience.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.userexperience.util.AppResources;
import com.baidu.userexperience.util.DownloadContainer;
import com.baidu.userexperience.util.NetworkUtils;
import com.baidu.userexperience.util.StorageUtils;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayHttpInstrument;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

@Instrumented
public class HttpClient2 {
    /**
     * A request configuration.
     */
    public final static class RequestConfig {
        /**
         * Milliseconds, as HttpURLConnection expects; readTimeout defaults to 0, which
         * HttpURLConnection treats as no timeout.
         */
        public int connectTimeout = 20000;
        public int readTimeout;

        /**
         * Value of the Charset request header.
         */
        public String charset = "UTF-8";

        /**
         * When true, post gzips the body and adds a Content-Encoding: gzip header, creating the
         * headers map if it is null.
         */
        public boolean gzipBody = false;

        public SSLContext sslContext;

        /**
         * These are added to the query as they are, without URL encoding, and a null value becomes
         * the text "null".
         */
        public String appKey;
        public String appSecret;
        public String sign;
        public long timestamp;
        /**
         * Raw query text added after an "&" when not empty, for example "a=1&b=2".
         */
        public String extraParams;

        /**
         * Request headers. Set null if it's not required.
         */
        public HashMap<String, String> headers;

        /**
         * Names of the response headers to copy. Set null if it's not required.
         */
        public List<String> responseHeaderNames;

        /**
         * Response headers that are read from connection.
         */
        public HashMap<String, List<String>> responseHeaders;

        /**
         * When true, a failing getInputStream falls back to the error stream, so the error body is
         * returned instead of an exception.
         */
        public boolean readErrorStream = false;

        /**
         * Set by post from getResponseCode; stays -1 if the request fails before that point.
         */
        public int responseCode = -1;

    }

    private Context context;

    /**
     * Construct a client with a given context.
     *
     * @param context a context.
     */
    public HttpClient2(Context context) {
        this.context = context;
    }

    /**
     * Create an HttpClient
     *
     * @param context context
     * @return http client
     */
    public static HttpClient2 create(Context context) {
        return new HttpClient2(context);
    }

    private String buildUrl(String urlString, RequestConfig config) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(urlString);
        if (urlString.contains("?")) {
            if (!urlString.endsWith("?")) {
                urlBuilder.append("&");
            }
        } else {
            urlBuilder.append('?');
        }
        urlBuilder.append("appkey=" + config.appKey);
        urlBuilder.append("&sign=" + config.sign);
        urlBuilder.append("&timestamp=" + config.timestamp);
        if (!TextUtils.isEmpty(config.extraParams)) {
            urlBuilder.append("&" + config.extraParams);
        }
        return urlBuilder.toString();
    }

    private String readResponse(HttpURLConnection conn, boolean ignoreError) throws IOException {
        String contentEncoding = conn.getContentEncoding();

        InputStream inputStream = null;
        try {
            if (ignoreError) {
                // fall back to the error stream on failure
                try {
                    inputStream = conn.getInputStream();
                } catch (IOException e) {
                    inputStream = conn.getErrorStream();
                }
            } else {
                inputStream = conn.getInputStream();
            }
        } catch (IllegalStateException e) {
        }
        // Reached when getting the stream threw IllegalStateException or the error stream was
        // null.
        if (inputStream == null) {
            throw new IOException("HttpURLConnection.getInputStream() returned null");
        }
        // The decoder is chosen from the response Content-Encoding, matching the gzip or deflate
        // that Accept-Encoding offers.
        if (contentEncoding != null && contentEncoding.contains("gzip")) {
            inputStream = new GZIPInputStream(inputStream);
        } else if (contentEncoding != null && contentEncoding.contains("deflate")) {
            inputStream = new InflaterInputStream(inputStream);
        }

        try {
            byte[] data = AppResources.upArrow(inputStream);
            // new String(data) decodes with the platform default charset, not config.charset.
            return new String(data);
        } finally {
            StorageUtils.closeQuietly(inputStream);
        }
    }

    private HttpURLConnection openConnection(String urlString) throws IOException {
        URL url = new URL(urlString);
        if (TextUtils.isEmpty(url.getHost())) {
            throw new MalformedURLException("Malformed URL: " + urlString.toString());
        }
        String host = null;
        int port = -1;
        if (NetworkUtils.isUsingProxy(context)) {
            host = ProxyHelper.getHost(context, urlString);
            port = ProxyHelper.getPort(context, urlString);
        }
        // A proxy is used only when both host and port were found; port -1 means none.
        if (host != null && port != -1) {
            try {
                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
                return (HttpURLConnection) url.openConnection(proxy);
            } catch (IllegalArgumentException e) {
                return (HttpURLConnection) XrayHttpInstrument.openConnection(url.openConnection());
            }
        }
        return (HttpURLConnection) XrayHttpInstrument.openConnection(url.openConnection());
    }

    private void addHeaders(HttpURLConnection conn, HashMap<String, String> headers) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // addRequestProperty adds a value rather than replacing one, so a name already set,
            // such as Charset, ends up with two values.
            conn.addRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    private void copyHeaders(HttpURLConnection conn, List<String> names, HashMap<String, List<String>> headers) {
        // Cleared first so headers from an earlier request that used the same config do not
        // remain.
        headers.clear();
        Map<String, List<String>> fields = conn.getHeaderFields();
        if (fields == null) {
            return;
        }

        for (String name : names) {
            // null header names are skipped below Honeycomb
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && name == null) {
                continue;
            }
            List<String> values = fields.get(name);
            // fall back to "Custom-ETag" when "ETag" is missing
            if ("ETag".equals(name) && (values == null || values.isEmpty())) {
                values = fields.get("Custom-ETag");
            }
            // Only names with at least one value are stored, so a missing header is left out
            // rather than mapped to an empty list.
            if (values != null && !values.isEmpty()) {
                headers.put(name, values);
            }
        }
    }

    public String post(String urlString, byte[] body, RequestConfig config) throws IOException {
        if (config.gzipBody) {
            // This changes the caller's config, so later requests with it keep the gzip header.
            if (config.headers == null) {
                config.headers = new HashMap<String, String>();
            }
            config.headers.put("Content-Encoding", "gzip");
        }
        urlString = buildUrl(urlString, config);
        HttpURLConnection conn = prepareConnection(urlString, true, config);

        DataOutputStream dos = null;
        try {
            // write body, then read response
            try {
                dos = new DataOutputStream(conn.getOutputStream());
                // When gzipBody is set, the bytes pass through DownloadContainer.gzip before being
                // written.
                dos.write(config.gzipBody ? DownloadContainer.gzip(body) : body);
                dos.flush();

                // Headers are copied only when both the name list and the target map are given.
                if (config.responseHeaderNames != null && config.responseHeaders != null) {
                    copyHeaders(conn, config.responseHeaderNames, config.responseHeaders);
                }
                config.responseCode = conn.getResponseCode();

                return readResponse(conn, config.readErrorStream);
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                // Other failures, such as runtime errors from the connection, are wrapped so
                // callers only need to handle IOException.
                throw new IOException(e);
            }
        } finally {
            StorageUtils.closeQuietly(dos);
            // Runs on success and on failure, so the connection is always released; on success the
            // body has already been read by this point.
            conn.disconnect();
        }
    }

    /**
     * Sets options only and does not connect; the caller connects by asking for a stream or the
     * response code.
     */
    public HttpURLConnection prepareConnection(String urlString, boolean post, RequestConfig config) throws IOException {
        HttpURLConnection conn = openConnection(urlString);
        conn.setConnectTimeout(config.connectTimeout);
        conn.setReadTimeout(config.readTimeout);

        conn.setDoInput(true);

        conn.setUseCaches(false);

        conn.setRequestProperty("Accept-Encoding", "gzip,deflate");
        conn.setRequestProperty("Charset", config.charset);
        if (config.headers != null) {
            // 加入header
            addHeaders(conn, config.headers);
        }
        if (post) {
            // Must be set before post calls getOutputStream.
            conn.setDoOutput(true);
        }
        conn.setRequestMethod(post ? "POST" : "GET");

        // The SSL context applies only to HTTPS connections and is ignored for plain HTTP.
        if (config.sslContext != null && conn instanceof HttpsURLConnection) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(config.sslContext.getSocketFactory());
        }
        return conn;
    }
}
