/*
 * Works as a transparent pass-through. On create it tags the launching intent with from=shortcut
 * and retargets it to a fixed action and a service component in a plugin package. It then starts
 * that service through the plugin framework and finishes without showing content. Tracing enter
 * and exit hooks wrap onCreate and onWindowFocusChanged.
 */
package com.baidu.appsearch.swan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.baidu.gptplugin.GPTPlugin;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 快捷方式入口，将 intent 转发给小程序服务后关闭
 */
@Instrumented
public class SwanAppShortcutActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        // The window is made transparent before anything is drawn, because the activity finishes
        // within this same call.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A null intent has nothing to forward. The exit hook is still called before returning, so
        // enter and exit calls stay paired.
        if (intent == null) {
            finish();
            XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
            return;
        }
        intent.putExtra("from", "shortcut");
        intent.setAction("com.baidu.aiapps.bdappsearch.start");
        intent.setComponent(GPTPlugin.createComponentName("com.baidu.appsearch.swanapp",
                "com.baidu.swan.service.BDAppsearchAiAppsService"));
        GPTPlugin.startService(this, intent);
        finish();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);

        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
