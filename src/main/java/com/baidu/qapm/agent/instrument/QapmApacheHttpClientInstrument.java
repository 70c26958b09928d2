package com.baidu.qapm.agent.instrument;

import android.text.TextUtils;

import com.baidu.qapm.agent.e.a_2;
import com.baidu.qapm.agent.e.b_2;
import com.baidu.qapm.agent.e.c;
import com.baidu.qapm.agent.f.d;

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

public class QapmApacheHttpClientInstrument {
    /**
     * Template for all eight overloads: now is read once and used both as the record's start time
     * and as the timestamp in the trace header, so the two agree. The DNS lookup runs on the
     * caller's thread before the real request is sent.
     */
    public static <T> T execute(HttpClient httpClient, HttpHost httpHost, HttpRequest httpRequest, ResponseHandler<? extends T> responseHandler) {
        long now = System.currentTimeMillis();
        b_2 requestInfo = new b_2();
        requestInfo.r(Thread.currentThread().getId());
        requestInfo.a(now);
        // dispatchHttpClientRequest catches its own errors, so an unparsable URI or a failed
        // lookup still lets the request go out, with dnsTime 0.
        int dnsTime = dispatchHttpClientRequest(httpRequest, requestInfo);
        try {
            setHttpClientCrossProcessHeader(httpRequest, now, dnsTime);
            return httpClient.execute(httpHost, httpRequest, responseHandler);
        } catch (ClientProtocolException e) {
            d.c("ClientProtocolException error!", e);
            httpClientError(requestInfo, e);
            // The throw of the returned value only satisfies the compiler; sneakyThrow itself
            // throws the original checked exception with its type and stack trace intact.
            throw sneakyThrow(e);
        } catch (IOException e) {
            d.c("IOException error!", e);
            httpClientError(requestInfo, e);
            throw sneakyThrow(e);
        }
    }

    /**
     * Same flow as the first overload, with the HttpContext passed through unchanged.
     */
    public static <T> T execute(HttpClient httpClient, HttpHost httpHost, HttpRequest httpRequest, ResponseHandler<? extends T> responseHandler, HttpContext httpContext) {
        long now = System.currentTimeMillis();
        b_2 requestInfo = new b_2();
        requestInfo.r(Thread.currentThread().getId());
        requestInfo.a(now);
        int dnsTime = dispatchHttpClientRequest(httpRequest, requestInfo);
        try {
            setHttpClientCrossProcessHeader(httpRequest, now, dnsTime);
            return httpClient.execute(httpHost, httpRequest, responseHandler, httpContext);
        } catch (ClientProtocolException e) {
            d.c("ClientProtocolException error!", e);
            httpClientError(requestInfo, e);
            throw sneakyThrow(e);
        } catch (IOException e) {
            d.c("IOException error!", e);
            httpClientError(requestInfo, e);
            throw sneakyThrow(e);
        }
    }

    /**
     * HttpUriRequest is also an HttpRequest, so these overloads pass the request itself to the
     * helpers.
     */
    public static <T> T execute(HttpClient httpClient, HttpUriRequest httpUriRequest, ResponseHandler<? extends T> responseHandler) {
        long now = System.currentTimeMillis();
        b_2 requestInfo = new b_2();
        requestInfo.r(Thread.currentThread().getId());
        requestInfo.a(now);
        int dnsTime = dispatchHttpClientRequest(httpUriRequest, requestInfo);
        try {
            setHttpClientCrossProcessHeader(httpUriRequest, now, dnsTime);
            return httpClient.execute(httpUriRequest, responseHandler);
        } catch (ClientProtocolException e) {
            d.c("ClientProtocolException error!", e);
            httpClientError(requestInfo, e);
            throw sneakyThrow(e);
        } catch (IOException e) {
            d.c("IOException error!", e);
            httpClientError(requestInfo, e);
            throw sneakyThrow(e);
        }
    }

