package com.baidu.appsearch.myapp;

import android.content.Context;

/**
 * 应用消息中心，启动时在后台创建
 */
public final class AppMessageCenter {
    private static AppMessageCenter instance;
    private final Context context;

    private AppMessageCenter(Context context) {
        // Application context only, so the singleton never keeps an Activity; the first caller's
        // context wins.
        this.context = context.getApplicationContext();
    }

    public static synchronized AppMessageCenter getInstance(Context context) {
        if (instance == null) {
            instance = new AppMessageCenter(context);
        }
        return instance;
    }
}
