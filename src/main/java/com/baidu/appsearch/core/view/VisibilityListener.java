/*
 * Callbacks for visibility changes of an observed view and for its showing.
 */
package com.baidu.appsearch.core.view;

public interface VisibilityListener {
    void onVisibilityChanged(boolean visible);
    void onShow();
}
