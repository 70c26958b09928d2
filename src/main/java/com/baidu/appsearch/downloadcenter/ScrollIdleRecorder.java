package com.baidu.appsearch.downloadcenter;

import android.os.Handler;
import android.os.SystemClock;

/**
 * 记录自动滚动列表最近一次停下的时间
 */
class ScrollIdleRecorder {
    private long lastIdleTime;

    void onScrollIdle(Handler handler) {
        // Uses uptimeMillis, which pauses in deep sleep. Compare it only with other uptimeMillis
        // values.
        lastIdleTime = SystemClock.uptimeMillis();
    }
}