    public static <T> T execute(HttpClient httpClient, HttpUriRequest httpUriRequest, ResponseHandler<? extends T> responseHandler, HttpContext httpContext) {
        long now = System.currentTimeMillis();
        b_2 requestInfo = new b_2();
        requestInfo.r(Thread.currentThread().getId());
        requestInfo.a(now);
        int dnsTime = dispatchHttpClientRequest(httpUriRequest, requestInfo);
        try {
            setHttpClientCrossProcessHeader(httpUriRequest, now, dnsTime);
            return httpClient.execute(httpUriRequest, responseHandler, httpContext);
        } catch (ClientProtocolException e) {
            d.c("ClientProtocolException error!", e);
            httpClientError(requestInfo, e);
            throw sneakyThrow(e);
        } catch (IOException e) {
            d.c("IOException error!", e);
            httpClientError(requestInfo, e);
            throw sneakyThrow(e);
        }
    }

    /**
     * Overloads without a ResponseHandler return the HttpResponse as the client returned it.
     */
    public static HttpResponse execute(HttpClient httpClient, HttpHost httpHost, HttpRequest httpRequest) {
        long now = System.currentTimeMillis();
        b_2 requestInfo = new b_2();
        requestInfo.r(Thread.currentThread().getId());
        requestInfo.a(now);
        int dnsTime = dispatchHttpClientRequest(httpRequest, requestInfo);
        try {
            setHttpClientCrossProcessHeader(httpRequest, now, dnsTime);
            return httpClient.execute(httpHost, httpRequest);
        } catch (ClientProtocolException e) {
            d.c("ClientProtocolException error!", e);
            httpClientError(requestInfo, e);
            throw sneakyThrow(e);
        } catch (IOException e) {
            d.c("IOException error!", e);
            httpClientError(requestInfo, e);
            throw sneakyThrow(e);
        }
    }

    public static HttpResponse execute(HttpClient httpClient, HttpHost httpHost, HttpRequest httpRequest, HttpContext httpContext) {
        long now = System.currentTimeMillis();
        b_2 requestInfo = new b_2();
        requestInfo.r(Thread.currentThread().getId());
        requestInfo.a(now);
        int dnsTime = dispatchHttpClientRequest(httpRequest, requestInfo);
        try {
            setHttpClientCrossProcessHeader(httpRequest, now, dnsTime);
            return httpClient.execute(httpHost, httpRequest, httpContext);
        } catch (ClientProtocolException e) {
            d.c("ClientProtocolException error!", e);
            httpClientError(requestInfo, e);
            throw sneakyThrow(e);
        } catch (IOException e) {
            d.c("IOException error!", e);
            httpClientError(requestInfo, e);
            throw sneakyThrow(e);
        }
    }

    public static HttpResponse execute(HttpClient httpClient, HttpUriRequest httpUriRequest) {
        long now = System.currentTimeMillis();
        b_2 requestInfo = new b_2();
        requestInfo.r(Thread.currentThread().getId());
        requestInfo.a(now);
        int dnsTime = dispatchHttpClientRequest(httpUriRequest, requestInfo);
        try {
            setHttpClientCrossProcessHeader(httpUriRequest, now, dnsTime);
            return httpClient.execute(httpUriRequest);
        } catch (ClientProtocolException e) {
            d.c("ClientProtocolException error!", e);
            httpClientError(requestInfo, e);
            throw sneakyThrow(e);
        } catch (IOException e) {
            d.c("IOException error!", e);
            httpClientError(requestInfo, e);
            throw sneakyThrow(e);
        }
    }

    public static HttpResponse execute(HttpClient httpClient, HttpUriRequest httpUriRequest, HttpContext httpContext) {
        long now = System.currentTimeMillis();
        b_2 requestInfo = new b_2();
        requestInfo.r(Thread.currentThread().getId());
        requestInfo.a(now);
        int dnsTime = dispatchHttpClientRequest(httpUriRequest, requestInfo);
        try {
            setHttpClientCrossProcessHeader(httpUriRequest, now, dnsTime);
            return httpClient.execute(httpUriRequest, httpContext);
        } catch (ClientProtocolException e) {
            d.c("ClientProtocolException error!", e);
            httpClientError(requestInfo, e);
            throw sneakyThrow(e);
        } catch (IOException e) {
            d.c("IOException error!", e);
            httpClientError(requestInfo, e);
            throw sneakyThrow(e);
        }
    }

