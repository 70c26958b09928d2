/*
 * Listener that ImageLoader's targets notify on start, completion with URL and drawable, and
 * failure.
 */
package com.baidu.appsearch.imageloaderframework.options;

import android.graphics.drawable.Drawable;

public interface LoadCallback extends ImageLoadListener {
    void onLoadStarted();

    void onLoadCompleted(String url, Drawable resource);

    void onLoadFailed();
}
