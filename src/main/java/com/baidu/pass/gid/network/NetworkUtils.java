package com.baidu.pass.gid.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络类型：-1 无网络，1 WIFI，2 2G，3 3G，4 4G；网络变化时通知监听者
 */
public final class NetworkUtils {

    /**
     * 网络类型变化监听
     */
    public interface NetworkTypeListener {
        void onNetworkTypeChanged(int networkType);
    }

    /**
     * Copy-on-write lets listeners be added while a notification loop runs, without
     * ConcurrentModificationException.
     */
    private static final CopyOnWriteArrayList<NetworkTypeListener> LISTENERS =
            new CopyOnWriteArrayList<NetworkTypeListener>();

    private NetworkUtils() {
    }

    public static void addListener(NetworkTypeListener listener) {
        // Registering the same listener twice still gives one call per change.
        LISTENERS.addIfAbsent(listener);
    }

    public static void onConnectivityChange(Context context) {
        int type = getNetworkType(context);
        // Listeners run on the caller's thread. They are called even when the type did not change.
        for (NetworkTypeListener listener : LISTENERS) {
            listener.onNetworkTypeChanged(type);
        }
    }

    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated as no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Any mobile subtype not listed, including unknown ones and ones newer than LTE, counts as
        // 3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            default:
                return 3;
        }
    }
}
