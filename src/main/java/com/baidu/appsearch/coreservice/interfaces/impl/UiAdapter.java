package com.baidu.appsearch.coreservice.interfaces.impl;

import android.app.Activity;

import com.baidu.appsearch.coreservice.interfaces.j.EventListener;
import com.baidu.appsearch.guide.GuideManager;

/**
 * Forwards UI events to GuideManager.
 */
public class UiAdapter implements EventListener{

    /**
     * The holder class creates the instance lazily and thread-safely on first access, with no
     * locking.
     */
    public static EventListener getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void dismissGuide() {
        GuideManager.hideCurrentGuide();
    }

    @Override
    public void onWebViewScrolled(Object activity, int scrollOffsetY) {
        // activity must be an Activity or null, otherwise a ClassCastException is thrown.
        GuideManager.onScrolled((Activity) activity, scrollOffsetY);
    }

    private static class Holder {
        private static EventListener INSTANCE = new UiAdapter();
    }
}
