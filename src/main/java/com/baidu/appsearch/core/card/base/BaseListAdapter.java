/*
 * RecyclerView adapter that keeps a list of item infos and turns each item's type into a card. The
 * type picks a creator from this adapter's factory or, without one, from the shared factory
 * wrapper, and a view holder wraps that creator. Bind, attach and detach events pass from
 * RecyclerView through the holder to the creator. getData returns the live list, so outside
 * changes need a notify call. On attach to a RecyclerView it installs a divider decoration.
 */
package com.baidu.appsearch.core.card.base;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.baidu.appsearch.core.card.empty.EmptyCardCreator;
import com.baidu.appsearch.core.container.base.ListContainer;
import com.baidu.appsearch.module.CommonItemInfo;

import java.util.ArrayList;
import java.util.List;

@Keep
public class BaseListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Passed by each holder to the click statistics when an item is first shown.
     */
    public String mPageUnionKey;
    public String mRequestUnionKey;
    protected int mActiveIndex;
    protected ListContainer mContainer;
    protected RecyclerView mRecyclerView;
    private RecyclerView.ItemDecoration mDivider;
    private List<CommonItemInfo> mData;
    private ICardFactory mCardFactory;
    private Context mContext;
    private Activity mActivity;

    public BaseListAdapter(Context context, Activity activity) {
        mData = new ArrayList<>();
        this.mContext = context;
        this.mActivity = activity;
    }

    /**
     * Uses a ranged insert notice only when both the old list and the new items are non-empty;
     * appending to an empty list, or appending nothing, falls back to a full refresh. Example: 5
     * items plus 3 gives notifyItemRangeInserted(5, 3). Exceptions from adding or notifying are
     * printed and swallowed.
     */
    public void appendAll(List<CommonItemInfo> items) {
        int previousSize = mData.size();
        int length = items.size();

        try {
            mData.addAll(items);
            if (previousSize > 0 && length > 0) {
                notifyItemRangeInserted(previousSize, length);
            } else {
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void append(CommonItemInfo info) {
        mData.add(info);
        notifyItemInserted(getItemCount() - 1);
    }

    public void insertAll(List<CommonItemInfo> items) {
        insertAll(0, items);
    }

    /**
     * Position must lie in 0..size or addAll throws; the whole list is then refreshed.
     */
    public void insertAll(int position, List<CommonItemInfo> items) {
        mData.addAll(position, items);
        notifyDataSetChanged();
    }

    public void insert(CommonItemInfo info) {
        insert(0, info);
    }

    public void insert(int position, CommonItemInfo info) {
        mData.add(position, info);
        notifyItemInserted(position);
        // Inserting shifts every later item, so their positions are rebound too. With 11 items
        // after inserting at 3, items 3 to 10 (count 8) are refreshed, which keeps the position
        // passed to onBindView correct.
        notifyItemRangeChanged(position, mData.size() - position);
    }

    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
        // After removing index 3 from 10 items, 9 remain, and positions 3 to 8 (count 6) are
        // rebound because each moved up by one.
        notifyItemRangeChanged(position, mData.size() - position);
    }

    public void removeAll() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the inclusive range fromPos..toPos. A negative start, an end past the last item, or
     * reversed bounds are ignored silently.
     */
    public void remove(final int fromPos, final int toPos) {
        if (fromPos < 0) {
            return;
        }

        if (toPos >= mData.size()) {
            return;
        }

        if (toPos - fromPos < 0) {
            return;
        }

        // Removes from the high end down so the indices still to be removed are not shifted by
        // earlier removals.
        for (int i = toPos; i >= fromPos; i--) {
            mData.remove(i);
        }

        notifyDataSetChanged();
    }

    /**
     * Matches the item data by reference, not equals, and removes only the first match.
     */
    public void remove(Object object) {
        for (int i = 0; i < mData.size(); ++i) {
            if (mData.get(i).getItemData() == object) {
                remove(i);
                break;
            }
        }
    }

    public void setCardFactory(ICardFactory cardFactory) {
        this.mCardFactory = cardFactory;
    }

    public ICardFactory getCardFactory() {
        return mCardFactory;
    }

    public List<CommonItemInfo> getData() {
        return mData;
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= mData.size() || position < 0 || mData.get(position) == null) {
            return -1;
        }

        return mData.get(position).getType();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An adapter-specific factory takes precedence; otherwise the shared wrapper asks its
        // registered factories in order.
        BaseCardCreator creator;
        if (mCardFactory != null) {
            creator = mCardFactory.getCreatorByViewType(viewType);
        } else {
            creator = CardFactoryWrapper.getInstance().getCreatorByViewType(viewType);
        }
        // Unknown types get an empty card, so the list never receives a null holder.
        if (creator == null) {
            creator = new EmptyCardCreator();
        }

        // A new creator has no context until createView or setContext, so it gets the activity's
        // application context; the inflater below is built from that context.
        if (creator.getContext() == null) {
            creator.setContext(mActivity.getApplicationContext());
        }

        creator.setActivity(mActivity);
        LayoutInflater factory = LayoutInflater.from(creator.getContext().getApplicationContext());
        try {
            BaseViewHolder holder = new BaseViewHolder(creator.getContext(), factory, creator, parent, mRecyclerView, this);
            // Only types above 10000 whose creator wants padding get it, split evenly. A card
            // padding of 20 gives 10 on top and 10 on bottom, and the left and right padding are
            // kept.
            if (creator.isNeedPadding() && getContainer() != null && viewType > 10000) {
                int padding = getContainer().getCardPadding();
                holder.itemView.setPadding(holder.itemView.getPaddingLeft(), padding / 2, holder.itemView.getPaddingRight(), padding / 2);
            }
            return holder;
        } catch (Exception e) {
            throw new RuntimeException("create Card Exception, cardID:" + viewType, e);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBindViewHolder(mContext, mData.get(position), position,
                mRecyclerView, this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        // Attach runs the creator's attach hooks, then onResume, which notifies its visibility
        // listeners.
        holder.onViewAttachedToWindow(mContext, mRecyclerView, this);
        holder.onResume();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        // Detach reverses attach: pause, then stop (listeners get onVisibilityChanged), then the
        // detach hook.
        holder.onPause();
        holder.onStop();
        holder.onViewDetachedFromWindow();
    }

    public void setDivider(RecyclerView.ItemDecoration divider) {
        this.mDivider = divider;
    }


    public final void setContainer(ListContainer container) {
        this.mContainer = container;
    }

    public final ListContainer getContainer() {
        return mContainer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Keeps the RecyclerView for holders and creators and installs the divider. A
        // CardDividerDecoration built from the activity is used when none was given through
        // setDivider.
        mRecyclerView = recyclerView;
        if (mDivider == null) {
            mDivider = new CardDividerDecoration(mActivity);
        }
        mRecyclerView.addItemDecoration(mDivider);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (mDivider != null) {
            mRecyclerView.removeItemDecoration(mDivider);
        }
    }

    public void onDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder)holder).onViewDetachedFromWindow();
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Lets the owning container forward lifecycle events to a holder; holders of other classes are
     * ignored.
     */
    public final void onRecyclerViewOnResume(RecyclerView.ViewHolder holder) {
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder)holder).onResume();
        }
    }

    public final void onRecyclerViewOnPause(RecyclerView.ViewHolder holder) {
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder)holder).onPause();
        }
    }

    public final void onRecyclerViewOnStop(RecyclerView.ViewHolder holder) {
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder)holder).onStop();
        }
    }

    public int getActiveIndex() {
        return mActiveIndex;
    }

    /**
     * Inserts with a single-item notice. A bad index throws inside the try, is printed, and leaves
     * the list unchanged.
     */
    public void appendAtIndex(int index,CommonItemInfo info) {
        try {
            mData.add(index, info);
            notifyItemInserted(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeDivider(){
        if(mDivider != null){
            mRecyclerView.removeItemDecoration(mDivider);
        }
    }

    public void refreshDivider() {
        // Only a CardDividerDecoration has a cache to clear; a divider of another type set from
        // outside is left as is.
        if (mDivider instanceof CardDividerDecoration) {
            ((CardDividerDecoration)mDivider).clearCache();
        }
    }

    /**
     * Unlike the other forwarding methods this casts without a type check, so the holder must be a
     * BaseViewHolder.
     */
    public void onRecyclerViewOnGetFocus(RecyclerView.ViewHolder holder) {
        ((BaseViewHolder)holder).onGetFocus();
    }

    public void onRecyclerViewOnLostFocus(RecyclerView.ViewHolder holder) {
        ((BaseViewHolder)holder).onLostFocus();
    }
}
