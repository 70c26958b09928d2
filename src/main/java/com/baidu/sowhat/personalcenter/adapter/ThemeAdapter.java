/*
 * Turns a list of community topics into RecyclerView rows. setData wraps each non-null topic as a
 * ThemeEntry, getItemViewType picks a layout, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills it and wires its click. setData has to run before any holder is created,
 * because the Context it stores is used for inflation and resources. A list of exactly one entry
 * gets the detailed layout with counts and description, and longer lists use the compact
 * icon-and-title layout. Tapping a theme logs a statistic and then opens either its link or its
 * community page.
 */
package com.baidu.sowhat.personalcenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.appsearch.cardstore.util.PublisherUtils;
import com.baidu.appsearch.core.view.VisibilityListenerHolder;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.community.ThemeEntry;
import com.baidu.sowhat.community.ThemeItem;
import com.baidu.sowhat.community.TopicItem;
import com.baidu.sumeru.sso.plus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are the view type codes. TYPE_ITEM is also the index that setData stores on every
     * entry, so getItemViewType can return that index directly.
     */
    private static final int TYPE_SEE_MORE = 0;

    private static final int TYPE_ITEM = 1;

    private static final int TYPE_SINGLE_ITEM = 2;

    /**
     * These are the rows behind the adapter. setData rebuilds them in place, and getItemCount
     * reports their size.
     */
    private List<ThemeEntry> items = new ArrayList<ThemeEntry>();

    private Context context;

    /**
     * The page the see-more row opens when tapped. It is set through setRoutInfo.
     */
    private RoutInfo routInfo;

    /**
     * Passed to every icon load and set through setVisibilityListener.
     */
    private VisibilityListenerHolder visibilityListener;


    /**
     * Clears the old entries and wraps each topic, skipping nulls, so [a, null, b] gives two
     * entries. Each topic is cast to ThemeItem, so a TopicItem of any other subtype throws
     * ClassCastException here.
     */
    public void setData(Context context, List<TopicItem> themeItems) {
        this.context = context;
        items.clear();
        int index = TYPE_ITEM;
        for (TopicItem entry : themeItems) {
            if (entry == null) {
                continue;
            }
            ThemeEntry theme = new ThemeEntry();
            theme.index = index;
            theme.theme = (ThemeItem) entry;
            items.add(theme);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type maps to one layout and one holder class. Any other type returns null.
        if (viewType == TYPE_SEE_MORE) {
            View v = LayoutInflater.from(context).inflate(R.layout.lookmore_layout, parent, false);
            return new MessageViewHolder(v);
        } else if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(context).inflate(R.layout.theme_item_layout, parent, false);
            return new ThemeViewHolder(v);
        } else if (viewType == TYPE_SINGLE_ITEM) {
            View v = LayoutInflater.from(context).inflate(R.layout.theme_single_item_layout, parent, false);
            return new SingleThemeViewHolder(v);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The entry is read before the holder type is checked, so every bound position, including
        // the see-more row, must be a valid index into items.
        final ThemeEntry entry = items.get(position);
        if (holder instanceof ThemeViewHolder) {
            ThemeViewHolder h = (ThemeViewHolder) holder;
            h.icon.loadImage(entry.theme.getIcon(), visibilityListener);
            h.name.setText(entry.theme.getTitle());
            h.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is logged with the position captured at bind time and the theme id,
                    // before navigating.
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20000301", new HashMap<String, String>() {{
                        put("pos", String.valueOf(position));
                        put("key", entry.theme.getId());
                    }});
                    // A theme without link info opens its community page by id and tag. Otherwise
                    // the page router follows the link.
                    if (entry.theme.getLinkInfo() == null) {
                        PublisherUtils.openCommunity(context, entry.theme.getId(), entry.theme.getTag());
                    } else {
                        CoreInterface.getFactory().getPageRouter().routTo(context, entry.theme.getLinkInfo());
                    }
                }
            });
        } else if (holder instanceof MessageViewHolder) {
            MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
            // The see-more string is parsed as HTML so any markup in the resource is rendered.
            messageViewHolder.lookMoreView.setText(Html.fromHtml(context.getResources().getString(R.string.look_more)));
            messageViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoreInterface.getFactory().getPageRouter().routTo(context, routInfo);
                    CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("20000314");
                }
            });
        } else if (holder instanceof SingleThemeViewHolder) {
            SingleThemeViewHolder h = (SingleThemeViewHolder) holder;
            h.icon.loadImage(entry.theme.getIcon(), visibilityListener);
            h.name.setText(entry.theme.getTitle());
            // Focus and post counts go through formatCount before they are placed into their
            // format strings.
            h.forkCount.setText(context.getResources().getString(R.string.group_recyently_item_focus_count, Utility.ImageUrlChecker.formatCount(entry.theme.getFocusNum())));
            h.postCount.setText(context.getResources().getString(R.string.group_recyently_item_post_count, Utility.ImageUrlChecker.formatCount(entry.theme.getPostNum())));
            h.detail.setText(entry.theme.getDescription());
            h.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20000301", new HashMap<String, String>() {{
                        put("pos", String.valueOf(position));
                        put("key", entry.theme.getId());
                    }});
                    if (entry.theme.getLinkInfo() == null) {
                        PublisherUtils.openCommunity(context, entry.theme.getId(), entry.theme.getTag());
                    } else {
                        CoreInterface.getFactory().getPageRouter().routTo(context, entry.theme.getLinkInfo());
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // A single entry is checked first and always uses TYPE_SINGLE_ITEM. For example, with one
        // item, position 0 gives 2. With three items, position 1 gives the stored index, which is
        // 1.
        if (items.size() == 1) {
            return TYPE_SINGLE_ITEM;
        }

        if (position >= items.size()) {
            return TYPE_SEE_MORE;
        }
        return items.get(position).index;
    }


    public void setRoutInfo(RoutInfo routInfo) {
        this.routInfo = routInfo;
    }

    public void setVisibilityListener(VisibilityListenerHolder visibilityListener) {
        this.visibilityListener = visibilityListener;
    }
}
