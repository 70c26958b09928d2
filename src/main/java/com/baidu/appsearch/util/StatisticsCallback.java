package com.baidu.appsearch.util;

import android.content.Context;

/**
 * 应用事件的统计回调，由AppEventDispatcher分发。
 */
public interface StatisticsCallback {

    void onLaunch(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onEvent(Context context, String event);

    /**
     * Has the same parameters as onEvent; an implementation has to handle the two calls
     * separately.
     */
    void onEventAlt(Context context, String event);
}
