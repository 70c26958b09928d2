/*
 * Shows a titled card whose themes scroll sideways, bound from a CommunityCard item. onCreateView
 * finds the views once and gives the list a horizontal LinearLayoutManager and the spacing
 * decoration. onBindView stores the item in themeData, points the title and the more button at its
 * linkInfo, and gives the items and the link to a new ThemeAdapter. The click handlers read
 * themeData only when clicked, so they follow whichever item was bound last.
 * onFirstViewAttachedToWindow records the display statistic 20000312.
 */
package com.baidu.sowhat.cards;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.card.base.view.XRecyclerView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.community.CommunityCard;
import com.baidu.sowhat.personalcenter.adapter.ThemeAdapter;
import com.baidu.sumeru.sso.plus.ResourceIds;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 关注详情页主题区域(横向滚动)
 */
public class AttentionThemeCard extends BaseCardCreator {
    private TextView titleView;

    private View moreButton;

    private XRecyclerView themeList;

    private ThemeAdapter themeAdapter;

    /**
     * Set on each bind and read later by the more-button handler, so a click routes with the
     * linkInfo of the most recently bound item.
     */
    private CommunityCard themeData;

    @Override
    protected int layout() {
        return ResourceIds.Layout2.attention_theme_layout;
    }

    @Override
    protected void onCreateView(View view) {
        titleView = (TextView) view.findViewById(ResourceIds.ViewIds.title);
        moreButton = view.findViewById(ResourceIds.ViewIds.morebtn);
        themeList = (XRecyclerView) view.findViewById(ResourceIds.ViewIds.themelist);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()
                , LinearLayoutManager.HORIZONTAL, false);
        themeList.setLayoutManager(layoutManager);
        themeList.setVisibility(View.VISIBLE);
        themeList.setFocusable(false);
        // Nested scrolling is off, so the horizontal list does not dispatch nested scroll events
        // to the scrolling parent around it.
        themeList.setNestedScrollingEnabled(false);
        themeList.addItemDecoration(new ThemeSpacingDecoration());
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int position) {
        themeData = (CommunityCard) commonItemInfo.getItemData();
        titleView.setText(themeData.title);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                // The title passes its click to the more button, so both take the same route and
                // record the same statistic 20000313. This works because the more button gets its
                // listener in the same bind, just below.
                moreButton.performClick();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                CoreInterface.getFactory().getPageRouter()
                        .routTo(getContext(), themeData.linkInfo);
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addOnlyKeyUEStatisticCache("20000313");
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        // A new adapter is made on every bind, so a reused card view never keeps the theme list of
        // the item it showed before.
        themeAdapter = new ThemeAdapter();
        themeList.setAdapter(themeAdapter);
        themeAdapter.setData(getContext(), themeData.items);
        themeAdapter.notifyDataSetChanged();
        themeAdapter.setRoutInfo(themeData.linkInfo);
        themeAdapter.setVisibilityListener(this);
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
        //主题区域展示统计
        CoreInterface.getFactory().getUEStatisticProcesser()
                .addOnlyKeyUEStatisticCache("20000312");
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> result = new SparseArray<IDividerStyle>();
        // One entry keyed -1 gives the divider style used toward the next card.
        result.append(-1, DividerStyle.DEE1E7_MARGIN13DP_HEIGHT0_5DP);
        return result;
    }

    @Override
    protected void onGetFocus() {
        super.onGetFocus();
    }

    @Override
    protected int type() {
        return 16010;
    }

    /**
     * 主题之间的间距
     */
    public class ThemeSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The first item (adapter position 0) gets no left gap and every other item gets 8dp;
            // every item gets 8dp on the right. Two neighbours are therefore 16dp apart (8 right +
            // 8 left), the first item starts flush, and 8dp remain after the last.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = 0;
            } else {
                outRect.left = Utility.ThemeAttrHelper.dipToPx(view.getContext(), 8.0f);
            }
            outRect.right = Utility.ThemeAttrHelper.dipToPx(view.getContext(), 8.0f);
        }
    }
}
