/*
 * Callback that receives a plugin's Context once that plugin has been loaded.
 */
package com.baidu.appsearch.pulginapp;

import android.content.Context;

public interface ContextCallback {
    public void onContextReady(Context pluginContext);
}
