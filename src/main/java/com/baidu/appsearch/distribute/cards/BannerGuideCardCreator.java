/*
 * Builds a banner carousel card with a subtitle, a paging image pager with its page indicator, and
 * a rounded-corner overlay drawn on top. onCreateView sizes the pager from the screen width and
 * getScale. onBindView feeds the images to the inner adapter and turns on auto-paging when there
 * is more than one image. Attach, detach, resume and pause switch the pager's window-visibility
 * handling. While the card is attached, a page listener sends a show statistic the first time each
 * image settles, using the selected flag kept on the bound image data. Tapping an image sends a
 * click statistic; tapping its cover also routes to the image's jump target.
 */
package com.baidu.appsearch.distribute.cards;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.cardstore.util.DensityUtils2;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.view.RecyclerImageView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.distribute.data.ImageListData;
import com.baidu.appsearch.lib.ui.RoundCornerDrawable;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.bannerviewpager.BannerCardViewPager;
import com.baidu.appsearch.ui.bannerviewpager.BannerPagerAdapter;
import com.baidu.appsearch.ui.pagerecyclerview.PageIndicatorView;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class BannerGuideCardCreator extends BaseCardCreator {

    protected TextView titleView;
    protected TextView subtitleView;
    protected BannerCardViewPager viewPager;
    protected PageIndicatorView indicatorView;
    private View foreCornerView;
    protected BannerAdapter adapter;
    protected ImageListData itemData;
    /**
     * Created on attach and cleared on detach, so each attach installs a fresh listener on the
     * pager.
     */
    protected BannerCardViewPager.PagerScrollListener pageScrollListener;

    private int cardWidth;
    private int cardHeight;
    protected int radius;
    /**
     * Ratio of card height to card width, read through getScale so that a subclass can override
     * it.
     */
    private final float scale = 1.05f;

    @Override
    protected int type() {
        return 9009;
    }

    @Override
    protected int layout() {
        return AppResources.layout2.banner_guide_card_new;
    }

    @Override
    protected void onCreateView(View layout) {
        titleView = (TextView) layout.findViewById(AppResources.id.card_title);
        subtitleView = (TextView) layout.findViewById(AppResources.id.card_subtitle);
        viewPager = (BannerCardViewPager) layout.findViewById(AppResources.id.banner_view_pager);
        indicatorView = (PageIndicatorView) layout.findViewById(AppResources.id.indicator_view);
        foreCornerView = layout.findViewById(AppResources.id.fore_corner_view);

        viewPager.setPageIndicator(indicatorView, true);
        // BannerAdapter's constructor passes indicatorView to its superclass, so the adapter must
        // be created after the indicator is looked up.
        adapter = new BannerAdapter();
        viewPager.setAdapter(adapter);

        // side margin plus half a dip, taken off on both sides of the screen width
        int margin = (int) (getContext().getResources()
            .getDimensionPixelSize(AppResources.dimen.common_creator_lr_margin)
            + Utility.ThemeAttrHelper.dipToPx(getContext(), 1.0F) * 0.5);
        // Example: with a 1080 px screen, a 48 px side margin and 3 px per dip, margin = (int)(48
        // + 1.5) = 49, so cardWidth = 1080 - 98 = 982 and cardHeight = (int)(982 * 1.05) = 1031.
        cardWidth = DensityUtils2.getScreenWidth(getContext()) - margin * 2;
        cardHeight = (int) (cardWidth * getScale());
        layout.findViewById(AppResources.id.root_view);
        viewPager.getLayoutParams().height = cardHeight;
        radius = getContext().getResources()
            .getDimensionPixelSize(AppResources.dimen.video_card_creator_radius);

    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int position) {
        itemData = (ImageListData) commonItemInfo.getItemData();
        // The title row is always hidden; the item's title is shown in the subtitle view instead,
        // or hidden when empty.
        titleView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(itemData.title)) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(itemData.title);
        } else {
            subtitleView.setVisibility(View.GONE);
        }

        // The adapter is refilled only when the image list differs by equals(), so binding the
        // same list again keeps the pager's pages.
        if (!itemData.imageItems.equals(adapter.getItems())) {
            adapter.setItems(itemData.imageItems);
            adapter.notifyDataSetChanged();
        }

        // With two or more images, the pager is moved to index 1 and set to page on its own with a
        // next-duration of 3000; a single image gets neither.
        if (itemData.imageItems.size() > 1) {
            viewPager.setCurrentItem(1);
            viewPager.setNextDuration(3000);
            viewPager.setCanAutoNextPage(true);
        }

        // The overlay drawable is rebuilt on each bind at the card size worked out in
        // onCreateView.
        RoundCornerDrawable.Builder builder = new RoundCornerDrawable.Builder(getContext(), cardWidth, cardHeight);
        foreCornerView.setBackground(builder.setRadius(radius)
            .setTopRound(true).setBottomRound(true).build());
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
    }

    @Override
    protected void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        if (viewPager != null) {
            viewPager.handleWindowVisibility(View.VISIBLE);
        }

        // The first image is counted here on attach. Its selected flag lives on the bound data, so
        // attaching the same data again does not count it twice.
        if (!itemData.imageItems.get(0).selected) {
            statBannerShow(0, itemData.imageItems.get(0).jumpInfo.getFParam());
            itemData.imageItems.get(0).selected = true;
        }

        if (pageScrollListener == null) {
            pageScrollListener = new BannerCardViewPager.PagerScrollListener() {
                @Override
                public void onPageSettled(final int position) {
                    // Pager positions can go beyond the list size, so they are reduced modulo the
                    // size. With 5 images, position 7 maps to index 2.
                    final int index = position % itemData.imageItems.size();
                    if (!itemData.imageItems.get(index).selected) {
                        statBannerShow(index, itemData.imageItems.get(index).jumpInfo.getFParam());
                        itemData.imageItems.get(index).selected = true;
                    }
                }

                @Override
                public void onScrollStateChanged(View view, int scrollState) {

                }
            };

            if (viewPager != null) {
                viewPager.setPagerScrollListener(pageScrollListener);
            }
        }
    }

    @Override
    protected void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        if (viewPager != null) {
            viewPager.handleWindowVisibility(View.GONE);
            // The listener is removed from the pager here, which pairs with its creation on the
            // next attach.
            viewPager.setPagerScrollListener(null);
        }
        pageScrollListener = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (viewPager != null) {
            viewPager.handleWindowVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (viewPager != null) {
            viewPager.handleWindowVisibility(View.GONE);
        }
    }

    private class BannerAdapter extends BannerPagerAdapter<ImageListData.ImageItem> {

        private LayoutInflater mInflater;

        BannerAdapter() {
            super(indicatorView, true);
            mInflater = LayoutInflater.from(getContext());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pager position is mapped to a list index before the item is read; the click
            // statistics below report this index.
            final int index = viewPager.toListPosition(items, position);
            final ImageListData.ImageItem imageItem = items.get(index);
            View view = mInflater.inflate(AppResources.layout2.banner_guide_card_item_new, container, false);
            BannerItemHolder viewHolder = new BannerItemHolder(view);
            view.setTag(viewHolder);

            viewHolder.imageView.loadImage(AppResources.drawable2.feed_card_img_bg, imageItem.imageUrl,
                BannerGuideCardCreator.this);

            // A tap on the image only sends the click statistic; it does not navigate.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    statBannerClick(index, imageItem.jumpInfo.getFParam());
                    XrayTraceInstrument.exitViewOnClick();
                }
            });

            viewHolder.coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    XrayTraceInstrument.enterViewOnClick(this, view);
                    // A tap on the cover routes to the image's jump info and then sends the same
                    // click statistic as the image.
                    CoreInterface.getFactory().getPageRouter().routTo(getContext(),
                        imageItem.jumpInfo);

                    statBannerClick(index, imageItem.jumpInfo.getFParam());
                    XrayTraceInstrument.exitViewOnClick();
                }
            });

            container.addView(view);
            return view;
        }
    }

    protected class BannerItemHolder extends RecyclerView.ViewHolder {

        RecyclerImageView imageView;
        View coverView;

        BannerItemHolder(View view) {
            super(view);
            imageView = (RecyclerImageView) view.findViewById(AppResources.id.banner_guide_item_img);
            coverView = view.findViewById(AppResources.id.banner_guide_item_img_cover);
        }
    }

    /**
     * Sends the click statistic with the list index as a string and the item's F parameter.
     */
    protected void statBannerClick(int position, String fParam) {
        CoreInterface.getFactory().getUEStatisticProcesser()
            .addValueListUEStatisticCache("790302",
                String
                    .valueOf(position),
                fParam);
    }

    /**
     * Sends the show statistic under its own key, with the same value layout as the click
     * statistic.
     */
    protected void statBannerShow(int position, String fParam) {
        CoreInterface.getFactory().getUEStatisticProcesser()
            .addValueListUEStatisticCache("790301",
                String
                    .valueOf(position), fParam);
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> style = new SparseArray<>();
        // A single style entry, under key -1, sets the divider drawn below this card.
        style.put(-1, DividerStyle.F9F9FB_18DP);
        return style;

    }

    protected float getScale() {
        return this.scale;
    }

}
