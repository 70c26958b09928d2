package com.baidu.appsearch.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.appsearch.R;

/**
 * 包裹AppSearchWebView的布局，负责显示加载中和加载失败页面。
 */
public class WebViewWrapper extends FrameLayout {

    private View loadingView;
    private View errorView;

    public WebViewWrapper(Context context) {
        super(context);
        init();
    }

    public WebViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The views are inflated without attaching and added by hand, so they start hidden as
        // children of this layout.
        loadingView = inflater.inflate(R.layout.webview_loading, this, false);
        errorView = inflater.inflate(R.layout.webview_error, this, false);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        addView(loadingView);
        addView(errorView);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // onViewAdded also runs for the two views added in init; only AppSearchWebView children
        // are wired up.
        if (child instanceof AppSearchWebView) {
            final AppSearchWebView webView = (AppSearchWebView) child;
            webView.setWrapper(this);
            // Retry reloads the most recently added webview. A later one replaces this listener.
            errorView.findViewById(R.id.error_button).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.reload();
                }
            });
            // 加载和错误页面盖在webview之上
            loadingView.bringToFront();
            errorView.bringToFront();
        }
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void setLoadingBG(int id) {
        loadingView.setBackgroundResource(id);
    }

    public void showErrorView(int errorCode, String description, String failingUrl) {
        errorView.setVisibility(View.VISIBLE);
    }

    public void hideErrorView() {
        errorView.setVisibility(View.GONE);
    }
}
