package com.baidu.appsearch.freqstatistic;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;

/**
 * 经 AppStatusContentProvider 读取各应用的使用频率。
 */
public final class AppStatusProviderStore {
    private static AppStatusProviderStore instance;
    private final Context context;

    private AppStatusProviderStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppStatusProviderStore getInstance(Context context) {
        if (instance == null) {
            instance = new AppStatusProviderStore(context);
        }
        return instance;
    }

    private HashMap<String, AppStatus> load(String selection) {
        HashMap<String, AppStatus> map = new HashMap<String, AppStatus>();
        Cursor c = null;
        try {
            // A failing query or row is only logged: the rows read so far are returned and callers
            // never see the exception.
            c = context.getContentResolver().query(AppStatusContentProvider.allAppStatusUri, null, selection, null, null);
            while (c != null && c.moveToNext()) {
                AppStatus status = new AppStatus(c);
                // Keyed by package name, so if a package appears twice the later row wins.
                map.put(status.getPackageName(), status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

    public HashMap<String, AppStatus> loadAllMap() {
        return load(null);
    }

    /** 今天或缓冲的最近几天里用过的应用 */
    public HashMap<String, AppStatus> loadRecentMap() {
        HashMap<String, AppStatus> recent = new HashMap<String, AppStatus>();
        for (AppStatus status : loadAllMap().values()) {
            int used = status.getTodayCount();
            // Counts every buffered day, up to the 30 the collector keeps, not just the last week.
            // For example, today 0 with buffer "0,0,2" is still recent.
            for (int count : status.getDailyCounts()) {
                used += count;
            }
            if (used > 0) {
                recent.put(status.getPackageName(), status);
            }
        }
        return recent;
    }
}
