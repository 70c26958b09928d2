/*
 * Posts encoded statistic records to a URL on a single shared worker thread and reports the
 * outcome. start queues the sender on the executor, and run builds the request and hands it to
 * RequestManager. The response listener notifies the optional callback and clears the upload flag
 * in StatisticUploadState on both success and failure.
 */
package com.baidu.appsearch.statistic;

import android.content.Context;

import com.baidu.appsearch.requestor.ResponseListener;
import com.baidu.appsearch.requestor.RequestManager;
import com.baidu.appsearch.requestor.http.NetRequest;
import com.baidu.appsearch.util.NamedThreadFactory;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class StaticDataSender implements Runnable {

    public static interface SenderCallback {
        public void onResult(boolean success);

        public void onError(String errorMessage);
    }

    private final CharSequence mContent;
    private String mRecords = null;
    private Context mContext = null;
    private SenderCallback mCallback = null;

    /**
     * One thread processes senders one after another in queue order; because core timeout is
     * allowed below, the thread exits after 60 seconds idle and is recreated for the next task.
     */
    private static ThreadPoolExecutor sExecutor =
            new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue(),
                    new NamedThreadFactory("SendStaticDataWorker"));

    static {
        sExecutor.allowCoreThreadTimeOut(true);
    }

    public StaticDataSender(CharSequence content, String records, Context context) {
        mContent = content;
        mRecords = records;
        mContext = context;
    }

    public void start() {
        sExecutor.execute(this);
    }

    /**
     * Returns this so the call can be chained before start; the listener reads the callback only
     * when the response arrives.
     */
    public StaticDataSender setCallback(SenderCallback callback) {
        mCallback = callback;
        return this;
    }

    @Override
    public void run() {
        HashMap<String, String> values = buildParams();
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("Accept-Encoding", "gzip");
        headers.put("Connection", "Keep-Alive");

        // The target URL comes from the content passed to the constructor. In NetRequest the
        // query params are the posted form and the form params the HTTP headers.
        NetRequest request = new NetRequest.HttpRequestBuilder().setUrl(mContent.toString())
                .setQueryParams(values).setFormParams(headers).build();

        RequestManager.getInstance().startRequest(request, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (mCallback != null) {
                    // A response with any status other than 200 still goes to onResult, but with
                    // false.
                    mCallback.onResult(statusCode == HttpURLConnection.HTTP_OK);
                }

                // The upload flag is reset on both the success and the failure path.
                StatisticUploadState.getInstance(mContext).setUploading(false);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                if (mCallback != null) {
                    mCallback.onError(error);
                }

                StatisticUploadState.getInstance(mContext).setUploading(false);
            }
        });
    }

    private HashMap<String, String> buildParams() {
        HashMap<String, String> values = new HashMap<String, String>();
        // The raw records passed to the constructor are replaced by their encoded form, which is
        // sent as the single "records" field.
        mRecords = StatisticDataEncoder.encode(mRecords);
        values.put("records", mRecords);
        return values;
    }

}
