/*
 * Loading shell for the detail page that reloads its data when the login state or the focused-list
 * size changes. onInitData shows the loading view, takes a snapshot of both values and requests
 * data. onGetFocus compares fresh values with that snapshot and requests again only on a
 * difference. The root view's loading widget retries by showing loading and requesting again. A
 * theme change rebuilds that widget.
 */
package com.baidu.sowhat.groupdetail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.appdetail.container.DetailLoadingContainer;
import com.baidu.appsearch.cardstore.caller.LoginCaller;
import com.baidu.appsearch.cardstore.views.loading.CardStoreLoadingAndFailWidget;
import com.baidu.appsearch.lib.ui.loading.LoadingTrigger;
import com.baidu.appsearch.lib.ui.loading.Retryable;
import com.baidu.appsearch.ui.ContainerLoadingWidget;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.comment.FocusManager;

public class DetailStateContainer extends DetailLoadingContainer {

    private int cardCount;
    /**
     * 1 for logged in, 0 for logged out, and -1 until onInitData takes the first reading.
     */
    private int loginState = -1;

    @Override
    public void onInitData() {
        super.onInitData();
        loadingTrigger.onRequest();
        loginState = LoginCaller.isLogin() ? 1 : 0;
        cardCount = FocusManager.getInstance(getContext()).getFocusedList().size();
        requestData();
    }

    @Override
    protected ViewGroup getRootView() {
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(CardStoreResources.Layout2.shell_container_layout, mParent, false);
        initLoadingView(rootView);
        loadingTrigger.onRequest();
        loadingTrigger.setRetryable(new Retryable() {
            @Override
            public void retry() {
                loadingTrigger.onRequest();
                requestData();
            }
        });
        return rootView;
    }

    @Override
    @NonNull
    protected LoadingTrigger createLoadingWidget(Context context) {
        CardStoreLoadingAndFailWidget loadingView = new CardStoreLoadingAndFailWidget(context);
        loadingView.setLoadingViewWidget(new ContainerLoadingWidget(loadingView, CardStoreResources.Layout2.homepage_occupied_layout));
        return loadingView;
    }

    @Override
    public void onGetFocus() {
        super.onGetFocus();
        boolean requestFlag = false;
        int loginStatus = LoginCaller.isLogin() ? 1 : 0;
        int localCount = FocusManager.getInstance(getContext()).getFocusedList().size();
        // Either difference triggers one reload, and both snapshots are updated so the next focus
        // compares against the new values. Example: the count is 3 at init and 4 when focus
        // returns, so data is requested again and cardCount becomes 4.
        if (loginState != loginStatus) {
            loginState = loginStatus;
            requestFlag = true;
        }
        if (cardCount != localCount) {
            cardCount = localCount;
            requestFlag = true;
        }
        if (requestFlag) {
            loadingTrigger.onRequest();
            requestData();
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        int colorId = Utility.ThemeAttrHelper.getAttrResId(getContext(), CardStoreResources.Attrs.custom_attr_app_bg);
        mRoot.setBackgroundColor(getContext().getResources().getColor(colorId));
        // The old widget view is removed before initLoadingView(mRoot) runs again, so two loading
        // widgets do not pile up. The cast requires the trigger to be a View.
        mRoot.removeView((View) loadingTrigger);
        initLoadingView(mRoot);
    }
}
