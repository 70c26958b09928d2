package com.baidu.appsearch.cardstore.views.loading;

import android.content.Context;
import android.view.View;

/**
 * 榜单列表的底部视图：到底时提示上拉查看下一组
 */
public class RankLoadMoreFooterView extends LoadMoreFooterView {

    public RankLoadMoreFooterView(Context context) {
        super(context);
    }

    @Override
    protected View createTheEndView() {
        // Added with default layout params rather than through addCentered like the base views.
        View view = createText("本组已看完");
        addView(view);
        return view;
    }
}
