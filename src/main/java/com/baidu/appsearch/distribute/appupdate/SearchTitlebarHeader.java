/*
 * Provides a title bar with a search box above a list. It inflates the titlebar layout, restores
 * the search text from saved state, offsets the bar below the status-bar area and fills the search
 * hint from BusinessInfo data. setDependency finds the list container, and onInitData reads its
 * current RecyclerView and registers scrollListener, which onDestroyView removes. Focus changes
 * are forwarded to the titlebar, and a theme change rebuilds the view in place and reapplies the
 * activity theme.
 */
package com.baidu.appsearch.distribute.appupdate;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.cardstore.commoncontainers.DownloadCoverContainer;
import com.baidu.appsearch.core.container.base.AbsRecyclerViewContainer;
import com.baidu.appsearch.core.container.base.Containerable;
import com.baidu.appsearch.distribute.model.BusinessInfo;
import com.baidu.appsearch.ui.titlebar.MainTabTitlebar;
import com.baidu.appsearch.util.ActivityThemeHelper;
import com.baidu.appsearch.util.Utility;

import java.util.List;

/**
 * 带搜索框的标题栏容器
 */
public class SearchTitlebarHeader extends DownloadCoverContainer {

    private AbsRecyclerViewContainer container;

    protected View rootView;

    private MainTabTitlebar titlebar;
    private BusinessInfo titlebarInfo;
    private int searchBoxHeight;
    protected RecyclerView recyclerView;
    private AbsRecyclerViewContainer.RecyclerViewListener scrollListener;
    
    /**
     * Holds the first non-null bundle passed to createView; later bundles do not replace it, and
     * onThemeChanged rebuilds from it.
     */
    private Bundle savedState;

    @Override
    public void setDependency(List<Containerable> containers) {
        // 找到依赖的容器
        for (int i = 0; i < containers.size(); i++) {
            Containerable containerable = containers.get(i);
            // The first AbsRecyclerViewContainer in list order wins. With none, container stays
            // null and both onInitData and onDestroyView skip it.
            if (containerable instanceof AbsRecyclerViewContainer) {
                container = (AbsRecyclerViewContainer) containerable;
                break;
            }
        }
    }

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        return createView(savedInstanceState);
    }

    private View createView(Bundle savedInstanceState) {
        animationEnabled = true;
        // Inflated with the application context and no parent. rootView and titlebar are replaced
        // on every call, which rebuildView relies on.
        rootView = LayoutInflater.from(getContext().getApplicationContext())
                .inflate(getLayoutId(), null, false);
        // A clickable root consumes touches so they do not reach the views beneath it.
        rootView.setClickable(true);
        titlebar = (MainTabTitlebar) rootView.findViewById(AppResources.Id.titlebar);
        if (savedInstanceState != null) {
            if (savedState == null) {
                savedState = savedInstanceState;
            }
            // Restores the text that onSaveInstanceState stores under the same key.
            titlebar.getSearchBox().setText(savedInstanceState.getString("search_data"));
        }
        
        adjustTopMargin();
        
        titlebarInfo = (BusinessInfo) mInfo.getData();
        if (titlebarInfo != null) {
            titlebar.getSearchBox().getSearchText().setHint(titlebarInfo.hint);
        }
        
        return rootView;
    }
    
    private void rebuildView(Bundle savedInstanceState) {
        // Requires rootView to be attached. The new view goes back at the old index, so the order
        // of siblings is unchanged.
        ViewGroup parent = (ViewGroup) rootView.getParent();        
        int index = parent.indexOfChild(rootView);
        parent.removeView(rootView);
        createView(savedInstanceState);
        parent.addView(rootView, index);
    }

    @Override
    public void onInitData() {
        super.onInitData();        
        if (container != null) {
            recyclerView = container.getCurrentRecyclerView();
            container.addRecyclerViewListener(scrollListener);
        }
    }

    private void adjustTopMargin() {
        // 沉浸式状态栏
        int offset = Utility.ThemeAttrHelper.getTopOffset(getContext());
        searchBoxHeight = (int) getContext().getResources()
                .getDimension(AppResources.Dimen.libui_searchbox_height);
        if (ActivityThemeHelper.applyTheme(getActivity())) {
            searchBoxHeight += offset;
        }
        // 顶部边距 = 搜索框区域高度 - 标题栏搜索区高度
        final int currentTitlebarHeight = (int) getContext().getResources()
                .getDimension(AppResources.Dimen.libui_titlebar_search_height);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) titlebar.getLayoutParams();
        // Top margin is the search area height minus the titlebar search height; for example 48 +
        // 24 offset − 40 = 32px.
        lp.topMargin = searchBoxHeight - currentTitlebarHeight;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("search_data", titlebar.getSearchBox().getSearchText().getText().toString());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        titlebar.release();
        if (container != null) {
            container.removeRecyclerViewListener(scrollListener);
        }
    }

    @Override
    public void setPosition(int position) {
        super.setPosition(position);
    }

    /**
     * Used on every build, including theme rebuilds. An overriding layout still needs the titlebar
     * id inside a ConstraintLayout, because createView and adjustTopMargin cast to those.
     */
    @LayoutRes
    protected int getLayoutId() {
        return AppResources.Layout2.main_tab_titlebar_layout;
    }

    @Override
    public void onGetFocus() {
        super.onGetFocus();
        titlebar.setWindowFocusChanged(true);

    }

    @Override
    public void onLostFocus() {
        super.onLostFocus();
        titlebar.setWindowFocusChanged(false);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Rebuilds from the stored bundle, so the search text comes from that bundle rather than
        // the current input.
        rebuildView(savedState);
        
        ActivityThemeHelper.applyTheme(getActivity());
        
    }

}
