/*
 * Renders a search-result card that shows up to four mini programs in fixed slots, plus an
 * optional "more" button. onCreateView looks up every slot view and the plugin manager once, and
 * onBindView needs those fields, so it must run afterwards. onBindView stores the bound list in
 * itemData, sets the title and the more button, then hands the items to bindApps. bindApps picks
 * which slots are visible from the list size and gives each slot a click listener. That listener
 * opens the matching mini program through the plugin manager and records a click statistic tagged
 * with itemData's from value.
 */
package com.baidu.sowhat.card;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.model.RecommendListInfo;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.plugin.IPluginManager;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.CircleImageView;
import com.baidu.sowhat.community.MiniProgramList;

import java.util.ArrayList;

/**
 * 小程序卡片
 */
public class MiniProgramCardCreator extends AbsCardstoreCardCreator {

    /**
     * Data from the most recent onBindView; reportMiniProgramClick reads its from field, so clicks
     * are always tagged with the list currently bound to this view.
     */
    private MiniProgramList itemData;

    /**
     * Title text view found under tv_title; it receives the list's title and is unrelated to the
     * bindApps method of the same name.
     */
    private TextView bindApps;

    /**
     * Four slots of layout, icon and name views; slot n shows list element n-1, and each layout
     * view is also the slot's click target.
     */
    private View appLayout1;
    private CircleImageView appIcon1;
    private TextView appName1;
    private View appLayout2;
    private CircleImageView appIcon2;
    private TextView appName2;
    private View appLayout3;
    private CircleImageView appIcon3;
    private TextView appName3;
    private View appLayout4;
    private CircleImageView appIcon4;
    private TextView appName4;

    /**
     * Shown only when the bound list has showMore set.
     */
    private View moreButton;

    // 小程序入口插件
    private IPluginManager pluginManager;

