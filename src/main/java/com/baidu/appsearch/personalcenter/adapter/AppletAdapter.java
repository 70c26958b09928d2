/*
 * Binds a list of TopicTag entries to tiles in a RecyclerView. Each bind loads the item's icon
 * with a fallback drawable, sets its title, records a statistic carrying the title and attaches a
 * click that opens the item's url as a mini program. The holder looks up its three child views
 * once, and rows are read straight from the list reference passed in.
 */
package com.baidu.appsearch.personalcenter.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.ui.CircleImageView;
import com.baidu.sowhat.community.TopicTag;
import com.baidu.sumeru.sso.plus.ResourceIds;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.List;

public class AppletAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference, so later changes to the caller's list show up here only after the
     * RecyclerView is told to rebind.
     */
    private List<TopicTag> items;

    private Context context;

    public AppletAdapter(Context context, List<TopicTag> items) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, ResourceIds.Layout2.person_appletes_item_layout, null);
        return new AppletViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TopicTag item = items.get(position);
        AppletViewHolder appletViewHolder = (AppletViewHolder) holder;
        appletViewHolder.icon.loadImage(ResourceIds.Drawable2.tempicon, item.icon, null);
        appletViewHolder.title.setText(item.title);
        // Runs on every bind, so a tile scrolled back into view records the statistic again.
        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("1100202", "个人中心", item.title);

        ((AppletViewHolder) holder).root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                // The second argument is true only when the item's type is exactly 1.
                CoreInterface.getFactory().getPluginManager().openMiniProgram(item.url, item.type == 1);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder never reads it.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is reused only for the same position.
        return position;
    }

    public class AppletViewHolder extends RecyclerView.ViewHolder {

        private final CircleImageView icon;
        private final TextView title;
        private final LinearLayout root;

        public AppletViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(ResourceIds.ViewIds.iv_enter);
            title = itemView.findViewById(ResourceIds.ViewIds.card_title);
            root = itemView.findViewById(ResourceIds.ViewIds.ll_root);
        }
    }
}
