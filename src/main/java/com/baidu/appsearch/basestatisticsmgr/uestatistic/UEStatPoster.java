/*
 * Records user-action statistics for one product and passes them to the shared
 * BaseStatisticsManager, either queued for batch upload or sent at once. The constructor derives a
 * log type from the product id and registers it with the manager together with an
 * UploadPolicyProvider. That provider lazily builds one UploadPolicyInfo holding the URL callback,
 * a UEStatEncrypt encryptor and a listener. The listener adds common info and the user JSON to
 * each post, and turns recording off when the server replies that the module is illegal. Record
 * methods build JSON with StatUtils.buildJson, and return false when recording is off or the input
 * is empty.
 */
package com.baidu.appsearch.basestatisticsmgr.uestatistic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.appsearch.basestatisticsmgr.BaseStatisticsManager;
import com.baidu.appsearch.basestatisticsmgr.BaseStatisticsTypeInfo;
import com.baidu.appsearch.basestatisticsmgr.IEncryptCallback;
import com.baidu.appsearch.basestatisticsmgr.UploadListener;
import com.baidu.appsearch.basestatisticsmgr.UploadPolicyInfo;
import com.baidu.appsearch.basestatisticsmgr.UploadPolicyProvider;
import com.baidu.appsearch.basestatisticsmgr.UploadUrlCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

/**
 * 此类为UE统计发送器，提供统计数据发送、序列化、批量维护等管理。<br/>
 * 统计数据可批量上传，也可实时上传。<br/>
 */
public class UEStatPoster {
    private String productId;
    private Context context;
    /**
     * Only a prefix; the constructor appends "_" and the lowercased product id, so product "AppX"
     * gives "useraction_appx".
     */
    private String logType = "useraction";
    private StatConfig config;
    private UploadPolicyInfo uploader;
    /**
     * Rebuilds the URL from the config's URL and this poster's product id on every call; the
     * logType argument is not used.
     */
    private UploadUrlCallback paramProvider =
            new UploadUrlCallback() {
                @Override
                public String getUploadUrl(String logType) {
                    return StatUtils.buildUploadUrl(context,config.getUrl(),productId);
                }
            };
    private IEncryptCallback encryptor = new UEStatEncrypt();
    private BaseStatisticsManager manager;
    /**
     * Starts true and is set false by the upload listener on a "module is illegal" failure. From
     * then on every record method returns false, and later policy refreshes pass false to the
     * manager.
     */
    private boolean enabled = true;

    /**
     * The product id must be non-null because of toLowerCase, which UEStatManager.register
     * guarantees. initUploader runs last because it reads the context, config and final logType.
     */
    protected UEStatPoster(StatConfig config) {
        this.context = config.getContext();
        this.productId = config.getProductId();
        this.config = config;
        logType = logType + "_" + productId.toLowerCase();
        initUploader();
    }

    /**
     * 记录一个key值
     *
     * @param key 传入的Key
     */
    @SuppressLint("LongLogTag")
    public boolean recordKey(String key) {
        if (!enabled) {
            Log.d("UEStatPoster", "无法上传，请确认是否有权限");
            return false;
        }
        // An empty key returns false and queues nothing.
        if (!TextUtils.isEmpty(key)) {
            Log.d("UEStatPoster", "statistic key: " + key);
            JSONObject keyObj = StatUtils.buildJson(key);
            Log.d("UEStatPoster", "写入行为统计:" + keyObj);
            send(keyObj);
            return true;
        }
        return false;
    }

    /**
     * 记录一个key值+vararg的value
     *
     * @param key 传入的Key
     * @param args 传入的Value
     */
    public boolean recordArgs(String key, String... args) {
        if (!enabled) {
            Log.d("UEStatPoster", "无法上传，请确认是否有权限");
            return false;
        }
        if (!TextUtils.isEmpty(key)) {
            // With no varargs given, args is an empty array and the JSON is built with an empty
            // list.
            JSONObject keyObj = StatUtils.buildJson(key, Arrays.asList(args));
            Log.d("UEStatPoster", "写入行为统计:" + keyObj);
            send(keyObj);
            return true;
        }
        return false;
    }

