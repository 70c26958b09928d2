/*
 * Binds a list of ThemeItem objects to RecyclerView rows, each with an icon, title, summary and a
 * FocusActionView button. The adapter keeps the caller's list by reference, so changes to it show
 * after a notify call. refreshItemStates syncs each item's focus flag and number with the local
 * cache before redrawing all rows; tapping a row routes to the item's link, and tapping its button
 * marks it focused.
 */
package com.baidu.appsearch.cardstore.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.caller.LoginCaller;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.ui.FocusActionView;
import com.baidu.sowhat.community.ThemeItem;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.List;

/**
 * ThemeItem的adapter
 */
public class ThemeItemAdapter extends RecyclerView.Adapter<ThemeItemAdapter.ThemeItemViewHolder> {

    private Context context;
    private List<ThemeItem> items;

    public ThemeItemAdapter(Context context, List<ThemeItem> items) {
        this.context = context;
        this.items = items;
    }

	@NonNull
	@Override
	public ThemeItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Delegates so the same inflation can be called outside RecyclerView's create callback.
		return createItemViewHolder(parent, viewType);
	}

    public ThemeItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; the
        // parent is still passed so its layout params resolve.
        View view = LayoutInflater.from(context).inflate(
                CardStoreResources.Layout2.app_theme_view_item, parent, false);
        return new ThemeItemViewHolder(view);
    }

	@Override
	public void onBindViewHolder(@NonNull ThemeItemViewHolder holder, int position) {
		bindItem(holder, position);
	}

    public void bindItem(ThemeItemViewHolder holder, int position) {
        // The row is tagged with its adapter position at bind time, so the tag goes stale if rows
        // shift without a rebind.
        holder.itemView.setTag(position);
        final ThemeItem item = items.get(position);
        ImageLoader2.getInstance().load(item.getIcon(), holder.iconView);
        holder.titleView.setText(item.getTitle());
        holder.infoView.setText(item.getSummary());
        holder.actionButton.bindData(item);

        // New listeners are set on every bind so each captures the item for the current position
        // rather than the one a recycled holder showed before.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                FocusActionView ai = (FocusActionView) v;
                // The button only switches to focused on screen; no cache update is made here.
                ai.setFocused(true);
                XrayTraceInstrument.exitViewOnClick();
            }

        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                CoreInterface.getFactory().getPageRouter().routTo(context, item.getLinkInfo());
                XrayTraceInstrument.exitViewOnClick();
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Non-static so it can read the adapter's context for resources. The same ColorStateList is
     * passed for focused and unfocused text, so only the background selectors differ between the
     * two states.
     */
    class ThemeItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView infoView;
        FocusActionView actionButton;

        ThemeItemViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView)itemView.findViewById(CardStoreResources.Ids.app_theme_item_icon);
            titleView = (TextView)itemView.findViewById(CardStoreResources.Ids.app_theme_item_title);
            infoView = (TextView)itemView.findViewById(CardStoreResources.Ids.app_theme_item_info);
            actionButton = (FocusActionView)itemView.findViewById(CardStoreResources.Ids.app_theme_item_btn);

            final Resources resource = context.getResources();
            ColorStateList gbtnTextColors = resource.getColorStateList(CardStoreResources.Colors.focus_action_theme_text_selector);
            actionButton.setColors(CardStoreResources.DividerResources.focus_action_theme_focus_selector,
            	CardStoreResources.DividerResources.focus_action_theme_unfocus_selector, gbtnTextColors , gbtnTextColors);
        }
    }

    public void refreshItemStates() {
        for (ThemeItem item : items) {
            // A nonzero return means the item is in the local cache for type 2, and the value is
            // the cached number; zero means not cached. Example: cached 500 and item focus number
            // 700 writes 700 back; cached 900 and item 700 sets the item to 900. Either way the
            // item becomes focused.
            long downloadedTime = LoginCaller.isItemInLocalCaches(
                    item.getId(), item.getType(), 2);
            if (downloadedTime != 0) {
                // 条目的时间比缓存新时写回缓存，否则使用缓存的时间
                if (item.getFocusNum() > downloadedTime) {
                    LoginCaller.setItemLocalCacheStatusWithoutSync(2,
                            item.getId(), item.getType(), true,
                            item.getFocusNum(), item.getTag());
                } else {
                    item.setFocusNum(downloadedTime);
                }
                item.setFocus(true);
            } else {
                item.setFocus(false);
            }
        }
        // Every row is rebound, since any item's focus may have changed.
        notifyDataSetChanged();
    }
}
