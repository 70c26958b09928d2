/*
 * Measures per-page frame gaps and visible time, then reports them as one statistic. doFrame
 * re-posts itself on every frame and adds each gap between 49.8 ms and 996 ms to the current
 * page's total, plus at most one of three jank buckets. markShowStart and markShowEnd add each
 * visible span to the same page. All maps are keyed by pageName, so setPageName must come before
 * the frames and spans that belong to that page. reportAndStop removes the callback, turns the
 * maps into two strings, sends them and clears the frame maps.
 */
package com.baidu.appsearch.core.performance;

import android.view.Choreographer;

import com.baidu.appsearch.AppContext;
import com.baidu.appsearch.statistic.StatisticProcessor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 页面加载时间和帧率调研数据
 */
public final class FrameMonitor implements Choreographer.FrameCallback {

    /**
     * Single shared instance; startMonitoring and reportAndStop post and remove this same object.
     */
    private static FrameMonitor instance;

    // 上一帧的时间（纳秒）
    private long lastFrameTimeNanos = 0;

    // 页面显示的起始时间
    private long showStartTime = 0;

    // 当前页面名称
    private String pageName;

    // 所有帧时间
    private HashMap<String, Long> totalFrameTimes = new HashMap<String, Long>();

    // 抖动 166ms ~ 332ms
    private HashMap<String, Long> jankTimes166 = new HashMap<String, Long>();

    // 抖动 332ms ~ 664ms
    private HashMap<String, Long> jankTimes332 = new HashMap<String, Long>();

    // 抖动 664ms ~
    private HashMap<String, Long> jankTimes664 = new HashMap<String, Long>();

    // 总计显示时长
    private HashMap<String, Long> showTimes = new HashMap<String, Long>();



    private FrameMonitor() {
    }

    public static FrameMonitor getInstance() {
        if (instance == null) {
            instance = new FrameMonitor();
        }
        return instance;
    }

    // 新页面开始显示时调用
    public void setPageName(String name) {
        pageName = name;
    }

    // 开始帧率监控
    public void startMonitoring() {
        // Posts only for the next frame; doFrame re-posts itself for every later frame until
        // reportAndStop removes it.
        Choreographer.getInstance().postFrameCallback(FrameMonitor.getInstance());
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // Zero only before the first frame ever seen, which has nothing earlier to compare with;
        // it is not reset on stop, so the first gap after a restart spans the pause and is dropped
        // by the 996 ms bound when the pause was longer.
        if (lastFrameTimeNanos != 0) {
            long now = frameTimeNanos;
            // Despite its name, the gap is in nanoseconds, as are all the bounds below: 49800000
            // ns is 49.8 ms.
            long differMillis = (now - lastFrameTimeNanos);
            if ((differMillis > 49800000) && (differMillis < 996000000)) { // 50ms 以下、996ms 以上不统计
                long total = 0;
                if (totalFrameTimes.containsKey(pageName)) {
                    total = totalFrameTimes.get(pageName);
                }
                totalFrameTimes.put(pageName, total + differMillis);

                // Each kept gap goes into at most one bucket. A 200 ms gap (200000000 ns) lands in
                // jankTimes166, a 60 ms gap counts only in totalFrameTimes, and a 40 ms gap is not
                // counted at all.
                if (differMillis > 664000000) {
                    long jankTime = 0;
                    if (jankTimes664.containsKey(pageName)) {
                        jankTime = jankTimes664.get(pageName);
                    }
                    jankTimes664.put(pageName, jankTime + differMillis);
                } else if (differMillis > 332000000) {
                    long jankTime = 0;
                    if (jankTimes332.containsKey(pageName)) {
                        jankTime = jankTimes332.get(pageName);
                    }
                    jankTimes332.put(pageName, jankTime + differMillis);
                } else if (differMillis > 166000000) {
                    long jankTime = 0;
                    if (jankTimes166.containsKey(pageName)) {
                        jankTime = jankTimes166.get(pageName);
                    }
                    jankTimes166.put(pageName, jankTime + differMillis);
                }
            }
        }
        // Updated on every frame, including frames whose gap was dropped, so each gap is measured
        // from the frame just before it.
        lastFrameTimeNanos = frameTimeNanos;
        Choreographer.getInstance().postFrameCallback(this);
        Runtime.getRuntime().maxMemory();
    }

    // 上报统计信息
    public void reportAndStop() {
        Choreographer.getInstance().removeFrameCallback(FrameMonitor.getInstance());

        Iterator iter = totalFrameTimes.entrySet().iterator();
        StringBuilder pageBuilder = new StringBuilder();
        StringBuilder statsBuilder = new StringBuilder();
        long showtime = 0;
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();

            // Pages and stats are appended in the same loop, so the n-th page line matches the
            // n-th group of frames to showtime; the HashMap order is otherwise arbitrary.
            pageBuilder.append(entry.getKey());
            pageBuilder.append(",\n");

            // Converts summed nanoseconds into 16.6 ms frame slots; for example, 332000000 ns
            // gives 20. The jank buckets below use the same divisor.
            long frames = ((long)entry.getValue()) / 16600000L;
            long low = 0; // 抖动 166ms ~ 332ms
            long middle = 0; // 抖动 332ms ~ 664ms
            long high = 0; // 抖动 大于 664ms
            String key = (String) entry.getKey();
            if (jankTimes166.containsKey(key)) {
                low = jankTimes166.get(key) / 16600000L;
            }
            if (jankTimes332.containsKey(key)) {
                middle = jankTimes332.get(key) / 16600000L;
            }
            if (jankTimes664.containsKey(key)) {
                high = jankTimes664.get(key) / 16600000L;
            }

            showtime = 0;
            if (showTimes.containsKey((String) entry.getKey())) {
                // Showtime stays in milliseconds from markShowEnd and is not divided into frames.
                showtime = showTimes.get(entry.getKey());
            }
            statsBuilder.append("frames:");
            statsBuilder.append(frames);
            statsBuilder.append(",");

            statsBuilder.append("high:");
            statsBuilder.append(high);
            statsBuilder.append(",");

            statsBuilder.append("middle:");
            statsBuilder.append(middle);
            statsBuilder.append(",");

            statsBuilder.append("low:");
            statsBuilder.append(low);
            statsBuilder.append(",");

            statsBuilder.append("showtime:");
            statsBuilder.append(showtime);
            statsBuilder.append(",");

        }
        // Sends, for example, page "Main@x,\n" with time
        // "frames:20,high:0,middle:0,low:1,showtime:1500," as one cached event.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("page", pageBuilder.toString());
        map.put("time", statsBuilder.toString());
        StatisticProcessor.addValueJsonUEStatisticCache(AppContext.getContext(),
                "20000109", map);

        resetCounters();
    }

    // 清除统计数据
    private void resetCounters() {
        jankTimes166.clear();
        jankTimes332.clear();
        jankTimes664.clear();
        totalFrameTimes.clear();
    }

    /**
     * Starts a visible span; the resume callback calls it right after setPageName.
     */
    public void markShowStart() {
        showStartTime = System.currentTimeMillis();
    }

    public void markShowEnd() {
        // Adds the millis since the last markShowStart to the current page; a start at 1000 and an
        // end at 2500 add 1500.
        long elapsed = System.currentTimeMillis() - showStartTime;
        long showtime = 0;
        if (showTimes.containsKey(pageName)) {
            showtime = showTimes.get(pageName);
        }
        showTimes.put(pageName, showtime + elapsed);
    }

}
