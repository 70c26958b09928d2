/*
 * Abstract callback that holds an AppItem; subclasses decide what happens when the download
 * continues or stops.
 */
package com.baidu.appsearch;

import android.support.annotation.Keep;

import com.baidu.appsearch.myapp.AppItem;

@Keep
public abstract class OrderDownloadCallback {

    public AppItem mAppItem;

    public OrderDownloadCallback(AppItem appItem) {
        this.mAppItem = appItem;
    }
    public abstract void onContinue();

    public abstract void onStop();
}
