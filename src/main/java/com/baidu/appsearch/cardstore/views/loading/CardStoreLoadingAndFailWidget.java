package com.baidu.appsearch.cardstore.views.loading;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.appsearch.lib.ui.loading.DefaultLoadingAndFailWidget;

/**
 * 卡片库页面使用的加载中/失败/空状态控件
 */
public class CardStoreLoadingAndFailWidget extends DefaultLoadingAndFailWidget {

    /**
     * The three constructors mirror View's, so the widget can be built in code or inflated from
     * XML with attributes.
     */
    public CardStoreLoadingAndFailWidget(Context context) {
        super(context);
    }

    public CardStoreLoadingAndFailWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardStoreLoadingAndFailWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
