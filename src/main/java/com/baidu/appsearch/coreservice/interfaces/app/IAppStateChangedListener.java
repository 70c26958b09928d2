package com.baidu.appsearch.coreservice.interfaces.app;

import android.support.annotation.Keep;

/**
 * Kept from shrinking. It is called with a package name and the new AppState.
 */
@Keep
public interface IAppStateChangedListener {
    void onAppStateChanged(String packageName, AppState state);
}
