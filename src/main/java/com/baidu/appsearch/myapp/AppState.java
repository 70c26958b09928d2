/*
 * Lifecycle states for an app in the download and install flow, such as waiting, paused, finished,
 * installed and update.
 */
package com.baidu.appsearch.myapp;

import android.support.annotation.Keep;

@Keep
public enum AppState {
    WILLDOWNLOAD,
    WAITINGDOWNLOAD,
    DOWNLOADING,
    PAUSED,
    DOWNLOAD_FINISH,
    DOWNLOAD_ERROR,
    DELETE,
    INSTALLING,
    INSTALLED,
    UINSTALLED,
    UPDATE,
    PACKING,
    PACKING_FAIL,
    WIFI_ORDER_DOWNLOAD,
    ADD_TO_DOWNLOAD_LIST;
}
