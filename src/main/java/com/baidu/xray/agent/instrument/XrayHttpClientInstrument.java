package com.baidu.xray.agent.instrument;

import android.os.Looper;
import android.text.TextUtils;

import com.baidu.xray.agent.collector.NetworkUtil;
import com.baidu.xray.agent.transaction.ErrorCodeResolver;
import com.baidu.xray.agent.transaction.TransactionState;
import com.baidu.xray.agent.transaction.RecordCache;
import com.baidu.xray.agent.util.Logger;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpHost;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.ResponseHandler;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.UUID;

/* *********************************************************************
 * httpclient net work
 * 记录每个httpclient请求的信息以及状态,用于将来的统计.
 * open methods for all http client
 * *****************************************************************/

public class XrayHttpClientInstrument {
    /***
     * Dispatch http client request.
     *
     * @param req           Request message
     * @param transaction   Transaction state
     * @return int          DNS resolved time elapsed
     */
    private static int dispatchHttpClientRequest(final HttpRequest req, TransactionState transaction) {
        // no DNS lookup on the main thread
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // DNS is never resolved on the main thread, so main-thread requests record a DNS time
            // of 0 and no IP.
            return 0;
        }
            // A relative URI, such as one used with a separate HttpHost, makes the URL constructor
            // throw, and then no URL, IP or DNS time is recorded.
            String uriString = req.getRequestLine().getUri();
            String hostName = null;
            try {
                URL url = new URL(uriString);
                transaction.setUrl(url.toString());
                hostName = url.getHost();
            } catch (MalformedURLException ex) {
                Logger.logError("dispatchHttpClientRequest error!", ex);
            }
            // An empty or null host stops the lookup early and reports a DNS time of 0.
            if (TextUtils.isEmpty(hostName)) {
                return 0;
            }

            // This lookup is extra work before the real request, so each call pays for one more
            // resolution, although the system resolver cache may make it cheaper.
            try {
                long start = System.currentTimeMillis();

                String ip = InetAddress.getByName(hostName).getHostAddress();
                transaction.setIp(ip);
                // The elapsed milliseconds are narrowed to int; for a lookup of 120 ms the header
                // carries 120.
                int duration = (int) (System.currentTimeMillis() - start);



                // Each new lookup overwrites the earlier time stored for the same host name.
                RecordCache.dnsTimes.put(hostName, duration);
                //记录跨进程关注的DNS耗时
                return duration;



            } catch (UnknownHostException e){
                // An unknown host is only logged here; the request itself still goes ahead and may
                // fail later with its own exception.
                Logger.logError("dispatchHttpClientRequest error ! getByName the hostName is " + hostName, e);
            }


