/*
 * Collects statistics entries for registered types and routes each one by its type's upload
 * policy. Entries for unknown or upload-disabled types are dropped. Realtime-and-interval types go
 * straight to StatisticsUploader once their interval has elapsed. Every other policy buffers
 * strings in pendingLogs until cacheSize is reached, then saves a copy through StatisticsDbManager
 * and checks whether to send, on one worker thread. A self-rescheduling task checks all types
 * every five minutes, and flushStatistics pushes out whatever is still buffered. A type must be
 * registered before logs for it are accepted.
 */
package com.baidu.appsearch.basestatisticsmgr;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理统计数据的入口，业务方调用这里记日志。
 * 非实时策略的日志先缓存在内存，累计到一定数量后写入存储并检查是否需要发送。
 * BaseStatisticsManager 与 StatisticsUploader 配合，对外部使用者来说，只需要简单的 addLog 接口记日志。
 */
public final class BaseStatisticsManager {
    /**
     * Shared instance, created once by getInstance and read without locking thanks to volatile.
     */
    private volatile static BaseStatisticsManager instance;

    private Context context = null;

    /**
     * Registered types keyed by their lowercased name. It is a concurrent map because the worker
     * thread iterates it while callers may still be registering types.
     */
    private ConcurrentHashMap<String, BaseStatisticsTypeInfo> typeInfos
            = new ConcurrentHashMap<String, BaseStatisticsTypeInfo>();

    /**
     * Per-type buffer of entries not yet saved. It is a plain map, so every access happens inside
     * a block synchronized on this manager.
     */
    private HashMap<String, ArrayList<String>> pendingLogs
            = new HashMap<String, ArrayList<String>>();

    private StatisticsDbManager storage;
    /**
     * Single worker thread, so saves and send checks run one at a time in the order they were
     * queued.
     */
    private ExecutorService executor;

    /**
     * Runs checkRunnable. It is static, but each constructor call assigns a new scheduler to it.
     */
    private static ScheduledExecutorService scheduler;

