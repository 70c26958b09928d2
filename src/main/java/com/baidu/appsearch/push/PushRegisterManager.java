/*
 * Decides when to register with the push service and records bind results. The singleton is built
 * on the first getInstance() call. It subscribes to login bind events, which call registerPush(),
 * and registers a ScreenOnReceiver for the local SCREEN_ON broadcast. registerPush() skips the
 * work while a recent successful bind is still fresh and debounces rapid calls, then runs the
 * registration on AsyncTask's executor. onBindResult() stores the bind flag and, on success, the
 * time that the freshness check reads.
 */
package com.baidu.appsearch.push;

import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.android.pushservice.c_2;
import com.baidu.appsearch.config.MetaDataConfig;
import com.baidu.appsearch.login.IPushStateBindListener;
import com.baidu.appsearch.login.LoginManager2;
import com.baidu.appsearch.util.PushSettings;
import com.baidu.appsearch.util.SharedPrefUtils;

/**
 * 推送启动逻辑管理类
 * 
 */
public final class PushRegisterManager {

    // 正常情况下的注册间隔间隔
    /* package */static final long MIN_NORMAL_REQUEST_INTERVAL = 7L * 24L * 3600L * 1000L;
    // 再次触发注册的最小时间间隔，10秒防抖
    /* package */static final long ERROR_REQUEST_RETRY_INTERVAL = 10L * 1000L;

    private static PushRegisterManager sInstance;
    private Context appContext = null;
    /**
     * Start time of the last registration attempt, used for the 10-second debounce; it is kept in
     * memory only.
     */
    private long lastRequestTime = 0;
    private int failCount = 0;

    private PushRegisterManager(Context context) {
        this.appContext = context.getApplicationContext();
        IPushStateBindListener bindObserve = new IPushStateBindListener() {

            @Override
            public void onBind(boolean isLoginSuccess) {
                registerPush(isLoginSuccess);
            }
        };

        LoginManager2.getInstance(appContext).addPushStateBindListener(bindObserve);
    }

    public synchronized static PushRegisterManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushRegisterManager(context);
            LocalBroadcastManager.getInstance(context)
                    .registerReceiver(new ScreenOnReceiver(), new IntentFilter("com.baidu.appsearch.action.SCREEN_ON"));
        }
        return sInstance;
    }

    public void register() {
        registerPush(false);
    }

    public void registerPush(final boolean isLoginSuccess) {
        if (!PushSettings.isSdkAboveEight()) {
            return;
        }

        // Skips the call when it is not from a login, push is already bound and the last
        // successful bind is under 7 days old (7*24*3600*1000 = 604,800,000 ms). Example: bound,
        // last success 3 days ago, isLoginSuccess false: nothing happens. The same state with
        // isLoginSuccess true goes on to register.
        if (!(!isLoginSuccess && PushSettings.isPushBound(appContext)
                && System.currentTimeMillis()
                        - SharedPrefUtils.getLong(appContext, "PUSH_SUCCESS_TIME_SAVED", 0L) < MIN_NORMAL_REQUEST_INTERVAL)) {
            // Drops a call made less than 10 s after the previous attempt started while failCount
            // is 0.
            if (System.currentTimeMillis() - lastRequestTime < ERROR_REQUEST_RETRY_INTERVAL && failCount == 0) {
                return;
            }
            lastRequestTime = System.currentTimeMillis();
            failCount = 0;
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    // 在后台执行所有操作
                    doRegister();

                    c_2.a(appContext.getApplicationContext());
                }});
           
        }
    }

    private void doRegister() {
        // 注册push服务
        try {
            c_2.a(appContext, 0, MetaDataConfig.getPushApiKey(appContext));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A failed bind clears the bound flag but keeps the saved success time, so the next
     * registerPush() call is not held back by the 7-day check.
     */
    public void onBindResult(boolean success, String appid) {
        PushSettings.setPushBound(appContext, success);

        if (success) {
            PushSettings.setPushBindContent(appContext, appid);
            // 保存成功的时间
            SharedPrefUtils.putLong(appContext, "PUSH_SUCCESS_TIME_SAVED",
                    System.currentTimeMillis());
        }
    }

    /**
     * Any Throwable from registering is caught and printed here, so callers never see it.
     */
    public void registerIfNotBound() {

        if (!PushSettings.isPushBound(appContext)) {
            try {
                register();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
