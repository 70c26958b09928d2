/*
 * Shows a swipeable banner of operation images at a fixed aspect ratio, with a rounded-corner
 * overlay, auto-paging and click routing. onCreateView wires the pager, indicator and adapter and
 * fixes the banner size; onBindView feeds the image list to BannerGuideAdapter and restarts
 * paging. BannerGuideAdapter inflates one page per image and routes clicks to each image's link.
 * The attach, detach, resume and pause callbacks keep the pager told whether its window is
 * visible, and attach also installs a scroll listener that detach removes.
 */
package com.baidu.appsearch.cardstore.cards;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.model.ImageListItem;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.cardstore.util.DensityUtils2;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.view.RecyclerImageView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.lib.ui.RoundCornerDrawable;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.bannerviewpager.BannerCardViewPager;
import com.baidu.appsearch.ui.bannerviewpager.BannerPagerAdapter;
import com.baidu.appsearch.ui.pagerecyclerview.PageIndicatorView;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.HashMap;

/**
 * banner大图运营卡片
 *
 */
public class OperateCardCreator extends BaseCardCreator {
    protected BannerCardViewPager bannerViewPager;
    protected PageIndicatorView indicatorView;
    protected ImageListItem cardData;
    private View foreCornerView;
    private BannerGuideAdapter bannerAdapter;
    private int bannerWidth;
    private int bannerHeight;
    /**
     * Height-to-width ratio of the banner; subclasses can change it by overriding getAspectRatio.
     */
    private final float aspectRatio = 0.36f;
    protected int cornerRadius;
    /**
     * Created lazily on attach and dropped on detach, so each attach starts with a fresh listener.
     */
    protected BannerCardViewPager.PagerScrollListener pagerScrollListener;

