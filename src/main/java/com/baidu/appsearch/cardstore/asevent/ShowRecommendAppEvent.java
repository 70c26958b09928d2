/*
 * Broadcast event carrying a package id under the bundle key "pid"; it is only built from a
 * received bundle, and getBundle writes the same key back.
 */
package com.baidu.appsearch.cardstore.asevent;

import android.os.Bundle;

import com.baidu.appsearch.broadcast.Event;

/**
 * 显示推荐应用的事件
 *
 */
public class ShowRecommendAppEvent implements Event {

    public String packageId;

    @Override
    public Bundle getBundle() {
        Bundle b = new Bundle();
        b.putString("pid", packageId);
        return b;
    }

    public ShowRecommendAppEvent(Bundle b) {
        packageId = b.getString("pid");
    }

    @Override
    public String getAction() {
        return "com.baidu.appsearch.show.recommend.app";
    }
}
