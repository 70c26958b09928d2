/*
 * Loading and fail overlay whose fail page is a TlsCertFailWidget, so a fail setup with a matching
 * code may open a certificate confirmation page.
 */
package com.baidu.appsearch.lib.ui.loading;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;

/**
 * 基础页面-可复用页面, 带证书错误
 * @mainpage 基础页面-可复用页面, 带证书错误
 * @section loading--失败,用于页面相关页面的loading, 失败返回提示页面使用
 * */
@Keep
public class LoadingAndFailWidget extends DefaultLoadingAndFailWidget {

    public LoadingAndFailWidget(Context context) {
        this(context, null);
    }

    public LoadingAndFailWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingAndFailWidget(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Swapped in after super runs; this widget uses the default fail layout rather than the
        // loadingfail_id attribute.
        setLoadFailViewWidget(new TlsCertFailWidget(this));
    }

}
