package com.baidu.appsearch.distribute.appupdate;

import android.view.View;

import com.baidu.appsearch.core.container.base.BaseContainer;

/**
 * 带下载头部的容器：头部视图随页面滚动显隐，coverView为折叠后展示的下载卡片
 */
public abstract class DownloadContainer extends BaseContainer {

    /** 折叠后展示的下载卡片 */
    public View coverView;

    /** 下载头部 */
    protected View headerView;

    /**
     * Null until a subclass sets headerView.
     */
    public View getHeaderView() {
        return headerView;
    }

    /**
     * Does nothing while headerView is null. Pass View.VISIBLE, INVISIBLE or GONE.
     */
    public void setHeaderVisibility(int visibility) {
        if (headerView != null) {
            headerView.setVisibility(visibility);
        }
    }
}
