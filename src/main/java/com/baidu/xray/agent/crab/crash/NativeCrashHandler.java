package com.baidu.xray.agent.crab.crash;

import android.content.Context;

import com.baidu.xray.agent.XraySDK;

import java.io.File;

/**
 * 原生崩溃捕获。此构建没有原生捕获库：只准备转储目录，目录中的转储由 CrashUploader 上报。
 */
public final class NativeCrashHandler {
    private static NativeCrashHandler instance;
    private int logcatLineCount;

    private NativeCrashHandler() {
    }

    public static synchronized NativeCrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new NativeCrashHandler();
        }
        return instance;
    }

    public static NativeCrashHandler peekInstance() {
        return instance;
    }

    /**
     * Static, so the dump location can be found without an instance. It sits under
     * XraySDK.FILE_PATH.
     */
    public static File dumpDir() {
        return new File(XraySDK.FILE_PATH, "xray_native");
    }

    public void init() {
        // mkdirs also returns false when the directory already exists, and its result is not
        // checked.
        dumpDir().mkdirs();
    }

    public void setLogcatLineCount(int count) {
        logcatLineCount = count;
    }
}
