/*
 * Tells the user that a TLS certificate check failed and picks the message and button from the
 * "tls_cert_exception_type" extra. Type 0 selects the time variant, whose button opens the date
 * settings; any other value selects the network variant, which opens general settings. When the
 * "tls_cert_confirm_skip_showdialog" config flag is on, a positive skip button is added that marks
 * the certificate error as skipped in CommonGloabalVar. Every button click records in
 * CommonGloabalVar that the dialog was clicked, logs a statistic and dismisses the dialog.
 * Dismissal finishes the activity, and onDestroy clears the global showing flag.
 */
package com.baidu.appsearch;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.baidu.appsearch.common.AppResources;
import com.baidu.appsearch.config.AppConfig;
import com.baidu.appsearch.config.CommonConstants;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.statistic.StatisticProcessor;
import com.baidu.appsearch.util.CommonGloabalVar;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.lang.reflect.Field;

@Instrumented
public class ShowTlsCertConfirmDialogActivity extends BaseActivity {

    private CommonDialog dialog;
    /**
     * A missing extra leaves this at 0, which selects the time variant.
     */
    private int certExceptionType = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        certExceptionType = getIntent().getIntExtra("tls_cert_exception_type", 0);
        showCertDialog();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void showCertDialog() {

        DialogInterface.OnClickListener clickListener = new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The click is recorded before branching, so it is set for either button.
                CommonGloabalVar.setTlsCertDialogClicked(true);
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    CommonGloabalVar.setTlsCertSkipped(true);
                    StatisticProcessor.addOnlyKeyUEStatisticWithoutCache(getApplicationContext(), "013807");
                    // The showing flag is set through reflection just before dismiss; dismissal
                    // then finishes the activity through the dismiss listener.
                    setDialogShowingFlag(true);
                    if(ShowTlsCertConfirmDialogActivity.this.dialog != null) {
                        ShowTlsCertConfirmDialogActivity.this.dialog.dismiss();
                    }
                }else if(which == DialogInterface.BUTTON_NEGATIVE) {
                    if (certExceptionType == 0) {
                        // On type 0 the negative button opens date settings; when no activity can
                        // be started a toast is shown instead, and the statistic is logged either
                        // way.
                        final Intent intent = new Intent(android.provider.Settings.ACTION_DATE_SETTINGS);
                        if (!Utility.ActivityLauncher.startActivitySafely(ShowTlsCertConfirmDialogActivity.this, intent)) {
                            Utility.ThemeAttrHelper.showToast(ShowTlsCertConfirmDialogActivity.this, AppResources.string.cant_open_setting_page, false);
                        }
                        StatisticProcessor.addOnlyKeyUEStatisticWithoutCache(getApplicationContext(), "013805");
                    }else {
                        final Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                        if (!Utility.ActivityLauncher.startActivitySafely(ShowTlsCertConfirmDialogActivity.this, intent)) {
                            Utility.ThemeAttrHelper.showToast(ShowTlsCertConfirmDialogActivity.this, AppResources.string.cant_open_setting_page, false);
                        }
                        StatisticProcessor.addOnlyKeyUEStatisticWithoutCache(getApplicationContext(), "013806");
                    }
                    // The settings screen is launched first; dismissing then finishes this
                    // activity, so the user returns to the caller, not to this dialog.
                    setDialogShowingFlag(true);
                    if(ShowTlsCertConfirmDialogActivity.this.dialog != null) {
                        ShowTlsCertConfirmDialogActivity.this.dialog.dismiss();
                    }
                }
            }
        };

        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        // Both values are always replaced by one of the two branches below before use.
        int buttomName = 0;
        int msgConent = 0;
        if (certExceptionType == 0) {
            buttomName = AppResources.string.tls_cert_dialog_button_time;
            msgConent = AppResources.string.tls_cert_dialog_msg_time;
            // The statistic for the variant shown is logged when the dialog is built, not when it
            // is clicked.
            StatisticProcessor.addOnlyKeyUEStatisticWithoutCache(getApplicationContext(), "013803");
        }else {
            buttomName = AppResources.string.tls_cert_dialog_button_net;
            msgConent = AppResources.string.tls_cert_dialog_msg_net;
            StatisticProcessor.addOnlyKeyUEStatisticWithoutCache(getApplicationContext(), "013804");
        }
        // Only this config flag decides whether the skip button exists; without it the negative
        // settings button is the only button.
        boolean isSkipable = AppConfig.getInstance(this).getBooleanSetting("tls_cert_confirm_skip_showdialog");
        if (isSkipable) {
            dialog = builder.setNegativeButton(buttomName, clickListener)
                    .setTitle(AppResources.string.tls_cert_dialog_title)
                    .setPositiveButton(AppResources.string.tls_cert_dialog_button_skip, clickListener)
                    .setMessage(msgConent)
                    .setNegativeButtonStyle(2)
                    .build();
        } else {
            dialog = builder.setTitle(AppResources.string.tls_cert_dialog_title)
                    .setNegativeButton(buttomName, clickListener)
                    .setMessage(msgConent)
                    .setNegativeButtonStyle(2)
                    .build();
        }

        // Every dismissal, whether from a button or elsewhere, ends the activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                ShowTlsCertConfirmDialogActivity.this.finish();
            }
        });
        // An outside touch cannot close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // The listener returns false for every key, including back, whose repeat count is read but
        // not used, so all key events fall through to the dialog's default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean ret = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    event.getRepeatCount();
                } else {
                    ret = false;
                }
                return ret;
            }
        });
    }
    
    /**
     * Sets the dialog's private "mShowing" flag through reflection.
     */
    private void setDialogShowingFlag(boolean showing) {
        // Looks up the field on the direct superclass of the dialog's runtime class, so it works
        // only if that class declares "mShowing"; any failure is caught and printed and leaves the
        // flag unchanged.
        try {
            Field showingField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            showingField.setAccessible(true);
            showingField.set(dialog, showing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        // Applies the user's auto-rotate setting on each resume, so a change made elsewhere takes
        // effect when the dialog returns.
        Utility.ActivityLauncher.applyAutoRotate(this, CommonConstants.isAutoRotateScreen(this));
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }
    
    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        // Clears the global showing flag however the activity ended.
        CommonGloabalVar.setTlsCertDialogShowing(false);
        super.onDestroy();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    @Override
    protected String getFpram() {
        return null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
