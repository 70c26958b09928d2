package com.baidu.appsearch.coreservice.interfaces.j;

/**
 * 使用引导：页面滚动时可展示引导，dismissGuide关闭引导。
 */
public interface EventListener {
    /**
     * 网页滚动时通知引导
     * @param activity 所在的Activity
     */
    void onWebViewScrolled(Object activity, int scrollOffsetY);

    /**
     * 关闭引导
     */
    void dismissGuide();
}
