/*
 * Called by the loading overlay when the user taps retry on its fail or empty page.
 */
package com.baidu.appsearch.lib.ui.loading;

import android.support.annotation.Keep;

@Keep
public interface Retryable {
    void retry();
}
