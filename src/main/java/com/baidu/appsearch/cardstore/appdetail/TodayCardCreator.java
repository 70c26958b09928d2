/*
 * Renders card type 5074 from the first entry of a RandomCardList: an image, a title whose width
 * is computed from the screen, and a video tag shown only for video items. Tapping the image
 * routes to the entry's jump info. For a transition page it first hands the image and title views
 * over through the jump's accessory data. Clicks are logged with a common key plus one key that
 * depends on whether the item has video. The lifecycle overrides for resume, pause and stop only
 * call super.
 */
package com.baidu.appsearch.cardstore.appdetail;

import android.content.res.Resources;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.cardstore.model.AppCardItem;
import com.baidu.appsearch.cardstore.model.RandomCardList;
import com.baidu.appsearch.cardstore.util.DensityUtils2;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.core.view.RecyclerImageView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class TodayCardCreator extends AbsCardstoreCardCreator {

    private View rootView;

    private TextView titleView;

    private RecyclerImageView imageView;

    private ImageView videoTagView;

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.app_detail_today_card_layout;
    }

    @Override
    protected void onCreateView(View view) {
        rootView = view;
        imageView = (RecyclerImageView) view.findViewById(CardStoreResources.Ids.image);
        titleView = (TextView) view.findViewById(CardStoreResources.Ids.title);
        videoTagView = (ImageView) view.findViewById(CardStoreResources.Ids.video_tag_iv);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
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

        // When the next adapter item is also type 5074, the card is re-padded with the
        // title-bottom value on top and zero at the bottom. The size()-1 check keeps position+1 in
        // range, so the last item keeps the default padding.
        if (position < getAdapter().getData().size() - 1 && getAdapter().getData().get(position
                + 1).getType() == 5074) {
            rootView.setPadding(resources.getDimensionPixelOffset(
                    CardStoreResources.Dimen.common_card_lr_padding), resources
                            .getDimensionPixelOffset(
                                    CardStoreResources.Dimen.common_title_bottom_padding),
                    resources.getDimensionPixelOffset(
                            CardStoreResources.Dimen.common_card_lr_padding), 0);
        }
        RandomCardList randomCardList = (RandomCardList) commonItemInfo.getItemData();
        // Only the first card of the list is shown; an empty cards list throws
        // IndexOutOfBoundsException here.
        final AppCardItem item = randomCardList.cards.get(0);

        // Width available inside the card: screen width minus side padding on both sides, e.g.
        // 1080 px minus 2 × 36 px gives 1008 px.
        int screenWidth = DensityUtils2.getScreenWidth(getContext())
                - resources.getDimensionPixelOffset(
                        CardStoreResources.Dimen.common_card_lr_padding) * 2;
        imageView.loadImage(CardStoreResources.Colors.common_card_bg_color, item.image, null,
                this);

        titleView.setText(item.title);
        ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
        // The title is 10 dip narrower on each side than the available width. If dip2px returns 30
        // for 10 dip, 1008 px becomes 1008 − 60 = 948 px.
        layoutParams.width = screenWidth - DensityUtils2.dip2px(getContext(), 10.0F) * 2;

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // 为转场动画传入共享的图片和标题视图
                if (item.jumpInfo.getPageId() == PageId.TRANSITION_ACTIVITY) {
                    // The entries are written into item.jumpInfo's own accessory map, so they
                    // remain on that jump info after the click.
                    item.jumpInfo.getAccessoryData().put("trans_activity_image",
                            imageView);
                    item.jumpInfo.getAccessoryData().put("trans_activity_title",
                            titleView);
                }
                // 跳转到对应页面
                CoreInterface.getFactory().getPageRouter().routTo(
                        getActivity() == null ? getContext() : getActivity(), item.jumpInfo);

                // 今日推荐模块点击统计
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache(
                        "060519");
                // On top of the common click key, exactly one of these two keys records whether
                // the tapped item had video.
                if (item.hasVideo) {
                    CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache(
                            "791339");
                } else {
                    CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache(
                            "791340");
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        // Both branches set the visibility, so a tag shown for an earlier video item does not
        // remain after rebinding to a non-video item.
        if (item.hasVideo) {
            videoTagView.setVisibility(View.VISIBLE);
        } else {
            videoTagView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
        // Exposure event, logged once on the first attach with no extra values.
        CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache(
                "060518");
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
        return 5074;
    }
}
