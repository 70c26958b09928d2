package com.baidu.appsearch.freqstatistic;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ContentValues;
import android.content.Context;
import android.os.Process;
import android.text.format.DateFormat;

import org.json.JSONArray;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 采集各应用今天的启动次数与前台时长（系统使用情况统计，需用户授予使用情况访问权限），
 * 写入 AppStatusContentProvider；跨天时把当天次数推入按天缓冲。
 */
public final class FreqDataCollector {
    /** 按天缓冲保留的天数 */
    private static final int BUFFER_DAYS = 30;

    private FreqDataCollector() {
    }

    /** 是否已获得使用情况访问权限 */
    public static boolean isEnabled(Context context) {
        if (context == null) {
            return false;
        }
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts. MODE_DEFAULT, or a missing AppOpsManager, reports not enabled.
        return ops != null && ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public static void collect(Context context) {
        if (!isEnabled(context)) {
            return;
        }
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) {
            return;
        }
        Calendar cal = Calendar.getInstance();
        // Local midnight today. Both queries cover only today, so each call recomputes today's
        // totals from scratch, and repeated calls within a day overwrite them rather than add to
        // them.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long dayStart = cal.getTimeInMillis();
        long now = System.currentTimeMillis();
        Map<String, Integer> launches = new HashMap<String, Integer>();
        UsageEvents events = usm.queryEvents(dayStart, now);
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            // Each move to the foreground counts as one launch.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                Integer count = launches.get(event.getPackageName());
                launches.put(event.getPackageName(), count == null ? 1 : count + 1);
            }
        }
        Map<String, Long> usage = new HashMap<String, Long>();
        List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, dayStart, now);
        for (int i = 0; stats != null && i < stats.size(); i++) {
            // If several daily entries name the same package, the last one wins.
            usage.put(stats.get(i).getPackageName(), stats.get(i).getTotalTimeInForeground());
        }
        String today = DateFormat.format("yyyyMMdd", now).toString();
        Map<String, AppStatus> saved = AppStatusProviderStore.getInstance(context).loadAllMap();
        java.util.Set<String> packages = new java.util.HashSet<String>(launches.keySet());
        packages.addAll(usage.keySet());
        // Saved apps are included even when unused today, so their day still rolls over and
        // todaycount resets to 0.
        packages.addAll(saved.keySet());
        for (String pkg : packages) {
            save(context, pkg, saved.get(pkg), launches.containsKey(pkg) ? launches.get(pkg) : 0,
                    usage.containsKey(pkg) ? usage.get(pkg) : 0L, today);
        }
    }

    private static void save(Context context, String pkg, AppStatus old, int todayCount, long usageTime, String today) {
        ContentValues values = new ContentValues();
        values.put("packagename", pkg);
        values.put("todaycount", todayCount);
        values.put("usagetime", usageTime);
        values.put("day", today);
        // A new row starts with an empty buffer and no carried totals.
        if (old == null) {
            context.getContentResolver().insert(AppStatusContentProvider.addAppStatusUri, values);
            return;
        }
        // A missing row or day counts as a new day.
        String lastDay = dayOf(context, pkg);
        if (!today.equals(lastDay)) {
            // 跨天：昨天的次数进入缓冲与累计
            String buffer = old.getTodayCount() + (old.getFreqBuffer().length() > 0 ? "," + old.getFreqBuffer() : "");
            // For example, yesterday's 3 and buffer "5,2" give "3,5,2". Only one entry is added
            // per call that sees a new day, so days without a collection leave no entry.
            String[] days = buffer.split(",");
            // Keeps only the BUFFER_DAYS most recent days, dropping the oldest.
            if (days.length > BUFFER_DAYS) {
                buffer = android.text.TextUtils.join(",", java.util.Arrays.copyOf(days, BUFFER_DAYS));
            }
            values.put("freqbuffer", buffer);
            values.put("totalcount", old.getTotalCount() + old.getTodayCount());
            values.put("extrausagetime", old.getExtraUsageTime() + old.getUsageTime());
        }
        context.getContentResolver().update(AppStatusContentProvider.updateAppStatusUri, values,
                "packagename=?", new String[] {pkg});
    }

    private static String dayOf(Context context, String pkg) {
        android.database.Cursor c = context.getContentResolver().query(AppStatusContentProvider.appStatusByPackageUri,
                new String[] {"day"}, "packagename=?", new String[] {pkg}, null);
        try {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** 上报用：每个应用 [包名, 启动次数, 使用时长(ms)] */
    public static JSONArray buildAppStatusArray(Context context) {
        JSONArray array = new JSONArray();
        for (AppStatus status : AppStatusProviderStore.getInstance(context).loadAllMap().values()) {
            JSONArray item = new JSONArray();
            item.put(status.getPackageName());
            // Launches are totalcount plus todaycount, for example 40 + 3 = 43. Time is usagetime
            // plus extrausagetime.
            item.put(status.getLaunchCount());
            item.put(status.getTotalTime());
            array.put(item);
        }
        return array;
    }
}
