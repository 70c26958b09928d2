/*
 * Runs on its own thread and posts one payload string to a URL as a form-encoded POST. Response
 * handling happens only when a callback is set. A 200 reply whose JSON has error_no 0 counts as
 * success. An empty body, a nonzero error_no (reported with its message) or an unparsable body
 * counts as failure. Other status codes fail with the code as text, and transport errors fail with
 * their message. Without a callback, the response is only logged.
 */
package com.baidu.appsearch.basestatisticsmgr;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one payload per thread as a form field named "data" via POST, with up to 3 attempts
 * requested from StatisticsHttpClient.
 */
public class BaseStatisticsRequestor extends Thread {

    private final String url;

    private String payload = null;

    private UploadListener callback = null;

    public BaseStatisticsRequestor(String url, String payload) {
        setName("BaseStatisticsRequestor");
        this.url = url;
        this.payload = payload;
    }

    /**
     * Returns this for chaining. It must be called before start, because run reads the callback.
     */
    public BaseStatisticsRequestor setCallback(UploadListener callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void run() {
        Log.d("BaseStatisticsRequestor", "BaseStatisticsRequestor:run");
        List<NameValuePair> data = buildParams();
        HttpRequestConfig config = new HttpRequestConfig();
        config.setUrl(url);
        config.setMethod(StatisticsHttpClient.HttpMethod.POST);
        config.setParams(data);
        config.addHeader("Content-Type", "application/x-www-form-urlencoded");
        config.addHeader("Accept-Encoding", "gzip");
        StatisticsHttpClient client = new StatisticsHttpClient(config);
        Log.d("BaseStatisticsRequestor", "BaseStatisticsRequestor:request");
        client.request(3, new HttpResponseHandler() {

            @Override
            public void onResponse(int statusCode, int contentLength, InputStream stream)
                    throws IOException {
                Log.d("BaseStatisticsRequestor", "response state : " + statusCode);

                if (callback != null) {
                    Scanner scanner = new Scanner(stream);
                    String body = "";
                    if (scanner.hasNext()) {
                        // The "\A" delimiter makes the whole stream one token. The hasNext guard
                        // leaves body empty when nothing was returned.
                        body = scanner.useDelimiter("\\A").next();
                    }
                    scanner.close();
                    Log.d("BaseStatisticsRequestor", "response data : " + body);
                    if (statusCode == 200) {
                        try {
                            if (TextUtils.isEmpty(body)) {
                                callback.onFail(body);
                            } else {
                                JSONObject json = new JSONObject(body);
                                // optInt yields 0 when error_no is absent, so any JSON object
                                // without that key is treated as success.
                                if (json.optInt("error_no") == 0) {
                                    callback.onSuccess();
                                } else {
                                    callback.onFail(json.optString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("BaseStatisticsRequestor", "upload failed!!");
                            callback.onFail(body);
                        }
                    } else {
                        // Any status other than 200 fails with the numeric status as the message,
                        // and the body is not inspected.
                        callback.onFail(String.valueOf(statusCode));
                    }
                }
            }

            @Override
            public void onError(int reason, String message) {
                if (callback != null) {
                    callback.onFail(message);
                }
                Log.w("BaseStatisticsRequestor", "response error : " + message);
            }
        });
    }

    /**
     * Wraps the payload as the single "data" field.
     */
    private List<NameValuePair> buildParams() {
        List<NameValuePair> result = new ArrayList<NameValuePair>();
        Log.d("BaseStatisticsRequestor", payload);
        result.add(new BasicNameValuePair("data", payload));
        return result;
    }

}
