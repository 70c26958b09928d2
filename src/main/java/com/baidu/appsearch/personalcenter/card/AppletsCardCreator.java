/*
 * Builds the mini-program card: a horizontal strip of tiles when the bound list has entries, or an
 * empty state with a shortcut when it has none. onCreateView must run first, since it finds the
 * views and installs the horizontal layout manager and spacing decoration that onBindView relies
 * on. Each bind swaps visibility between the two layouts, gives the strip a fresh AppletAdapter,
 * and stores hasContent and itemCount, which the header click listener and the decoration read
 * later. Clicks and binds record statistics before opening a mini program.
 */
package com.baidu.appsearch.personalcenter.card;

import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.card.base.view.XRecyclerView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.personalcenter.adapter.AppletAdapter;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.community.TopicTag;
import com.baidu.sumeru.sso.plus.ResourceIds;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.HashMap;
import java.util.List;

public class AppletsCardCreator extends BaseCardCreator {

    private XRecyclerView recyclerView;
    private RelativeLayout appletLayout;
    private RelativeLayout emptyLayout;
    private LinearLayout goOpenLayout;
    /**
     * Read when the header is clicked, not at bind time, so it reflects the most recent bind.
     */
    private boolean hasContent = false;
    /**
     * Only updated when the list has entries; the decoration uses it to find the last tile.
     */
    private int itemCount;

    @Override
    protected int layout() {
        return ResourceIds.Layout2.personal_applets_item;
    }

    @Override
    protected void onCreateView(View rootView) {
        appletLayout = rootView.findViewById(ResourceIds.ViewIds.personal_fiction_layout);
        recyclerView = rootView.findViewById(ResourceIds.ViewIds.fiction_recycleview);
        emptyLayout = rootView.findViewById(ResourceIds.ViewIds.rl_empty);
        goOpenLayout = rootView.findViewById(ResourceIds.ViewIds.linear_go_open);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Added once here; adding it on each bind would stack the offsets.
        recyclerView.addItemDecoration(new SpacingItemDecoration());
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onBindView(CommonItemInfo itemInfo, int position) {
        // Unchecked cast: the factory stores the result of TopicTag.parseList as this card's data.
        List<TopicTag> items = (List<TopicTag>) itemInfo.getItemData();
        if (Utility.ListUtil.isEmpty(items)) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // The listener is set again on every empty bind, replacing the previous one.
            goOpenLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    XrayTraceInstrument.enterViewOnClick(this, view);
                    CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("20070805");
                    CoreInterface.getFactory().getPluginManager().openMiniProgram("YOUR_MINI_PROGRAM_APP_KEY", false);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("20070801");
            hasContent = false;
        } else {
            itemCount = items.size();
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // A new adapter on each bind rebuilds all tiles from the current list.
            AppletAdapter adapter = new AppletAdapter(getContext(), items);
            recyclerView.setAdapter(adapter);
            // Keeps the horizontal strip out of its parent's nested scrolling.
            recyclerView.setNestedScrollingEnabled(false);
            hasContent = true;
        }
        appletLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                HashMap<String, String> clickMap = new HashMap<>();
                // has_content is sent as "0" when the last bind had entries and "1" when it was
                // empty.
                clickMap.put("has_content", hasContent ? "0" : "1");
                CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20070802", clickMap);
                CoreInterface.getFactory().getPluginManager().openMiniProgram("YOUR_MINI_PROGRAM_APP_KEY", false);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> arrays = new SparseArray<>();
        arrays.append(-1, DividerStyle.F1F1F1_6DP);
        return arrays;
    }

    @Override
    protected int type() {
        // Same number as the factory's datatype and view type for the list parsed by
        // TopicTag.parseList.
        return 17001;
    }

    //添加item间距
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Gives the first tile 20dp on the left and the last tile 20dp on the right, with 5dp on
         * every other side. With three tiles, position 0 gets 20/5, position 1 gets 5/5 and
         * position 2 gets 5/20, so neighbours sit 10dp apart; a single tile gets 20/20.
         */
        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildLayoutPosition(view) == 0) {
                rect.left = Utility.ThemeAttrHelper.dip2px(view.getContext(), 20.0F);
            } else {
                rect.left = Utility.ThemeAttrHelper.dip2px(view.getContext(), 5.0F);
            }
            if (parent.getChildLayoutPosition(view) == itemCount - 1) {
                rect.right = Utility.ThemeAttrHelper.dip2px(view.getContext(), 20.0F);
            } else {
                rect.right = Utility.ThemeAttrHelper.dip2px(view.getContext(), 5.0F);
            }
        }
    }
}
