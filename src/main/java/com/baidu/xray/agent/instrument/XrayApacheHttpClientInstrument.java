/*
 * Static replacements for each HttpClient.execute overload that time, tag and record failures of
 * an Apache HttpClient request. Every overload builds a fresh TransactionState stamped with the
 * calling thread and start time, resolves the request's host to measure DNS time, adds trace
 * headers carrying that start time and DNS time, then forwards to the matching execute on the
 * client. When the client throws ClientProtocolException or IOException, the elapsed time and
 * error code are written into the state, the state is cached under the "er" key at most once, and
 * the exception is rethrown unchanged. On success the result is returned as is and nothing more is
 * recorded here.
 */
package com.baidu.xray.agent.instrument;

import android.os.Looper;
import android.text.TextUtils;

import com.baidu.xray.agent.transaction.ErrorCodeResolver;
import com.baidu.xray.agent.transaction.TransactionState;
import com.baidu.xray.agent.transaction.RecordCache;
import com.baidu.xray.agent.util.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

/**
 * Each of the eight execute overloads takes the client first, followed by the exact parameters of
 * the HttpClient.execute method it forwards to.
 */
public class XrayApacheHttpClientInstrument {
    /**
     * Handler variant with an explicit target host; whatever the handler returns is passed back to
     * the caller.
     */
    public static <T> T execute(HttpClient httpClient, HttpHost target, HttpRequest request,
            ResponseHandler<? extends T> handler) throws IOException, ClientProtocolException {
        T result;
        // The start time is taken before the DNS lookup, so the response time later computed in
        // httpClientError includes the lookup duration.
        long startTime = System.currentTimeMillis();
        TransactionState transactionState = new TransactionState();
        transactionState.setThreadId(Thread.currentThread().getId());
        transactionState.setTimestamp(startTime);
        // Runs outside the try, so it is not covered by the catch blocks below. On the main thread
        // it returns 0 without storing the URL; otherwise it also stores the parsed URL in
        // transactionState.
        int dnsTime = dispatchHttpClientRequest(request, transactionState);
        try {
            // Headers are set after DNS so dnsTime is known. setHeader replaces earlier values
            // with the same name, so re-executing the same request object gives it a new trace id.
            setHttpClientCrossProcessHeader(request, startTime, dnsTime);
            result = httpClient.execute(target, request, handler);
        } catch (ClientProtocolException e) {
            Logger.error("ClientProtocolException error!", e);
            httpClientError(transactionState, e);
            throw e;
        } catch (IOException e) {
            Logger.error("IOException error!", e);
            httpClientError(transactionState, e);
            throw e;
        }

        return result;
    }

    /**
     * Same flow as the first overload, but the client takes the target host from the request URI.
     */
    public static <T> T execute(HttpClient httpClient, HttpUriRequest request,
            ResponseHandler<? extends T> handler) throws IOException, ClientProtocolException {
        T result;

        long startTime = System.currentTimeMillis();
        TransactionState transactionState = new TransactionState();
        transactionState.setThreadId(Thread.currentThread().getId());
        transactionState.setTimestamp(startTime);
        int dnsTime = dispatchHttpClientRequest(request, transactionState);
        try {
            setHttpClientCrossProcessHeader(request, startTime, dnsTime);
            result = httpClient.execute(request, handler);
        } catch (ClientProtocolException e) {
            Logger.error("ClientProtocolException error!", e);
            httpClientError(transactionState, e);
            throw e;
        } catch (IOException e) {
            Logger.error("IOException error!", e);
            httpClientError(transactionState, e);
            throw e;
        }
        return result;
    }

    /**
     * Like the first overload, with an HttpContext passed straight through to the client.
     */
    public static <T> T execute(HttpClient httpClient, HttpHost target, HttpRequest request,
            ResponseHandler<? extends T> handler, HttpContext context) throws ClientProtocolException, IOException {
        T result;

        long startTime = System.currentTimeMillis();
        TransactionState transactionState = new TransactionState();
        transactionState.setThreadId(Thread.currentThread().getId());
        transactionState.setTimestamp(startTime);
        int dnsTime = dispatchHttpClientRequest(request, transactionState);
        try {
            setHttpClientCrossProcessHeader(request, startTime, dnsTime);
            result = httpClient.execute(target, request, handler, context);
        } catch (ClientProtocolException e) {
            Logger.error("ClientProtocolException error!", e);
            httpClientError(transactionState, e);
            throw e;
        } catch (IOException e) {
            Logger.error("IOException error!", e);
            httpClientError(transactionState, e);
            throw e;
        }
        return result;
    }

