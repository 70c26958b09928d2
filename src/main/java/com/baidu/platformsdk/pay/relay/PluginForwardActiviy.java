/*
 * Base for trampoline activities. onCreate copies the launching intent, points it at the component
 * a subclass returns, and starts it. With the default request code of -1 it starts the target and
 * finishes at once. A subclass that returns another code keeps this activity open until
 * onActivityResult passes the target's result code and data back to its own caller. If no activity
 * matches, it finishes with RESULT_CANCELED.
 */
package com.baidu.platformsdk.pay.relay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Instrumented
public abstract class PluginForwardActiviy extends Activity {

    private static final String TAG = "PluginForwardActiviy";
    private static final boolean DEBUG = false;
    private static final int DF_REQUEST_CODE = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);

        // The copy keeps the original action, data and extras; only the component is replaced.
        Intent srcIntent = new Intent(getIntent());
        srcIntent.setComponent(getForwardComponentName());
        int specialRequestCode = getForwardRequestCode();

        try {
            if (specialRequestCode == DF_REQUEST_CODE) {
                startActivity(srcIntent);
                finish();
            } else {
                startActivityForResult(srcIntent, specialRequestCode);
            }
        } catch (ActivityNotFoundException ex) {
            setResult(RESULT_CANCELED);
            finish();
        }

        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    /**
     * Override with a value other than -1 to wait for the target's result and forward it; -1 means
     * start and finish at once.
     */
    public int getForwardRequestCode() {
        return DF_REQUEST_CODE;
    }

    public abstract ComponentName getForwardComponentName();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code and data are passed through unchanged, whatever the request code was.
        setResult(resultCode, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        Utility.releaseInputMethodManagerFocus(this);
        super.onDestroy();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
