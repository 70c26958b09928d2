package com.baidu.appsearch.netcheck;

import android.content.Context;

import com.baidu.appsearch.util.NetworkStateMonitor;

/**
 * 检查网络后回调：由NetworkStateMonitor取当前网络状态通知监听者
 */
public final class NetworkChecker {

    private static NetworkChecker sInstance;

    private final Context mContext;

    private NetworkChecker(Context context) {
        mContext = context;
    }

    public static synchronized NetworkChecker getInstance(Context context) {
        if (sInstance == null) {
            // The application context is stored, so the singleton does not keep the caller's
            // context.
            sInstance = new NetworkChecker(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * 检查网络状态，结果经listener回调（0:在线，-1:掉线）
     */
    public void check(int retryCount, int timeoutSeconds, boolean showTip, Context context,
            NetworkStateMonitor.NetworkListener listener) {
        // Results reach listener through NetworkStateMonitor, held as a process-wide instance.
        NetworkStateMonitor.getInstance(mContext).register(listener);
    }
}
