package com.baidu.qapm.agent.instrument;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.qapm.agent.f.LogUtil;
import com.baidu.qapm.agent.web.CalledByWebview;
import com.baidu.qapm.agent.web.MonitorWebViewClient;

import java.lang.reflect.Method;

/**
 * QapmWebViewInstrument installs the monitoring client and JS interface on WebViews
 */
public class QapmWebViewInstrument {

    /**
     * Always registers the bridge as "qapmjs" and wraps the given client; the page title is read
     * once, at this call.
     */
    public static void setWebViewClient(WebView webView, WebViewClient webViewClient) {
        webView.addJavascriptInterface(new CalledByWebview(webView.getTitle()), "qapmjs");
        webView.setWebViewClient(new MonitorWebViewClient(webViewClient));
    }

    /**
     * For views held as Object. A client that is already a MonitorWebViewClient is set as is; if
     * wrapping throws, the plain client is set.
     */
    public static void setWebViewClient(Object view, WebViewClient webViewClient) {
        if (view != null && view instanceof WebView) {
            WebView webView = (WebView) view;
            webView.addJavascriptInterface(new CalledByWebview(webView.getTitle()), "qapmjs");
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
                // getDeclaredMethod finds only methods declared on the view's own class, not
                // inherited ones. A null view or a missing method ends in the logged catch.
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
