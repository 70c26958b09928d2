/*
 * Times each phase of every OkHttp call and queues the durations as a statistics event. callStart
 * creates or clears a map for the call in callTimings and records the start time. Each phase start
 * stores the current elapsedRealtime under its key, and the matching end overwrites that timestamp
 * with the elapsed milliseconds. callEnd and callFailed turn the start time into a total and add
 * timeWithWait when the URL has a client_start parameter. They then hand off to reportTimings.
 * Phase events for a call with no map are ignored.
 */
package com.baidu.appsearch.requestor.http;

import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.appsearch.AppContext;
import com.baidu.appsearch.statistic.StatisticProcessor;
import com.baidu.appsearch.util.Utility;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class TimingEventListener extends EventListener {

    /**
     * One listener serves all calls of the shared client, so the outer map is concurrent; each
     * entry lives from callStart until reportTimings removes it.
     */
    private ConcurrentHashMap<Call, HashMap<String, Long>> callTimings = new ConcurrentHashMap<Call, HashMap<String, Long>>();

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        HashMap<String, Long> timings = callTimings.get(call);
        // The same Call seen again reuses its map but clears it, so no values carry over from the
        // earlier run.
        if (timings == null) {
            timings = new HashMap<>();
            callTimings.put(call, timings);
        } else {
            timings.clear();
        }
        // elapsedRealtime is a monotonic clock since boot, so wall-clock changes do not distort
        // the durations.
        timings.put("callStart", SystemClock.elapsedRealtime());
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        HashMap<String, Long> timings = callTimings.get(call);
        if (timings != null) {
            long callStart = timings.get("callStart");
            if (callStart > 0) {
                // The raw timestamp is removed so the report carries only durations.
                timings.remove("callStart");
                long now = SystemClock.elapsedRealtime();
                // For example, a start of 5000 and a now of 5320 store 320 under "callEnd".
                timings.put("callEnd", now - callStart);
                String startTime = call.request().url().queryParameter("client_start");
                if (!TextUtils.isEmpty(startTime)) {
                    // client_start must be a decimal long, or Long.valueOf throws; the difference
                    // is meaningful only if that value was taken from the same elapsedRealtime
                    // clock.
                    long startTimeLong = Long.valueOf(startTime);
                    timings.put("timeWithWait", now - startTimeLong);
                }
            }
        }
        // Called even when no map exists; reportTimings then returns at once.
        reportTimings(call);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        HashMap<String, Long> timings = callTimings.get(call);
        if (timings != null) {
            long callStart = timings.get("callStart");
            if (callStart > 0) {
                timings.remove("callStart");
                long now = SystemClock.elapsedRealtime();
                // Stored under "callFailed" instead of "callEnd", so a report shows which way the
                // call ended.
                timings.put("callFailed", now - callStart);
                String startTime = call.request().url().queryParameter("client_start");
                if (!TextUtils.isEmpty(startTime)) {
                    long startTimeLong = Long.valueOf(startTime);
                    timings.put("timeWithWait", now - startTimeLong);
                }
            }
        }
        // Failed calls are reported too, with whatever phase values were gathered before the
        // failure.
        reportTimings(call);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        HashMap<String, Long> timings = callTimings.get(call);
        if (timings != null) {
            long now = SystemClock.elapsedRealtime();
            // If dnsEnd never follows, this raw timestamp stays in the map, but a value such as
            // 8,000,000 ms exceeds 30,000 and is dropped when reporting.
            timings.put("dns", now);
        }
    }

    @Override
    public void dnsEnd(Call call, String domainName,
                  List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        HashMap<String, Long> timings = callTimings.get(call);
        if (timings != null) {
            long start = timings.get("dns");
            if (start > 0) {
                long now = SystemClock.elapsedRealtime();
                // For example, a start of 1200 and an end of 1245 replace the timestamp with 45.
                timings.put("dns", now - start);
            }
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress,
                  Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        HashMap<String, Long> timings = callTimings.get(call);
        if (timings != null) {
            long connect = SystemClock.elapsedRealtime();
            // Holds a timestamp until connectEnd or connectFailed replaces or removes it.
            timings.put("connect", connect);
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        HashMap<String, Long> timings = callTimings.get(call);
        if (timings != null) {
            long start = timings.get("connect");
            if (start > 0) {
                long now = SystemClock.elapsedRealtime();
                // A later attempt on another route starts again from connectStart, so only the
                // last successful connect is kept.
                timings.put("connect", now - start);
            }
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        HashMap<String, Long> timings = callTimings.get(call);
        if (timings != null) {
            long start = timings.get("connect");
            if (start > 0) {
                // The raw timestamp is removed so it is not reported; a following connectStart for
                // another route writes "connect" afresh.
                timings.remove("connect");
                long now = SystemClock.elapsedRealtime();
                timings.put("connectFailed", now - start);
            }
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        HashMap<String, Long> timings = callTimings.get(call);
        if (timings != null) {
            long now = SystemClock.elapsedRealtime();
            // Timestamp for now; requestHeadersEnd turns it into a duration.
            timings.put("requestHeaders", now);
        }
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        HashMap<String, Long> timings = callTimings.get(call);
        if (timings != null) {
            long start = timings.get("requestHeaders");
            if (start > 0) {
                long now = SystemClock.elapsedRealtime();
                // The stored value becomes header write time in milliseconds.
                timings.put("requestHeaders", now - start);
            }
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        HashMap<String, Long> timings = callTimings.get(call);
        if (timings != null) {
            long now = SystemClock.elapsedRealtime();
            // Fires only for requests with a body, so GET calls usually have no "requestBody" key.
            timings.put("requestBody", now);
        }
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        HashMap<String, Long> timings = callTimings.get(call);
        if (timings != null) {
            long start = timings.get("requestBody");
            if (start > 0) {
                long now = SystemClock.elapsedRealtime();
                // Duration of writing the body; byteCount is not recorded.
                timings.put("requestBody", now - start);
            }
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        HashMap<String, Long> timings = callTimings.get(call);
        if (timings != null) {
            long now = SystemClock.elapsedRealtime();
            // A start time that is never ended stays as a large timestamp and falls to the 30 s
            // filter.
            timings.put("responseHeaders", now);
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        HashMap<String, Long> timings = callTimings.get(call);
        if (timings != null) {
            long start = timings.get("responseHeaders");
            if (start > 0) {
                long now = SystemClock.elapsedRealtime();
                // Time spent reading response headers.
                timings.put("responseHeaders", now - start);
            }
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        HashMap<String, Long> timings = callTimings.get(call);
        if (timings != null) {
            long now = SystemClock.elapsedRealtime();
            // Timestamp for now; responseBodyEnd turns it into a duration.
            timings.put("responseBody", now);
        }
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        HashMap<String, Long> timings = callTimings.get(call);
        if (timings != null) {
            long start = timings.get("responseBody");
            if (start > 0) {
                long now = SystemClock.elapsedRealtime();
                // Time spent reading the response body, no matter how many bytes it had.
                timings.put("responseBody", now - start);
            }
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        HashMap<String, Long> timings = callTimings.get(call);
        if (timings != null) {
            long now = SystemClock.elapsedRealtime();
            // Fires only for TLS connections, so plain HTTP calls lack "secureConnect".
            timings.put("secureConnect", now);
        }
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        HashMap<String, Long> timings = callTimings.get(call);
        if (timings != null) {
            long start = timings.get("secureConnect");
            if (start > 0) {
                long now = SystemClock.elapsedRealtime();
                // TLS handshake time; the handshake details themselves are not kept.
                timings.put("secureConnect", now - start);
            }
        }
    }

    private void reportTimings(Call call) {
        // Removed before any check so the entry is freed even when nothing gets reported.
        HashMap<String, Long> timings = callTimings.remove(call);
        if (timings == null) {
            return;
        }
        String pageName = extractPage(call);
        // Calls whose URL yields no page name are dropped without a report.
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("page", pageName);

        for (String key : timings.keySet()) {
            Long value = timings.get(key);
            // Values above 30,000 ms are skipped: 31000 is dropped, 30000 is kept, and raw
            // timestamps of phases that never ended are dropped the same way.
            if (value > 30 * 1000) {
                // if time is bigger than 30s, discard the time data.
                continue;
            }
            paramMap.put(key, String.valueOf(value));
        }
        // Queued with the page name and the surviving durations under the fixed event id.
        StatisticProcessor.addValueJsonUEStatisticCache(AppContext.getContext(), "20000108", paramMap);
    }

    private String extractPage(Call call) {
        String page = "";
        try {
            HttpUrl url = call.request().url();
            String pageKey = url.queryParameter("f");
            String uri = url.toString();
            // The page name comes from the full URL, its "f" parameter and its encoded path; any
            // error leaves "", which cancels the report.
            page = Utility.UrlUtility.getPageName(uri, pageKey, url.encodedPath());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return page;
    }
}
