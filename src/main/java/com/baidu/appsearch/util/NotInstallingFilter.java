/*
 * Filter for AppManager that accepts every app item except those in DOWNLOAD_FINISH or INSTALLING
 * state.
 */
package com.baidu.appsearch.util;

import com.baidu.appsearch.myapp.AppItem;
import com.baidu.appsearch.myapp.AppManager;
import com.baidu.appsearch.myapp.AppState;

public class NotInstallingFilter implements AppManager.AppItemFilter {

    @Override
    public boolean accept(AppItem item) {
        return item.getState() != AppState.DOWNLOAD_FINISH && item.getState() != AppState.INSTALLING;
    }

}
