/*
 * Relays a payment request into the pay plugin. onCreate validates the incoming intent and
 * requests SMS, phone-state and storage permissions, and unless one is denied it checks whether
 * the plugin is installed. If the plugin is installed and initialises, the caller's extras go into
 * an explicit intent for the plugin activity, launched for result, and the plugin's data intent is
 * returned to the caller. If it is missing, a download fragment is shown, and a local receiver,
 * registered in onCreate and unregistered in onDestroy, retries loading on install broadcasts.
 * mIsOnResume gates that retry so it only runs while the activity is in the foreground.
 */
package com.baidu.platformsdk.pay.relay;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.g.ResultCallback;
import com.baidu.appsearch.pulginapp.PluginGereralDownloadFragment;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Instrumented
public class PayRelayActivity extends FragmentActivity {

    public static final boolean DEBUG = false;
    private static final String TAG = "PayRelayActivity";

    /**
     * Package that is checked for installation, initialised, and targeted by the explicit launch;
     * it is also the initial mPackageName, which the download fragment and the install receiver
     * use.
     */
    private static final String PAY_PLUGIN_PKG = "com.baidu.platformsdk.payplugin";
    private static final String PLUGIN_ACTIVITY = "com.baidu.platformsdk.CoordinatorActivity";
    /**
     * Only results that carry this code are passed back to the caller in onActivityResult.
     */
    private static final int REQUEST_CODE_PAY_SDK_REQUEST = 2;
    private static final String RESULT_CODE_KEY = "ResultCode";
    private static final String RESULT_DESC_KEY = "ResultDesc";

    private View mPluginFragmentLayout;
    public static final String PLUGIN_NAME_KEY = "plugin_name";
    public static final String PACKAGE_NAME_KEY = "package";
    /**
     * Set in onResume and cleared in onPause and onStop; an install broadcast that arrives while
     * this is false is dropped, with no later retry.
     */
    private boolean mIsOnResume;

