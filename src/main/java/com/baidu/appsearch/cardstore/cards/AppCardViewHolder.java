/*
 * Wraps an AppListItemCreator in a RecyclerView holder. The constructor builds the creator on the
 * given item view, stores the first item and overrides two margins from the layout. bindItem then
 * passes each later item to the same creator.
 */
package com.baidu.appsearch.cardstore.cards;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.appsearch.cardstore.model.AppItemInfo;
import com.baidu.appsearch.cardstore.util.DensityUtils2;
import com.baidu.appsearch.module.CommonItemInfo;

public class AppCardViewHolder extends RecyclerView.ViewHolder {

    public AppListItemCreator card;

    public AppCardViewHolder(View itemView, Activity activity, AppItemInfo item) {
        super(itemView);
        card = new AppListItemCreator();
        card.setContext(itemView.getContext());
        card.setActivity(activity);
        // downloadView and itemLayout are read only after onCreateView has run on itemView. The
        // casts below require downloadView's parent to be a RelativeLayout and itemLayout's parent
        // to be a LinearLayout, or they throw ClassCastException.
        card.onCreateView(itemView);
        card.currentItemData = item;
        RelativeLayout.LayoutParams downloadParams = (RelativeLayout.LayoutParams) card
                .downloadView.getLayoutParams();
        // Sets a 4dp left margin, converted to pixels for this screen, and zero on the other
        // sides, replacing the margins from the layout.
        downloadParams.setMargins(DensityUtils2.dip2px(itemView.getContext(), 4f), 0, 0, 0);
        card.downloadView.setLayoutParams(downloadParams);
        LinearLayout.LayoutParams itemLayoutParams = (LinearLayout.LayoutParams)
                card.itemLayout.getLayoutParams();
        itemLayoutParams.setMargins(0, 0, 0, 0);
        card.itemLayout.setLayoutParams(itemLayoutParams);
    }

    public void bindItem(AppItemInfo item, int position) {
        // Each bind wraps the item in a new CommonItemInfo of type 1 before handing it to the
        // creator.
        CommonItemInfo commonItemInfo = new CommonItemInfo(1);
        commonItemInfo.setItemData(item);
        card.onBindView(commonItemInfo, position);
    }

}
