package com.baidu.appsearch.statistic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.appsearch.basestatisticsmgr.ConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 汇总各模块的统计数据（DataSendObserver 追加到同一个 JSON），一并发送后通知各模块。
 */
public final class StatisticObserverRegistry {

    /** 追加统计数据并接收发送结果的模块 */
    public interface DataSendObserver {
        void appendData(JSONObject json);

        void onDataSent(boolean success);
    }

    /** 非强制发送时两次发送的最小间隔 */
    private static final long SEND_INTERVAL = 24 * 3600 * 1000L;

    private static StatisticObserverRegistry instance;

    private final Context context;
    /**
     * Copy-on-write, so iterating in send callbacks is not disturbed by registrations from other
     * threads.
     */
    private final List<DataSendObserver> observers = new CopyOnWriteArrayList<DataSendObserver>();
    private Set<String> installedPackages = new HashSet<String>();

    private StatisticObserverRegistry(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Lazy singleton. Only the first caller's application context is kept.
     */
    public static synchronized StatisticObserverRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticObserverRegistry(context);
        }
        return instance;
    }

    public void registerObserver(DataSendObserver observer) {
        // Null and duplicates are ignored, so each observer appends and is notified once per send.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void updateInstalledPackages(Set<String> packages) {
        // Stores a copy, so later changes to the caller's set are not seen. The swap holds the
        // same lock as the read below.
        installedPackages = new HashSet<String>(packages);
    }

    public void checkSendStatisticData(String from, boolean force) {
        if (!StatisticSwitch.isEnabled(context)) {
            return;
        }
        // Without force, skips the send if under 24 h (86,400,000 ms) since the last one. A
        // never-saved time reads 0, so this check passes.
        if (!force && System.currentTimeMillis() - StatisticSwitch.getLastSendTime(context) < SEND_INTERVAL) {
            return;
        }
        StatisticUploadState state = StatisticUploadState.getInstance(context);
        // Check-and-set under the state's lock, so two callers cannot both start an upload.
        synchronized (state) {
            if (state.isUploading()) {
                return;
            }
            state.setUploading(true);
        }
        JSONObject json = new JSONObject();
        // If building fails, the JSON just lacks the installed list and sending continues.
        try {
            synchronized (this) {
                json.put("installed", new JSONArray(installedPackages));
            }
        } catch (Exception e) {
        }
        // All observers write into one object, in registration order.
        for (DataSendObserver observer : observers) {
            observer.appendData(json);
        }
        String url = ConfigManager.getInstance(context).getUrl("statistic_url");
        // No URL is configured, so the flag is cleared and a later check can try again.
        if (TextUtils.isEmpty(url)) {
            state.setUploading(false);
            return;
        }
        Log.d("StatisticObserverRegistry", "send statistic data, from " + from);
        // Every observer gets the result. An error counts as a failed send.
        new StaticDataSender(url, json.toString(), context).setCallback(new StaticDataSender.SenderCallback() {
            @Override
            public void onResult(boolean success) {
                for (DataSendObserver observer : observers) {
                    observer.onDataSent(success);
                }
            }

            @Override
            public void onError(String errorMessage) {
                for (DataSendObserver observer : observers) {
                    observer.onDataSent(false);
                }
            }
        }).start();
    }
}
