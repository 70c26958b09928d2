/*
 * Reports a failed silent install for the app named in the APPNAME extra and offers the system
 * installer instead. The message joins three string resources, and the title joins the app name
 * with a failure suffix. The confirm button passes the APKFILEPATH extra to
 * AppCoreUtils.installAPKBySystem and logs statistic "013765". Any dismissal of the dialog,
 * including the one after the button, finishes the activity.
 */
package com.baidu.appsearch;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.appsearch.common.AppResources;
import com.baidu.appsearch.config.CommonConstants;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.statistic.StatisticProcessor;
import com.baidu.appsearch.util.AppCoreUtils;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Instrumented
public class SilentInstallActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setMessage(getString(AppResources.string.silent_install_fail_dialog_message_begin) +
                             getString(AppResources.string.silent_install_title)+
                             getString(AppResources.string.silent_install_fail_dialog_message_end));
        // A missing APPNAME extra puts the text "null" at the start of the title, because Java
        // string concatenation turns null into "null".
        builder.setTitle(getIntent().getStringExtra("com.baidu.appsearch.extra.APPNAME") +
                             getString(AppResources.string.silent_install_install_failed));
        builder.setPositiveButton(AppResources.string.dialog_confirm,
                             new DialogInterface.OnClickListener() {
                                 @Override
                                 public void onClick(DialogInterface dialog, int which) {
                            // The path is read from getIntent at click time, so an intent
                            // delivered through onNewIntent supplies it, while the title still
                            // comes from the first intent.
                            AppCoreUtils.installAPKBySystem(SilentInstallActivity.this,
                                                         getIntent().getStringExtra("com.baidu.appsearch.extra.APKFILEPATH"));
                                     StatisticProcessor
                                               .addOnlyKeyUEStatisticCache(SilentInstallActivity.this,
                                                               "013765");
                                 }
                             });

        CommonDialog confirmDialog = builder.build();
        // Finishing on dismiss lets the activity live exactly as long as its dialog.
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SilentInstallActivity.this.finish();
            }
        });
        confirmDialog.show();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The dialog is not rebuilt; only the APK path read by the confirm button follows the new
        // intent.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        // Applies the user's auto-rotate setting each time the activity resumes.
        Utility.ActivityLauncher.applyAutoRotate(this, CommonConstants.isAutoRotateScreen(this));
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
