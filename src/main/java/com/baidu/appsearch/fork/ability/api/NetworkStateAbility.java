/*
 * Lets callers subscribe to connectivity changes. One ConnectivityReceiver is registered for
 * CONNECTIVITY_CHANGE when the first callback is added, and unregistered when the last one is
 * removed. On each broadcast it builds an isConnected/networkType object and passes its string to
 * every callback in the shared static list. Adding and removing are synchronized on the class.
 */
package com.baidu.appsearch.fork.ability.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.baidu.appsearch.fork.api.ICallback;
import com.baidu.appsearch.util.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络状态检测能力，提供网络连接状态变化的监听功能
 *
 */
public final class NetworkStateAbility {

    /**
     * Holds each callback at most once; add and remove change it under the class lock.
     */
    private static ArrayList<ICallback> callbacks = new ArrayList<ICallback>();
    /**
     * Non-null exactly while a receiver is registered, so it doubles as the registered flag.
     */
    private static BroadcastReceiver receiver;

    /**
     * 添加网络连接状态变化监听
     * <p>
     * 监听网络变化广播、添加回调监听，当网络状态发生变化时，通知相应的回调函数
     * </p>
     *
     * @param context  匿名类的时候可能会导致内存泄漏，请谨慎处理context引用
     * @param callback 网络状态变化的回调函数
     */
    public static synchronized void addNetworkListener(Context context, ICallback callback) {
        if (callback == null || context == null) {
            return;
        }
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        if (receiver != null) {
            return;
        }
        receiver = new ConnectivityReceiver();
        // Registration uses the context given to this first add, while removeNetworkListener
        // unregisters on the context given to the last remove, so both must refer to the same
        // registration.
        context.registerReceiver(receiver, new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE"));
    }

    /**
     * 移除监听
     *
     * @param context
     * @param callback
     */
    public static synchronized void removeNetworkListener(Context context, ICallback callback) {
        if (callback == null || context == null) {
            return;
        }
        if (callbacks.contains(callback)) {
            callbacks.remove(callback);
        }
        // The receiver stays registered while any callback remains; only the removal that empties
        // the list unregisters it.
        if (!callbacks.isEmpty()) {
            //外部回调还存在，注册的该广播不销毁
            return;
        }

        if (receiver == null) {
            return;
        }
        context.unregisterReceiver(receiver);
        receiver = null;
    }

    /**
     * 链接状态改变监听
     */
    private static class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getAction()
                    .equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                return;
            }

            JSONObject resultObj = new JSONObject();
            boolean isConnected = Utility.NetUtility.isNetworkConnected(context);
            String networkType = "";
            if (isConnected) {
                networkType = Utility.NetUtility.getNetworkType(context);
            }

            // networkType stays empty when disconnected. When connected, "WF" in any case becomes
            // "wifi", other values pass through, and null becomes "". Example: a disconnected
            // device gives {"isConnected":false,"networkType":""}.
            if (TextUtils.isEmpty(networkType)) {
                networkType = "";
            } else if (networkType.equalsIgnoreCase("WF")) {
                networkType = "wifi";
            }

            try {
                resultObj.put("isConnected", isConnected);
                resultObj.put("networkType", networkType);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            // Every callback receives the same JSON content, serialized once per callback.
            for (ICallback callback : callbacks) {
                callback.onResult(resultObj.toString());
            }
        }
    }
}
