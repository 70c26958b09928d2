/*
 * Base for one card: a creator inflates a card's layout, keeps the list, adapter, context and
 * activity it was built for, and receives the lifecycle calls the adapter relays through its view
 * holder. The listener methods do nothing until createView has run, because the listener list is
 * created there. Subclasses supply the layout, view setup, binding and a type id. They may also
 * override the divider hooks, whose next-card map is read once and cached.
 */
package com.baidu.appsearch.core.card.base;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.appsearch.core.view.VisibilityListener;
import com.baidu.appsearch.core.view.VisibilityListenerHolder;
import com.baidu.appsearch.module.CommonItemInfo;

import java.util.ArrayList;

@Keep
public abstract class BaseCardCreator implements VisibilityListenerHolder {
    protected static final int ALL_CARD_TYPE = -1;
    protected SparseArray<IDividerStyle> mNextDividerStrategies;
    /**
     * Read by the adapter when it creates a holder: when true and the view type is above 10000,
     * half the container's card padding is set on top and bottom.
     */
    protected boolean isNeedPadding = true;
    /**
     * Package-private so the view holder can reassign the list and adapter on every bind and
     * attach.
     */
    RecyclerView mRecyclerView;
    BaseListAdapter mBaseListAdapter;
    private Context mContext;
    private View mCardRootView;

    Activity mActivity;

    private ArrayList<VisibilityListener> mListeners;

    public boolean isNeedPadding() {
        return isNeedPadding;
    }

    /**
     * Inflates with attachToRoot false because the RecyclerView attaches item views itself. The
     * collaborators are stored and the listener list is created before onCreateView, so subclasses
     * can use getContext, getRecyclerView and addListener there.
     */
    public final View createView(Context context, LayoutInflater inflater, ViewGroup parent, RecyclerView recyclerView, BaseListAdapter adapter) {
        mCardRootView = inflater.inflate(layout(), parent, false);
        mContext = context;
        mRecyclerView = recyclerView;
        mBaseListAdapter = adapter;
        mListeners = new ArrayList<>();
        onCreateView(mCardRootView);
        return mCardRootView;
    }

    protected abstract void onCreateView(View rootView);

    @LayoutRes
    protected abstract int layout();

    public abstract void onBindView(CommonItemInfo info, int position);

    protected abstract int type();

    protected void onFirstViewAttachedToWindow() {
    }

    protected void onViewAttachedToWindow() {
    }

    protected void onViewDetachedFromWindow() {
    }

    /**
     * Tells each registered listener the card is shown. Before createView the list is null and
     * nothing happens.
     */
    protected void onResume() {
        if (mListeners == null) {
            return;
        }
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onShow();
        }
    }

    /**
     * Sends onVisibilityChanged(true) to every listener, with the same null guard as onResume.
     */
    protected void onStop() {
        if (mListeners == null) {
            return;
        }
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onVisibilityChanged(true);
        }
    }

    protected void onPause() {
    }

    protected void onGetFocus() {
    }

    protected void onLostFocus() {
    }

    protected IDividerStyle dividerAtLastPositionVertical() {
        return null;
    }

    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        return null;
    }

    protected final RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    protected final BaseListAdapter getAdapter() {
        return mBaseListAdapter;
    }

    protected final Context getContext() {
        return mContext;
    }

    /**
     * Asks the subclass for its next-card divider map once and caches it. A null answer is
     * replaced by an empty map, so callers never get null and the hook is not asked again.
     */
    final SparseArray<IDividerStyle> dividerWithNextCardVerticalInternal() {
        if (mNextDividerStrategies == null) {
            mNextDividerStrategies = dividerWithNextCardVertical();
        }
        if (mNextDividerStrategies == null) {
            mNextDividerStrategies = new SparseArray<>(0);
        }
        return mNextDividerStrategies;
    }

    @Override
    public void addListener(final VisibilityListener listener) {
        if (mListeners == null) {
            return;
        }
        mListeners.add(listener);
    }

    @Override
    public void removeListener(final VisibilityListener listener) {
        if (mListeners == null) {
            return;
        }
        mListeners.remove(listener);
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Keeps only the application context of the given context.
     */
    public void setContext(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * Runs the first-attach hook on demand, outside the holder's attach flow.
     */
    public void addDisplayStatistic() {
        onFirstViewAttachedToWindow();
    }

    public View getCardRootView() {
        return mCardRootView;
    }
}
