package com.baidu.appsearch.fork.webview;

import android.content.Context;
import android.util.AttributeSet;

public class FixedWebView extends JsSecurityWebWiew {

    protected boolean resendFormAllowed = true;

    public FixedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FixedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
