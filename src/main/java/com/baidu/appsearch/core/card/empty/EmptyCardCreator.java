/*
 * Fallback card that inflates an empty item layout, does no setup or binding, and reports type 0.
 * The adapter uses it for unknown view types.
 */
package com.baidu.appsearch.core.card.empty;

import android.view.View;

import com.baidu.appsearch.common.AppResources;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.module.CommonItemInfo;

public class EmptyCardCreator extends BaseCardCreator {

    @Override
    protected void onCreateView(View rootView) {
    }

    @Override
    protected int layout() {
        return AppResources.layout.common_item_empty;
    }

    @Override
    public void onBindView(CommonItemInfo info, int position) {
    }

    @Override
    protected int type() {
        return 0;
    }
}