    /**
     * @param map 标识一些多维度信息
     */
    public boolean recordMap(String key, HashMap<String, String> map) {
        // The map is checked before the enabled flag, so an empty map returns false either way;
        // the key itself is not checked here.
        if(null == map || map.size() == 0){
            return false;
        }
        if (!enabled) {
            Log.d("UEStatPoster", "无法上传，请确认是否有权限");
            return false;
        }
        try {
            // Entries are copied into a JSONObject; if a put throws, the exception is printed and
            // the method returns false without sending.
            JSONObject mapObj = new JSONObject();
            Set<Entry<String, String>> set = map.entrySet();
            for(Map.Entry<String, String> entry : set){
                mapObj.put(entry.getKey(), entry.getValue());
            }
            JSONObject keyObj = StatUtils.buildJson(key, mapObj);
            Log.d("UEStatPoster", "写入行为统计:" + keyObj);
            send(keyObj);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void send(JSONObject log) {
        // Queues the log under this poster's log type for the manager's batch upload.
        manager.addLog(logType, log);
    }

    /**
     * 实时发送UE统计数据
     */
    public boolean recordRealtime(String key, String... args) {
        // Delegates with a null callback, so no UploadListener is created for this send.
        return recordRealtimeWithCallback(null, key, args);
    }

    public boolean recordMapRealtime(String key, HashMap<String, String> map) {
        return recordMapWithCallback(key, map, null);
    }

    /**
     * Same map handling as recordMap, but the log goes through the real-time path and callback
     * outcomes are forwarded.
     */
    public boolean recordMapWithCallback(String key, HashMap<String, String> map, Callback2 callback) {
        if(null == map || map.size() == 0){
            return false;
        }
        if (!enabled) {
            Log.d("UEStatPoster", "无法上传，请确认是否有权限");
            return false;
        }
        try {
            JSONObject mapObj = new JSONObject();
            Set<Entry<String, String>> set = map.entrySet();
            for(Map.Entry<String, String> entry : set){
                mapObj.put(entry.getKey(), entry.getValue());
            }
            JSONObject keyObj = StatUtils.buildJson(key, mapObj);
            Log.d("UEStatPoster", "写入行为统计:" + keyObj);
            sendWithCallback(callback, keyObj);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }



    public boolean recordRealtimeWithCallback(Callback2 callback,
            String key,
            String... args) {
        if (!enabled) {
            Log.d("UEStatPoster", "无法上传，请确认是否有权限");
            return false;
        }
        if (!TextUtils.isEmpty(key)) {
            JSONObject keyObj = StatUtils.buildJson(key, Arrays.asList(args));
            Log.d("UEStatPoster", "实时上传行为统计:" + keyObj);
            sendWithCallback(callback, keyObj);
            return true;
        }
        return false;
    }

    private void sendWithCallback(final Callback2 callback, JSONObject log) {
        UploadListener uploadCallback = null;
        // A listener is built only for a non-null callback, so addLogRealTime may receive null.
        // This listener's onPostContent adds nothing to the post.
        if (null != callback) {
            uploadCallback = new UploadListener() {

                @Override
                public void onSuccess() {
                    if (null != callback) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onPostContent(JSONObject postContent, boolean isMultiProcess) {
                }

                @Override
                public void onFail(String msg) {
                    if (null != callback) {
                        callback.onFailure(msg);
                    }
                }
            };
        }
        manager.addLogRealTime(logType, log, uploadCallback);
    }

    /**
     * The provider is handed to the manager with the log type. Its first call creates the
     * UploadPolicyInfo; later calls reuse it and refresh the enabled flag, interval and batch
     * count from the config.
     */
    private void initUploader() {
        UploadPolicyProvider provider = new UploadPolicyProvider() {

            @Override
            public UploadPolicyInfo getUploadPolicy() {
                if (null == uploader) {
                    // Passes the configured policy, the URL callback, the encryptor, the current
                    // enabled flag, and the config's interval and batch count, together with the
                    // two fixed values shown.
                    uploader = new UploadPolicyInfo(config.getUploader(), paramProvider, encryptor,
                            enabled, 5,
                            config.getIntervalTime(), config.getBatchCount(),
                            300L);
                    uploader.uploadListener = new UploadListener() {
                        @Override
                        public void onFail(String msg) {
                            // Only this exact message disables the poster; any other failure is
                            // just logged.
                            if (msg.equals("module is illegal")) {
                                enabled = false;
                            }
                            Log.e("UEStatPoster", "UEStatistic upload failed!!" + msg);
                        }

                        @Override
                        public void onSuccess() {
                            Log.v("UEStatPoster", "UEStatistic upload success");
                        }

                        @Override
                        public void onPostContent(JSONObject postContent, boolean isMultiProcess) {
                            // Adds the common block first, then the parsed user JSON under
                            // "user_set". A malformed user JSON string is printed and skipped, so
                            // commoninfo stays in the post.
                            if(postContent == null) return;
                            CommonInfo.getInstance(context).appendCommonInfo(postContent, config);
                            try{
                                if (!TextUtils.isEmpty(config.getUserSetJson())) {
                                    JSONObject userSet = new JSONObject(config.getUserSetJson());
                                    postContent.put("user_set", userSet);

                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            Log.d("UEStatPoster", "添加公用参数" + postContent.toString());
                        }
                    };
                } else {
                    // Config values never change after build, so in practice only the enabled flag
                    // differs between refreshes.
                    uploader.isUploadEnabled = enabled;
                    uploader.intervalTime = config.getIntervalTime();
                    uploader.batchCount = config.getBatchCount();
                }
                // Set on every call, including the first, so this log type always uploads from the
                // current process.
                uploader.useRemoteService = false;
                return uploader;
            }
        };
        manager = BaseStatisticsManager.getInstance(context);
        BaseStatisticsTypeInfo type =
                new BaseStatisticsTypeInfo(logType, provider);
        // A false return is only logged; the poster remains usable and its logs still go to the
        // manager.
        if (!manager.register(type)) {
            Log.e("UEStatPoster", "注册日志类型失败");
        }
    }

    /**
     * Outcome callback for real-time sends; onFailure receives the failure message from the upload
     * listener.
     */
    public interface Callback2 {
        void onSuccess();

        void onFailure(String msg);
    }
}