    public OperateCardCreator() {
    }

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.operate_card_layout;
    }

    /**
     * The banner spans the screen width minus the side margin on both sides. Example: a 1080 px
     * screen with a 36 px margin gives 1008 px width and (int)(1008 * 0.36) = 362 px height. These
     * sizes are also used for the corner drawable in onBindView.
     */
    @Override
    protected void onCreateView(View view) {
        bannerViewPager = (BannerCardViewPager)view.findViewById(
                CardStoreResources.Ids.banner_view_pager);
        indicatorView = (PageIndicatorView)view.findViewById(
                CardStoreResources.Ids.indicator_view);
        foreCornerView = view.findViewById(
                CardStoreResources.Ids.fore_corner_view);

        // The indicator is connected before the adapter is set, and the adapter's own constructor
        // takes the same indicator, so indicatorView must already be looked up here.
        bannerViewPager.setPageIndicator(indicatorView, true);
        bannerAdapter = new BannerGuideAdapter();
        bannerViewPager.setAdapter(bannerAdapter);

        int marginRight = getContext().getResources().getDimensionPixelSize(
                CardStoreResources.Dimen.common_creator_lr_margin);
        bannerWidth = DensityUtils2.getScreenWidth(getContext()) - marginRight * 2;
        bannerHeight = (int) (bannerWidth * getAspectRatio());
        bannerViewPager.getLayoutParams().height = bannerHeight;

        cornerRadius = getContext().getResources().getDimensionPixelSize(
                CardStoreResources.Dimen.video_card_creator_radius);
        // Clears the inherited padding flag for this card.
        this.isNeedPadding = false;

    }

    @Override
    public void onBindView(final CommonItemInfo commonItemInfo, final int position) {
        cardData = (ImageListItem) commonItemInfo.getItemData();
        // The list is compared with equals, so rebinding the same images does not reset the
        // adapter or rebuild its pages; the pager keeps its current state.
        if (!cardData.imageList.equals(bannerAdapter.getItems())) {
            bannerAdapter.setItems(cardData.imageList);
            bannerAdapter.notifyDataSetChanged();
        }
        // Auto-paging with a 3000 next-page duration is switched on only when there are at least
        // two images; a single image stays still.
        if (cardData.imageList.size() > 1) {
            bannerViewPager.setCurrentItem(1);
            bannerViewPager.setNextDuration(3000);
            bannerViewPager.setCanAutoNextPage(true);
        }
        // Built again on every bind, so the colour is read from the current theme's app background
        // attribute each time. All four corners use cornerRadius.
        RoundCornerDrawable.Builder creator = new RoundCornerDrawable.Builder(getContext(), bannerWidth, bannerHeight);
        int appBgColor = getContext().getResources().getColor(Utility.ThemeAttrHelper.getResIdByAttr(getContext(),
                CardStoreResources.Attr.custom_attr_app_bg));
        foreCornerView.setBackground(creator.setRadius(cornerRadius)
                .setColor(appBgColor).setBottomLeftRound(true).setTopLeftRound(true)
                .setBottomRightRound(true).setTopRightRound(true).build());
    }

    /**
     * Attaching marks the pager visible and, if no listener is held, installs one whose callbacks
     * do nothing.
     */
    @Override
    protected void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        if (bannerViewPager != null) {
            bannerViewPager.handleWindowVisibility(View.VISIBLE);
        }
        if (pagerScrollListener == null) {
            pagerScrollListener = new BannerCardViewPager.PagerScrollListener() {
                @Override
                public void onPageSettled(int realPosition) {

                }

                @Override
                public void onScrollStateChanged(View view, int scrollState) {

                }
            };
            if (bannerViewPager != null) {
                bannerViewPager.setPagerScrollListener(pagerScrollListener);
            }
        }
    }

    /**
     * Records the statistic key once, on the first attach of this view.
     */
    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
        CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticRealtime("20040101");
    }

    /**
     * Marks the pager gone and unhooks the listener from it before dropping the field, so the next
     * attach installs a new one.
     */
    @Override
    protected void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        if (bannerViewPager != null) {
            bannerViewPager.handleWindowVisibility(View.GONE);
            bannerViewPager.setPagerScrollListener(null);
        }
        pagerScrollListener = null;
    }

    /**
     * Resume and pause mirror attach and detach for the pager's visibility, without touching the
     * listener.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (bannerViewPager != null) {
            bannerViewPager.handleWindowVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bannerViewPager != null) {
            bannerViewPager.handleWindowVisibility(View.GONE);
        }
    }

    /**
     * Maps key 9001 to the F1F1F1_5DP divider style for the gap below this card.
     */
    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> dividerWithCards = new SparseArray<>();
        dividerWithCards.append(9001, DividerStyle.F1F1F1_5DP);
        return dividerWithCards;
    }

    protected float getAspectRatio() {
        return aspectRatio;
    }


    @Override
    protected int type() {
        return 16014;
    }

    /**
     * 轮播图适配器
     *
     */
    private class BannerGuideAdapter extends BannerPagerAdapter<ImageListItem.ImageLinkItem> {
        private LayoutInflater inflater = LayoutInflater.from(OperateCardCreator.this.getContext());

        BannerGuideAdapter() {
            super(indicatorView, true);
        }

        /**
         * The pager position can differ from the list index, so toListPosition maps it before the
         * item is read. Each call inflates a new page, keeps the holder as its tag, adds it to the
         * container and returns the view as the page key.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            int realPosition = bannerViewPager.toListPosition(items, position);
            final ImageListItem.ImageLinkItem linkItem = items.get(realPosition);

            View view = inflater.inflate(CardStoreResources.Layout2.banner_guide_card_item_new, container, false);
            BannerGuideHolder holder = new BannerGuideHolder(view);
            view.setTag(holder);
            holder.image.loadImage(linkItem.imageUrl, OperateCardCreator.this);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    XrayTraceInstrument.enterViewOnClick(this, view);
                    HashMap<String, String> values = new HashMap<String, String>();
                    // Uses the item's own fParam and falls back to the link info's when it is
                    // empty. The logged pos is the pager position passed to instantiateItem, not
                    // the mapped list index.
                    values.put("f", TextUtils.isEmpty(linkItem.fParam) ? linkItem.linkInfo.getFParam() : linkItem.fParam);
                    values.put("pos", Integer.toString(position));
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20040102", values);
                    // Logs the click first, then navigates to the item's link.
                    CoreInterface.getFactory().getPageRouter().routTo(getContext(), linkItem.linkInfo);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            container.addView(view);
            return view;
        }
    }

    /**
     * Holds the image and its cover view; the cover is always hidden when the holder is built.
     */
    protected class BannerGuideHolder extends RecyclerView.ViewHolder {
        RecyclerImageView image;
        View cover;

        BannerGuideHolder(View view) {
            super(view);
            image = (RecyclerImageView) view.findViewById(CardStoreResources.Ids.banner_guide_item_img);
            cover = view.findViewById(CardStoreResources.Ids.banner_guide_item_img_cover);
            cover.setVisibility(View.GONE);
        }
    }
}
