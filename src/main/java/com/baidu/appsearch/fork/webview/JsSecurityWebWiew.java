/*
 * Base web view that limits how scripts reach Java. Before KitKat, interfaces go to a lazily
 * created SafeJSController instead of the platform bridge. Only a JsSecurityWebChromeClient can be
 * installed, so console and prompt events reach that controller. Each page load turns off password
 * saving, and removeLegacyJavascriptInterfaces drops the built-in bridge names on the affected
 * releases.
 */
package com.baidu.appsearch.fork.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.Map;

public abstract class JsSecurityWebWiew extends WebView implements SafeJSController.JsBridge {

    private SafeJSController safeJSController = null;

    public JsSecurityWebWiew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JsSecurityWebWiew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void addJavascriptInterface(Object object, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            super.addJavascriptInterface(object, name);
        } else {
            // Created when the first interface is added, so getSafeJSController returns null until
            // then, and always returns null on KitKat or later.
            if (safeJSController == null) {
                safeJSController = new SafeJSController(this);
            }
            getSafeJSController().addJavascriptInterface(object, name);
        }
    }

    @Override
    public void setOverScrollMode(int mode) {
        // Any exception from the platform call is printed and swallowed rather than passed to the
        // caller.
        try {
            super.setOverScrollMode(mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This overload is chosen whenever the argument's static type is WebChromeClient, even if the
     * object is a JsSecurityWebChromeClient, so such calls throw.
     */
    @Override
    @Deprecated
    public void setWebChromeClient(WebChromeClient client) {
        // only a JsSecurityWebChromeClient may be set
        throw new JsSecurityException("use JsSecurityWebWiew#setWebChromeClient(JsSecurityWebChromeClient) instead");
    }

    public void setWebChromeClient(JsSecurityWebChromeClient client) {
        super.setWebChromeClient(client);
    }

    public SafeJSController getSafeJSController() {
        return safeJSController;
    }

    public class JsSecurityException extends SecurityException {

        public JsSecurityException(String detailMessage) {
            super(detailMessage);
        }
    }

    public void removeLegacyJavascriptInterfaces() {
        // 去除不安全的js接口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }
    }

    @Override
    public void loadUrl(String url) {
        if (getSettings() != null) {
            getSettings().setSavePassword(false);
        }
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (getSettings() != null) {
            getSettings().setSavePassword(false);
        }
        super.loadUrl(url, additionalHttpHeaders);
    }
}
