/*
 * Shows a video recommendation card with a top title, three video covers with titles, and a more
 * button. onBindView sizes the three covers to share the screen width, then bindVideoItem binds
 * each slot by index and sets its click handlers. A cover or title click records a statistic and
 * opens that video, either through its own route or through VideoDetailLauncher. A click on the
 * root or the more button sends an action through EventManager carrying moreIndex and records
 * another statistic. onFirstViewAttachedToWindow also records a statistic and reads itemData, so
 * it relies on a bind having happened first.
 */
package com.baidu.appsearch.cardstore.cards;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.model.VideoListCard;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.cardstore.util.DensityUtils2;
import com.baidu.appsearch.cardstore.views.video.VideoDetailLauncher;
import com.baidu.appsearch.cardstore.views.video.VideoInfo;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.RoundImageView;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 *
 * 搜索结果（视频推荐）--- 12001
 *
 */
public class VideoRecommendCardCreator extends AbsCardstoreCardCreator{

    /**
     * Holds the last bound card, which the shared click listener and openVideoItem read at click
     * time.
     */
    private VideoListCard itemData;
    private View rootView;
    private TextView topTitle;
    private RoundImageView cover1;
    private TextView title1;
    private RoundImageView cover2;
    private TextView title2;
    private RoundImageView cover3;
    private TextView title3;
    private View moreButton;
    /**
     * One listener is shared by the root view and the more button, so both behave the same; it
     * sends moreIndex under the key click.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            XrayTraceInstrument.enterViewOnClick(this, v);
            Bundle bundle = new Bundle();
            bundle.putInt("click", itemData.moreIndex);
            EventManager.getInstance(getContext()).sendActionWithExtras("com.baidu.sowhat.distribute.search.all.click", bundle);
            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("900081", itemData.extra);
            XrayTraceInstrument.exitViewOnClick();
        }
    };

    @Override
    protected int type() {
        return 12001;
    }

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.app_video_recommend_card_layout;
    }

    @Override
    protected void onCreateView(View view) {
        rootView = view;
        topTitle = (TextView)view.findViewById(CardStoreResources.Ids.recommend_video_top_title);
        cover1 = (RoundImageView) view.findViewById(CardStoreResources.Ids.recommend_video_cover1);
        title1 = (TextView)view.findViewById(CardStoreResources.Ids.recommend_video_title1);
        cover2 = (RoundImageView) view.findViewById(CardStoreResources.Ids.recommend_video_cover2);
        title2 = (TextView)view.findViewById(CardStoreResources.Ids.recommend_video_title2);
        cover3 = (RoundImageView) view.findViewById(CardStoreResources.Ids.recommend_video_cover3);
        title3 = (TextView)view.findViewById(CardStoreResources.Ids.recommend_video_title3);
        moreButton = view.findViewById(CardStoreResources.Ids.app_more);
    }

    public void onBindView(CommonItemInfo commonItemInfo, int position) {
        itemData = (VideoListCard)commonItemInfo.getItemData();
        // An empty title leaves whatever text the title view already shows.
        if (!TextUtils.isEmpty(itemData.title)) {
            topTitle.setText(itemData.title);
        }

        int padding = getContext().getResources().getDimensionPixelOffset(CardStoreResources.Dimen.common_card_lr_padding);
        int margin = getContext().getResources().getDimensionPixelOffset(CardStoreResources.Dimen.search_recommend_video_item_margin);
        // Width is what is left after two side paddings and two item margins, split in three. For
        // example, a 1080 px screen with 40 px padding and 20 px margin gives (1080 - 80 - 40) / 3
        // = 320 px, and the height is 320 * 9 / 16 = 180 px, a 16:9 cover.
        int imageWidth = (DensityUtils2.getScreenWidth(getContext()) - padding * 2 - margin * 2) / 3;
        int imageHeight = imageWidth * 9 / 16;

        bindVideoItem(cover1, title1, 0, imageWidth, imageHeight);
        bindVideoItem(cover2, title2, 1, imageWidth, imageHeight);
        bindVideoItem(cover3, title3, 2, imageWidth, imageHeight);
        rootView.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        if (!itemData.showMore) {
            moreButton.setVisibility(View.GONE);
        }
    }

    private void bindVideoItem(RoundImageView coverImage, TextView titleView, final int index, int imageWidth, int imageHeight) {

        // Reads the item at index directly, so the list must hold at least three items for the
        // three calls in onBindView.
        VideoInfo info = itemData.items.get(index).getVideoInfo();
        coverImage.loadImage(info.coverUrl,this);
        titleView.setText(info.title);
        // The cover gets the computed width and height, while the title gets only the width, so
        // each title is as wide as its cover.
        ConstraintLayout.LayoutParams coverImageParams = (ConstraintLayout.LayoutParams) coverImage.getLayoutParams();
        coverImageParams.width = imageWidth;
        coverImageParams.height = imageHeight;
        ConstraintLayout.LayoutParams titleParams = (ConstraintLayout.LayoutParams) titleView.getLayoutParams();
        titleParams.width = imageWidth;
        // index is final, so both listeners capture the slot number and look the item up in
        // itemData when clicked.
        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                openVideoItem(index);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                openVideoItem(index);
                XrayTraceInstrument.exitViewOnClick();
            }
        });

    }

    private void openVideoItem(int index) {
        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("900082", itemData.extra);
        // An item with its own videoDetailJump is routed with it. Otherwise VideoDetailLauncher
        // opens the detail from the item and its app info, with an empty string and false.
        if (itemData.items.get(index).videoDetailJump != null) {
            CoreInterface.getFactory().getPageRouter().routTo(getContext(),itemData.items.get(index).videoDetailJump);
        } else {
            VideoDetailLauncher.launch(getContext(), itemData.items.get(index).getAppInfo(), itemData.items.get(index), "", false);
        }
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {

        SparseArray<IDividerStyle> styleSparseArray = new SparseArray<>();
        // A single entry under key -1 names the divider style shown below this card.
        styleSparseArray.append(-1, DividerStyle.F1F1F1_6DP);
        return styleSparseArray;
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("900080", itemData.extra);
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 0;
    }
}
