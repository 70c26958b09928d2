/*
 * Web view screen that switches to a game mode, with no title bar or divider, when a loaded URL
 * contains appid= or channel=. The load listener sets that mode and remembers the first non-game
 * URL. In game mode the back key asks for confirmation and then returns to that page, or finishes
 * when none is remembered.
 */
package com.baidu.appsearch;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.baidu.appsearch.downloadmodule.ApplicationModule;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.webview.AppSearchWebView;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Instrumented
public class H5GameWebViewActivity extends CommonWebViewActivity {

    /**
     * Set by the page-load listener and read by onKeyDown to decide how back behaves.
     */
    private boolean isGameMode = false;
    /**
     * Non-game page to return to from game mode; empty means none. It is cleared when reloaded,
     * and the next non-game load sets it again.
     */
    private String lastPageUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        webView.setOnWebViewLoadListener(new AppSearchWebView.WebViewLoadListener() {
            
            @Override
            public void onPageLoaded(WebView view, String url) {
                if (isFinishing()) {
                    return;
                }
                if (url.contains("appid=") || url.contains("channel=")) {
                    isGameMode = true;
                    findViewById(AppResources.Id.titlebar).setVisibility(View.GONE);
                    findViewById(AppResources.Id.divider).setVisibility(View.GONE);
                } else {
                    isGameMode = false;
                    // Only the first non-game URL since the last reset is kept; later non-game
                    // pages do not overwrite it.
                    if (TextUtils.isEmpty(lastPageUrl)) {
                        lastPageUrl = url;
                    }
                    findViewById(AppResources.Id.titlebar).setVisibility(View.VISIBLE);
                    findViewById(AppResources.Id.divider).setVisibility(View.VISIBLE);
                }
            }
        });
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        XrayTraceInstrument.enterOnKeyDown(this, keyCode, event);
        // In game mode back shows an exit confirmation; otherwise it goes to onBackPressed. Both
        // branches return true, so the base class never handles the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK && isGameMode) {
            new CommonDialog.Builder(ApplicationModule.getAppContext(), this)
                    .setMessage(AppResources.String.exit_game)
                    .setPositiveButton(AppResources.String.logout, new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming reloads the remembered page and clears it, or closes the
                            // screen when no page was recorded.
                            if (!TextUtils.isEmpty(lastPageUrl)) {
                                webView.loadUrl(lastPageUrl);
                                lastPageUrl = "";
                            } else {
                                finish();
                            }
                        }
                    }).setNegativeButton(AppResources.String.cancel, null).create().show();
            XrayTraceInstrument.exitOnKeyDown();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            XrayTraceInstrument.exitOnKeyDown();
            return true;
        }
        // Keys other than back go to the base class, and the trace exit call runs before its
        // result is returned.
        boolean b = super.onKeyDown(keyCode, event);
           XrayTraceInstrument.exitOnKeyDown();
           return b;
    }
    
    
    
    @Override
       public void onWindowFocusChanged(boolean hasFocus) {
           XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
           super.onWindowFocusChanged(hasFocus);
           XrayTraceInstrument.exitOnWindowFocusChanged(this);
       }
}
