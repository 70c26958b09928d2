/*
 * Asks the user whether to turn on silent installation for the app named by the APPKEY extra and
 * shows the question in a CommonDialog over this activity. On the positive button it logs
 * statistic value "1". On a rooted device it then requests root privilege if the app is not yet
 * authorized, or installs the stored APK directly if it is, and finishes. On a device without root
 * it hands off to DownloadDialogActivity. The negative button and cancel both show a toast
 * pointing to settings and, when auto-install is enabled, install the APK normally before
 * finishing. appKey is re-read in onNewIntent and onResume, so the listeners act on the latest
 * intent.
 */
package com.baidu.appsearch;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.baidu.appsearch.common.AppResources;
import com.baidu.appsearch.config.CommonConstants;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.myapp.AppItem;
import com.baidu.appsearch.myapp.AppManager;
import com.baidu.appsearch.statistic.StatisticProcessor;
import com.baidu.appsearch.util.AppCoreUtils;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Instrumented
public class RootRequestDialog extends Activity {

    /**
     * Replaced in onCreate by the extra's value, which is null when the extra is absent.
     */
    String appKey = "";
    private CommonDialog dialog;

    /**
     * A single listener serves both buttons; which tells them apart, and "011456" records the
     * choice as "1" or "0".
     */
    DialogInterface.OnClickListener clickListener=new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                StatisticProcessor.addOnlyValueUEStatisticCache(RootRequestDialog.this, "011456", "1");
                // Root status, not the user's answer alone, decides between the root path and the
                // download dialog.
                if (Utility.RootChecker.isRooted(RootRequestDialog.this)) {
                    if (!CommonConstants.isAuthorized(getApplicationContext())) {
                        AppCoreUtils.requestRootPrivilege(RootRequestDialog.this,null,RootRequestDialog.this.appKey);
                    } else {
                        // Null when appKey is not in AppManager's app list, in which case nothing
                        // is installed.
                        AppItem item = getAppItem(appKey);
                        if (item != null) {
                            AppCoreUtils.installApk(RootRequestDialog.this, item.mFilePath, item);
                        }
                    }
                    // The activity finishes in both rooted sub-branches, whether root was
                    // requested or the APK was installed.
                    RootRequestDialog.this.finish();
                }else{
                    // startDownloadActivity finishes this activity itself.
                    startDownloadActivity();
                }
            }
            if(which==DialogInterface.BUTTON_NEGATIVE) {
                StatisticProcessor.addOnlyValueUEStatisticCache(RootRequestDialog.this, "011456", "0");
                AppItem item = getAppItem(appKey);
                // The toast is shown even when no matching app item exists.
                Utility.ThemeAttrHelper.showToast(RootRequestDialog.this, AppResources.string.request_silent_install_toast_enable_in_settings, false);
                if (item != null) {
                    if(CommonConstants.isAutoInstallEnabled(RootRequestDialog.this)) {
                        AppCoreUtils.installApk(RootRequestDialog.this, item.mFilePath, item);
                    }
                }
                RootRequestDialog.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        appKey = getIntent().getStringExtra("com.baidu.appsearch.extra.APPKEY");
        // The hint layout is inflated without a parent and then handed to the dialog as its custom
        // view.
        View view = getLayoutInflater().inflate(AppResources.layout.silent_install_hint,null);
        dialog = new CommonDialog.Builder(this)
                .setTitle(AppResources.string.request_silent_install_dialog_title)
                .setPositiveButton(AppResources.string.request_silent_install_dialog_enable,clickListener)
                .setNegativeButton(AppResources.string.request_silent_install_dialog_later,clickListener)
                .setPositiveButtonStyle(2)
                .build();
        dialog.setCustomView(view);
        // Posting the show with a 1 ms delay runs it after onCreate returns; the isFinishing check
        // skips it if the activity has started finishing in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    dialog.show();
                }
            }
        },1);

        // Cancelling follows the same path as the negative button but records no statistic.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AppItem item = getAppItem(appKey);
                Utility.ThemeAttrHelper.showToast(RootRequestDialog.this, AppResources.string.request_silent_install_toast_enable_in_settings, false);
                if (item != null) {
                    if(CommonConstants.isAutoInstallEnabled(RootRequestDialog.this)) {
                        AppCoreUtils.installApk(RootRequestDialog.this, item.mFilePath, item);
                    }
                }
                RootRequestDialog.this.finish();
            }
        });
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, including the one in onResume, see this intent
        // instead of the first one.
        setIntent(intent);
        appKey = getIntent().getStringExtra("com.baidu.appsearch.extra.APPKEY");
    }

    @Override
    protected void onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        appKey = getIntent().getStringExtra("com.baidu.appsearch.extra.APPKEY");
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        // Dismissing here keeps the dialog from outliving the activity window it is attached to.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }
    /**
     * Sends content type 3 and the current appKey to DownloadDialogActivity in a new task, then
     * finishes, so only the download dialog remains.
     */
    private void startDownloadActivity() {
        Intent intent=new Intent(this,DownloadDialogActivity.class);
        Bundle bundle=new Bundle();
        bundle.putInt("CONTENT_TYPE", 3);
        bundle.putString("com.baidu.appsearch.extra.APPKEY", appKey);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private AppItem getAppItem(String appKey) {
        // Looks the key up in AppManager's map of all apps; an unknown or null key gives null.
        return AppManager.getInstance(this).getAllApps().getValue(appKey);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
