/*
 * Detail loading container for themed search results that uses the rank placeholder as its loading
 * view. On a theme change, it repaints the root background from the current theme.
 */
package com.baidu.appsearch.searchresult;

import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.appdetail.container.DetailLoadingContainer;
import com.baidu.appsearch.cardstore.views.loading.CardStoreLoadingAndFailWidget;
import com.baidu.appsearch.lib.ui.loading.DefaultLoadingAndFailWidget;
import com.baidu.appsearch.lib.ui.loading.LoadingTrigger;
import com.baidu.appsearch.ui.ContainerLoadingWidget;
import com.baidu.appsearch.util.Utility;

public class ThemedSearchContainer extends DetailLoadingContainer {

    @NonNull
    @Override
    protected LoadingTrigger createLoadingWidget(Context context) {
        DefaultLoadingAndFailWidget widget = new CardStoreLoadingAndFailWidget(context);
        int layoutId = CardStoreResources.Layout2.rank_occupied_layout;
        widget.setLoadingViewWidget(new ContainerLoadingWidget(widget, layoutId));
        return widget;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // The theme attribute resolves to a color resource id, which is then looked up as a color;
        // mRoot must exist by this point.
        int color = Utility.ThemeAttrHelper.getResourceId(getContext(), AppResources.Attr.custom_attr_app_bg);
        mRoot.setBackgroundColor(getContext().getResources().getColor(color));
    }
}
