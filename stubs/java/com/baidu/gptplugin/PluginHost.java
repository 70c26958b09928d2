// Stands for the plugin runtime's (GPT) host holder: the host application's context that the runtime works in.
package com.baidu.gptplugin;

import android.content.Context;

public final class PluginHost {
    private static Context hostContext;

    public static void init(Context context) {
        hostContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return hostContext;
    }
}
