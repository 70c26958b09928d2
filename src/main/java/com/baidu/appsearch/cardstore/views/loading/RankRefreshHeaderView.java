package com.baidu.appsearch.cardstore.views.loading;

import android.content.Context;
import android.text.TextUtils;

/**
 * 榜单列表的下拉头部：下拉查看上一组，提示文案可由页面设置
 */
public class RankRefreshHeaderView extends ClassicRefreshHeaderView {

    private String tipMsgHeadFree;
    private String tipMsgHeadRefresh;

    public RankRefreshHeaderView(Context context) {
        super(context);
    }

    /**
     * 下拉时的提示
     */
    public void setTipMsgHeadFree(String tip) {
        tipMsgHeadFree = tip;
    }

    /**
     * 刷新中的提示
     */
    public void setTipMsgHeadRefresh(String tip) {
        tipMsgHeadRefresh = tip;
    }

    @Override
    protected String getPullTip() {
        // A null or empty tip falls back to the parent's text, so the page only overrides what it
        // sets.
        return TextUtils.isEmpty(tipMsgHeadFree) ? super.getPullTip() : tipMsgHeadFree;
    }

    @Override
    protected String getRefreshingTip() {
        // Same fallback as getPullTip, for the text shown while refreshing.
        return TextUtils.isEmpty(tipMsgHeadRefresh) ? super.getRefreshingTip() : tipMsgHeadRefresh;
    }
}
