package com.baidu.appsearch.requestor.http;

import android.os.Handler;
import android.os.Looper;

/**
 * 网络层共用的主线程Handler，用于把进度等回调转到主线程
 */
public final class MainHandler {

    private static Handler sHandler;

    private MainHandler() {
    }

    /**
     * Created lazily under the class lock, so there is only one Handler bound to the main looper.
     */
    public static synchronized Handler getHandler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }

    /**
     * 丢弃尚未执行的回调
     */
    public static void flush() {
        // The handler is shared, so this drops pending callbacks posted by every user of it.
        getHandler().removeCallbacksAndMessages(null);
    }
}
