/*
 * Shows a fixed layout when there are no comments; it looks up no views and binds no data, so each
 * bind leaves the inflated layout as it is.
 */
package com.baidu.sowhat.cards;

import android.util.SparseArray;
import android.view.View;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.module.CommonItemInfo;

/**
 * 评论为空时显示的卡片
 */
public class CommentEmptyCard extends BaseCardCreator {
    @Override
    protected int layout() {
        return AppResources.Layout2.comment_empty_view;
    }

    @Override
    protected void onCreateView(View view) {

    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int position) {

    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> result = new SparseArray<IDividerStyle>();
        // No divider is drawn toward the next card.
        result.append(-1, DividerStyle.NONE);
        return result;
    }

    @Override
    protected int type() {
        return 16009;
    }
}