        // Zero means that no DNS time was measured, not that the lookup took no time.
        return 0;

    }

    /**
     * do HttpClient request
     *

     * @param client            client
     * @param target            访问的资源地址
     * @param request           HttpRequest
     * @return HttpResponse
     * @throws ClientProtocolException
     * @throws IOException
     */
    public static HttpResponse execute(HttpClient client, HttpHost target, HttpRequest request)
            throws ClientProtocolException, IOException {
        //record start time
        long start = System.currentTimeMillis();
        //TransactionState transaction which record the request & response message
        TransactionState transaction = new TransactionState();
        transaction.setThreadId(Thread.currentThread().getId());
        //set start time
        transaction.setTimestamp(start);

        // DNS is resolved before the headers are set, because the measured time is written into
        // the trace header.
        int dns = dispatchHttpClientRequest(request, transaction);

        try {
            // The headers are added to the caller's request object itself, so a reused request
            // gets a new trace id each time.
            setHttpClientCrossProcessHeader(request, start, dns);

            // A successful response is returned without completing or saving the transaction; only
            // failures are recorded here.
            return client.execute(target, request);
        } catch (ClientProtocolException e) {
            Logger.logError("ClientProtocolException error!", e);
            httpClientError(transaction, e);
            // The original exception is rethrown, so callers see the same failure they would see
            // without this wrapper.
            throw e;
        } catch (IOException e) {
            Logger.logError("IOException error!", e);
            httpClientError(transaction, e);
            throw e;
        }
    }




    /**
     * do HttpClient request with {@link HttpContext}
     *
     * @param client            client
     * @param target            访问的资源地址
     * @param request           HttpRequest
     * @param context           网络请求上下文
     * @return  HttpResponse
     * @throws ClientProtocolException
     * @throws IOException
     */
    public static HttpResponse execute(HttpClient client, HttpHost target, HttpRequest request,
                                       HttpContext context) throws ClientProtocolException, IOException {
        //record start time
        long start = System.currentTimeMillis();
        //TransactionState transaction which record the request & response message
        TransactionState transaction = new TransactionState();
        transaction.setThreadId(Thread.currentThread().getId());
        transaction.setTimestamp(start);

        // Same order as the other overloads: resolve DNS, add the headers, then execute.
        int dns = dispatchHttpClientRequest(request, transaction);

        try {
            setHttpClientCrossProcessHeader(request, start, dns);


            // The caller's context is passed through unchanged.
            return client.execute(target, request, context);
        } catch (ClientProtocolException e) {
            Logger.logError("ClientProtocolException error!", e);
            httpClientError(transaction, e);
            throw e;
        } catch (IOException e) {
            Logger.logError("IOException error!", e);
            httpClientError(transaction, e);
            throw e;
        }
    }

    /**
     * do HttpClient request with {@link HttpUriRequest}
     *
     * @param client            client
     * @param request           HttpUriRequest
     * @return  HttpResponse
     * @throws ClientProtocolException
     * @throws IOException
     */
    public static HttpResponse execute(HttpClient client, HttpUriRequest request)
            throws ClientProtocolException, IOException {
        //record start time
        long start = System.currentTimeMillis();
        //TransactionState transaction which record the request & response message
        TransactionState transaction = new TransactionState();
        transaction.setThreadId(Thread.currentThread().getId());
        transaction.setTimestamp(start);

        int dns = dispatchHttpClientRequest(request, transaction);

        try {

            setHttpClientCrossProcessHeader(request, start, dns);



            return client.execute(request);
        } catch (ClientProtocolException e) {
            Logger.logError("ClientProtocolException error!", e);
            httpClientError(transaction, e);
            throw e;
        } catch (IOException e) {
            Logger.logError("IOException error!", e);
            httpClientError(transaction, e);
            throw e;
        }
    }


    /**
     * do HttpClient request with {@link HttpUriRequest} and {@link HttpContext}
     *
     * @param client            client
     * @param request           HttpUriRequest
     * @param context           网络请求上下文
     * @return  HttpResponse
     * @throws ClientProtocolException
     * @throws IOException
     */
    public static HttpResponse execute(HttpClient client, HttpUriRequest request,
                                       HttpContext context) throws ClientProtocolException, IOException {
        //record start time
        long start = System.currentTimeMillis();
        //TransactionState transaction which record the request & response message
        TransactionState transaction = new TransactionState();
        transaction.setThreadId(Thread.currentThread().getId());
        transaction.setTimestamp(start);

        int dns = dispatchHttpClientRequest(request, transaction);

        try {

            setHttpClientCrossProcessHeader(request, start, dns);


            // Only ClientProtocolException and IOException are recorded; runtime exceptions escape
            // without a transaction.
            return client.execute(request, context);
        } catch (ClientProtocolException e) {
            Logger.logError("ClientProtocolException error!", e);
            httpClientError(transaction, e);
            throw e;
        } catch (IOException e) {
            Logger.logError("IOException error!", e);
            httpClientError(transaction, e);
            throw e;
        }
    }


    /**
     * with {@link HttpHost}、{@link HttpRequest} 、{@link ResponseHandler} for get response
     *
     * @param client            client
     * @param target            访问的资源地址
     * @param request           HttpRequest
     * @param responseHandler   接收Http的响应.
     * @param <T>               response type
     * @return  T
     * @throws ClientProtocolException
     * @throws IOException
     */
    public static <T> T execute(HttpClient client, HttpHost target, HttpRequest request,
                                ResponseHandler<? extends T> responseHandler)
            throws ClientProtocolException, IOException {
        //record start time
        long start = System.currentTimeMillis();
        //TransactionState transaction which record the request & response message
        TransactionState transaction = new TransactionState();
        transaction.setThreadId(Thread.currentThread().getId());
        transaction.setTimestamp(start);

        int dns = dispatchHttpClientRequest(request, transaction);

        try {

            setHttpClientCrossProcessHeader(request, start, dns);


            // When a responseHandler is used, exceptions thrown while handling the response are
            // recorded too.
            return client.execute(target, request, responseHandler);
        } catch (ClientProtocolException e) {
            Logger.logError("ClientProtocolException error!", e);
            httpClientError(transaction, e);
            throw e;
        } catch (IOException e) {
            Logger.logError("IOException error!", e);
            httpClientError(transaction, e);
            throw e;
        }
    }


    /**
     * with {@link HttpHost}、{@link HttpRequest} 、{@link ResponseHandler} and  {@link HttpContext}
     * for get response
     *
     * @param client            client
     * @param target            访问的资源地址
     * @param request           HttpRequest
     * @param responseHandler   接收Http的响应.
     * @param context           网络请求上下文
     * @param <T>               response type
     * @return  T
     * @throws ClientProtocolException
     * @throws IOException
     */
    public static <T> T execute(HttpClient client, HttpHost target, HttpRequest request,
                                ResponseHandler<? extends T> responseHandler, HttpContext context)
            throws ClientProtocolException, IOException {
        //record start time
        long start = System.currentTimeMillis();
        //TransactionState transaction which record the request & response message
        TransactionState transaction = new TransactionState();
        transaction.setThreadId(Thread.currentThread().getId());
        transaction.setTimestamp(start);

        int dns = dispatchHttpClientRequest(request, transaction);

        try {

            setHttpClientCrossProcessHeader(request, start, dns);



            // The target and context are passed through unchanged.
            return client.execute(target, request, responseHandler, context);
        } catch (ClientProtocolException e) {
            Logger.logError("ClientProtocolException error!", e);
            httpClientError(transaction, e);
            throw e;
        } catch (IOException e) {
            Logger.logError("IOException error!", e);
            httpClientError(transaction, e);
            throw e;
        }
    }

    /**
     * with {@link HttpUriRequest}、 {@link ResponseHandler} for get response

     * @param client            client
     * @param request           HttpUriRequest
     * @param responseHandler   接收Http的响应.
     * @param <T>               response type
     * @return  T
     * @throws ClientProtocolException
     * @throws IOException
     */
    public static <T> T execute(HttpClient client, HttpUriRequest request,
                                ResponseHandler<? extends T> responseHandler)
            throws ClientProtocolException, IOException {
        //record start time
        long start = System.currentTimeMillis();
        //TransactionState transaction which record the request & response message
        TransactionState transaction = new TransactionState();
        transaction.setThreadId(Thread.currentThread().getId());
        transaction.setTimestamp(start);

        int dns = dispatchHttpClientRequest(request, transaction);

        try {



            setHttpClientCrossProcessHeader(request, start, dns);


            // A failure in the handler is reported the same way as a transport failure.
            return client.execute(request, responseHandler);
        } catch (ClientProtocolException e) {
            Logger.logError("ClientProtocolException error!", e);
            httpClientError(transaction, e);
            throw e;
        } catch (IOException e) {
            Logger.logError("IOException error!", e);
            httpClientError(transaction, e);
            throw e;
        }
    }

    /**
     * with {@link HttpUriRequest}、 {@link ResponseHandler} and  {@link HttpContext} for get response

     * @param client            client
     * @param request           HttpUriRequest
     * @param responseHandler   接收Http的响应.
     * @param context           网络请求上下文
     * @param <T>               response type
     * @return  T
     * @throws ClientProtocolException
     * @throws IOException
     */
    public static <T> T execute(HttpClient client, HttpUriRequest request,
                                ResponseHandler<? extends T> responseHandler, HttpContext context)
            throws ClientProtocolException, IOException {
        //record start time
        long start = System.currentTimeMillis();
        //TransactionState transaction which record the request & response message
        TransactionState transaction = new TransactionState();
        transaction.setThreadId(Thread.currentThread().getId());
        transaction.setTimestamp(start);

        int dns = dispatchHttpClientRequest(request, transaction);

        try {

            setHttpClientCrossProcessHeader(request, start, dns);



            // This is the same flow as the other overloads.
            return client.execute(request, responseHandler, context);
        } catch (ClientProtocolException e) {
            Logger.logError("ClientProtocolException error!", e);
            httpClientError(transaction, e);
            throw e;
        } catch (IOException e) {
            Logger.logError("IOException error!", e);
            httpClientError(transaction, e);
            throw e;
        }
    }

    /**
     * HttpClient发送网络请求发送错误时
     * @param transaction
     * @param e
     */
    private static void httpClientError(TransactionState transaction, Exception e) {
        // A null transaction makes this a no-op.
        if (transaction == null) {
            return;
        }
        // While the device has no connection, errors are dropped and nothing is saved or resolved.
        if (!NetworkUtil.isConnected()) {
            return;
        }
        try {
            // The response time is measured from the request start and includes the DNS lookup and
            // the failed attempt.
            transaction.setResponseTimeLong(System.currentTimeMillis() - transaction.getTimeStamp());
            // Failures while resolving the error code are swallowed, so the transaction is still
            // saved afterwards.
            ErrorCodeResolver.resolveErrorCode(transaction, e);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // The saved flag stops the same transaction from being stored twice under "er".
        if (!transaction.isSaved()) {
            transaction.setSaved(true);
            transaction.setState(TransactionState.State.COMPLETE);
            RecordCache.insertCache(transaction, "er");
            Logger.logInfo("error 保存数据成功：\n" + transaction.toJsonArray().toString());
        }

    }


    /***
     * Combine all the needed params in headers to one string.
     *
     * @param headers   Array of headers to be combined
     * @return  combined string
     */
    private static String paramHeaders(Header[] headers) {
        // A null array, a null entry or a thrown exception never fails the call; the result may be
        // empty or partial.
        StringBuilder sb = new StringBuilder();
        if (headers != null) {
            try {
                if( headers.length > 0 ) {
                    for (int i = 0; i < headers.length; i++) {
                        Header h = headers[i];
                        if (h != null) {
                            sb.append(h.getName());
                            sb.append(": ");
                            sb.append(h.getValue());
                            // Each header becomes one line in the form "Name: value".
                            sb.append("\n");
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logError("paramHeaders error!!", e);
            }
        }
        return sb.toString();
    }

    /***
     * Set the cross process trace headers
     *
     * @param request   Http request message
     * @param start     base time
     * @param dns       DNS resolve time elapsed
     */
    private static void setHttpClientCrossProcessHeader(HttpRequest request, final long start, final int dns) {
        // A null request is skipped and no trace headers are set.
        if(request != null ){
        String traceId = UUID.randomUUID().toString();
        // setHeader replaces any header of the same name, so a retried request carries only the
        // latest trace id.
        request.setHeader("XRAY-TRACEID", traceId);
        // The value has the form "httpClient;<start ms>;<dns ms>", for example
        // "httpClient;1700000000000;35".
        request.setHeader("XRAY-REQ-FUNC-ST-DNS", "httpClient;" + start + ";" + dns);
    }
    }

    }
