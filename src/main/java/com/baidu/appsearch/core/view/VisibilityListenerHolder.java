/*
 * Lets VisibilityListener callbacks be added and removed; @Keep keeps the type through code
 * shrinking.
 */
package com.baidu.appsearch.core.view;

import android.support.annotation.Keep;

@Keep
public interface VisibilityListenerHolder {
    void addListener(VisibilityListener listener);
    void removeListener(VisibilityListener listener);
}
