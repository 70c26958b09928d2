/*
 * Inherits WeChat pay response handling from WXPayRespondActivity and only wraps
 * onWindowFocusChanged in Xray trace enter and exit calls.
 */
package com.baidu.appsearch.wxapi;

import com.baidu.platformsdk.wxpay.WXPayRespondActivity;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class WXPayEntryActivity extends WXPayRespondActivity {

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this,hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
