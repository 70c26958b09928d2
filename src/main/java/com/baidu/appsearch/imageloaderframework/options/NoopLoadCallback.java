/*
 * Empty LoadCallback for when a listener is required but no start, completion or failure handling
 * is wanted.
 */
package com.baidu.appsearch.imageloaderframework.options;

import android.graphics.drawable.Drawable;

public class NoopLoadCallback implements LoadCallback {
    @Override
    public void onLoadStarted() {
    }

    @Override
    public void onLoadCompleted(String url, Drawable resource) {
    }

    @Override
    public void onLoadFailed() {
    }
}
