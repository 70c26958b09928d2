/*
 * Adds page pause and resume handling to the secured web view. The activity callbacks forward to
 * pauseWebView and resumeWebView, which set the paused flag and stop or restart JavaScript timers.
 * applyFixes strips the legacy JavaScript interfaces.
 */
package com.baidu.appsearch.fork.webview;

import android.content.Context;
import android.util.AttributeSet;

public class FixedWebView extends JsSecurityWebWiew {

    protected boolean resendFormAllowed = true;

    /** 所在页面是否处于暂停状态 */
    protected boolean paused = false;

    public FixedWebView(Context context) {
        super(context, null);
    }

    public FixedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FixedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onActivityResume() {
        resumeWebView();
    }

    public void onActivityPause() {
        pauseWebView();
    }

    /** 页面回到前台，恢复js计时器 */
    public void resumeWebView() {
        paused = false;
        resumeTimers();
    }

    /** 页面退到后台，暂停js计时器 */
    public void pauseWebView() {
        paused = true;
        // pauseTimers acts on every WebView in the process, not only this one.
        pauseTimers();
    }

    /** 去除不安全的js接口 */
    protected void applyFixes() {
        removeLegacyJavascriptInterfaces();
    }
}
