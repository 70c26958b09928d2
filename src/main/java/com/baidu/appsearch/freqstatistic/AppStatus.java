package com.baidu.appsearch.freqstatistic;

import android.database.Cursor;
import android.text.TextUtils;

/**
 * 一个应用的使用频率：此前累计启动次数、今天启动次数、使用时长，以及按天的启动次数缓冲（最近的在前，逗号分隔）。
 */
public class AppStatus {
    private final String packageName;
    private final int totalCount;
    private final int todayCount;
    private final long usageTime;
    private final long extraUsageTime;
    private final String freqBuffer;

    /**
     * The cursor must carry all six columns. A missing column makes getColumnIndex return -1 and
     * the read fails. A null buffer is stored as "".
     */
    AppStatus(Cursor c) {
        packageName = c.getString(c.getColumnIndex("packagename"));
        totalCount = c.getInt(c.getColumnIndex("totalcount"));
        todayCount = c.getInt(c.getColumnIndex("todaycount"));
        usageTime = c.getLong(c.getColumnIndex("usagetime"));
        extraUsageTime = c.getLong(c.getColumnIndex("extrausagetime"));
        String buffer = c.getString(c.getColumnIndex("freqbuffer"));
        freqBuffer = buffer == null ? "" : buffer;
    }

    public String getPackageName() {
        return packageName;
    }

    /** 今天以前的累计启动次数 */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Returns the same value as getTotalCount, boxed. getUseTimes mirrors getTodayCount in the
     * same way.
     */
    public Integer getLaunchTimes() {
        return totalCount;
    }

    public int getTodayCount() {
        return todayCount;
    }

    public Integer getUseTimes() {
        return todayCount;
    }

    /** 全部启动次数 */
    public int getLaunchCount() {
        // For example, 40 launches before today plus 3 today gives 43.
        return totalCount + todayCount;
    }

    public long getUsageTime() {
        return usageTime;
    }

    public long getExtraUsageTime() {
        return extraUsageTime;
    }

    public long getTotalTime() {
        return usageTime + extraUsageTime;
    }

    public String getFreqBuffer() {
        return freqBuffer;
    }

    public Integer getBufferLength() {
        // Counts the comma-separated fields. Trailing empty fields are dropped by split, so "3,5,"
        // gives 2 while "3,,5" gives 3.
        return TextUtils.isEmpty(freqBuffer) ? 0 : freqBuffer.split(",").length;
    }

    /** 之前各天的启动次数，最近的在前 */
    public int[] getDailyCounts() {
        if (TextUtils.isEmpty(freqBuffer)) {
            return new int[0];
        }
        String[] items = freqBuffer.split(",");
        int[] counts = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            try {
                counts[i] = Integer.parseInt(items[i].trim());
            } catch (NumberFormatException e) {
                // An unreadable day counts as 0 instead of failing the whole buffer.
                counts[i] = 0;
            }
        }
        return counts;
    }
}
