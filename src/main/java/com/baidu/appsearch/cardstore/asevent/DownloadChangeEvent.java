/*
 * Broadcast event that names one app by key. getBundle stores it as "app_key", the same key the
 * bundle constructor reads back.
 */
package com.baidu.appsearch.cardstore.asevent;

import android.os.Bundle;

import com.baidu.appsearch.broadcast.Event;

public class DownloadChangeEvent implements Event {

    public String appKey;
   
    public DownloadChangeEvent(String appKey) {
        this.appKey = appKey;
    }

    public DownloadChangeEvent(Bundle from) {
        // A null bundle leaves appKey null.
        if(from == null) {
            return;
        }
        appKey = from.getString("app_key");
    }
    
    @Override
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("app_key", appKey);
        return bundle;
    }

    public String getAppKey() {
        return appKey;
    }

    @Override
    public String getAction() {
        return "com.baidu.appsearch.detail.download.change";
    }
}
