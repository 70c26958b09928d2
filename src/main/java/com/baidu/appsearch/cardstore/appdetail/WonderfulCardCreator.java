/*
 * Renders card type 5075 from a TitleImageInfo as an image with a title. Tapping the image routes
 * to the info's jump target and records click event 060521, and the first attach records exposure
 * event 060520. Padding is reduced when the next item has the same type, as in the other detail
 * cards. No divider is drawn before a following card of type 5056 or 5032.
 */
package com.baidu.appsearch.cardstore.appdetail;

import android.content.res.Resources;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.appdetail.infos.TitleImageInfo;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.core.view.RecyclerImageView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class WonderfulCardCreator extends AbsCardstoreCardCreator {

    private View rootView;

    /**
     * imageView and titleView are public, unlike the private rootView, so code outside the class
     * can reach them.
     */
    public RecyclerImageView imageView;

    public TextView titleView;

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.app_detail_wonderful_content_layout;
    }

    @Override
    protected void onCreateView(View view) {
        rootView = view;
        imageView = (RecyclerImageView) view.findViewById(CardStoreResources.Ids.image);
        titleView = (TextView) view.findViewById(CardStoreResources.Ids.title);
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int position) {
        Resources resources = getContext().getResources();
        rootView.setPadding(resources
                        .getDimensionPixelOffset(CardStoreResources.Dimen.common_card_lr_padding),
                resources.getDimensionPixelOffset(
                        CardStoreResources.Dimen.common_title_top_padding), resources
                        .getDimensionPixelOffset(CardStoreResources.Dimen.common_card_lr_padding),
                resources.getDimensionPixelOffset(
                        CardStoreResources.Dimen.common_title_bottom_padding));

        // When the next adapter item is also type 5075, the top padding becomes the title-bottom
        // value and the bottom padding zero. For the last item, the size()-1 check stops the
        // lookup of position+1.
        if (position < getAdapter().getData().size() - 1 && getAdapter().getData().get(position
                + 1).getType() == 5075) {
            rootView.setPadding(resources.getDimensionPixelOffset(
                    CardStoreResources.Dimen.common_card_lr_padding), resources
                            .getDimensionPixelOffset(
                                    CardStoreResources.Dimen.common_title_bottom_padding),
                    resources.getDimensionPixelOffset(
                            CardStoreResources.Dimen.common_card_lr_padding), 0);
        }

        // Declared final so the click listener keeps the item from this bind.
        final TitleImageInfo itemInfo = (TitleImageInfo) commonItemInfo.getItemData();
        imageView.loadImage(CardStoreResources.Colors.common_card_bg_color, itemInfo.img, this);
        titleView.setText(itemInfo.title);
        // Only the image gets a click listener here; neither the root view nor the title is given
        // one.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                CoreInterface.getFactory().getPageRouter().routTo(getActivity(), itemInfo.jump);
                // The click statistic records only the key, with no item fields.
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache(
                        "060521");
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
        CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache(
                "060520");
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 1;
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> dividerStyleSparseArray = new SparseArray<>();
        // Maps types 5056 and 5032 to NONE, whereas the content and today cards use F1F1F1_5DP for
        // the same types.
        dividerStyleSparseArray.append(5056,
                DividerStyle.NONE);
        dividerStyleSparseArray.append(5032,
                DividerStyle.NONE);
        return dividerStyleSparseArray;
    }

    @Override
    protected int type() {
        // The same value onBindView compares against the next item's type.
        return 5075;
    }
}
