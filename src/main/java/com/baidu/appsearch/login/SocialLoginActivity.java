/*
 * Runs a third-party social login inside a SapiWebView and reports the outcome to the caller
 * through the activity result. onCreate reads the SocialType extra, and initWebView attaches the
 * back, finish and authorization callbacks before loading the login page for that type. Success
 * returns result code 1001; failure returns 1002 with the error code and message as extras.
 */
package com.baidu.appsearch.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.appsearch.res.ResourceIds;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.enums.SocialType;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Instrumented
public class SocialLoginActivity extends Activity {

    private SocialType socialType;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.layout_sapi_webview);

        socialType = (SocialType) getIntent().getSerializableExtra("social_type");
        if (socialType == null) {
            finish();
        }

        initWebView();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    protected void initWebView() {
        final SapiWebView webView = (SapiWebView) findViewById(ResourceIds.ViewIds.sapi_webview);
        LoginWebViewUtils.setupWebView(this, webView);

        // Back steps through the web history first and closes the activity only when no history is
        // left.
        webView.setOnBackCallback(new SapiWebView.OnBackCallback() {
            @Override
            public void onBack() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        // Closing from the page sets no result, so the caller receives the activity's default
        // canceled result.
        webView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                finish();
            }
        });
        webView.setAuthorizationListener(new AuthorizationListener() {
            @Override
            public void onSuccess() {
                setResult(1001);
                finish();
            }

            @Override
            public void onFailed(int code, String msg) {
                Intent intent = new Intent();
                intent.putExtra("result_code", code);
                intent.putExtra("result_msg", msg);

                setResult(1002, intent);
                finish();
            }
        });

        webView.loadSocialLogin(socialType);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus changes are traced around the superclass call.
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }

}
