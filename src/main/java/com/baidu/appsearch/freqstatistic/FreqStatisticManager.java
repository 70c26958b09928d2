package com.baidu.appsearch.freqstatistic;

import android.content.Context;

import com.baidu.appsearch.requestor.FreqStatisticReporter;

/**
 * 使用频率：近 7 天启动次数的加权和（越近权重越大，今天为 1），以及按间隔上报。
 */
public final class FreqStatisticManager {
    /** 上报间隔（分钟） */
    private static final int UPLOAD_INTERVAL_MINUTES = 24 * 60;
    private static FreqStatisticManager instance;
    private final Context context;

    private FreqStatisticManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FreqStatisticManager getInstance(Context context) {
        if (instance == null) {
            instance = new FreqStatisticManager(context);
        }
        return instance;
    }

    public static int getUploadIntervalMinutes() {
        return UPLOAD_INTERVAL_MINUTES;
    }

    /** 今天与之前 6 天的加权和，第 i 天前权重 (7 - i) / 7 */
    public int computeWeightedSum(int[] dailyCounts, int todayCount) {
        // Today has weight 1. Earlier day i (0 = yesterday) has weight (6 - i) / 7, and at most
        // six earlier days count. For example, today 2 with days {7, 7} gives 2 + 6 + 5 = 13.
        double sum = todayCount;
        for (int i = 0; i < dailyCounts.length && i < 6; i++) {
            sum += dailyCounts[i] * (6 - i) / 7.0;
        }
        return (int) Math.round(sum);
    }

    /** 按天缓冲（逗号分隔，最近的在前）中前 length 天的加权和 */
    public String computeWeightedSum(String buffer, int length) {
        int[] counts = new int[0];
        if (buffer != null && buffer.length() > 0) {
            String[] items = buffer.split(",");
            // At most length days are read. A null or empty buffer gives "0", non-numeric days
            // count as 0, and today's count is taken as 0.
            counts = new int[Math.min(length, items.length)];
            for (int i = 0; i < counts.length; i++) {
                try {
                    counts[i] = Integer.parseInt(items[i].trim());
                } catch (NumberFormatException e) {
                    counts[i] = 0;
                }
            }
        }
        return String.valueOf(computeWeightedSum(counts, 0));
    }

    /** 距上次上报超过间隔时上报使用频率 */
    public void triggerUpload() {
        android.content.SharedPreferences prefs = context.getSharedPreferences("freqstatistic", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // With no saved time the upload always runs. The interval is 86,400,000 ms. If the clock
        // moves back, the difference is negative and the upload waits.
        if (now - prefs.getLong("last_upload", 0) < UPLOAD_INTERVAL_MINUTES * 60 * 1000L) {
            return;
        }
        FreqStatisticReporter reporter = new FreqStatisticReporter(context);
        reporter.collectFreqData();
        reporter.uploadStatistics();
        // Saved only after both calls return, so an exception leaves the next call free to upload
        // again.
        prefs.edit().putLong("last_upload", now).apply();
    }
}
