/*
 * Shows a confirmation dialog that offers to uninstall the app whose package name arrives in the
 * launching intent, and closes itself once that dialog is dismissed. launch builds an explicit
 * intent to this activity with the name as an extra. onCreate reads the name back and then builds
 * and shows the dialog. The positive button records a statistic event and starts the uninstall.
 * The negative button only records an event. The dismiss listener ends the activity, so the
 * activity lives only as long as its dialog.
 */
package com.baidu.appsearch.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.baidu.appsearch.api.AppResources;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.statistic.StatisticProcessor;
import com.baidu.appsearch.util.AppCoreUtils;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Instrumented
public class FloatAppNotOfficalSignDialogActivity extends Activity {

    private String packageName;
    private CommonDialog conflictDialog;

    public static void launch(Context context, String pkgname) {

        Intent intent = new Intent();

        intent.setClass(context, FloatAppNotOfficalSignDialogActivity.class);

        intent.setPackage(context.getPackageName());

        // A non-Activity context, such as the application or a service, has no task to start into,
        // so Android needs FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof Activity)) {

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        }

        // The key must match the one readPackageName reads back.
        intent.putExtra("key_pname", pkgname);

        context.startActivity(intent);

    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        // Tracing hooks bracket the lifecycle method, and the exit call must stay last.
        XrayTraceInstrument.enterActivityLifecycleMethod(this,"onCreate");

        super.onCreate(savedInstanceState);

        readPackageName();

        showConflictDialog();

        XrayTraceInstrument.exitActivityLifecycleMethod(this,"onCreate");

    }

    private void readPackageName() {

        Intent intent = getIntent();

        if (intent != null) {

            packageName = intent.getStringExtra("key_pname");

        }

        // TextUtils.isEmpty covers both a missing extra (null) and an empty string.
        if (TextUtils.isEmpty(packageName)) {

            finish();

        }

    }

    private void showConflictDialog(){

        // One listener serves both buttons and branches on which button was pressed.
        DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {

            @Override

            public void onClick(final DialogInterface dialog,int which) {

                if(which == DialogInterface.BUTTON_POSITIVE) { //卸载

                    StatisticProcessor.addOnlyKeyUEStatisticCache(FloatAppNotOfficalSignDialogActivity.this, "013726");

                    // Uses the packageName field that readPackageName set during onCreate.
                    AppCoreUtils.uninstallApk(FloatAppNotOfficalSignDialogActivity.this, packageName);

                    // Dismissing fires the OnDismissListener below, which finishes the activity.
                    dialog.dismiss();

                }

                if(which == DialogInterface.BUTTON_NEGATIVE) {

                    StatisticProcessor.addOnlyKeyUEStatisticCache(FloatAppNotOfficalSignDialogActivity.this, "013727") ;

                }

            }

        };

        // The layout is inflated with a null root because the dialog takes ownership of the view.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        conflictDialog = new CommonDialog.Builder(this)

                .setNegativeButton(AppResources.string.cancel_confirm, listener)

                .setTitle(AppResources.string.install_update_signmd5_conflict_install_dialog_title)

                .setPositiveButton(AppResources.string.myapp_list_dialog_uninstall, listener)

                .setCustomView(inflater.inflate(AppResources.layout.signmd5_conflict_install_view, null))

                .build();

        conflictDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override

            public void onDismiss(DialogInterface dialog) {

                finish();

            }

        });

        conflictDialog.show();

    }

    @Override

    public void onWindowFocusChanged(boolean hasFocus) {

        XrayTraceInstrument.enterOnWindowFocusChanged(this,hasFocus);

        super.onWindowFocusChanged(hasFocus);

        XrayTraceInstrument.exitOnWindowFocusChanged(this);

    }

}
