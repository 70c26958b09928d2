package com.baidu.appsearch.coreservice.interfaces.app;

import android.support.annotation.Keep;

/**
 * Kept from shrinking. It is called with an app key and the new AppState.
 */
@Keep
public interface IAppStateChangedListener {
    void onAppStateChanged(String key, AppState state);
}
