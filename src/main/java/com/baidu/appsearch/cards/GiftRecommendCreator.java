/*
 * Binds a card that shows two lists of gift rows, one in the hot layout and one in the value
 * layout. The two containers are looked up once in onCreateView. Each bind first trims both
 * containers back to their first child. It then inflates up to four rows per list. Each row shows
 * its icon and intro text when present. Tapping a row records a statistic whose code depends on
 * the list, then opens the gift detail screen.
 */
package com.baidu.appsearch.cards;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.appsearch.R;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.view.RecyclerImageView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.distribute.data.TypeIconGiftData;
import com.baidu.appsearch.gift.GiftDetailActivity;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.module.TopHotInfo;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.List;

public class GiftRecommendCreator extends BaseCardCreator {
    private LinearLayout valueLayout;
    private LinearLayout hotLayout;

    @Override
    protected int layout() {
        return R.layout.gift_recommend_item;
    }

    @Override
    protected void onCreateView(View view) {
        valueLayout = (LinearLayout) view.findViewById(R.id.value_layout);
        hotLayout = (LinearLayout) view.findViewById(R.id.hot_layout);

    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, final int position) {
        final TopHotInfo topHotInfo = (TopHotInfo) commonItemInfo.getItemData();

        // 保留第一个子View，移除其余的
        if (valueLayout.getChildCount() > 1) {
            // Card views are reused between binds, so rows from an earlier bind are removed here;
            // otherwise new rows would pile up after the old ones. The first child is kept: with 5
            // children, removeViews(1, 4) leaves one.
            valueLayout.removeViews(1, valueLayout.getChildCount() - 1);
        }
        if (hotLayout.getChildCount() > 1) {
            hotLayout.removeViews(1, hotLayout.getChildCount() - 1);
        }

        // The hot list always fills hotLayout and the value list fills valueLayout, which follows
        // from the isHot flag passed to addGifts.
        addGifts(topHotInfo.topHotApps, true);
        addGifts(topHotInfo.topValueApps, false);
    }

    /**
     * Walks at most the first four entries: a list of 6 adds indices 0 to 3, and a list of 2 adds
     * both. Null entries still use up a slot, so fewer than four rows can appear.
     */
    private void addGifts(List<TypeIconGiftData> gifts, boolean isHot) {
        // 最多显示4条
        for (int i = 0; i < 4 && i < gifts.size(); i++) {
            addGiftView(gifts.get(i), isHot);
        }
    }

    private void addGiftView(final TypeIconGiftData gift, final boolean isHot) {
        if (gift == null) {
            return;
        }

        View itemLayout;
        if (isHot) {
            // Inflating with attachToRoot false applies the parent's layout params without
            // attaching the row, so it is added explicitly on the next line.
            itemLayout = LayoutInflater.from(hotLayout.getContext()).inflate(
                    R.layout.gift_recommend_view_item, hotLayout, false);
            hotLayout.addView(itemLayout);
        } else {
            itemLayout = LayoutInflater.from(valueLayout.getContext()).inflate(
                    R.layout.gift_recommend_view_item, valueLayout, false);
            valueLayout.addView(itemLayout);
        }

        // Each row is freshly inflated, so leaving the icon or brief unset when the field is empty
        // shows the layout's defaults rather than stale data.
        if (!TextUtils.isEmpty(gift.typeIcon)) {
            RecyclerImageView icon = (RecyclerImageView) itemLayout
                    .findViewById(R.id.gift_recommend_icon);
            icon.loadImage(gift.typeIcon, this);
        }

        if (!TextUtils.isEmpty(gift.intro)) {
            TextView brief = (TextView) itemLayout.findViewById(R.id.gift_recommend_brief);
            brief.setText(gift.intro);
        }

        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                // A statistic is recorded only when trackingParam is non-empty. The event code
                // differs between hot and value rows. The detail screen opens in either case.
                if (!TextUtils.isEmpty(gift.trackingParam)) {
                    if (isHot) {
                        CoreInterface.getFactory().getUEStatisticProcesser()
                                .addValueListUEStatisticCache("0112504",
                                        gift.trackingParam);
                    } else {
                        CoreInterface.getFactory().getUEStatisticProcesser()
                                .addValueListUEStatisticCache("0112505",
                                        gift.trackingParam);
                    }
                }
                GiftDetailActivity.start(view.getContext(), gift, 1);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    @Override
    protected int type() {
        return 26;
    }
}
