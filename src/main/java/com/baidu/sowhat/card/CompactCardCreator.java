/*
 * A banner card variant that keeps the inherited banner behaviour but hides the title and
 * subtitle, rounds the corners with an 8dp radius and lifts the page indicator. It reports banner
 * shows and clicks to the UE statistics cache under its own event ids.
 */
package com.baidu.sowhat.card;

import android.view.View;
import android.widget.FrameLayout;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.distribute.cards.BannerGuideCardCreator;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.util.Utility;

import java.util.HashMap;

/**
 * 无标题的横幅卡片
 */
public class CompactCardCreator extends BannerGuideCardCreator {
    /**
     * Logs a banner click: the banner index goes under "index" and the filter value goes under
     * "f".
     */
    @Override
    protected void statBannerClick(int state, String filterValue) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("index", String.valueOf(state));
        map.put("f", filterValue);
        CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20060102", map);
    }

    /**
     * Logs a banner show with the same "index" and "f" map as the click event, under a separate
     * event id.
     */
    @Override
    protected void statBannerShow(int state, String filterValue) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("index", String.valueOf(state));
        map.put("f", filterValue);
        CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20060101", map);
    }

    @Override
    protected void onCreateView(View view) {
        super.onCreateView(view);

        // Runs after the parent's setup, so this radius replaces any value the parent assigned.
        radius = Utility.themeAttrHelper.dp(getContext(), 8f);
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int position) {
        super.onBindView(commonItemInfo, position);

        // The parent binds these views first, and this step then hides them. That gives the
        // untitled look.
        if(subtitleView != null) {
            subtitleView.setVisibility(View.GONE);
        }
        if(titleView != null) {
            titleView.setVisibility(View.GONE);
        }
        // The indicator's layout params are cast to FrameLayout's, so the indicator must sit
        // inside a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) indicatorView
                .getLayoutParams();
        lp.bottomMargin = Utility.themeAttrHelper.dp(getContext(), 7f);
    }

    /**
     * Scale value that this variant passes to the inherited banner layout.
     */
    @Override
    protected float getScale() {
        return 0.234f;
    }

    @Override
    protected int type() {
        return 16000;
    }
}
