package com.baidu.appsearch.util;

import android.app.Activity;

import com.baidu.appsearch.AppContext;

/**
 * activity绑定context时的处理。
 */
public final class ContextAttachHelper {

    private ContextAttachHelper() {
    }

    public static final class Attacher {
        private Attacher() {
        }

        /** 进程中先于应用初始化启动的activity也能取到全局context */
        public static void attach(Activity activity) {
            // Sets the global context only when none exists, so an application context set earlier
            // is never replaced.
            if (AppContext.getContext() == null && activity.getApplicationContext() != null) {
                AppContext.setContext(activity.getApplicationContext());
            }
        }
    }
}
