package com.baidu.xray.agent.crab;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.xray.agent.AgentConfig;
import com.baidu.xray.agent.XraySDK;
import com.baidu.xray.agent.util.DomainUtils;

/**
 * 崩溃防护与各类上报的每日限额（计数存于偏好文件，按日期分开）。
 */
public final class BlockMonitorHelper {
    private static SharedPreferences prefs;

    private BlockMonitorHelper() {
    }

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("xray_crab", Context.MODE_PRIVATE);
    }

    private static CrabConfig config() {
        return XraySDK.getAgentConfig().getCrabConfig();
    }

    static int todayCount(String kind) {
        // Counts are keyed by kind plus today's date, so each day starts at zero. Returns 0 before
        // init.
        return prefs == null ? 0 : prefs.getInt(kind + "_" + DomainUtils.getTodayDate(), 0);
    }

    /** 记一次当天的上报 */
    static void countToday(String kind) {
        if (prefs != null) {
            String key = kind + "_" + DomainUtils.getTodayDate();
            // apply writes to disk asynchronously, while the in-memory value updates at once.
            prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
        }
    }

    public static boolean isCrashProtectEnabled() {
        return AgentConfig.crashProtect;
    }

    public static boolean isBlockMonitorEnabled() {
        // Allowed while today's count is below the limit, so a limit of 0 always refuses.
        return config().getBlockUploadLimit() > todayCount("block");
    }

    public static boolean isCrashUploadAllowed() {
        return config().getCrashUploadLimit() > todayCount("crash");
    }

    public static boolean isExceptionUploadAllowed() {
        // Exceptions share the crash limit but keep their own counter.
        return config().getCrashUploadLimit() > todayCount("exception");
    }

    /** 同一出错位置当天上报次数未超限 */
    public static boolean isCrashRecordable(Throwable t) {
        // Keyed by an MD5 of the error line, so repeats from the same location share one daily
        // count.
        return config().getSameCrashUploadLimit() > todayCount("same_" + DomainUtils.md5(DomainUtils.getErrorLine(t)));
    }
}
