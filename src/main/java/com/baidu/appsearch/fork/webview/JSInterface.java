/*
 * Holds the state shared between Java and page scripts for one ForkWebView: a string-to-string
 * event callback map and a map of boolean settings. Both getters return the maps themselves, so
 * callers change them in place.
 */
package com.baidu.appsearch.fork.webview;

import android.support.annotation.Keep;
import android.webkit.JavascriptInterface;

import com.baidu.appsearch.fork.manager.DebugConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 这里暴露一些接口给JS 调用
 */
@Keep
public final class JSInterface {
    private static final String TAG = "ForkWebView";
    private ForkWebView mWebView;
    private static final boolean DEBUG = DebugConfig.debug & true;

    public static final String F_PARAM = "JSpage";


    private Map<String, String> mEventCallbackMap = new HashMap<String, String>();
    private Map<String, Boolean> mSettingsMap = new HashMap<String, Boolean>();

    public JSInterface(ForkWebView webView) {
        this.mWebView = webView;
    }

    public Map<String, String> getEventCallbackMap() {
        return mEventCallbackMap;
    }

    public Map<String, Boolean> getSettingsMap() {
        return mSettingsMap;
    }

    /**
     * Marked with JavascriptInterface so page scripts can call it on API 17 and later.
     */
    @JavascriptInterface
    public void getNetworkType(){

    }
}
