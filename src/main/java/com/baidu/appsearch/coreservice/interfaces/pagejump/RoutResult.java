/*
 * Holds the outcome of a page jump as two flags: whether the RoutInfo was handled, and whether it
 * was handled on an already launched page. No setters exist, so both stay as constructed.
 */
package com.baidu.appsearch.coreservice.interfaces.pagejump;

import android.support.annotation.Keep;

/**
 * 页面跳转的结果封装
 *
 *
 */
@Keep
public final class RoutResult {
    /**
     * 标记此次跳转的info是否被处理
     */
    private boolean mIsRoutInfoHandled;

    /**
     * 标记此次处理info是否对应的跳转页面上是否存有对应的info和相应的操作 (而不是进入首页然后再弹出)
     */
    private boolean mIsAlreadyLaunchPage;

    public RoutResult(boolean isRoutInfoHandled, boolean isAlreadyLaunchPage) {
        mIsRoutInfoHandled = isRoutInfoHandled;
        mIsAlreadyLaunchPage = isAlreadyLaunchPage;
    }

    public boolean isRoutInfoHandled() {
        return mIsRoutInfoHandled;
    }

    public boolean isAlreadyLaunchPage() {
        return mIsAlreadyLaunchPage;
    }
}
