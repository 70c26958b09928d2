/*
 * Re-registers with the push service when connectivity returns. Each broadcast that finds a
 * connected network reschedules a single task five seconds ahead, and that task calls
 * registerIfNotBound on PushRegisterManager.
 */
package com.baidu.appsearch.push;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.baidu.appsearch.receiver.BaseSafeReceiver;
import com.baidu.appsearch.util.Utility;

/**
 * 连接网络广播接收器
 *
 */
public class PushConnectivityReceiver extends BaseSafeReceiver {

    private Context context = null;

    /**
     * Static: it is created with the looper of the thread that loads the class and is shared by
     * all instances.
     */
    private static Handler handler = new Handler();

    private static PushConnectivityReceiver instance;

    @Override
    public void handleReceive(Context context, Intent intent) {
        this.context = context;
        //无网络
        if (!Utility.NetUtility.isNetworkConnected(context)) {
            return;
        }

        // Removing the pending task before posting collapses bursts. For example, three broadcasts
        // within five seconds lead to one registration attempt, five seconds after the last
        // broadcast.
        handler.removeCallbacks(refreshTask);
        Utility.handlerSafePost(handler, refreshTask, 5000L);
    }

    /**
     * 注册PushConnectivityReceiver，只注册一次.
     */
    public static void register(Context context) {
        // The static instance prevents registering the receiver twice. It is only ever assigned
        // here, so every later call does nothing.
        if (instance == null) {
            instance = new PushConnectivityReceiver();
            String action = "android.net.conn.CONNECTIVITY_CHANGE";
            IntentFilter filter = new IntentFilter(action);
            context.registerReceiver(instance, filter);
        }
    }

    private Runnable refreshTask = new Runnable() {

        @Override
        public void run() {
            try {
                PushRegisterManager.getInstance(context).registerIfNotBound();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
