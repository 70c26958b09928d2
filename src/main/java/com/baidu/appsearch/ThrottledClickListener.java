package com.baidu.appsearch;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止连续点击：间隔太短的点击被忽略
 */
public abstract class ThrottledClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL = 500;

    private long mLastClickTime;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime ignores wall-clock changes. A click less than 500 ms after the last
        // accepted click is dropped.
        if (now - mLastClickTime < MIN_INTERVAL) {
            return;
        }
        mLastClickTime = now;
        onThrottledClick(v);
    }

    public abstract void onThrottledClick(View v);
}
