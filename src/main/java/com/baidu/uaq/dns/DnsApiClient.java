package com.baidu.uaq.dns;

import android.content.Context;

import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayHttpInstrument;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与 dns/api 接口进行交互的 api 请求。
 */
public class DnsApiClient {

    /**
     * Static, so each new DnsApiClient replaces the context that every instance uses for carrier
     * detection.
     */
    private static Context appContext = null;

    /**
     * Seconds per wait in requestJson; with retryCount 1 the total wait can reach twice this, 4
     * seconds.
     */
    private static int timeoutSeconds = 2;
    private static int retryCount = 1;

    public DnsApiClient(Context ctx) {
        appContext = ctx;
    }

    protected String getServerHost() {
        CarrierDetector carrier = new CarrierDetector(appContext);
        return carrier.pickServerIp();
    }

    /**
     * 构建基于 api/domains 接口的请求
     */
    public JSONArray queryDomains (String domainsStr) {
        // Empty input returns null without a request; null input throws NullPointerException at
        // the length check.
        JSONArray dnsRecords = null;
        // Input check
        if (domainsStr.length() == 0) {
            return dnsRecords;
        }

        String requestUrl = "/domains/resolve?domains=" + domainsStr;
        try {
            // A null from requestJson becomes a NullPointerException on the next line and, like a
            // missing data key, leaves the result null.
            JSONObject jsonObject = this.requestJson(requestUrl);
            dnsRecords = jsonObject.getJSONArray("data");
        } catch (JSONException e) {

        } catch (NullPointerException e) {
        }

        return dnsRecords;
    }


    /**
    * 构建基于 api/group_domains 接口的请求
    * */
    public JSONArray queryGroupDomains (String gid) {
        JSONArray dnsRecords = null;
        // Input check
        if (gid.length() == 0) {
            return dnsRecords;
        }

        String requestUrl = "/group_domains/resolve?gid=" + gid;
        try {
            JSONObject jsonObject = this.requestJson(requestUrl);
            dnsRecords = jsonObject.getJSONArray("data");
        } catch (JSONException e) {

        } catch (NullPointerException e) {
        }

        return dnsRecords;
    }

    /**
     *  请求及容错函数
     *  第一次请求等待时间为 timeoutSeconds 值；如果第一次请求超时，用 timeoutSeconds 值
     *  再等待一次；如果仍失败，视为获取数据失败，返回 null。
     *
     *  timeoutSeconds 为 2s, retryCount 为 1.
     */
    public JSONObject requestJson(String requestUrl) {
        JSONObject response = null;

        // A new executor per call; the shutdown at the end lets a still-running fetch finish but
        // does not interrupt it.
        ExecutorService guardService = Executors.newSingleThreadExecutor();
        
        // The host is chosen here on the calling thread, when the task is constructed, before
        // submission.
        HttpFetchTask fetchResolved = new HttpFetchTask(requestUrl);
        Future<String> guardFuture = guardService.submit(fetchResolved);

        int retry = 0;
        do {
            try {
                // An empty body from a non-200 response or an I/O error makes the JSONObject
                // constructor throw, ending with null.
                response = new JSONObject(guardFuture.get(timeoutSeconds, TimeUnit.SECONDS));
                break;
            } catch (InterruptedException e) {
                break;
            } catch (ExecutionException e) {
                break;
            } catch (JSONException e) {
                break;
            } catch (TimeoutException e) {
                // A timeout does not resubmit; the next pass waits again on the same future.
                // Trace: the first timeout sets retry to 1, which equals retryCount, so the loop
                // waits once more; a second timeout sets retry to 2 and the loop exits with null.
                // Because the test is equality, a retryCount of 2 would exit after the first
                // timeout.
                retry++;
                continue;
            } catch (NullPointerException e) {
                break;
            }
        } while (retry == retryCount);

        guardService.shutdown();

        return response;
    }


    @Instrumented
    class HttpFetchTask implements Callable {
        private String url = "";

        public HttpFetchTask(String urlStr) {
            url = "http://" + getServerHost() + urlStr;
        }

        @Override
        public String call() throws Exception {
            return fetchBody();
        }

        public String fetchBody() {
            String body = "";
            try {
                URL requestUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) XrayHttpInstrument
                                                             .openConnection(requestUrl.openConnection());
                
                // Anything but 200 returns the empty string; a caught IOException returns the
                // empty string or the last line read before it.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStreamReader in = new InputStreamReader(conn.getInputStream());
                    BufferedReader buffer = new BufferedReader(in);
                    String inputLine = null;
                    // 只保留响应的最后一行
                    while (((inputLine = buffer.readLine()) != null)) {
                        // Each line overwrites the previous one, so a one-line JSON body is
                        // returned whole and a multi-line body yields only its final line.
                        body = inputLine;
                    }
                }
            } catch (IOException e) {
            }
            return body;
        }
    }
}
