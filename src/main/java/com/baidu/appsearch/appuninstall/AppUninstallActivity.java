/*
 * Plugin activity whose only addition is XrayTraceInstrument enter and exit calls around
 * onWindowFocusChanged, so the trace brackets the super call.
 */
package com.baidu.appsearch.appuninstall;

import com.baidu.sowhat.plugin.AbsPluginBaseActivity;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class AppUninstallActivity extends AbsPluginBaseActivity {

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
