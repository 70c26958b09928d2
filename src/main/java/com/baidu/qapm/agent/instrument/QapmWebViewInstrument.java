/*
 * Wraps the caller's WebViewClient in a MonitorWebViewClient and installs it on the WebView; from
 * API 17 it also registers a CalledByWebview, built from the view's current title, as the "qapmjs"
 * JavaScript interface. The Object overload avoids double wrapping and falls back to the bare
 * client if wrapping throws. For other objects it calls their own setWebViewClient reflectively,
 * without monitoring.
 */
package com.baidu.qapm.agent.instrument;

import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.qapm.agent.f.LogUtil;
import com.baidu.qapm.agent.web.CalledByWebview;
import com.baidu.qapm.agent.web.MonitorWebViewClient;

import java.lang.reflect.Method;

/**
 * QapmWebViewInstrument installs the monitoring client and, from Android 4.2 on (where a page
 * reaches only the interface's annotated methods), the JS interface on WebViews
 */
public class QapmWebViewInstrument {

    public static void setWebViewClient(WebView webView, WebViewClient webViewClient) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(new CalledByWebview(webView.getTitle()), "qapmjs");
        }
        webView.setWebViewClient(new MonitorWebViewClient(webViewClient));
    }

    public static void setWebViewClient(Object view, WebViewClient webViewClient) {
        if (view != null && view instanceof WebView) {
            WebView webView = (WebView) view;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webView.addJavascriptInterface(new CalledByWebview(webView.getTitle()), "qapmjs");
            }
            // An existing MonitorWebViewClient is installed as is, so monitoring never nests.
            if (!(webViewClient instanceof MonitorWebViewClient)) {
                try {
                    ((WebView) view).setWebViewClient(new MonitorWebViewClient(webViewClient));
                } catch (Exception e) {
                    webView.setWebViewClient(webViewClient);
                }
            } else {
                webView.setWebViewClient(webViewClient);
            }

        } else {
            try {
                // getDeclaredMethod sees only methods declared on the runtime class itself, not
                // inherited ones. A null view throws NullPointerException here, which is caught
                // and logged.
                final Method method = view.getClass().getDeclaredMethod("setWebViewClient", new Class<?>[] {
                        WebViewClient.class});
                method.setAccessible(true);
                method.invoke(view, webViewClient);
            } catch (Exception e) {
                LogUtil.c("QapmWebViewInstrument Error!", e);
            }
        }
    }

}