    /**
     * URI-request handler variant with a context passed through unchanged.
     */
    public static <T> T execute(HttpClient httpClient, HttpUriRequest request,
            ResponseHandler<? extends T> handler, HttpContext context) throws ClientProtocolException, IOException {
        T result;
        long startTime = System.currentTimeMillis();
        TransactionState transactionState = new TransactionState();
        transactionState.setThreadId(Thread.currentThread().getId());
        transactionState.setTimestamp(startTime);
        int dnsTime = dispatchHttpClientRequest(request, transactionState);
        try {
            setHttpClientCrossProcessHeader(request, startTime, dnsTime);
            result = httpClient.execute(request, handler, context);
        } catch (ClientProtocolException e) {
            Logger.error("ClientProtocolException error!", e);
            httpClientError(transactionState, e);
            throw e;
        } catch (IOException e) {
            Logger.error("IOException error!", e);
            httpClientError(transactionState, e);
            throw e;
        }
        return result;
    }

    /**
     * Non-handler variant: the raw HttpResponse is returned without checking its status, so HTTP
     * error codes are not recorded as failures here.
     */
    public static HttpResponse execute(HttpClient httpClient, HttpHost target, HttpRequest request)
            throws ClientProtocolException, IOException {
        HttpResponse result;

        long startTime = System.currentTimeMillis();
        TransactionState transactionState = new TransactionState();
        transactionState.setThreadId(Thread.currentThread().getId());
        transactionState.setTimestamp(startTime);
        int dnsTime = dispatchHttpClientRequest(request, transactionState);
        try {
            setHttpClientCrossProcessHeader(request, startTime, dnsTime);
            result = httpClient.execute(target, request);
        } catch (ClientProtocolException e) {
            Logger.error("ClientProtocolException error!", e);
            httpClientError(transactionState, e);
            throw e;
        } catch (IOException e) {
            Logger.error("IOException error!", e);
            httpClientError(transactionState, e);
            throw e;
        }
        return result;
    }

    /**
     * Raw-response variant with the host taken from the request URI.
     */
    public static HttpResponse execute(HttpClient httpClient, HttpUriRequest request) throws ClientProtocolException, IOException {
        HttpResponse result;
        long startTime = System.currentTimeMillis();
        TransactionState transactionState = new TransactionState();
        transactionState.setThreadId(Thread.currentThread().getId());
        transactionState.setTimestamp(startTime);
        int dnsTime = dispatchHttpClientRequest(request, transactionState);
        try {
            setHttpClientCrossProcessHeader(request, startTime, dnsTime);
            result = httpClient.execute(request);
        } catch (ClientProtocolException e) {
            Logger.error("ClientProtocolException error!", e);
            httpClientError(transactionState, e);
            throw e;
        } catch (IOException e) {
            Logger.error("IOException error!", e);
            httpClientError(transactionState, e);
            throw e;
        }
        return result;
    }

    /**
     * Raw-response variant with an explicit host and a context passed through.
     */
    public static HttpResponse execute(HttpClient httpClient, HttpHost target, HttpRequest request, HttpContext context)
            throws ClientProtocolException, IOException {
        HttpResponse result;
        long startTime = System.currentTimeMillis();
        TransactionState transactionState = new TransactionState();
        transactionState.setThreadId(Thread.currentThread().getId());
        transactionState.setTimestamp(startTime);
        int dnsTime = dispatchHttpClientRequest(request, transactionState);
        try {
            setHttpClientCrossProcessHeader(request, startTime, dnsTime);
            result = httpClient.execute(target, request, context);
        } catch (ClientProtocolException e) {
            Logger.error("ClientProtocolException error!", e);
            httpClientError(transactionState, e);
            throw e;
        } catch (IOException e) {
            Logger.error("IOException error!", e);
            httpClientError(transactionState, e);
            throw e;
        }
        return result;
    }

    /**
     * Raw-response variant with the host taken from the URI and a context passed through.
     */
    public static HttpResponse execute(HttpClient httpClient, HttpUriRequest request, HttpContext context)
            throws ClientProtocolException, IOException {
        HttpResponse result;
        long startTime = System.currentTimeMillis();
        TransactionState transactionState = new TransactionState();
        transactionState.setThreadId(Thread.currentThread().getId());
        transactionState.setTimestamp(startTime);
        int dnsTime = dispatchHttpClientRequest(request, transactionState);
        try {
            setHttpClientCrossProcessHeader(request, startTime, dnsTime);
            result = httpClient.execute(request, context);
        } catch (ClientProtocolException e) {
            Logger.error("ClientProtocolException error!", e);
            httpClientError(transactionState, e);
            throw e;
        } catch (IOException e) {
            Logger.error("IOException error!", e);
            httpClientError(transactionState, e);
            throw e;
        }
        return result;

    }

