/*
 * Ties one card creator to a RecyclerView holder: the constructor lets the creator inflate the
 * item view, and later calls from the adapter pass the item, the list and lifecycle events on to
 * that creator. The holder keeps the last bound item so the attach step can mark it shown and run
 * the first-attach hook. Each bind also records show and reload statistics.
 */
package com.baidu.appsearch.core.card.base;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.baidu.appsearch.core.container.container.ActiveManager;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.statistic.PageStatCollector;
import com.baidu.appsearch.util.ClickStatsCollector;

@Keep
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private BaseCardCreator mCreator;
    private CommonItemInfo mItemInfo;
    BaseViewHolder(Context context, LayoutInflater inflater, BaseCardCreator creator, ViewGroup parent, RecyclerView recyclerView, BaseListAdapter adapter) {
        // createView is evaluated as the argument to super, so the creator's root view becomes
        // itemView.
        super(creator.createView(context, inflater, parent, recyclerView, adapter));
        mCreator = creator;
    }

    void onBindViewHolder(final Context context, final CommonItemInfo itemInfo, final int position, final RecyclerView recyclerView, final BaseListAdapter adapter) {
        // Re-set on every bind and attach so the creator refers to the list and adapter of the
        // latest call.
        mCreator.mRecyclerView = recyclerView;
        mCreator.mBaseListAdapter = adapter;
        mItemInfo = itemInfo;
        mCreator.onBindView(itemInfo, position);

        // A show is counted at bind time only while the item is not yet marked shown. The mark is
        // set on attach, so a rebind after attaching is not counted again.
        if (itemInfo.isFirstShow()) {
            ClickStatsCollector.getInstance(context).addShow(itemInfo.getType(), position, adapter.mPageUnionKey);
        }

        // Records the bind finish time under a key built from the card type and the creator's
        // hash.
        long endTime = SystemClock.elapsedRealtime();
        if (adapter.getContainer() != null) {
            PageStatCollector.getInstance(context).recordPageEvent(adapter.getContainer().getPageStatisticKey(), "page_reload:" + mCreator.type() + ">" + mCreator.hashCode(), endTime);
        }
    }

    void onViewAttachedToWindow(Context context, RecyclerView recyclerView, BaseListAdapter adapter) {
        mCreator.mRecyclerView = recyclerView;
        mCreator.mBaseListAdapter = adapter;
        // Needs a prior bind, since mItemInfo is set there. The item is marked shown before the
        // first-attach hook runs.
        if (mItemInfo.isFirstShow()) {
            mItemInfo.setIsShowed();
            mCreator.onFirstViewAttachedToWindow();
        }
        mCreator.onViewAttachedToWindow();
    }

    void onViewDetachedFromWindow() {
        mCreator.onViewDetachedFromWindow();
    }

    void onResume() {
        mCreator.onResume();
    }

    void onPause() {
        mCreator.onPause();
    }

    void onStop() {
        mCreator.onStop();
    }

    /**
     * Only creators implementing ActiveManager.ActiveAble react; others ignore activation.
     */
    public void onActive() {
        if (mCreator instanceof ActiveManager.ActiveAble) {
            ((ActiveManager.ActiveAble)mCreator).activate();
        }
    }

    public void onDeActive() {
        if (mCreator instanceof ActiveManager.ActiveAble) {
            ((ActiveManager.ActiveAble)mCreator).deactivate();
        }
    }

    public int type() {
        return mCreator.type();
    }

    public SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        return mCreator.dividerWithNextCardVerticalInternal();
    }

    public IDividerStyle dividerAtLastPositionVertical() {
        return mCreator.dividerAtLastPositionVertical();
    }

    public BaseCardCreator getCardCreator() {
        return mCreator;
    }

    public void onGetFocus() {
        mCreator.onGetFocus();
    }

    public void onLostFocus() {
        mCreator.onLostFocus();
    }
}
