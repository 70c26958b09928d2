/*
 * Base for list containers that render into an XRecyclerView. It has a lazily created
 * ActiveManager, a flag for the card store plugin, and a cached horizontal card padding.
 */
package com.baidu.appsearch.core.container.base;

import android.support.annotation.Keep;

import com.baidu.appsearch.core.card.base.view.XRecyclerView;
import com.baidu.appsearch.core.container.container.ActiveManager;
import com.baidu.appsearch.util.Utility;

/**
 * 列表容器所有的父类
 */
@Keep
public abstract class ListContainer extends AbsRecyclerViewContainer {
    /**
     * 容器组件渲染的RecyclerView
     */
    protected XRecyclerView mRecyclerView;

    protected ActiveManager mActiveManager;

    protected boolean mIsUseCardStorePlugin;

    protected int mCardPadding = 0;

    public ActiveManager getActiveManager() {
        // mRecyclerView must be set before the first call, because the new manager's scroll
        // listener is attached to it here, once.
        if (mActiveManager == null) {
            mActiveManager = new ActiveManager();
            mRecyclerView.addOnScrollListener(mActiveManager.getScrollChangeListener());
        }
        return mActiveManager;
    }

    protected void setUseCardStorePlugin(boolean isUse) {
        mIsUseCardStorePlugin = isUse;
    }

    public boolean isUsingCardStorePlugin() {
        return mIsUseCardStorePlugin;
    }

    /**
     * 卡片左右间距：33dp
     */
    public int getCardPadding() {
        // Zero means the padding is not yet computed. 33dp is converted with the current context,
        // for example to 99px at density 3, and then cached.
        if (mCardPadding == 0) {
            mCardPadding = Utility.ThemeAttrHelper
                    .dipToPx(getContext(), 33.0F);
        }
        return mCardPadding;
    }

}