    private String mPackageName = PAY_PLUGIN_PKG;
    private String mPluginName;
    public static final String INTENT_FROM_MY_OREDE = "intent_from_my_order";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);

        // Finishes before the layout, the permission request or the receiver registration, so
        // nothing else in onCreate runs for a rejected intent.
        if (!Utility.intentChecker.isIntentValid(getIntent())) {
            finish();
            XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
            return;
        }
        setContentView(AppResources.Layout2.plugin_download);
        mPluginFragmentLayout = findViewById(AppResources.Id.plugin_layout);
        // Stays hidden until onLoadPaySDKPluginFail adds a download fragment; startPaySDKRequest
        // hides it again before launching the plugin.
        mPluginFragmentLayout.setVisibility(View.GONE);
        mPluginName = PayRelayActivity.this.getResources().getString(
                AppResources.String.plugin_pay_title);

        String[] permissionList = new String[]{android.Manifest.permission.READ_SMS,
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

        CoreInterface.getFactory().getPermissionManager().requestPermissions(permissionList,
                getPackageName(), new ResultCallback() {
                    @Override
                    public void onResult(String[] permissions, int[] grantResults) {
                        boolean deny = false;
                        // Stops at the first permission that was not granted, guides the user to
                        // the setting for that one permission only, and then finishes; an empty
                        // grant array counts as no denial and goes on to load the plugin.
                        for (int i = 0; i < grantResults.length; i++) {
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                deny = true;
                                if (!TextUtils.isEmpty(permissions[i])) {
                                    CoreInterface.getFactory().getPermissionManager()
                                            .guideToPermissionSetting(permissions[i]);
                                }
                                break;
                            }
                        }
                        if (deny) {
                            finish();
                        } else {
                            loadPaySDKPlugin();
                        }
                    }
                });
        // Local broadcasts for plugin installed and install failed; the receiver below decides
        // whether either one concerns this activity.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("gptplugin.plugin.installed");
        intentFilter.addAction("gptplugin.plugin.install.fail");
        LocalBroadcastManager.getInstance(this).registerReceiver(plugAppInstallReceiver, intentFilter);
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    protected void onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        mIsOnResume = true;
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    @Override
    protected void onPause() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onPause");
        super.onPause();
        mIsOnResume = false;
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onPause");
    }

    @Override
    protected void onStop() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onStop");
        super.onStop();
        mIsOnResume = false;
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onStop");
    }

    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(plugAppInstallReceiver);
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    private void loadPaySDKPlugin() {

        // Decides between showing the download UI (plugin absent) and initialising and starting
        // the plugin (plugin present).
        if (!CoreInterface.getFactory().getPluginManager().isPluginInstalled(PAY_PLUGIN_PKG)) {
            onLoadPaySDKPluginFail();
        } else {
            loadAndStartPaySDKPlugin();
        }
    }

    public void loadAndStartPaySDKPlugin() {
        // Checked again because the install receiver also calls this method; when a failure
        // broadcast names the pay package, the plugin is still absent, so this returns and the
        // activity stays open.
        if (!CoreInterface.getFactory().getPluginManager().isPluginInstalled(PAY_PLUGIN_PKG)) {
            return;
        }

        // A null from initPlugin counts as a load failure: a toast is shown and the activity
        // finishes without setting a result.
        if (CoreInterface.getFactory().getPluginManager().initPlugin(PAY_PLUGIN_PKG) != null) {
            onLoadPaySDKPluginSuccess();
        } else {
            Utility.themeAttrHelper
                    .showToast(getApplicationContext(), AppResources.String.pay_plugin_load_fail, false);
            finish();
        }
    }

    private void onLoadPaySDKPluginSuccess() {
        startPaySDKRequest(getIntent());
    }

    private void onLoadPaySDKPluginFail() {

        // Arguments for the download fragment under its own string keys, with request code 0 and
        // plugin_open_key false.
        Bundle bl = new Bundle();
        bl.putString("packagename", mPackageName);
        bl.putString("pluginname", getResources().getString(
                AppResources.String.plugin_pay_title));
        bl.putInt("request_code", 0);
        bl.putInt("download_promt_res",
                AppResources.String.plugin_pay_downloading);
        bl.putBoolean("plugin_open_key", false);
        Fragment fragment = new PluginGereralDownloadFragment();
        // The container becomes visible only when the fragment is actually added to it.
        if (fragment != null && !fragment.isAdded()) {
            mPluginFragmentLayout.setVisibility(View.VISIBLE);
            fragment.setArguments(bl);
            getSupportFragmentManager().beginTransaction()
                    .add(AppResources.Id.plugin_layout, fragment).commit();
        }
    }

    private BroadcastReceiver plugAppInstallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            String action = intent.getAction();
            String basePkgName = "";
            // The package name comes from the plugin_info parcelable when present; otherwise, or
            // when that lookup yields an empty name, the plugin_name string extra is used.
            // Example: no plugin_info means basePkgName stays "", so pkg is the plugin_name extra.
            if (intent.getParcelableExtra("plugin_info") != null) {
                basePkgName = CoreInterface.getFactory().getPluginManager()
                        .getPluginPackName(intent.getParcelableExtra("plugin_info"));
            }
            String pkg = TextUtils.isEmpty(basePkgName) ? intent
                    .getStringExtra("plugin_name")
                    : basePkgName;
            // Any installed broadcast triggers a retry whatever package it names, while a failure
            // broadcast triggers one only when it names mPackageName.
            if (TextUtils.equals(pkg, mPackageName)
                    || TextUtils.equals("gptplugin.plugin.installed", action)) {
                if (mIsOnResume) {
                    loadAndStartPaySDKPlugin();
                }
            }
        }
    };

    public void startPaySDKRequest(Intent intent) {
        mPluginFragmentLayout.setVisibility(View.GONE);
        if (intent == null) {
            finish();
            return;
        }

        ComponentName pluginComponent = new ComponentName(PAY_PLUGIN_PKG, PLUGIN_ACTIVITY);

        Intent localIntent = new Intent();
        // The explicit component and the package both point at the plugin; every extra of the
        // caller's intent is copied so the plugin sees the original request parameters.
        localIntent.setComponent(pluginComponent);
        localIntent.setPackage(PAY_PLUGIN_PKG);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            localIntent.putExtras(extras);
        }

        // Launched through the plugin manager, with this activity as the result target for
        // REQUEST_CODE_PAY_SDK_REQUEST.
        CoreInterface.getFactory().getPluginManager()
                .startActivityForResult(this, localIntent, REQUEST_CODE_PAY_SDK_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == REQUEST_CODE_PAY_SDK_REQUEST) {

            // Whatever resultCode the plugin returned, the caller receives RESULT_OK together with
            // the plugin's data intent as it arrived, so the outcome has to be read from that
            // data.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
