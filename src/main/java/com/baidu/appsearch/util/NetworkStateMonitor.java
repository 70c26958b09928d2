package com.baidu.appsearch.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 提供系统网络状态的通知功能，基于更底层的Utility.NetworkUtils
 */
public final class NetworkStateMonitor {

    /** 实例 */
    private static NetworkStateMonitor instance = null;

    /** log tag */
    private static final String TAG = "au";

    /** context */
    private Context context;

    /**
     * 网络状态监听，通过register注册后通知当前网络状态。
     */
    public interface NetworkListener {

        /**
         * 网络状态
         *
         * @param status 0:在线，-1:掉线
         */
        void onStatus(int status);

        /**
         * 初始化完成
         */
        void onReady();
    }

    /** 事件监听 */
    private NetworkListener listener = null;

    /** 当前连接状态 */
    private boolean connected = false;

    /** 是否正在检查 */
    private boolean checking = false;

    /** 是否注册 */
    private boolean registered = false;

    /** 主线程Handler */
    private Handler mainHandler;

    /**
     * 构造函数
     *
     * @param ctx Context
     */
    private NetworkStateMonitor(Context ctx) {
        context = ctx;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 获取实例
     *
     * @param ctx Context
     * @return NetworkStateMonitor 实例
     */
    public synchronized static NetworkStateMonitor getInstance(Context ctx) {
        // The first caller's Context is kept for the life of the process; later Context arguments
        // are ignored.
        if (null == instance) {
            instance = new NetworkStateMonitor(ctx);
        }

        return instance;
    }

    /**
     * 注册通知
     *
     * @param l 网络 通知监听
     */
    public void register(NetworkListener l) {
        // Only one listener is held, and a new register replaces the previous one.
        listener = l;

        // The listener gets onReady and then one onStatus call, synchronously on the calling
        // thread. It gets no later change notifications.
        listener.onReady();

        // Status 0 means connected and -1 means disconnected.
        int status = Utility.NetworkUtils.isNetworkConnected(context) ? 0 : -1;

        listener.onStatus(status);
    }
}
