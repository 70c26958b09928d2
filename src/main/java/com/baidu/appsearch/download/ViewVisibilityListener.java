/*
 * Callback pair for when a view becomes visible and when it stops being visible.
 */
package com.baidu.appsearch.download;

/**
 * 监控视图显示的接口
 * 
 */
public interface ViewVisibilityListener {
    public void onViewVisible();

    public void onViewInvisible();
}
