/*
 * Keeps one process-wide Context in a static field; getContext returns null until setContext has
 * been called.
 */
package com.baidu.appsearch;

import android.content.Context;

/**
 * 全局context
 *
 */

public final class AppContext {

    private static Context context;

    public static void setContext(Context c) {
        context = c;
    }

    public static Context getContext() {
        return context;
    }

}
