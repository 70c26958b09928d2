/*
 * Activity that, on creation, reads a Bitmap parcelable extra named "bitmap" from its launch
 * intent. Its onCreate and onWindowFocusChanged are wrapped in Xray trace enter and exit calls.
 */
package com.baidu.appsearch.wxapi.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Instrumented
public class TestPluginParcelable extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this,"onCreate");
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // getParcelableExtra returns null when the intent carries no "bitmap" extra.
        final Bitmap b = intent.getParcelableExtra("bitmap");
        XrayTraceInstrument.exitActivityLifecycleMethod(this,"onCreate");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this,hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
