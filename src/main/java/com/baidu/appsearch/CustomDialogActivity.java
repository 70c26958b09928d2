/*
 * Hosts a CommonDialog built by a parcelable factory carried in the intent, and lives only as long
 * as that dialog: dismissing the dialog finishes the activity, and stopping the activity dismisses
 * the dialog.
 */
package com.baidu.appsearch;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * Activity load dialog
 */
@Instrumented
public class CustomDialogActivity extends Activity {

    /**
     * Cleared on dismiss so that onStop does not dismiss the same dialog a second time.
     */
    private CommonDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            finish();
            XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
            return;
        }
        // The factory arrives under "customdialog_object_key". If it returns no dialog, or showing
        // the dialog throws, the activity finishes.
        ICustomDialogFactory factory = getIntent().getParcelableExtra("customdialog_object_key");
        dialog = factory.createDialog(this);
        if (dialog != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dialog = null;
                    finish();
                }
            });
            try {
                dialog.show();
            } catch (Exception e) {
                finish();
            }
        } else {
            finish();
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    protected void onStop() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onStop");
        super.onStop();
        // Dismissing here also fires the listener, which finishes the activity.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onStop");
    }

    /**
     * Extends Parcelable so an implementation can be passed as an intent extra.
     */
    public static interface ICustomDialogFactory extends Parcelable {
        CommonDialog createDialog(Activity context);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);

        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
