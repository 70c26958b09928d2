package com.baidu.appsearch.cardstore.views.loading;

import android.content.Context;
import android.view.View;

/**
 * 不显示任何内容的底部视图，只记录加载状态
 */
public class NonsenseFooterView extends LoadMoreFooterView {

    public NonsenseFooterView(Context context) {
        super(context);
    }

    @Override
    protected void refreshViews() {
        // Never shown and never builds the state views; setState still records the state.
        setVisibility(View.GONE);
    }
}