    @Override
    protected int type() {
        return 15002;
    }

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.card_search_result_mini_program;
    }

    @Override
    protected void onCreateView(View convertView) {
        bindApps = convertView.findViewById(CardStoreResources.Ids.tv_title);

        appLayout1 = convertView.findViewById(CardStoreResources.Ids.ll_app_1);
        appIcon1 = convertView.findViewById(CardStoreResources.Ids.iv_app_1);
        appName1 = convertView.findViewById(CardStoreResources.Ids.tv_app_1);

        appLayout2 = convertView.findViewById(CardStoreResources.Ids.ll_app_2);
        appIcon2 = convertView.findViewById(CardStoreResources.Ids.iv_app_2);
        appName2 = convertView.findViewById(CardStoreResources.Ids.tv_app_2);

        appLayout3 = convertView.findViewById(CardStoreResources.Ids.ll_app_3);
        appIcon3 = convertView.findViewById(CardStoreResources.Ids.iv_app_3);
        appName3 = convertView.findViewById(CardStoreResources.Ids.tv_app_3);

        appLayout4 = convertView.findViewById(CardStoreResources.Ids.ll_app_4);
        appIcon4 = convertView.findViewById(CardStoreResources.Ids.iv_app_4);
        appName4 = convertView.findViewById(CardStoreResources.Ids.tv_app_4);

        moreButton = convertView.findViewById(CardStoreResources.Ids.mini_program_more);

        // Fetched once per created view; the slot click handlers check it for null before opening
        // anything.
        pluginManager = CoreInterface.getFactory().getPluginManager();
    }

    @Override
    public void onBindView(final CommonItemInfo commonItemInfo, int position) {
        final MiniProgramList miniProgramList = (MiniProgramList) commonItemInfo.getItemData();
        itemData = miniProgramList;
        bindApps.setText(miniProgramList.title);
        // 展开更多小程序
        if (!miniProgramList.showMore) {
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
            // The listener captures this bind's list, so the event carries that list's moreIndex
            // under the extra key "click".
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    args.putInt("click", miniProgramList.moreIndex);
                    EventManager.getInstance(getContext()).sendActionWithExtras("com.baidu.sowhat.distribute.search.all.click", args);
                }
            });
        }
        // Slot filling happens after the title and more button are set, using the same list
        // object.
        bindApps(miniProgramList.miniPrograms);
    }

    /**
     * Visibility is chosen only by list size: 1, 2 or 3 show that many leading slots, and any
     * other size takes the last branch, which reads elements 0 through 3. Callers must therefore
     * pass at least one element, and elements past the fourth are never shown. For example, size 3
     * shows slots 1 to 3 and hides slot 4.
     */
    private void bindApps(final ArrayList<RecommendListInfo.RecommendItem> miniPrograms) {
        if (miniPrograms.size() == 1) {
            appLayout1.setVisibility(View.VISIBLE);
            // Unused slots are INVISIBLE rather than GONE, so they keep their space and the
            // visible slots stay in the same positions whatever the count.
            appLayout2.setVisibility(View.INVISIBLE);
            appLayout3.setVisibility(View.INVISIBLE);
            appLayout4.setVisibility(View.INVISIBLE);

            appName1.setText(miniPrograms.get(0).headline);
            // Each slot loads its icon with the same tempicon_circle resource, then the item's
            // icon value, then null.
            appIcon1.loadImage(CardStoreResources.DividerResources.tempicon_circle, miniPrograms.get(0).icon, null);
        } else if (miniPrograms.size() == 2) {
            appLayout1.setVisibility(View.VISIBLE);
            appLayout2.setVisibility(View.VISIBLE);
            appLayout3.setVisibility(View.INVISIBLE);
            appLayout4.setVisibility(View.INVISIBLE);

            appName1.setText(miniPrograms.get(0).headline);
            appIcon1.loadImage(CardStoreResources.DividerResources.tempicon_circle, miniPrograms.get(0).icon, null);
            appName2.setText(miniPrograms.get(1).headline);
            appIcon2.loadImage(CardStoreResources.DividerResources.tempicon_circle, miniPrograms.get(1).icon, null);
        } else if (miniPrograms.size() == 3) {
            appLayout1.setVisibility(View.VISIBLE);
            appLayout2.setVisibility(View.VISIBLE);
            appLayout3.setVisibility(View.VISIBLE);
            appLayout4.setVisibility(View.INVISIBLE);

            appName1.setText(miniPrograms.get(0).headline);
            appIcon1.loadImage(CardStoreResources.DividerResources.tempicon_circle, miniPrograms.get(0).icon, null);
            appName2.setText(miniPrograms.get(1).headline);
            appIcon2.loadImage(CardStoreResources.DividerResources.tempicon_circle, miniPrograms.get(1).icon, null);
            appName3.setText(miniPrograms.get(2).headline);
            appIcon3.loadImage(CardStoreResources.DividerResources.tempicon_circle, miniPrograms.get(2).icon, null);
        } else {
            appLayout1.setVisibility(View.VISIBLE);
            appLayout2.setVisibility(View.VISIBLE);
            appLayout3.setVisibility(View.VISIBLE);
            appLayout4.setVisibility(View.VISIBLE);

            appName1.setText(miniPrograms.get(0).headline);
            appIcon1.loadImage(CardStoreResources.DividerResources.tempicon_circle, miniPrograms.get(0).icon, null);
            appName2.setText(miniPrograms.get(1).headline);
            appIcon2.loadImage(CardStoreResources.DividerResources.tempicon_circle, miniPrograms.get(1).icon, null);
            appName3.setText(miniPrograms.get(2).headline);
            appIcon3.loadImage(CardStoreResources.DividerResources.tempicon_circle, miniPrograms.get(2).icon, null);
            appName4.setText(miniPrograms.get(3).headline);
            appIcon4.loadImage(CardStoreResources.DividerResources.tempicon_circle, miniPrograms.get(3).icon, null);
        }

        // Listeners are reattached on every bind and capture this call's list, so a recycled view
        // never opens an item from an earlier bind.
        appLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size check makes a slot without a matching element do nothing when clicked;
                // otherwise the program is opened with false, and only after that call is the
                // click reported.
                if (miniPrograms.size() >= 1 && pluginManager != null) {
                    pluginManager.openMiniProgram(miniPrograms.get(0).id, false);
                    reportMiniProgramClick(miniPrograms.get(0).id);
                }
            }
        });
        appLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (miniPrograms.size() >= 2 && pluginManager != null) {
                    pluginManager.openMiniProgram(miniPrograms.get(1).id, false);
                    reportMiniProgramClick(miniPrograms.get(1).id);
                }
            }
        });
        appLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (miniPrograms.size() >= 3 && pluginManager != null) {
                    // The id is read once into a local and used for both the open and the report.
                    final String appId = miniPrograms.get(2).id;
                    pluginManager.openMiniProgram(appId, false);
                    reportMiniProgramClick(appId);
                }
            }
        });
        appLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (miniPrograms.size() >= 4 && pluginManager != null) {
                    final String appId = miniPrograms.get(3).id;
                    pluginManager.openMiniProgram(appId, false);
                    reportMiniProgramClick(appId);
                }
            }
        });
    }

    /**
     * Adds a value-list statistic under 1100202 with the bound list's from value and the clicked
     * id; itemData must already be set, which onBindView does before any listener exists.
     */
    private void reportMiniProgramClick(String appId) {
        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                "1100202", itemData.from, appId);
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        // Returns a single divider entry, under key -1, with the F1F1F1_6DP style.
        SparseArray<IDividerStyle> array = new SparseArray<IDividerStyle>();
        array.put(-1, DividerStyle.F1F1F1_6DP);
        return array;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 0;
    }
}
