/*
 * A title bar that builds its child views on request by name: a personal centre entry, the
 * download centre view and a search box. The search box's hint rotation is started and stopped as
 * the window gains and loses focus, and onReset tears down the download controller.
 */
package com.baidu.appsearch.ui.titlebar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.appsearch.appdistribute.caller.LoginHelper;
import com.baidu.appsearch.downloadcenter.DownloadCenterViewController;
import com.baidu.appsearch.lib.ui.AbstractTitlebar;

public class MainTabTitlebar extends AbstractTitlebar {

    protected DownloadCenterViewController downloadController;

    private SearchBoxController searchBox;

    private AttributeSet attrs;

    public MainTabTitlebar(Context context) {

        super(context);
    }

    public MainTabTitlebar(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.attrs = attrs;
    }

    public MainTabTitlebar(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        this.attrs = attrs;
    }

    @Override
    protected void readAttributes(AttributeSet attrs) {

        super.readAttributes(attrs);
    }

    @Override
    protected View findViewByName(String name) {

        View result = null;
        // Each call builds or fetches the view for the given name; any other name gives null.
        switch (name) {
            case "personal_center":
                result = getPersonalCenterView();
                break;
            case "download_center":
                result = getDownloadView();
                break;
            case "search_view":
                result = getSearchView();
                break;
            default:
                break;
        }
        return result;
    }

    // 个人中心
    private View getPersonalCenterView() {
        // The context must be an Activity, since it is cast for the entry view.
        return LoginHelper.getPCenterEntryView((Activity) getContext(), false);
    }

    // 下载中心
    protected View getDownloadView() {
        // downloadController must be set before "download_center" is requested.
        return downloadController.getView();
    }

    public SearchBoxController getSearchBox() {
        return searchBox;
    }

    // 搜索入口
    private View getSearchView() {
        // Each call creates a new controller and replaces searchBox, which then serves the focus
        // callbacks and getSearchBox.
        searchBox = new SearchBoxController(getContext(), this);
        registerView(searchBox.getView());
        return searchBox.getView();
    }

    @Override
    protected void onWindowFocusGained() {
        super.onWindowFocusGained();
        // The checks cover a bar with no search view yet and a controller without an animator.
        if (searchBox != null && searchBox.getHintAnimator() != null) {
            searchBox.getHintAnimator().startHint();
        }
    }

    @Override
    protected void onWindowFocusLost() {
        super.onWindowFocusLost();
        if (searchBox != null && searchBox.getHintAnimator() != null) {
            searchBox.getHintAnimator().stopHint();
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        // Skipped when no download controller was set.
        if (downloadController != null) {
            downloadController.destory();
        }
    }
}
