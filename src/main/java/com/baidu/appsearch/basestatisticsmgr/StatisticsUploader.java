/*
 * Sends statistics to the server, with each post run as a request on one named background thread.
 * upload posts a caller-supplied log list directly and wraps the result in PolicyUploadListener.
 * sendStatisticsLog drains the database for a type: it gathers shared fields from the policy
 * listener, then either binds BaseStatisticsRemoteService and hands it an upload intent, or calls
 * uploadPostContent. uploadPostContent reserves the type's sending flag in getPostContent, builds
 * the JSON body from cached logs and posts it with DbStatisticsUploadListener. The flag is
 * released by getPostContent when there is nothing to send, and by that listener after the request
 * finishes.
 */
package com.baidu.appsearch.basestatisticsmgr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.appsearch.basestatisticsmgr.a.RemoteStatisticsService;
import com.baidu.appsearch.basestatisticsmgr.a.StatisticCallback;

/**
 * 上传工具类
 */
public final class StatisticsUploader {
    /**
     * Holds the application context taken in the constructor, so any Context may be passed to
     * getInstance.
     */
    private static StatisticsUploader sInstance ;
    private Context mContext = null;
    private ExecutorService mExecutor;

    private StatisticsUploader(Context ctx) {
        mContext = ctx.getApplicationContext();
        // A single-thread executor runs the requestors one at a time in submission order.
        mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r);
                thread.setName("BaseStatisticsUploader") ;
                return thread;
            }
        });
    }

    public static StatisticsUploader getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new StatisticsUploader(ctx);
        }
        return sInstance;
    }

    /**
     * 上传日志
     * @param statisticsTypeInfo 统计类型信息
     * @param logList 日志列表
     * @param uploadListener 上传结果回调
     */
    public void upload(BaseStatisticsTypeInfo statisticsTypeInfo, ArrayList<String> logList, UploadListener uploadListener) {
        // buildPostContent returns null for a null or empty list. In that case the method returns
        // with no post and no callback, and the same happens when no URL callback is set or it
        // yields an empty URL.
        String postContent = StatisticsUploader.buildPostContent(statisticsTypeInfo, logList);
        if (TextUtils.isEmpty(postContent)) {
            return;
        }
        String url = null;
        if(statisticsTypeInfo.getPolicy().uploadUrlCallback != null) {
            url = statisticsTypeInfo.getPolicy().uploadUrlCallback.getUploadUrl(statisticsTypeInfo.getType());
        }
        if(TextUtils.isEmpty(url)) {
            return;
        }
        // Encryption is on exactly when the policy has an encryptCallback; the whole JSON string
        // is encrypted before posting.
        boolean encrypt = statisticsTypeInfo.getPolicy().encryptCallback  != null;
        if (encrypt) {
            postContent = statisticsTypeInfo.getPolicy().encryptCallback.encryptString(postContent);
        }
        BaseStatisticsRequestor requestor = new BaseStatisticsRequestor(url, postContent);

        // logList travels with the listener so a failed post can be saved back when retryOnFail is
        // set.
        PolicyUploadListener listener = new PolicyUploadListener(mContext, statisticsTypeInfo, uploadListener,logList) ;

        requestor = requestor.setCallback(listener);
        mExecutor.execute(requestor) ;
    }

    /**
     * 发送统计数据并上传
     * @param typeInfo
     */
    public void sendStatisticsLog(BaseStatisticsTypeInfo typeInfo) {
        Log.d("BaseStatisticsUploader"  , "sendStatisticsLog:type=" + typeInfo) ;
        String url = null;
        // Without a URL the method returns before the sending flag or the service is touched.
        if(typeInfo.getPolicy().uploadUrlCallback != null) {
            url = typeInfo.getPolicy().uploadUrlCallback.getUploadUrl(typeInfo.getType());
        }
        if(TextUtils.isEmpty(url)) {
            return;
        }
        // Collects shared fields that the policy listener fills in with encrypt=false.
        // getPostContent later copies each top-level key of this object into the post body.
        JSONObject attachThings = new JSONObject();
        if (typeInfo.getPolicy().uploadListener != null) {
            typeInfo.getPolicy().uploadListener.onPostContent(attachThings, false);
        }

        if(typeInfo.getPolicy().useRemoteService) {
            // If toString throws, an empty string is sent to the service as the shared content.
            String attachContent = "" ;
            try {
                attachContent = attachThings.toString() ;
            } catch(Exception e) {}
            // startIntent only identifies the service to bind, while uploadIntent carries the data
            // and is handed over through the connection once bound. Both are limited to this app's
            // package.
            Intent startIntent = new Intent(mContext , BaseStatisticsRemoteService.class) ;
            startIntent.setAction("upload_statistics") ;
            startIntent.setPackage(mContext.getPackageName());

            Intent uploadIntent = new Intent(mContext, BaseStatisticsRemoteService.class) ;
            uploadIntent.setAction("upload_statistics") ;
            uploadIntent.putExtra("statistics_type", typeInfo.getType()) ;
            uploadIntent.putExtra("post_url", url) ;
            uploadIntent.putExtra("post_common_content" , attachContent) ;
            Bundle bundle = new Bundle();
            // putParcelable accepts the encryptCallback only because IEncryptCallback is
            // Parcelable, which is how the encryptor reaches the service.
            bundle.putParcelable("enrypt" , typeInfo.getPolicy().encryptCallback);
            uploadIntent.putExtra("bundle", bundle) ;
            uploadIntent.setPackage(mContext.getPackageName());
            // The current time in milliseconds serves as the request id. The connection reacts
            // only to service callbacks that carry this id.
            long requestId = System.currentTimeMillis() ;
            uploadIntent    .putExtra("request_id", requestId) ;
            UploadServiceConnection connection = new UploadServiceConnection(uploadIntent, typeInfo.getPolicy().uploadListener);
            try {
                // Only an exception thrown by bindService falls back to posting from this process.
                mContext.bindService(startIntent, connection, Context.BIND_AUTO_CREATE) ;
            } catch(Exception e) {
                e.printStackTrace();
                uploadPostContent(typeInfo, attachThings,url);
            }
        } else {
            uploadPostContent(typeInfo, attachThings, url);
        }


    }


    /**
     *上传数据
     * @param typeInfo
     * @param attachThings
     * @param url
     */
    public void uploadPostContent(BaseStatisticsTypeInfo typeInfo, JSONObject attachThings, String url) {
        // getPostContent returns id -1 when the flag is already held or there are no logs; in both
        // cases nothing is posted.
        Pair<Long, String> pairData = StatisticsUploader.getPostContent(typeInfo.getType(), attachThings ,  mContext,typeInfo.getPolicy().encryptCallback) ;
        if(pairData.first > 0 && !TextUtils.isEmpty(pairData.second)) {
            BaseStatisticsRequestor requestor = new BaseStatisticsRequestor(url, pairData.second);
            // Passes the highest cached row id so the listener can hand it to deleteLogs on
            // success.
            DbStatisticsUploadListener uploadListener = new DbStatisticsUploadListener(mContext, typeInfo.getType(), typeInfo.getPolicy().uploadListener, pairData.first);
            requestor = requestor.setCallback(uploadListener);
            mExecutor.execute(requestor) ;
        }
    }


    /**
     *获取日志数据
     * @param statsType 类型
     * @param attachThings 附加数据
     * @param ctx
     * @param encryptCallback 加密接口
     * @return 数据对
     */
    public static Pair<Long, String> getPostContent(String statsType, JSONObject attachThings , Context ctx,IEncryptCallback encryptCallback) {
        // Acts as a per-type lock. A false return means another upload of this type holds the
        // flag, as the log line says, and the caller gets (-1, null) without reading any logs.
        boolean isSending = StatisticsDbManager.getInstance(ctx).compareAndSetSending(statsType, false, true) ;
        if(!isSending) {
            Log.d("BaseStatisticsUploader", "getPostContent:type=" + statsType + ":isSending=true") ;
            return new Pair<Long, String>(-1L, null);
        }
        Pair<Long, JSONObject> pairObj = StatisticsUploader.buildPostObject(statsType, ctx,encryptCallback) ;
        Log.d("BaseStatisticsUploader", "getPostContent:type=" + statsType + ":maxid=" + pairObj.first) ;
        // On this branch the flag stays set, and whoever posts the content must clear it
        // afterwards.
        if(pairObj.first > 0 && pairObj.second != null) {
            // 将设备信息等公共信息复制到最终的post内容中
            if(attachThings != null) {
                try {
                    Iterator<String> keyIterator = attachThings.keys() ;
                    while (keyIterator.hasNext()) {
                        String key = keyIterator.next() ;
                        // Each attached value must be a JSON object. Anything else throws, and
                        // because the try wraps the whole loop, the keys after it are left out.
                        JSONObject attachJson = attachThings.getJSONObject(key) ;
                        pairObj.second.put(key, attachJson) ;
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
            String result = "" ;
            try {
                result = pairObj.second.toString() ;
            } catch(Exception e) {}
            Log.d("BaseStatisticsUploader", "getPostContent:content=" + result) ;
            return new Pair<Long, String>(pairObj.first, result);
        }
        // Nothing to send, either because the id is not positive or the object is null. The flag
        // is released here because no upload listener will be created to release it.
        StatisticsDbManager.getInstance(ctx).compareAndSetSending(statsType, true, false) ;
        Log.d("BaseStatisticsUploader", "getPostContent:type=" + statsType + ":content empty") ;
        return new Pair<Long, String>(-1L, null);
    }

    /**
     * 构建上传的日志信息
     * @param type 类型
     * @param ctx
     * @param callback  加密接口
     * @return 数据对
     */
    public static Pair<Long, JSONObject> buildPostObject(String type, Context ctx, IEncryptCallback callback) {
        // Builds a body of the shape {"type":[type], type:[log, ...]}. For example, type "a" with
        // the log "{\"k\":1}" gives {"type":["a"],"a":[{"k":1}]}.
        JSONObject postObj = new JSONObject() ;
        Long maxId = -1L;
        try {
            JSONArray typeArray = new JSONArray() ;
            typeArray.put(type) ;
            postObj.put("type", typeArray) ;
            // The encrypt callback is passed to getLogs together with the type; the first element
            // is the highest row id returned.
            Pair<Long, ArrayList<String>> pairLogs = StatisticsUploader.getCachedData(type, ctx,callback) ;
            ArrayList<String> logList = pairLogs.second;
            maxId = pairLogs.first;
            // An empty result keeps the id but returns a null object, which getPostContent treats
            // as nothing to send.
            if(logList == null || logList.isEmpty()) {
                return new Pair<Long, JSONObject>(maxId , null) ;
            }
            JSONArray logArray = new JSONArray() ;
            for(String logItem : logList) {
                // Items that start with neither "{" nor "[" are skipped silently; a malformed item
                // is logged and skipped, and the remaining items are still added.
                try {
                    if(StatisticsUploader.getJsonType(logItem) == JsonType.JSON_TYPE_OBJECT) {
                        JSONObject logJson = new JSONObject(logItem) ;
                        logArray.put(logJson) ;
                    } else if(StatisticsUploader.getJsonType(logItem) == JsonType.JSON_TYPE_ARRAY) {
                        JSONArray jArray = new JSONArray(logItem) ;
                        logArray.put(jArray) ;
                    }
                } catch(JSONException e) {
                    Log.e("BaseStatisticsUploader", "error:" + e.getMessage()) ;
                }
            }
            // The per-type array is keyed by the type string itself, next to the "type" list.
            postObj.put(type, logArray) ;
        } catch(JSONException e) {
            Log.e("BaseStatisticsUploader", "error:" + e.getMessage()) ;
        }
        return new Pair<Long, JSONObject>(maxId, postObj) ;
    }


    /**
     * 构建上传的日志信息
     * @param typeInfo 上传设置信息
     * @param logList 日志列表
     * @return post数据
     */
    public static String buildPostContent(BaseStatisticsTypeInfo typeInfo, ArrayList<String> logList) {
        // Builds the same body shape as buildPostObject, but from a given list. It then lets the
        // policy listener edit the finished object with encrypt=true before it is serialized.
        JSONObject postObj = new JSONObject() ;
        try {
            // A null return tells upload there is nothing to post.
            if(logList == null || logList.isEmpty()) {
                return null ;
            }
            JSONArray typeArray = new JSONArray() ;
            typeArray.put(typeInfo.getType()) ;
            postObj.put("type", typeArray) ;
            JSONArray logArray = new JSONArray() ;
            for(String logItem : logList) {
                // A malformed item is logged and skipped, and the remaining items are still added.
                try {
                    if(StatisticsUploader.getJsonType(logItem) == JsonType.JSON_TYPE_OBJECT) {
                        JSONObject logJson = new JSONObject(logItem) ;
                        logArray.put(logJson) ;
                    } else if(StatisticsUploader.getJsonType(logItem) == JsonType.JSON_TYPE_ARRAY) {
                        JSONArray jArray = new JSONArray(logItem) ;
                        logArray.put(jArray) ;
                    }
                } catch(JSONException e) {
                    Log.e("BaseStatisticsUploader", "error:" + e.getMessage()) ;
                }
            }
            postObj.put(typeInfo.getType(), logArray) ;
            // The flag is true here and false in sendStatisticsLog. A listener can therefore tell
            // a whole direct body apart from the shared-fields object used on the database path.
            if (typeInfo.getPolicy().uploadListener != null) {
                typeInfo.getPolicy().uploadListener.onPostContent(postObj, true);
            }
        } catch(JSONException e) {
            Log.e("BaseStatisticsUploader", "error:" + e.getMessage()) ;
        }
        // If serialization throws, the empty string is returned, and upload then posts nothing.
        String result = "" ;
        try {
            result = postObj.toString() ;
        } catch(Exception e) {}
        return result;
    }

    /**
     * 获取缓存的统计文本信息
     * @param statsType 类型
     * @param ctx
     * @param encryptCallback 加密接口
     * @return 信息
     */
    public static Pair<Long, ArrayList<String>> getCachedData(String statsType, Context ctx,IEncryptCallback encryptCallback) {
        // Thin pass-through to the database manager, which returns the highest row id and the log
        // strings.
        return StatisticsDbManager.getInstance(ctx).getLogs(statsType, encryptCallback) ;
    }

    public enum JsonType {
        /**
         * json对象类型
         */
        JSON_TYPE_OBJECT,
        /**
         * json数组类型
         */
        JSON_TYPE_ARRAY,
        /**
         * 错误的json
         */
        JSON_TYPE_ERROR
    }

    /**
     * 获取日志json类型
     * @param logResult 数据
     * @return 日志类型
     */
    public static JsonType getJsonType(String logResult) {
        // Classification looks only at the first character: "{" gives object, "[" gives array, and
        // anything else gives error. Leading whitespace therefore counts as error, so " {\"a\":1}"
        // is dropped by both builders.
        JsonType rsetJsonType = JsonType.JSON_TYPE_ERROR ;
        if(TextUtils.isEmpty(logResult)) {
            return JsonType.JSON_TYPE_ERROR ;
        }
        if(logResult.startsWith("{")) {
            rsetJsonType = JsonType.JSON_TYPE_OBJECT;
        } else if (logResult.startsWith("[")) {
            rsetJsonType = JsonType.JSON_TYPE_ARRAY;
        }
        return rsetJsonType;
    }


    /**
     * Inner class that uses the outer mContext. Once bound, it registers a callback with the
     * remote service on a pool thread. When a result carries its own request id, it forwards that
     * result to the listener, unregisters and unbinds.
     */
    public class UploadServiceConnection implements ServiceConnection {
        private Intent mIntent;
        private UploadListener mUploadListener;
        private long mRequestId = 0 ;

        public UploadServiceConnection(Intent intent, UploadListener uploadListener) {
            mIntent = intent;
            mUploadListener = uploadListener;
            if (mIntent != null) {
                // Request id is read back from the intent, and is 0 when the intent is null or
                // lacks the extra.
                this.mRequestId = mIntent.getLongExtra("request_id", 0L);
            }
            Log.d("BaseStatisticsUploader","UploadServiceConnection:mRequestId=" + mRequestId) ;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            final RemoteStatisticsService  service =  RemoteStatisticsService.Stub.asInterface(iBinder) ;
            Log.d("BaseStatisticsUploader","onServiceConnected:remoteService=" + service + ":mRequestId=" + mRequestId) ;
            // With a null interface the method returns without registering or unbinding.
            if(service == null) {
                return ;
            }
            // register is a remote call, so it runs on AsyncTask's pool instead of the main thread
            // that delivers onServiceConnected.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The callback is registered together with mIntent, which carries the
                        // type, URL, shared content, encryptor bundle and request id.
                        service.register(new StatisticCallback.Stub() {
                            @Override
                            public void onSuccess(long mRequestId) throws RemoteException {
                                Log.d("BaseStatisticsUploader","IBaseStatisticsAIDLCallback:onSuccess:id=" + mRequestId + ":mRequestId=" + UploadServiceConnection.this.mRequestId) ;
                                // The parameter shadows the field, so the field is reached through
                                // UploadServiceConnection.this. Callbacks for other ids are
                                // ignored and leave this registration in place.
                                if (UploadServiceConnection.this.mRequestId == mRequestId) {
                                    if (UploadServiceConnection.this.mUploadListener != null) {
                                        UploadServiceConnection.this.mUploadListener.onSuccess();
                                    }
                                    Log.d("BaseStatisticsUploader", "unbindService");
                                    // Unregisters before unbinding, so the connection is released
                                    // only after its own request reports back.
                                    service.unregister(this);
                                    mContext.unbindService(UploadServiceConnection.this);
                                }
                            }

                            @Override
                            public void onFail(long mRequestId, String failInfo) throws RemoteException {
                                Log.d("BaseStatisticsUploader","IBaseStatisticsAIDLCallback:id=" + mRequestId + ":onFail:" + failInfo + ":mRequestId=" + UploadServiceConnection.this.mRequestId) ;
                                if (UploadServiceConnection.this.mRequestId == mRequestId) {
                                    if (UploadServiceConnection.this.mUploadListener != null) {
                                        UploadServiceConnection.this.mUploadListener.onFail(failInfo);
                                    }
                                    Log.d("BaseStatisticsUploader", "unbindService");
                                    service.unregister(this);
                                    mContext.unbindService(UploadServiceConnection.this);
                                }
                            }
                        }, mIntent);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        try {
                            // When register fails, the connection is unbound and the upload
                            // listener is not called.
                            mContext.unbindService(UploadServiceConnection.this);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
        }


        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    }

}
