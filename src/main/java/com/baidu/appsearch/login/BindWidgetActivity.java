/*
 * Shows an account-binding page in a SapiWebView under a title bar. onCreate needs an action and a
 * non-empty bduss from the intent extras; without them it shows a toast and finishes before any
 * web view setup. initWebView connects the back and finish callbacks to the web history and to the
 * activity, then loads the bind page for the action. onDestroy tears the web view down, and each
 * lifecycle override brackets its work with trace enter and exit calls.
 */
package com.baidu.appsearch.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.BaseActivity;
import com.baidu.appsearch.api.AppResources;
import com.baidu.appsearch.util.Utility;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.utils.enums.BindWidgetAction;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Instrumented
public class BindWidgetActivity extends BaseActivity {

    private SapiWebView webView;
    private String bduss;
    private BindWidgetAction action;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        // Each enter call is paired with an exit call before every return of the same method.
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.layout_sapi_webview_with_title_bar);

        action = (BindWidgetAction) getIntent().getSerializableExtra("EXTRA_BIND_WIDGET_ACTION");
        bduss = getIntent().getStringExtra("EXTRA_BDUSS");
        // Both extras are required. Missing either one finishes the activity here, so webView
        // stays null, and onDestroy has to check for that.
        if (action == null || TextUtils.isEmpty(bduss)) {
            Utility.ToastUtility.showToast(BindWidgetActivity.this, AppResources.string.sapi_common_invalid_params, true);
            finish();
            XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
            return;
        }
        initWebView();
        findViewById(AppResources.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                finish();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        TextView title = (TextView) findViewById(AppResources.id.txt_title);
        // Only BIND_MOBILE gets the bind-phone title; any other action uses the phone-number
        // string formatted with an empty argument.
        if (action == BindWidgetAction.BIND_MOBILE){
            title.setText(AppResources.string.account_bind_phone);
        } else {
            title.setText(new String(getResources().getString(AppResources.string.account_phone_number, "")));
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    protected void initWebView() {
        webView = (SapiWebView) findViewById(AppResources.id.sapi_webview);
        // The shared setup runs before the callbacks are attached and before the page is loaded.
        LoginWebViewUtils.setupWebView(this, webView);

        webView.setOnBackCallback(new SapiWebView.OnBackCallback() {
            @Override
            public void onBack() {
                goBackOrFinish();
            }
        });
        webView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                finish();
            }
        });

        webView.loadBindWidget(action, bduss);
    }


    /**
     * Back navigation uses up the web history first; the activity closes only when no history is
     * left.
     */
    private void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        super.onDestroy();

        if (webView != null) {
            try {
                // Child views are removed before destroy. Any exception during teardown is printed
                // and swallowed, so onDestroy still completes and its trace exit still runs.
                webView.removeAllViews();
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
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
