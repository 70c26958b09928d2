/*
 * Fixed set of three app states that IAppStateChangedListener receives together with an app key.
 */
package com.baidu.appsearch.coreservice.interfaces.app;

import android.support.annotation.Keep;

@Keep
public enum AppState {
    INSTALLED,
    UINSTALLED,
    UPDATEABLE
}
