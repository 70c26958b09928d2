/*
 * Variant of the detail loading container whose loading view is a placeholder layout. On each
 * resume it also records one more statistic, after the parent's list statistic.
 */
package com.baidu.appsearch.cardstore.appdetail.container;

import android.content.Context;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.lib.ui.loading.DefaultLoadingAndFailWidget;
import com.baidu.appsearch.lib.ui.loading.LoadingTrigger;
import com.baidu.appsearch.ui.ContainerLoadingWidget;
import com.baidu.appsearch.util.Utility;

public class AppDetailOccupiedContainer extends AppDetailLoadingContainer {

    public AppDetailOccupiedContainer() {
        super();
    }

    @Override
    public void onResume() {
        super.onResume();
        CoreInterface.getFactory().getUEStatisticProcesser()
                .addValueJsonUEStatisticCache("20000503", null);
    }

    @Override
    protected LoadingTrigger createLoadingView(Context context) {
        DefaultLoadingAndFailWidget loadingWidget = new DefaultLoadingAndFailWidget(context);
        // 设置loading布局
        ContainerLoadingWidget occupyView = new ContainerLoadingWidget(loadingWidget,
                CardStoreResources.Layout2.strategy_occupied_layout);
        loadingWidget.setLoadingViewWidget(occupyView);
        // Adds 3dp of top padding, converted to pixels (9px at density 3). Because no empty view
        // is set here, emptyViewWidget stays null and setDependency sets no keyword.
        rootView.setPadding(0, Utility.UiUtility.dip2px(getContext(),3f),0,0);
        return loadingWidget;
    }
}
