/*
 * Carries the foreground/background switch as an event: getBundle stores the flag under
 * is_background, and the Bundle constructor reads it back, leaving it false for a null bundle.
 */
package com.baidu.appsearch.core.lifecycle;

import android.os.Bundle;

import com.baidu.appsearch.broadcast.Event;

/**
 * 应用前后台切换事件
 */
public class NetworkEventInfo implements Event {
    private boolean isBackground;

    public NetworkEventInfo(boolean isBackground) {
        this.isBackground = isBackground;
    }

    public NetworkEventInfo(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        isBackground = bundle.getBoolean("is_background");
    }

    @Override
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_background", isBackground);
        return bundle;
    }

    public boolean isBackground() {
        return isBackground;
    }

    @Override
    public String getAction() {
        return "com.baidu.appsearch.app.background";
    }
}