    /**
     * Formats the headers as one "Name: value" line each, with a newline after every header,
     * including the last. Null entries are skipped, and a null or empty array gives an empty
     * string. For example, headers A=1 and B=2 give "A: 1\nB: 2\n". Any exception is logged, and
     * the text built so far is returned.
     */
    private static String paramHeaders(Header[] headers) {
        StringBuilder headerName = new StringBuilder();
        try {
            if (headers != null && headers.length > 0) {
                for (int index = 0; index < headers.length; index++) {
                    if (headers[index] != null) {
                        headerName.append(headers[index].getName());
                        headerName.append(": ");
                        headerName.append(headers[index].getValue());
                        headerName.append("\n");
                    }
                }

            }
        } catch (Exception e) {
            Logger.error("paramHeaders error!!", e);
        }

        return headerName.toString();
    }

    /**
     * Adds the trace id and the start time / DNS time headers to the request.
     *
     * @param request   The current request
     * @param timestamp start time of the request
     * @param dnsTime   DNS lookup time in milliseconds
     */
    private static void setHttpClientCrossProcessHeader(HttpRequest request, long timestamp, int dnsTime) {
        // A null request gets no headers and the call returns quietly.
        if (request == null) {
            return;
        }
        // A new random UUID is generated on every call, so each execute sends its own trace id.
        request.setHeader("XRAY-TRACEID", UUID.randomUUID().toString());
        // The value is semicolon-separated: client kind, start time in epoch milliseconds, then
        // DNS milliseconds. For example, timestamp 1000 and dnsTime 35 give
        // "ApacheHttpClient;1000;35".
        request.setHeader("XRAY-REQ-FUNC-ST-DNS", "ApacheHttpClient;" + timestamp + ";" + dnsTime);
    }

    /**
     * 异常数据
     */
    private static void httpClientError(TransactionState transactionState, Exception e) {
        // A null state has nothing to record.
        if (transactionState == null) {
            return;
        }
        try {
            // Response time runs from the start timestamp to now, so it covers DNS, header setup
            // and the failed execute. For example, a start of 1000 and a current time of 1450 give
            // 450.
            long endTime = System.currentTimeMillis();
            transactionState.setResponseTimeLong(endTime - transactionState.getTimeStamp());
            // Sets the error code from the exception. If this or the timing throws, the trace is
            // printed and the record is still saved below.
            ErrorCodeResolver.resolveErrorCode(transactionState, e);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // The saved flag makes caching happen at most once per state object, even if this method
        // runs again for it.
        if (!transactionState.isSaved()) {
            transactionState.setSaved(true);
            transactionState.setState(TransactionState.State.COMPLETE);
            RecordCache.insertCache(transactionState, "er");
            Logger.debug("error 保存数据成功：\n" + transactionState.toJsonArray().toString());
        }
    }

    /**
     * Resolves the request's host and returns the DNS lookup time in milliseconds, or 0.
     *
     * @param request
     * @return
     */
    private static int dispatchHttpClientRequest(HttpRequest request, TransactionState transactionState) {
        //抓包判断过滤是否是UI线程
        if ((Looper.getMainLooper() == Looper.myLooper())) {
            // On the main thread no URL is stored and no lookup runs, so the DNS time is reported
            // as 0. Resolving here would mean blocking network I/O on the UI thread.
            return 0;
        }
        // The request-line URI can be a bare path when a separate HttpHost target is used. In that
        // case new URL throws for lack of a protocol, hostName stays null and 0 is returned.
        String urlStr = request.getRequestLine().getUri();
        String hostName = null;
        try {
            URL requestUrl = new URL(urlStr);
            transactionState.setUrl(requestUrl.toString());
            hostName = requestUrl.getHost();
        } catch (MalformedURLException exception) {
            Logger.error("dispatchHttpClientRequest MalformedURLException error!", exception);
        } catch (Exception exx) {
            Logger.error("dispatchHttpClientRequest error!", exx);
        }
        // Covers both a null host from a failed parse and an empty host string.
        if (TextUtils.isEmpty(hostName)) {
            return 0;
        }
        try {
            long dnstart = System.currentTimeMillis();
            //DNS 解析
            InetAddress.getAllByName(hostName);
            // The elapsed milliseconds are narrowed to int; for example, 1035 minus 1000 gives 35.
            int dnsTime = (int) (System.currentTimeMillis() - dnstart);
            // The time is stored per host name in RecordCache.dnsTimes as well as returned.
            RecordCache.dnsTimes.put(hostName, dnsTime);
            return dnsTime;
        } catch (UnknownHostException ex) {
            Logger.error("dispatchHttpClientRequest error ! getByName the hostName is " + hostName, ex);
        } catch (Exception e) {
            Logger.error("dispatchHttpClientRequest getAllByName error!", e);
        }
        // An unresolvable host or any other lookup failure is logged and reported as 0 DNS time,
        // and the request itself still goes ahead.
        return 0;
    }
}
