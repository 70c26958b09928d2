/*
 * Passes console messages and JavaScript prompts to the owning web view's SafeJSController first
 * and falls back to the default WebChromeClient handling. The controller exists only after an
 * interface was added on a device older than KitKat, so on other devices both callbacks go
 * straight to the defaults.
 */
package com.baidu.appsearch.fork.webview;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.baidu.appsearch.fork.manager.DebugConfig;

public class JsSecurityWebChromeClient extends WebChromeClient {
    private final JsSecurityWebWiew webView;
    private static final String LOG_TAG = "a";
    private static final boolean DEBUG = DebugConfig.debug & true;

    public JsSecurityWebChromeClient(JsSecurityWebWiew webView) {
        this.webView = webView;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (webView.getSafeJSController() == null) {
            if (DEBUG) {
                Log.i(LOG_TAG, "mSafeJSController is null");
            }

            return super.onConsoleMessage(consoleMessage);
        }

        // A true result means the controller consumed the message, and returning true keeps the
        // default handling from running.
        if (!webView.getSafeJSController().handleConsoleMessage(consoleMessage)) {
            return super.onConsoleMessage(consoleMessage);
        } else {
            return true;
        }
    }


    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (webView.getSafeJSController() == null) {
            if (DEBUG) {
                Log.i(LOG_TAG, "mSafeJSController is null");
            }

            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        // Returning true tells the WebView the prompt was handled here, so the default prompt
        // handling is skipped.
        if (!webView.getSafeJSController().handleJsPrompt(view, url, message, defaultValue, result)) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        } else {
            return true;
        }
    }
}
