/*
 * Renders an image, title and source text from a BannerItemInfo as card type 5073, opens the
 * item's jump target on tap, and records exposure and click statistics. onCreateView caches the
 * child views once. onBindView then sets the padding, fills the views and stores the bound item in
 * itemData. The click listener and onFirstViewAttachedToWindow both read that field, and only
 * onBindView sets it.
 */
package com.baidu.appsearch.cardstore.appdetail;

import android.content.res.Resources;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.appdetail.infos.BannerItemInfo;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.core.view.RecyclerImageView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class AppDetailContentCardCreator extends AbsCardstoreCardCreator {

    private View rootView;

    private RecyclerImageView imageView;

    private TextView titleView;

    private TextView sourceView;

    /**
     * Most recently bound item, shared by the click handler and the exposure statistic.
     */
    private BannerItemInfo itemData;

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.app_detail_content_layout;
    }

    @Override
    protected void onCreateView(View view) {
        rootView = view;
        imageView = (RecyclerImageView) view.findViewById(CardStoreResources.Ids.image);
        titleView = (TextView) view.findViewById(CardStoreResources.Ids.title);
        sourceView = (TextView) view.findViewById(CardStoreResources.Ids.src);
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int position) {
        Resources resources = getContext().getResources();
        // Default padding: card side padding on left and right, title top padding above, title
        // bottom padding below.
        rootView.setPadding(resources
                        .getDimensionPixelOffset(CardStoreResources.Dimen.common_card_lr_padding),
                resources.getDimensionPixelOffset(
                        CardStoreResources.Dimen.common_title_top_padding), resources
                        .getDimensionPixelOffset(CardStoreResources.Dimen.common_card_lr_padding),
                resources.getDimensionPixelOffset(
                        CardStoreResources.Dimen.common_title_bottom_padding));

        // When the next adapter item is also type 5073, the card is re-padded with the
        // title-bottom value on top and zero at the bottom. The size()-1 check keeps position+1 in
        // range; with 3 items, position 2 short-circuits before get(3).
        if (position < getAdapter().getData().size() - 1 && getAdapter().getData().get(position
                + 1).getType() == 5073) {
            rootView.setPadding(resources.getDimensionPixelOffset(
                    CardStoreResources.Dimen.common_card_lr_padding), resources
                            .getDimensionPixelOffset(
                                    CardStoreResources.Dimen.common_title_bottom_padding),
                    resources.getDimensionPixelOffset(
                            CardStoreResources.Dimen.common_card_lr_padding), 0);
        }
        // The cast assumes the item data is a BannerItemInfo; any other payload throws
        // ClassCastException here.
        itemData = (BannerItemInfo) commonItemInfo.getItemData();
        imageView.loadImage(CardStoreResources.Colors.common_card_bg_color, itemData.img, this);
        titleView.setText(itemData.title);
        sourceView.setText(itemData.src);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // itemData is read at click time, so the route uses whichever item was last bound
                // to this creator.
                CoreInterface.getFactory().getPageRouter().routTo(getActivity(), itemData.jump);
                // The click event carries the item's type, part and its jump's F param, or an
                // empty string when jump is null.
                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                        "060517", String.valueOf(itemData.type),
                        itemData.part, itemData.jump != null ? itemData.jump.getFParam() : "");
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
        // Exposure event with the same type and part fields as the click event, but no F param.
        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                "060516", String.valueOf(itemData.type),
                itemData.part);
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 1;
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> dividerStyleSparseArray = new SparseArray<>();
        // Adds an F1F1F1_5DP divider after this card when the next card is type 5056 or 5032.
        dividerStyleSparseArray.append(5056,
                DividerStyle.F1F1F1_5DP);
        dividerStyleSparseArray.append(5032,
                DividerStyle.F1F1F1_5DP);
        return dividerStyleSparseArray;
    }

    @Override
    protected int type() {
        // The same value onBindView compares against the next item's type.
        return 5073;
    }
}