    /**
     * The context passed on the first call fixes the application context. Later arguments are
     * ignored.
     */
    public static synchronized BaseStatisticsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BaseStatisticsManager.class) {
                if (instance == null) {
                    instance = new BaseStatisticsManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Each construction creates its own worker thread and scheduler and starts a periodic check.
     */
    public BaseStatisticsManager(Context context) {
        this.context = context.getApplicationContext();
        storage = StatisticsDbManager.getInstance(context);

        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable);
                thread.setName("BaseStatisticsManager");
                return thread;
            }
        });

        scheduler = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, "BaseStatisticsManager-ScheduledExecutorService");
            }
        });

        // The first check runs 300000 ms (five minutes) after construction. After that,
        // checkRunnable reschedules itself.
        scheduler.schedule(checkRunnable, 5 * 60 * 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns false and changes nothing if the type name is already registered. Otherwise it
     * records the type, tells storage about it, and stores the current time as the last upload
     * time when none is stored (0), so the interval is counted from the first registration.
     */
    public boolean register(BaseStatisticsTypeInfo typeInfo) {
        if (typeInfos.containsKey(typeInfo.getType())) {
            Log.e("BaseStatisticsManager", "注册日志类型重复");
            return false;
        } else {
            typeInfos.put(typeInfo.getType(), typeInfo);
        }

        storage.registerType(typeInfo.getType());

        long uploadTime = UploadTimeStore.getLastUploadTime(context , typeInfo.getType());
        if (uploadTime == 0) {
            UploadTimeStore.setLastUploadTime(context , typeInfo.getType(), System.currentTimeMillis());
        }
        return true;
    }

    public BaseStatisticsTypeInfo getTypeInfo(String type) {
        return typeInfos.get(type);
    }

    public void addLog(final String type, JSONObject value) {
        if (value == null) {
            return;
        }
        // A single object is sent as a one-element list of its JSON string.
        ArrayList<String> logs = new ArrayList<String>();
        logs.add(value.toString());
        addLogList(type, logs);
    }

    public void addLogs(final String type, JSONArray values) {
        if (values == null || values.length() == 0) {
            return;
        }
        ArrayList<String> logs = new ArrayList<String>();
        // An element that cannot be read is skipped after printing its stack trace. The remaining
        // elements are still logged.
        for (int i = 0; i < values.length(); i ++) {
            try {
                logs.add(values.get(i).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        addLogList(type, logs);
    }

    public void addLogList(final String type, ArrayList<String> values) {
        Log.d("BaseStatisticsManager", "addStatisticsLog:type=" + type + ":values=" + values);

        if (values == null || values.isEmpty()) {
            return;
        }

        BaseStatisticsTypeInfo info = typeInfos.get(type);
        if (info == null) {
            Log.e("BaseStatisticsManager", "addStatisticsLog: no register type:" + type);
            return;
        }
        Log.d("BaseStatisticsManager", "addStatisticsLog:mIsUploadEnabled=" + info.getPolicy().isUploadEnabled);
        if (!info.getPolicy().isUploadEnabled) {
            return;
        }

        // Realtime entries are uploaded immediately only when the interval has elapsed. Otherwise
        // they are neither sent nor buffered.
        if ((info.getPolicy().getUploadPolicy() == UploadPolicy.UPLOAD_POLICY_REALTIME_AND_INTERVAL)) {
            if (isUploadTimeReached(info)) {
                addLogListRealTime(type , values , info.getPolicy().uploadListener);
            }
        } else {
            synchronized (this) {
                ArrayList<String> contents = pendingLogs.get(type);
                if (contents == null) {
                    contents = new ArrayList<String>();
                    pendingLogs.put(type, contents);
                }

                contents.addAll(values);
                // Example: with cacheSize 10 and 8 entries buffered, adding 3 gives 11 ≥ 10, so
                // all 11 are handed off and the buffer is emptied. A copy is passed because the
                // buffer is cleared before the worker runs.
                if (contents.size() >= info.getPolicy().cacheSize) {
                    persistAndSend(info, new ArrayList<String>(contents));
                    contents.clear();
                }
            }
        }
    }

    public void addLogRealTime(String type , JSONObject value , UploadListener listener) {
        Log.d("BaseStatisticsManager", "addStatisticsLogRealTime:type=" + type + ":value=" + value);

        if (value == null) {
            return;
        }
        ArrayList<String> logs = new ArrayList<String>();
        logs.add(value.toString());
        addLogListRealTime(type, logs , listener);
    }

    /**
     * Skips buffering and the interval check. It only requires that the type is registered and
     * uploads are enabled.
     */
    public void addLogListRealTime(String type, ArrayList<String> values , UploadListener listener) {
        Log.d("BaseStatisticsManager", "addStatisticsLogRealTime:type=" + type + ":values=" + values);

        if (values == null || values.isEmpty()) {
            return;
        }

        BaseStatisticsTypeInfo info = typeInfos.get(type);
        if (info == null) {
            Log.e("BaseStatisticsManager", "addStatisticsLog: no register type:" + type);
            return;
        }
        if (!info.getPolicy().isUploadEnabled) {
            return;
        }

        StatisticsUploader.getInstance(context).upload(info , values , listener);
    }

    /**
     * Saving happens before checking, so the batch count seen by isBatchCountReached includes the
     * new entries.
     */
    private void persistAndSend(final BaseStatisticsTypeInfo typeInfo, final ArrayList<String> values) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                storage.saveLogs(typeInfo, values);
                checkAndSend(typeInfo);
            }
        });
    }

    /**
     * Chooses the send condition from the policy. An unrecognised policy sends nothing.
     */
    private void checkAndSend(BaseStatisticsTypeInfo info) {
        Log.d("BaseStatisticsManager", "checkSendToServer:type=" + info.getType());
        UploadPolicyInfo policyInfo = info.getPolicy();
        if (!policyInfo.isUploadEnabled) {
            Log.d("BaseStatisticsManager", "checkSendToServer:mIsUploadEnabled=" + policyInfo.isUploadEnabled);
            return;
        }
        switch (policyInfo.getUploadPolicy()) {
            case UPLOAD_POLICY_REALTIME_AND_INTERVAL:
                if(isUploadTimeReached(info)) {
                    StatisticsUploader.getInstance(context).sendStatisticsLog(info);
                }
                break;
            case UPLOAD_POLICY_INTERVAL:
                if (isUploadTimeReached(info)) {
                    StatisticsUploader.getInstance(context).sendStatisticsLog(info);
                }
                break;
            case UPLOAD_POLICY_BATCH:
                if(isBatchCountReached(info)) {
                    StatisticsUploader.getInstance(context).sendStatisticsLog(info);
                }
                break;
            // Sends when either the interval has elapsed or enough rows are stored, whichever
            // comes first.
            case UPLOAD_POLICY_INTERVAL_OR_BATCH:
                if (isUploadTimeReached(info) || isBatchCountReached(info)) {
                    StatisticsUploader.getInstance(context).sendStatisticsLog(info);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Compares the stored last upload time with now. Example: intervalTime 3600000 and last time
     * 1000 give true from 3601000 on. A stored 0 means no time yet, so it stores now and returns
     * false. UploadTimeRecordingCallback advances the stored time after each successful upload.
     */
    public boolean isUploadTimeReached(BaseStatisticsTypeInfo typeInfo) {
        if (!typeInfo.getPolicy().isUploadEnabled) {
            return false;
        }
        boolean result = false;
        long curtime = System.currentTimeMillis();
        long lastUploadTime = UploadTimeStore.getLastUploadTime(context , typeInfo.getType());

        if (lastUploadTime == 0) {
            UploadTimeStore.setLastUploadTime(context , typeInfo.getType(), System.currentTimeMillis());
            return false;
        }

        if (curtime - lastUploadTime >= typeInfo.getPolicy().intervalTime) {
            result = true;
        }
        Log.d("BaseStatisticsManager", "isArchieveTimeCondition:type=" + typeInfo.getType() + ":result=" + result + ":curtime=" + curtime +
                ":lastUploadTime=" + lastUploadTime);
        return result;
    }

    /**
     * Counts rows already saved for the type, not entries still waiting in pendingLogs.
     */
    public boolean isBatchCountReached(BaseStatisticsTypeInfo typeInfo) {
        if (!typeInfo.getPolicy().isUploadEnabled) {
            return false;
        }

        boolean result = false;
        long count = storage.getLogCount(typeInfo);
        Log.d("BaseStatisticsManager", "isArchieveBatchCondition:type=" + typeInfo.getType() + ":count=" + count);
        if (count >= typeInfo.getPolicy().batchCount) {
            result = true;
        }
        return result;
    }

    /**
     * Takes the same lock as addLogList so no entry is added between copying and clearing. Each
     * persistAndSend queues another task behind this one, so the saves run after this task
     * finishes.
     */
    public void flushStatistics() {
        Log.d("BaseStatisticsManager", "flushStatistics");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (BaseStatisticsManager.this) {
                    for (BaseStatisticsTypeInfo info : typeInfos.values()) {
                        ArrayList<String> contents = pendingLogs.get(info.getType());
                        if (contents != null && contents.size() > 0) {
                            persistAndSend(info, new ArrayList<String>(contents));
                            contents.clear();
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the stored logs without checking time or count conditions.
     */
    public void forceUpload(String type) {
        Log.d("BaseStatisticsManager", "forchUpload:type=" + type);

        BaseStatisticsTypeInfo info = typeInfos.get(type);
        if (info == null) {
            Log.e("BaseStatisticsManager", "addStatisticsLog: no register type:" + type);
            return;
        }
        Log.d("BaseStatisticsManager", "forchUpload:mIsUploadEnabled=" + info.getPolicy().isUploadEnabled);
        if (!info.getPolicy().isUploadEnabled) {
            return;
        }
        StatisticsUploader.getInstance(context).sendStatisticsLog(info);
    }
    /**
     * The next check is scheduled five minutes after this run. checkNeedSendStatistics only queues
     * work, so slow sends do not delay the rescheduling.
     */
    public Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d("BaseStatisticsManager", "checkNeedSendStatisticsRunnable run");
            checkNeedSendStatistics();
            scheduler.schedule(checkRunnable, 5 * 60 * 1000, TimeUnit.MILLISECONDS);
        }
    };

    /**
     * Queues send checks for all registered types onto the worker, serialised with pending saves.
     */
    public void checkNeedSendStatistics() {
        Log.d("BaseStatisticsManager", "checkNeedSendStatistics");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (BaseStatisticsTypeInfo typeInfo : typeInfos.values()) {
                    checkAndSend(typeInfo);
                }
            }
        });
    }
}
