package com.baidu.xray.agent.crab.crash;

import android.content.Context;

import com.baidu.xray.agent.XraySDK;
import com.baidu.xray.agent.crab.CrashUploader;

/**
 * Java 崩溃捕获：记录未捕获异常后交回原来的处理器。
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Context context;
    private Thread.UncaughtExceptionHandler previous;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
        // The identity check stops a repeated init from saving this handler as previous. If it
        // were saved, it would call itself forever.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            if (XraySDK.getAgentConfig().isCrashCollectEnabled()) {
                CrashUploader.uploadCrash(context, ex);
            }
        } finally {
            if (previous != null) {
                previous.uncaughtException(thread, ex);
            }
        }
    }
}
