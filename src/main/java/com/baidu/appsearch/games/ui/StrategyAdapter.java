/*
 * Feeds a RecyclerView with a flat list of CardItem entries. Entries of type "group" act as pinned
 * headers (view type 0); all others are tappable items (view type 1) that route to their link.
 * prepareHeader records a position so that the next bind of a group at that position colours its
 * title; each bind clears it. findGroupPosition maps a group's short label to its list index.
 */
package com.baidu.appsearch.games.ui;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.appsearch.core.view.RecyclerImageView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.games.GameResources;
import com.baidu.appsearch.games.card.CardItem;
import com.baidu.appsearch.ui.pinned.PinnedHeaderAdapter;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;
import java.util.List;

public class StrategyAdapter extends PinnedHeaderAdapter {
    private List<CardItem> items = new ArrayList<>();
    /**
     * Stays 0 except between prepareHeader and the next bind. Position 0 therefore means "no
     * highlight", so the first group can never be highlighted.
     */
    private int highlightPosition;

    @Override
    public boolean isPinnedPosition(int position) {
        // Throws for a position outside the list. TextUtils.equals accepts a null type, which
        // counts as a non-group item.
        return TextUtils.equals(items.get(position).getType(), "group");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view types come from getItemViewType: 0 for groups and 1 for items.
        if (viewType == 0) {
            return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(GameResources.layout.game_strategy_group,
                    parent, false));
        } else {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(GameResources.layout.game_strategy_item,
                    parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isPinnedPosition(position)) {
            GroupViewHolder groupHolder = ((GroupViewHolder) holder);
            // The yellow colour applies only when this bind is for the position just passed to
            // prepareHeader.
            if (highlightPosition == position && highlightPosition != 0) {
                groupHolder.groupTitle.setTextColor(groupHolder.itemView.getContext().getResources().getColor(GameResources.color.common_yellow_color));
            }
            groupHolder.groupTitle.setText(items.get(position).getTitle());
        } else {
            final CardItem item = items.get(position);
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.icon.loadImage(item.getIcon(), null);
            itemHolder.nameView.setText(item.getTitle());
            // A new listener is set on every bind, so a recycled row routes to the item bound now,
            // not an earlier one.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    CoreInterface.getFactory().getPageRouter().routTo(v.getContext(), item.getLinkInfo());
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        }
        // Clearing here after every bind limits the highlight to one bind; a later group bind at
        // the same position gets no yellow.
        highlightPosition = 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isPinnedPosition(position)) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list don't
     * reach it; the whole list is then redrawn.
     */
    public void setItems(List<CardItem> teasers) {
        items.clear();
        items.addAll(teasers);
        notifyDataSetChanged();
    }

    @Override
    public void prepareHeader(int position) {
        super.prepareHeader(position);
        // The position is stored after the superclass call, so it takes effect at the next bind.
        highlightPosition = position;
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        private TextView groupTitle;

        public GroupViewHolder(View itemView) {
            super(itemView);
            groupTitle = (TextView) itemView.findViewById(GameResources.id.app_group);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private RecyclerImageView icon;
        private TextView nameView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = (RecyclerImageView) itemView.findViewById(GameResources.id.app_icon);
            nameView = (TextView) itemView.findViewById(GameResources.id.app_name);
        }
    }

    /**
     * Returns the live internal list; changes made through it are not followed by a notify call.
     */
    public List<CardItem> getItems() {
        return items;
    }

    /**
     * 根据分组标识查找对应的group位置索引
     *
     * @param groupChar 分组标识
     * @return 对应的分组位置索引，未找到返回-1
     */
    public int findGroupPosition(String groupChar) {
        // An empty list returns -1, which is also what the loop gives.
        if (items.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            // The scan returns the first group whose abridge value matches, in list order.
            // TextUtils.equals matches two nulls as well.
            if (isPinnedPosition(i) && TextUtils.equals(items.get(i).getAbridge(), groupChar)) {
                return i;
            }
        }

        return -1;
    }
}
