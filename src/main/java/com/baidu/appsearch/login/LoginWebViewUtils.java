package com.baidu.appsearch.login;

import android.app.Activity;
import android.widget.ProgressBar;

import com.baidu.sapi2.SapiWebView;

/**
 * 登录相关网页的公共设置
 */
final class LoginWebViewUtils {

    private LoginWebViewUtils() {
    }

    /**
     * 给网页加上加载进度条
     */
    static void setupWebView(Activity activity, SapiWebView webView) {
        // The horizontal style attribute gives a bar instead of a spinner; the web view receives
        // it through setProgressBar.
        ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        webView.setProgressBar(progressBar);
    }
}
