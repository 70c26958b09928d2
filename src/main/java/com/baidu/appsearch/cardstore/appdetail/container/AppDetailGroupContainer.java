/*
 * Group container for the app detail page. Its children sit in a FrameLayout that fills the
 * parent, it reads the app's sname from its AppDetailAppInfo, and it reports interface version 2
 * and itself as a target.
 */
package com.baidu.appsearch.cardstore.appdetail.container;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.appsearch.cardstore.commoncontainers.GroupContainer;
import com.baidu.appsearch.core.cardstore.version.IVersionLimit;

public class AppDetailGroupContainer extends GroupContainer implements IVersionLimit {

    public AppDetailGroupContainer() {
        super();
    }

    @Override
    protected ViewGroup getRootView() {
        FrameLayout root = new FrameLayout(getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public String getAppSname(){
        // Expects mInfo to be an AppDetailAppInfo with a parsed appInfo; AppDetailLoadingContainer
        // uses the result as its empty view's keyword.
        AppDetailAppInfo appInfo = (AppDetailAppInfo) mInfo;
        return appInfo.appInfo.getSname();
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 2;
    }

    @Override
    public boolean isTarget() {
        return true;
    }
}
