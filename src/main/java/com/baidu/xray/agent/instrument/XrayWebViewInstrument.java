package com.baidu.xray.agent.instrument;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView 注入代码：设置原 WebViewClient。
 */
public class XrayWebViewInstrument {

    /**
     * view is untyped, so anything other than a WebView throws ClassCastException here.
     */
    public static void setWebViewClient(Object view, WebViewClient webViewClient) {
        ((WebView) view).setWebViewClient(webViewClient);
    }
}
