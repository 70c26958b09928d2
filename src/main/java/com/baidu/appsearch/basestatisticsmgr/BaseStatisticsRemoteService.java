/*
 * Bound service that uploads stored statistics for remote clients and reports the outcome back to
 * them. A client calls register with a callback and an upload intent. The intent is parsed on the
 * calling binder thread, the post body is built by StatisticsUploader.getPostContent, and the
 * request is handed to the single-thread executor. The request's UploadTask, or any early failure,
 * queues a broadcast of onSuccess or onFail with the intent's request id to the callbacks
 * registered at that moment, so clients tell results apart by that id.
 */
package com.baidu.appsearch.basestatisticsmgr;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.baidu.appsearch.basestatisticsmgr.a.RemoteStatisticsService;
import com.baidu.appsearch.basestatisticsmgr.a.StatisticCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseStatisticsRemoteService extends Service {

    /**
     * One worker thread runs requests and callback broadcasts in submission order, so a broadcast
     * queued while a task is running waits until that task returns.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("BaseStatisticsRemoteService");
            return thread;
        }
    });

    /**
     * Callbacks are tracked by their binder, and RemoteCallbackList drops entries whose process
     * dies.
     */
    private RemoteCallbackList<StatisticCallback> callbacks = new RemoteCallbackList<StatisticCallback>();

    private RemoteStatisticsService.Stub binder = new RemoteStatisticsService.Stub() {
        @Override
        public void register(StatisticCallback callback, Intent uploadIntent) throws RemoteException {
            // A null callback is skipped but the intent is still handled, and its result goes to
            // whichever callbacks are already registered.
            if (callback != null) {
                callbacks.register(callback);
            }
            handleUploadIntent(uploadIntent);
        }

        @Override
        public void unregister(StatisticCallback callback) throws RemoteException {
            if (callback != null) {
                callbacks.unregister(callback);
            }
        }
    };



    @Override
    public IBinder onBind(Intent intent) {
        Log.d("BaseStatisticsService", "onBind");
        return binder;
    }

    private void handleUploadIntent(Intent intent) {
        // With no intent there is no request id to read, so the failure is reported under id 0.
        if (intent == null) {
            notifyOnFail(0, "unknown error");
            return;
        }
        // An intent without this extra is also reported under id 0.
        long requestid = intent.getLongExtra("request_id", 0);
        // Any other action is ignored, and no callback is sent.
        if ("upload_statistics".equals(intent.getAction())) {
            Log.d("BaseStatisticsService", "startUploadRequest():POST_CONTENT==intent.getAction().");
            String statisticsType = intent.getStringExtra("statistics_type");
            String postUrl = intent.getStringExtra("post_url");
            String commonContentPare = intent.getStringExtra("post_common_content");
            JSONObject commonContent = null;
            if (!TextUtils.isEmpty(commonContentPare)) {
                // Malformed JSON is only logged, and the upload continues with null common
                // content.
                try {
                    commonContent = new JSONObject(commonContentPare);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            IEncryptCallback encryptCallback = null;
            Bundle iniBundle = intent.getBundleExtra("bundle");
            if (iniBundle != null) {
                // The bundle's class loader must be able to find IEncryptCallback implementations,
                // or unparcelling the callback stored under the enrypt key fails.
                iniBundle.setClassLoader(IEncryptCallback.class.getClassLoader());
                encryptCallback = iniBundle.getParcelable("enrypt");
            }
            Pair<Long, String> pair = StatisticsUploader.getPostContent(statisticsType, commonContent,
                    this, encryptCallback);
            long contentCount = pair.first;
            String postContent = pair.second;
            // When there is nothing to send, such as a count of 0, the request is reported as a
            // failure and no upload starts.
            if (contentCount <= 0 || TextUtils.isEmpty(postContent)) {
                notifyOnFail(requestid, "content empty");
                return;
            }
            // The type and URL are checked only after the content has been read, so a missing URL
            // still fails here.
            if (!TextUtils.isEmpty(statisticsType) && !TextUtils.isEmpty(postUrl)) {
                Log.d("BaseStatisticsService", "startUploadRequest:send");
                // The statistics type is passed as the table name together with the row count read
                // above, with no external listener.
                UploadTask listener = new UploadTask(this, statisticsType, null, contentCount, requestid);
                BaseStatisticsRequestor requestor = new BaseStatisticsRequestor(postUrl, postContent)
                        .setCallback(listener);
                executor.execute(requestor);
            } else {
                Log.d("BaseStatisticsService", "startUploadRequest:no send");
                notifyOnFail(requestid, "parameters error");
            }
        }
    }

    public class UploadTask extends DbStatisticsUploadListener {
        private long requestid = 0;
        public UploadTask(Context context, String tableName, UploadListener externalListener, Long count,
                          long requestid) {
            super(context, tableName, externalListener, count);
            this.requestid = requestid;
        }

        /**
         * The superclass handling runs first, and then every registered client is told the outcome
         * with this request's id.
         */
        @Override
        public void onSuccess() {
            super.onSuccess();
            notifyOnSuccess(requestid);
        }

        @Override
        public void onFail(String message) {
            super.onFail(message);
            notifyOnFail(requestid, message);
        }
    }

    private void notifyOnSuccess(final long requestid) {
        Log.d("BaseStatisticsService", "notifyOnSuccess:requestid=" + requestid);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // beginBroadcast must always be paired with finishBroadcast, which the finally
                    // block does even on the early return when there are zero callbacks.
                    int n = callbacks.beginBroadcast();
                    if (n == 0) {
                        return;
                    }
                    for (int i = 0; i < n; i++) {
                        try {
                            // Each client call is caught on its own, so one failing or dead client
                            // does not stop the rest.
                            StatisticCallback callback = callbacks.getBroadcastItem(i);
                            callback.onSuccess(requestid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } finally {
                    callbacks.finishBroadcast();
                }
            }
        });

    }

    private void notifyOnFail(final long requestid, final String message) {
        Log.d("BaseStatisticsService", "notifyOnFail:requestid=" + requestid);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses the same pairing and per-client handling as notifyOnSuccess, and passes
                    // the message through.
                    int n = callbacks.beginBroadcast();
                    if (n == 0) {
                        return;
                    }
                    for (int i = 0; i < n; i++) {
                        try {
                            StatisticCallback callback = callbacks.getBroadcastItem(i);
                            callback.onFail(requestid, message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } finally {
                    callbacks.finishBroadcast();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("BaseStatisticsService", "onDestroy");
    }
}
