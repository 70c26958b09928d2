// Stands for the plugin runtime's (GPT) callback for a plugin's start and end.
package com.baidu.gptplugin.stat;

import android.content.Context;

public interface StatCallback {
    void reportStart(Context context, String pkgName);

    void reportEnd(Context context, String pkgName);
}