    private static int dispatchHttpClientRequest(HttpRequest httpRequest, b_2 requestInfo) {
        // For a request built with a relative URI, such as "/path" sent with a separate HttpHost,
        // new URL fails. setUrl is then never called and hostName stays empty, so no DNS timing is
        // taken.
        String url = httpRequest.getRequestLine().getUri();
        String hostName = "";
        try {
            URL realURL = new URL(url);
            requestInfo.setUrl(realURL.toString());
            hostName = realURL.getHost();
        } catch (MalformedURLException e) {
            d.c("dispatchHttpClientRequest MalformedURLException error!", e);
        } catch (Exception e) {
            d.c("dispatchHttpClientRequest error!", e);
        }
        // 记录域名解析耗时
        int dnsTime = 0;
        // With an empty host the method returns 0 and stores nothing.
        if (!TextUtils.isEmpty(hostName)) {
            try {
                long dnsStartTime = System.currentTimeMillis();
                // The lookup result is discarded; only its duration counts. Example: a lookup
                // starting at 1000 ms and ending at 1042 ms gives dnsTime 42, which is stored
                // under the host name in c.de and returned.
                InetAddress.getAllByName(hostName);
                dnsTime = (int) (System.currentTimeMillis() - dnsStartTime);
                c.de.put(hostName, dnsTime);
            } catch (UnknownHostException e) {
                d.c("dispatchHttpClientRequest error ! getByName the hostName is " + hostName, e);
            } catch (Exception e) {
                d.c("dispatchHttpClientRequest getAllByName error!", e);
            }
        }
        return dnsTime;
    }


    private static void httpClientError(b_2 requestInfo, Exception e) {
        if (requestInfo == null) {
            return;
        }

        // Errors while recording are printed and swallowed so they never replace the exception the
        // caller is about to receive.
        try {
            // Duration is the current time minus the record's getTimeStamp(); for example, 5000
            // and a catch at 5300 give 300.
            requestInfo.B((System.currentTimeMillis() - requestInfo.getTimeStamp()));
            a_2.a(requestInfo, e);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // The record is saved only while bc() is false. Before saving, d(true) is called and the
        // state is set to COMPLETE, and then c.a receives the record with the "er" tag.
        if (!requestInfo.bc()) {
            requestInfo.d(true);
            requestInfo.a(b_2.a.COMPLETE);
            c.a(requestInfo, "er");
            d.al("error 保存数据成功：\n" + requestInfo.j().toString());
        }
    }

    /**
     * Formats headers as one "name: value" line each, each ending in a newline, and skips null
     * entries; a null or empty array gives an empty string. Example: Host x and Accept y yield
     * "Host: x\nAccept: y\n".
     */
    private static String paramHeaders(Header[] headers) {
        StringBuilder builder = new StringBuilder();
        try {
            if (headers != null && headers.length > 0) {
                for (int i = 0; i < headers.length; i++) {
                    Header head = headers[i];
                    if (head != null) {
                        builder.append(head.getName());
                        builder.append(": ");
                        builder.append(head.getValue());
                        builder.append("\n");
                    }
                }
            }
        } catch (Exception e) {
            d.c("paramHeaders error!!", e);
        }
        return builder.toString();
    }

    private static void setHttpClientCrossProcessHeader(HttpRequest httpRequest, long time, int dnsTime) {
        if (httpRequest != null) {
            // A fresh random id is made on every call. setHeader replaces any header with the same
            // name, so a request sent again gets a new trace id rather than two.
            String uuid = UUID.randomUUID().toString();
            httpRequest.setHeader("XRAY-TRACEID", uuid);
            // The value has three semicolon-separated fields: a fixed client label, the start time
            // in epoch milliseconds, and the DNS time, for example "ApacheHttpClient;5000;42".
            httpRequest.setHeader("XRAY-REQ-FUNC-ST-DNS", "ApacheHttpClient;" + time + ";" + dnsTime);
        }
    }

    // 原样抛出受检异常，无需在方法签名中声明
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the object is thrown unchanged. At call sites T
        // is inferred as RuntimeException, which is why they need no throws clause.
        throw (T) thrown;
    }
}
