package com.baidu.xray.agent.crab;

import android.content.Context;

import com.baidu.xray.agent.XraySDK;
import com.baidu.xray.agent.event.model.LogRecord;
import com.baidu.xray.agent.transaction.RecordCache;
import com.baidu.xray.agent.upload.AgentManager;
import com.baidu.xray.agent.upload.DataUploader;
import com.baidu.xray.agent.crab.crash.NativeCrashHandler;
import com.baidu.xray.agent.util.DomainUtils;

import java.io.File;

/**
 * 崩溃与异常的记录：堆栈作为采集数据（类型 crash / exception / native）写入，随采集数据上报。
 */
public final class CrashUploader {

    private CrashUploader() {
    }

    public static void uploadCrash(Context context, Throwable t) {
        // The record is stored first and then counted. The counts feed BlockMonitorHelper's daily
        // limits.
        RecordCache.insertCache(new LogRecord(System.currentTimeMillis(), DomainUtils.getStackTrace(t)), "crash");
        BlockMonitorHelper.countToday("crash");
        // Uses the same MD5-of-error-line key that isCrashRecordable reads.
        BlockMonitorHelper.countToday("same_" + DomainUtils.md5(DomainUtils.getErrorLine(t)));
    }

    public static void uploadException(Context context, Throwable t, String customType) {
        RecordCache.insertCache(new LogRecord(System.currentTimeMillis(),
                customType + "\n" + DomainUtils.getStackTrace(t)), "exception");
        // An uncaught exception counts toward the crash quota, and any other toward the exception
        // quota.
        BlockMonitorHelper.countToday("UncaughtException".equals(customType) ? "crash" : "exception");
    }

    /** 上报原生崩溃留下的转储文件（NativeCrashHandler 的目录），上报后删除 */
    public static void initNativeUpload(Context context) {
        // Null when the directory is missing, so the loop then runs zero times.
        File[] dumps = NativeCrashHandler.dumpDir().listFiles();
        for (int i = 0; dumps != null && i < dumps.length; i++) {
            // Only the file name and time are recorded. The file is deleted right after, whatever
            // happens to the later upload.
            RecordCache.insertCache(new LogRecord(dumps[i].lastModified(), dumps[i].getName()), "native");
            dumps[i].delete();
        }
    }

    /** 应用前后台切换时把已记录的崩溃写库上报 */
    public static void appLife() {
        uploadRecord(false, null);
    }

    /** 把缓冲中的记录写库并在后台线程发送 */
    public static void uploadRecord(boolean immediately, Context context) {
        // Does nothing before DataUploader exists or while the agent is disabled. immediately and
        // context are not used.
        if (DataUploader.getInstance() == null || !XraySDK.getAgentConfig().isEnabled()) {
            return;
        }
        // Storing and sending run off the caller's thread, with a new thread for every call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AgentManager.getInstance().getDataConfig().addRecord(null);
                DataUploader.getInstance().sendAllStoredData();
            }
        }, "CrashUploader").start();
    }
}
