/*
 * Extends the video list container with its own loading layout, a fixed card padding, and
 * client-side caching that starts off and is turned on only when data is loaded with method 3.
 * Nothing here turns the cache off again, so it stays enabled for the container's later loads.
 */
package com.baidu.appsearch.games.container;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.baidu.appsearch.cardstore.commoncontainers.VideoListContainer;
import com.baidu.appsearch.games.R;
import com.baidu.appsearch.lib.ui.loading.DefaultLoadingAndFailWidget;
import com.baidu.appsearch.ui.ContainerLoadingWidget;
import com.baidu.appsearch.util.Utility;

/**
 * 游戏频道TAB页中“推荐”TAB的容器
 *
 */

public class GameRecommendContainer extends VideoListContainer {

    @Override
    public View onCreateView(Bundle savedInstance) {
        View view = super.onCreateView(savedInstance);
        DefaultLoadingAndFailWidget loadingWidget = getLoadingWidget();
        // The parent's loading widget is kept; only its loading view is replaced with this layout.
        loadingWidget.setLoadingViewWidget(
                new ContainerLoadingWidget(loadingWidget, R.layout.game_recommend_loading_layout));
        return view;
    }

    @Override
    protected void initRequestor(Context context) {
        super.initRequestor(context);
        // The client cache starts disabled for every load until a method 3 load enables it.
        requestor.enableClientcache(false);
    }

    @Override
    protected void loadData(int method) {
        if (3 == method) {
            requestor.enableClientcache(true);
        }
        super.loadData(method);
    }

    @Override
    public int getCardPadding() {
        // Padding is computed once, when the field is still zero, as 48 dp converted to pixels for
        // the current screen.
        if (mCardPadding == 0) {
            mCardPadding = Utility.ScreenUtility.dipToPx(getContext(), 48.0F);
        }
        return mCardPadding;
    }
}
