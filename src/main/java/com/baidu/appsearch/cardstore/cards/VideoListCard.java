/*
 * Renders a card with a sideways-paging pager of video, background-image and screenshot pages,
 * plus an optional title row and an optional app row on each page, and runs inline video playback
 * and event recording for it. onCreateView wires the pager and its adapter once. onBindView sizes
 * everything from the screen width and a fixed aspect ratio according to the card's style, then
 * hands the item list to VideoPagerAdapter, whose holders read the card's itemWidth and itemHeight
 * when they are built and bound. Playback goes through one VideoPlayManager per card: settled
 * pages, focus changes and ActiveManager activate and deactivate calls lead to autoPlayVideo or
 * pauseAll. Each VideoHolder turns player state codes into cover, play button and spinner changes.
 * The holders and the adapter all read and write card fields such as currentPage, paused,
 * currentVideoPlayer and itemData.
 */
package com.baidu.appsearch.cardstore.cards;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.appdetail.infos.VideoFeedListItemInfo;
import com.baidu.appsearch.cardstore.appdetail.infos.VideoFeedListItemInfoJson;
import com.baidu.appsearch.cardstore.model.AppItemInfo;
import com.baidu.appsearch.cardstore.model.TopicHeaderItem;
import com.baidu.appsearch.cardstore.model.VideoDetailInfo;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.cardstore.util.DensityUtils2;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.core.container.container.ActiveManager;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.lib.ui.RoundCornerDrawable;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.RoundImageView;
import com.baidu.appsearch.ui.bannerviewpager.BannerCardViewPager;
import com.baidu.appsearch.ui.bannerviewpager.BannerPagerAdapter;
import com.baidu.appsearch.ui.pagerecyclerview.PageIndicatorView;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.video.core.VideoPlayManager;
import com.baidu.appsearch.video.ui.MediaPlayerWrapper;
import com.baidu.appsearch.video.ui.MediaplayerListener;
import com.baidu.appsearch.video.ui.VideoPlayerView;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Card creator that also joins the container's ActiveManager, which calls activate and deactivate
 * on it. It is registered under its adapter position on attach and removed on detach.
 */
public class VideoListCard extends AbsCardstoreCardCreator implements ActiveManager.ActiveAble {
    private BannerCardViewPager bannerPager;
    private TextView titleView;
    private TextView moreView;
    /**
     * Data of the bound card. Its displayMode field doubles as the selected page: it is written on
     * every settled page and read back on attach and on rebind, so the pager returns to the page
     * the user left.
     */
    private VideoDetailInfo itemData = null;
    /**
     * Title-row data copied from itemData.appData. It may be null, and every STYLE_1 event checks
     * it before reading topicId.
     */
    private TopicHeaderItem sectionData;
    /**
     * Number of the visible page, counted from 1 as the adapter's index arithmetic expects. It
     * starts at 1, is reset from itemData.displayMode on each attach, and is updated by the page
     * listener.
     */
    private int currentPage = 1;
    private View rootView;
    /**
     * Page key of the owning adapter, captured once in onCreateView and sent with most recorded
     * events and with each holder's auto-play JSON.
     */
    private String pageKey;
    private View topTitleLayout;
    private View bottomTitleLayout;
    private PageIndicatorView indicatorView;
    /**
     * Overlay used only in style 0, where it is sized to match the pager and painted with a
     * left-rounded drawable in the app background colour; the other styles hide it.
     */
    private View cornerCover;
    /**
     * Width and height of one page's media area, set in onBindView. Holder constructors and bind
     * calls read them, so pages created after a bind get the new size.
     */
    private int itemHeight;
    private int itemWidth;
    /**
     * The media area's height as a fraction of item width: a 1000 px wide item gets a 562 px tall
     * video or image area.
     */
    private float aspectRatio = 0.5625f;
    /**
     * Player of the last playback started by any VideoHolder of this card. autoPlayVideo checks
     * its on-screen share and restarts it, and a state-0 callback restarts it while the card is
     * paused.
     */
    private com.baidu.appsearch.video.ui.VideoPlayerView currentVideoPlayer;
    /**
     * Video data paired with currentVideoPlayer, set together with it in startPlayback and passed
     * back to the play manager when playback is resumed.
     */
    private com.baidu.appsearch.cardstore.views.video.VideoInfo currentVideoItemView;
    private VideoPagerAdapter pagerAdapter;
    /**
     * Adapter position of this card, used as its ActiveManager key and as a value in events.
     * Position minus one is used to read the preceding card's data.
     */
    private int position;
    /**
     * True from onLostFocus until the next onGetFocus or detach. While it is true, autoPlayVideo
     * returns without doing anything.
     */
    private boolean paused = false;
    /**
     * Installed by onViewAttachedToWindow only when null, and set back to null on detach, so each
     * attach installs a fresh listener with its own lastPage.
     */
    private BannerCardViewPager.PagerScrollListener pagerScrollListener;
    /**
     * Created on the first bind and then kept. Every VideoHolder of this card shares this one
     * manager, so only one of the card's videos plays at a time through it.
     */
    private com.baidu.appsearch.video.core.VideoPlayManager videoPlayerManager;

    @Override
    protected int type() {
        return 5116;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 0;
    }

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.video_list_card_recyclerview;
    }

    @Override
    protected IDividerStyle dividerAtLastPositionVertical() {
        return DividerStyle.NONE;
    }

    /**
     * Maps key -1 to no divider. The base class reads this map when it chooses the divider between
     * this card and the next.
     */
    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> mapWithNextCard = new SparseArray<IDividerStyle>();
        mapWithNextCard.append(-1, DividerStyle.NONE);
        return mapWithNextCard;
    }

    /**
     * Looks up the views and creates the pager adapter once per created view. Later binds only
     * replace the adapter's item list.
     */
    @Override
    protected void onCreateView(View rootView) {
        this.rootView = rootView;
        bannerPager = (BannerCardViewPager) rootView.findViewById(CardStoreResources.Id.video_view_pager);
        indicatorView = (PageIndicatorView) rootView.findViewById(CardStoreResources.Id.indicator_view);
        titleView = (TextView) rootView.findViewById(CardStoreResources.Id.card_title);
        cornerCover = rootView.findViewById(CardStoreResources.Id.corner_cover);
        bottomTitleLayout = rootView.findViewById(CardStoreResources.Id.bottom_title_LL);
        topTitleLayout = rootView.findViewById(CardStoreResources.Id.top_title_LL);
        // The indicator is attached to the pager and also passed to the adapter, so both can move
        // its highlight.
        bannerPager.setPageIndicator(indicatorView, true);
        pagerAdapter = new VideoPagerAdapter(indicatorView);
        bannerPager.setAdapter(pagerAdapter);
        bannerPager.setFocusable(false);
        pageKey = getAdapter().mPageUnionKey;
    }

    /**
     * Lays out the card for detail.style in three ways. Style 0 uses the bottom title row and the
     * corner cover. STYLE_DEFAULT and STYLE_2 show no title row. Any other style uses the top
     * title row and wider side margins. After that it sets the title text, swaps the adapter's
     * items only if they changed, restores the selected page, wires the "more" link and creates
     * the play manager once.
     */
    @Override
    public void onBindView(final CommonItemInfo itemInfo, int pos) {
        position = pos;
        final VideoDetailInfo detail = (VideoDetailInfo) itemInfo.getItemData();
        itemData = detail;
        int horizontalMargin = getContext().getResources().getDimensionPixelSize(CardStoreResources.Dimen
                .general_margin_topic_card);
        int radiusSize = getContext().getResources().getDimensionPixelSize(CardStoreResources.Dimen
                .video_card_creator_radius);
        // Width is the screen minus two creator margins and two 6 dp gaps. Height adds a 58 dp
        // title and, when appData exists, a subtitle row. For example, with a 1080 px screen, 36
        // px margins and 18 px per 6 dp, width is 972 and the media part is 546, plus 174 px for
        // the title at that density.
        if (detail.style == 0) {
            topTitleLayout.setVisibility(View.GONE);
            bottomTitleLayout.setVisibility(View.VISIBLE);
            // In this style titleView and moreView are re-pointed to the copies inside the bottom
            // title row, because that is the only row left visible.
            titleView = (TextView) bottomTitleLayout.findViewById(CardStoreResources.Id.card_title);
            moreView = (TextView) bottomTitleLayout.findViewById(CardStoreResources.Id.card_more);
            int titleHeight = Utility.UIUtility.dip2px(getContext(), 58.0F);
            itemWidth = DensityUtils2.getScreenWidth(getContext())
                    - getContext().getResources().getDimensionPixelOffset(CardStoreResources.Dimen.common_creator_lr_margin) * 2
                    - Utility.UIUtility.dip2px(getContext(), 6.0F) * 2;
            bannerPager.getLayoutParams().height = (int) (itemWidth * aspectRatio)
                    + titleHeight
                    + ((detail.appData == null) ? 0 : getContext().getResources().getDimensionPixelSize(CardStoreResources
                    .Dimen.topic_video_viewpager_subtitle_h));
            bannerPager.getLayoutParams().width = itemWidth;
            cornerCover.getLayoutParams().height = bannerPager.getLayoutParams().height;
            cornerCover.getLayoutParams().width = itemWidth;
            // Bottom padding equal to the title height keeps the pages above the title row that
            // sits under the pager.
            bannerPager.setPadding(0, 0, 0, titleHeight);
            indicatorView.setVisibility(View.VISIBLE);
            cornerCover.setVisibility(View.VISIBLE);
            // The cover drawable rounds only the two left corners, using the same size as the
            // pager.
            RoundCornerDrawable.Builder dynamicDrawableBuilder = new RoundCornerDrawable.Builder(getContext(),
                    itemWidth, cornerCover.getLayoutParams().height);
            cornerCover.setBackground(dynamicDrawableBuilder.setRadius(radiusSize).setTopLeftRound(true)
                    .setBottomLeftRound(true)
                    .setColor(getContext().getResources().getColor(Utility.UIUtility.getAttrResId(getContext(),
                            CardStoreResources.Attr.custom_attr_app_bg)))
                    .build());

        } else if (detail.style == VideoDetailInfo.STYLE_DEFAULT || detail.style == VideoDetailInfo.STYLE_2) {
            topTitleLayout.setVisibility(View.GONE);
            bottomTitleLayout.setVisibility(View.GONE);
            cornerCover.setVisibility(View.GONE);
            int paddingleft = getContext().getResources().getDimensionPixelSize(CardStoreResources.Dimen
                    .common_creator_lr_margin);
            itemWidth = DensityUtils2.getScreenWidth(getContext()) - paddingleft * 2;
            // A single item with no app data needs only the media area. In every other case, room
            // for one app row is added under it.
            if (detail.getItems() != null && detail.getItems().size() == 1
                    && detail.getItems().get(0).appInfo == null) {
                bannerPager.getLayoutParams().height = (int) (itemWidth * aspectRatio);
            } else {
                bannerPager.getLayoutParams().height = (int) (itemWidth * aspectRatio)
                        + getContext().getResources().getDimensionPixelSize(CardStoreResources.Dimen
                        .common_app_list_item_new_h);
            }
            bannerPager.setPadding(0, 0, 0, 0);
            indicatorView.setVisibility(View.GONE);
        } else {
            topTitleLayout.setVisibility(View.VISIBLE);
            bottomTitleLayout.setVisibility(View.GONE);
            cornerCover.setVisibility(View.GONE);
            titleView = (TextView) topTitleLayout.findViewById(CardStoreResources.Id.card_title);
            moreView = (TextView) topTitleLayout.findViewById(CardStoreResources.Id.card_more);
            // Same as style 0 but also subtracts the topic-card margin on each side, so the pages
            // are narrower. Room for the app row is always added.
            itemWidth = DensityUtils2.getScreenWidth(getContext())
                    - getContext().getResources().getDimensionPixelOffset(CardStoreResources.Dimen.common_creator_lr_margin) * 2
                    - Utility.UIUtility.dip2px(getContext(), 6.0F) * 2 - horizontalMargin * 2;
            bannerPager.getLayoutParams().height = (int) (itemWidth * aspectRatio)
                    + getContext().getResources().getDimensionPixelSize(CardStoreResources.Dimen
                    .common_app_list_item_new_h);
            bannerPager.setPadding(0, 0, 0, 0);
            indicatorView.setVisibility(View.VISIBLE);
        }
        // The title shows only when appData has a non-empty title. In STYLE_DEFAULT and STYLE_2,
        // titleView is the one found in onCreateView or by an earlier bind.
        if (detail.appData != null && !TextUtils.isEmpty(detail.appData.title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(detail.appData.title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // Computed before the adapter is refreshed, so pages created by notifyDataSetChanged read
        // the new height. It covers only the media area, never the title or the app row.
        itemHeight = (int) (itemWidth * aspectRatio);
        // Pages are rebuilt only when the list differs, so rebinding the same data keeps the
        // existing holders and their player state.
        if (!detail.getItems().equals(pagerAdapter.getItems())) {
            pagerAdapter.setItems(detail.getItems());
            pagerAdapter.notifyDataSetChanged();
        }
        // With one item there is nothing to page through, so the indicator hides. Otherwise the
        // saved page is restored, the indicator gets its list index through toRealPosition, and
        // automatic paging is switched off.
        if (detail.getItems().size() == 1) {
            indicatorView.setVisibility(View.GONE);
        } else {
            indicatorView.setVisibility(View.VISIBLE);
            bannerPager.setCurrentItem(itemData.displayMode);
            indicatorView.setCurrentPage(bannerPager.toRealPosition(itemData.displayMode));
            bannerPager.setCanAutoNextPage(false);
        }
        sectionData = itemData.appData;
        // The more link routes to linkInfo and then records one event. STYLE_1 skips the event
        // when the target is the game video page. Other styles choose between two events by
        // whether maxCount is zero. Without a link, both title rows hide, which also hides the
        // title set above.
        if (detail.appData != null && detail.appData.linkInfo != null) {
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trace enter and exit calls bracket the whole click handler, here and in
                    // the other click listeners.
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    CoreInterface.getFactory().getPageRouter().routTo(getContext(), detail.appData.linkInfo);
                    if (detail.style == VideoDetailInfo.STYLE_1) {
                        if (detail.appData.linkInfo.getPageId() != PageId.GAME_VIDEO_PAGE) {
                            CoreInterface.getFactory().getUEStatisticProcesser().
                                    addValueListUEStatisticCache(
                                            "900012",
                                            getAdapter().mPageUnionKey,
                                            detail.appData.topicId,
                                            String.valueOf(position)
                                    );
                        }
                    } else {
                        if (detail.appData.maxCount == 0) {
                            CoreInterface.getFactory().getUEStatisticProcesser().
                                    addValueListUEStatisticCache(
                                            "900039",
                                            String.valueOf(position)
                                    );
                        } else {
                            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                                    "791218",
                                    detail.appData.topicId
                            );
                        }
                    }
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        } else {
            bottomTitleLayout.setVisibility(View.GONE);
            topTitleLayout.setVisibility(View.GONE);
        }
        // Created only once, so a rebind keeps the manager and whatever player it holds.
        if (videoPlayerManager == null) {
            videoPlayerManager = new com.baidu.appsearch.video.core.VideoPlayManager(getActivity());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Clears paused so that a later attach can auto-play again. Dropping the scroll listener makes
     * the next attach install a fresh one. The card also leaves the ActiveManager under its
     * current position.
     */
    @Override
    protected void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        paused = false;
        pagerScrollListener = null;
        getAdapter().getContainer().getActiveManager().removeActiveAbleMember(position);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Registers with the ActiveManager, restores currentPage from the data, records the visible
     * page (each item only once, see reportStatistics) and installs the page listener if none is
     * installed. itemData must already be bound, because it is read here without a null check.
     */
    @Override
    protected void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        getAdapter().getContainer().getActiveManager().addActiveAbleMember(this, position);
        currentPage = itemData.displayMode;
        pagerAdapter.reportStatistics();
        if (pagerScrollListener == null) {
            pagerScrollListener = new BannerCardViewPager.PagerScrollListener() {
                // lastPage starts at 0 for each new listener, so after an attach the first settled
                // page counts as a change unless it is page 0.
                int lastPage = 0;

                @Override
                public void onScrollStateChanged(View view, int newState) {
                }

                @Override
                public void onPageSettled(int pos) {
                    // The page is stored on both the card and the data before the repeat check, so
                    // even re-settling on the same page keeps displayMode current. Only a real
                    // change resets the player, records the new page and starts its video.
                    currentPage = pos;
                    itemData.displayMode = pos;
                    if (currentPage == lastPage) {
                        return;
                    }
                    videoPlayerManager.resetPlayer();
                    pagerAdapter.reportStatistics();
                    pagerAdapter.autoPlayVideo(pos);
                    lastPage = currentPage;
                }
            };
            bannerPager.setPagerScrollListener(pagerScrollListener);
        }
    }

    /**
     * Called by the ActiveManager when this card becomes the active member. It tries to auto-play
     * the video on the current page, subject to autoPlayVideo's paused and visibility checks.
     */
    @Override
    public void activate() {
        pagerAdapter.autoPlayVideo(currentPage);
    }

    /**
     * Passes false, so the player is released as well as stopped. onLostFocus passes true and
     * keeps the player.
     */
    @Override
    public void deactivate() {
        pagerAdapter.pauseAll(false);
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Records one event on the first attach, chosen by style. Style 0 sends the card position.
     * STYLE_2 and STYLE_DEFAULT send the first item's package id. STYLE_DEFAULT falls back to the
     * preceding card's package id when that card holds an AppItemInfo. Nothing is recorded for an
     * empty list or for other styles.
     */
    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
        if (itemData.style == 0) {
            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                    "900038",
                    String.valueOf(position)
            );
        } else if (itemData.style == VideoDetailInfo.STYLE_2) {
            if (itemData.getItems().size() > 0) {
                VideoDetailInfo.VideoDetailItem item = itemData.getItems().get(0);
                if (item.appInfo != null) {
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                            "900044",
                            item.appInfo.getAppInfo().getPackageid()
                    );
                }
            }
        } else if (itemData.style == VideoDetailInfo.STYLE_DEFAULT) {
            if (itemData.getItems().size() > 0) {
                VideoDetailInfo.VideoDetailItem item = itemData.getItems().get(0);
                if (item.appInfo != null) {
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                            "900055",
                            item.appInfo.getAppInfo().getPackageid(),
                            pageKey
                    );
                } else if (position > 0
                        && getAdapter().getData().get(position - 1).getItemData()
                        instanceof AppItemInfo) {
                    AppItemInfo appInfo = (AppItemInfo) getAdapter().getData()
                            .get(position - 1).getItemData();
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                            "900055",
                            appInfo.getAppInfo().getPackageid(),
                            pageKey
                    );
                }
            }
        }
    }

    /**
     * paused is cleared before autoPlayVideo is called, because that method returns at once while
     * paused is true.
     */
    @Override
    protected void onGetFocus() {
        super.onGetFocus();
        if (paused) {
            paused = false;
            pagerAdapter.autoPlayVideo(currentPage);
        }
    }

    /**
     * Sets paused first so auto-play stays off, then stops all videos and records exposure while
     * keeping the player for a later resume.
     */
    @Override
    protected void onLostFocus() {
        super.onLostFocus();
        paused = true;
        pagerAdapter.pauseAll(true);
    }

    /**
     * Shared part of every page holder. It fits the page root to the media height, can put an app
     * row above the page content, and prepares the auto-play JSON for video items.
     */
    public class BaseVideoHolder extends ItemHolder {
        private LayoutInflater layoutInflater;
        private LinearLayout rootLayout;
        private ViewGroup parentGroup;
        protected AppCardViewHolder appItemView;
        protected VideoDetailInfo.VideoDetailItem listItem;
        /**
         * Null until an item with videoData is bound. Its "auto" key is set false when the user
         * taps play and true again when playback stops, fails or ends.
         */
        protected JSONObject autoPlayJson;

        public BaseVideoHolder(View view, LayoutInflater inflater, ViewGroup parent) {
            super(view);
            parentGroup = parent;
            layoutInflater = inflater;
            rootLayout = (LinearLayout) view.findViewById(CardStoreResources.Id.root_video_view);
            ViewPager.LayoutParams lp = (ViewPager.LayoutParams) rootLayout.getLayoutParams();
            lp.height = itemHeight;
            rootLayout.setLayoutParams(lp);
        }

        /**
         * Binds the common part of a page: adds the app row if needed, stores the item, sets the
         * style padding, rebuilds the auto-play JSON, and rebinds the app row at the page width.
         */
        protected void bindData(VideoDetailInfo.VideoDetailItem item) {
            // The app row is inflated at most once per holder: only when none exists or the root
            // has fewer than two children, and only when the item has app info. It goes in at
            // index 0 so it sits above the page content.
            if (appItemView == null || rootLayout.getChildCount() < 2) {
                if (item.appInfo != null) {
                    View appView = layoutInflater.from(itemView.getContext()).inflate(
                            itemData.style == VideoDetailInfo.STYLE_1 ?
                                    CardStoreResources.Layout2.common_app_list_item_topic
                                    : CardStoreResources.Layout2.common_app_list_item_new,
                            parentGroup,
                            false
                    );
                    appItemView = new AppCardViewHolder(appView, getActivity(), item.appInfo);
                    // The click listener reads listItem, not item, so it always reports the item
                    // most recently bound to this holder.
                    appItemView.card.setClickListener(new AppListItemCreator
                            .ItemClickListener() {
                        @Override
                        public void onItemClicked() {
                            if (itemData.style == VideoDetailInfo.STYLE_1 && sectionData != null) {
                                CoreInterface.getFactory().getUEStatisticProcesser().
                                        addValueListUEStatisticCache(
                                                "900020",
                                                getAdapter().mPageUnionKey,
                                                sectionData.topicId,
                                                String.valueOf(position - 1),
                                                listItem.appInfo.getAppInfo().getPackageid()
                                        );
                            } else if (itemData.style == VideoDetailInfo.STYLE_2) {
                                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                                        "900045",
                                        listItem.appInfo.getAppInfo().getPackageid()
                                );
                            } else if (itemData.style == VideoDetailInfo.STYLE_DEFAULT) {
                                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                                        "900050",
                                        listItem.appInfo.getAppInfo().getPackageid()
                                );
                            }
                        }
                    });
                    rootLayout.addView(appItemView.card.itemView, 0);
                }
            }
            listItem = item;
            int radiusSize = getContext().getResources().getDimensionPixelSize(CardStoreResources.Dimen
                    .general_margin_topic_card);
            // Style 0 never keeps an app row: when the root has more than one child, the child at
            // index 0 is removed.
            if (itemData.style == 0 && rootLayout.getChildCount() > 1) {
                rootLayout.removeViewAt(0);
            }
            // Style 0, STYLE_DEFAULT and STYLE_2 use no padding. Other styles get horizontal
            // padding on both sides from the topic-card margin dimension.
            if (itemData.style == 0) {
                rootLayout.setPadding(0, 0, 0, 0);
            } else if (itemData.style == VideoDetailInfo.STYLE_DEFAULT || itemData.style == VideoDetailInfo.STYLE_2) {
                rootLayout.setPadding(0, 0, 0, 0);
            } else {
                rootLayout.setPadding(radiusSize, 0, radiusSize, 0);
            }
            if (item.videoData != null) {
                // Any exception from building the JSON is swallowed, which leaves the keys that
                // were added before the failure.
                try {
                    autoPlayJson = new JSONObject();
                    autoPlayJson.put("auto", true);
                    autoPlayJson.put("size", item.videoData.fileSize);
                    autoPlayJson.put("item", item.videoData.logItem);
                    autoPlayJson.put("pagekey", pageKey);
                    if (item.appInfo != null) {
                        autoPlayJson.put("pid", item.appInfo.getAppInfo()
                                .getPackageid());
                        autoPlayJson.put("sname", item.appInfo.getAppInfo().getSname());
                    }
                } catch (Exception e) {
                      //ignored
                }
            }
            // The app row is given the page width, then bound with the card's position.
            if (appItemView != null) {
                appItemView.card.itemView.getLayoutParams().width = itemWidth;
                appItemView.bindItem(listItem.appInfo, position);
            }
        }
    }

    /**
     * Page holder that lays out a row of rounded screenshot images, each of which opens a
     * full-screen viewer.
     */
    private class ScreenshotsHolder extends BaseVideoHolder {
        private List<RoundImageView> screenshotViews;
        private LinearLayout screenshotsLayout;

        ScreenshotsHolder(View view, ViewGroup parent, LayoutInflater inflater) {
            super(view, inflater, parent);
            screenshotsLayout = (LinearLayout) view.findViewById(CardStoreResources.Id.video_list_pics);
            screenshotsLayout.getLayoutParams().height = itemHeight;
        }

        /**
         * Rebuilds all screenshot views on every bind. Each width is a third of the item width
         * after two gaps, so three images plus two margins fill the row exactly.
         */
        protected void bindScreenshots(final VideoDetailInfo.VideoDetailItem item, final int itemPosition) {
            super.bindData(item);
            screenshotsLayout.removeAllViews();
            int shotMargins = getContext().getResources().getDimensionPixelOffset(
                    CardStoreResources.Dimen.new_video_screen_shots_margin);
            // For example, with itemWidth 990 and a 15 px margin: (990 - 30) / 3 = 320, and 3 ×
            // 320 + 2 × 15 = 990.
            int shotWidth = (itemWidth - shotMargins * 2) / 3;
            screenshotsLayout.removeAllViews();
            screenshotViews = new ArrayList<RoundImageView>(item.screenshots.size());
            for (int i = 0; i < listItem.screenshots.size(); i++) {
                RoundImageView screenshotView = new RoundImageView(getContext());
                screenshotView.setRadius(getContext().getResources().getDimension(
                        CardStoreResources.Dimen.video_card_screenshot_radius));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(shotWidth,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                // The first image has no left margin; each later one is separated by one margin.
                if (i > 0) {
                    params.setMargins(shotMargins, 0, 0, 0);
                }
                screenshotView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The view id is the screenshot index, so the click handler can pass v.getId() as
                // shot_image_index and the viewer opens at the tapped image.
                screenshotView.setId(i);
                screenshotViews.add(screenshotView);
                screenshotsLayout.addView(screenshotView, params);
                screenshotViews.get(i).setImageUrl(listItem.screenshots.get(i), null);
                // When the item has app info, records one event by style, then opens the
                // screenshot viewer over the item's full-size screenshot list.
                screenshotViews.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XrayTraceInstrument.enterViewOnClick(this, v);
                        if (item.appInfo != null) {
                            if (itemData.style == VideoDetailInfo.STYLE_DEFAULT) {
                                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                                        "900010",
                                        pageKey,
                                        item.appInfo.getAppInfo().getPackageid()
                                );
                            } else if (itemData.style == VideoDetailInfo.STYLE_1 && sectionData != null) {
                                CoreInterface.getFactory().getUEStatisticProcesser().
                                        addValueListUEStatisticCache(
                                                "900019",
                                                pageKey,
                                                sectionData.topicId,
                                                String.valueOf(position - 1),
                                                String.valueOf(itemPosition),
                                                item.appInfo.getAppInfo().getPackageid()
                                        );
                            } else if (itemData.style == VideoDetailInfo.STYLE_2) {
                                CoreInterface.getFactory().getUEStatisticProcesser().
                                        addValueListUEStatisticCache(
                                                "900054",
                                                item.appInfo.getAppInfo().getPackageid()
                                        );
                            }
                        }
                        Bundle bundle = new Bundle();
                        bundle.putStringArray("shot_image_list", item.getHdScreenshots());
                        bundle.putInt("shot_image_index", v.getId());
                        RoutInfo routinfo = new RoutInfo(PageId.SHOT_VIEW_ACTIVITY);
                        routinfo.setBundle(bundle);
                        CoreInterface.getFactory().getPageRouter().routTo(getActivity(), routinfo);
                        XrayTraceInstrument.exitViewOnClick();
                    }
                });
            }
        }
    }

    /**
     * Page holder that shows one background image; a tap opens it in the screenshot viewer.
     */
    private class BannerHolder extends BaseVideoHolder {
        private RoundImageView bannerImage;

        BannerHolder(View view, LayoutInflater inflater, ViewGroup parent) {
            super(view, inflater, parent);
            bannerImage = (RoundImageView) view.findViewById(CardStoreResources.Id.video_list_banner);
            bannerImage.getLayoutParams().height = itemHeight;
        }

        protected void bindBanner(final VideoDetailInfo.VideoDetailItem item, final int itemPosition) {
            super.bindData(item);
            // When the item has app info, records an event by style; the STYLE_1 event includes
            // the card's currentPage. It then opens the viewer with the single full-size
            // background at index 0.
            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    if (item.appInfo != null) {
                        if (itemData.style == VideoDetailInfo.STYLE_DEFAULT) {
                            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                                    "900008",
                                    pageKey,
                                    item.appInfo.getAppInfo().getPackageid()
                            );
                        } else if (itemData.style == VideoDetailInfo.STYLE_1 && sectionData != null) {
                            CoreInterface.getFactory().getUEStatisticProcesser().
                                    addValueListUEStatisticCache(
                                            "900017",
                                            pageKey,
                                            sectionData.topicId,
                                            String.valueOf(position - 1),
                                            String.valueOf(currentPage),
                                            item.appInfo.getAppInfo().getPackageid()
                                    );
                        } else if (itemData.style == VideoDetailInfo.STYLE_2) {
                            CoreInterface.getFactory().getUEStatisticProcesser().
                                    addValueListUEStatisticCache(
                                            "900052",
                                            item.appInfo.getAppInfo().getPackageid()
                                    );
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putStringArray("shot_image_list", new String[]{item.backgroundHd});
                    bundle.putInt("shot_image_index", 0);
                    RoutInfo routinfo = new RoutInfo(PageId.SHOT_VIEW_ACTIVITY);
                    routinfo.setBundle(bundle);
                    CoreInterface.getFactory().getPageRouter().routTo(getActivity(), routinfo);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            bannerImage.setImageUrl(listItem.background, VideoListCard.this);
        }
    }

    /**
     * Minimal holder that only keeps its view. The typed holders extend it, and the adapter uses
     * it as is for unknown item types.
     */
    private class ItemHolder {

        protected View itemView;

        ItemHolder(View view) {
            itemView = view;
        }
    }

    /**
     * Page holder for an inline video. It owns the player view, cover, play button, volume toggle,
     * countdown and loading spinner, and it maps player state codes from the shared play manager
     * onto them.
     */
    private class VideoHolder extends BaseVideoHolder {
        private com.baidu.appsearch.video.ui.VideoPlayerView playerView;
        private RoundImageView coverImage;
        private ImageView playButton;
        private TextView countdownText;
        private com.baidu.appsearch.video.ui.PlayUiState uiState = new com.baidu.appsearch.video.ui.PlayUiState();
        private MediaPlayerWrapper.PlayerCallback playerCallback;
        private ImageView volumeButton;
        private View loadingView;
        private FrameLayout itemRootLayout;
        private ObjectAnimator loadingAnimator;
        // time playback began; Long.MAX_VALUE while nothing has been played
        private long stopTime = Long.MAX_VALUE;
        private View foregroundView;
        /**
         * Set by reportExposure and never cleared in this holder, so each holder reports exposure
         * at most once.
         */
        private boolean reported = false;

        /**
         * Records a video exposure once the video has played for at least 5000 ms since stopTime.
         * For example, playback starts at t: a pause at t+3000 records nothing, while a pause at
         * t+6000 records. Before any playback stopTime is Long.MAX_VALUE, so the difference is
         * negative and the method returns.
         */
        public void reportExposure() {
            // pos is the list index of the card's current page. Only the style-0 event uses it.
            int pos = bannerPager.toRealPosition(currentPage);
            if (reported || (System.currentTimeMillis() - stopTime < 5000)) {
                return;
            }
            if (itemData.style == VideoDetailInfo.STYLE_1 && sectionData != null) {
                CoreInterface.getFactory().getUEStatisticProcesser().
                        addValueListUEStatisticCache(
                                "900015",
                                pageKey,
                                sectionData.topicId,
                                String.valueOf(position),
                                listItem.packageId,
                                listItem.videoData.playUrl,
                                listItem.videoData.videoTitle
                        );
            } else if (itemData.style == 0) {
                CoreInterface.getFactory().getUEStatisticProcesser().
                        addValueListUEStatisticCache(
                                "900043",
                                String.valueOf(pos),
                                listItem.videoData.playUrl
                        );
            } else if (itemData.style == VideoDetailInfo.STYLE_DEFAULT) {
                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                        "900006",
                        pageKey,
                        listItem.packageId,
                        listItem.videoData.playUrl,
                        listItem.videoData.videoTitle
                );
            } else if (itemData.style == VideoDetailInfo.STYLE_2) {
                CoreInterface.getFactory().getUEStatisticProcesser().
                        addValueListUEStatisticCache(
                                "900049",
                                listItem.packageId,
                                listItem.videoData.playUrl,
                                listItem.videoData.videoTitle
                        );
            }
            // After reporting, stopTime goes back to its "not playing" value. The play button
            // handler uses that value to decide whether to record a play event.
            stopTime = Long.MAX_VALUE;
            reported = true;
        }

        /**
         * Finds the child views, sizes the player and root to the card's current item size, and
         * prepares the spinner animator.
         */
        VideoHolder(View view, LayoutInflater inflater, ViewGroup parent) {
            super(view, inflater, parent);
            playerView = (VideoPlayerView) view.findViewById(CardStoreResources.Id.playerview);
            coverImage = (RoundImageView) view.findViewById(CardStoreResources.Id.video_cover);
            countdownText = (TextView) view.findViewById(CardStoreResources.Id.countdown);
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            playButton = (ImageView) view.findViewById(CardStoreResources.Id.video_play);
            volumeButton = (ImageView) view.findViewById(CardStoreResources.Id.video_volume_control);
            loadingView = view.findViewById(CardStoreResources.Id.video_loading);
            foregroundView = view.findViewById(CardStoreResources.Id.foreground_video);
            // updateListener is a field initializer, so it already holds its listener when this
            // constructor body runs. Java runs instance initializers before the constructor body.
            playerCallback = new MediaplayerListener(uiState, updateListener);
            itemRootLayout = (FrameLayout) view.findViewById(CardStoreResources.Id.video_list_item_root);
            // The spinner rotates loadingView a full turn and repeats forever until
            // setLoadingAnimation cancels it.
            loadingAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0.0f, 360.0f);
            loadingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            loadingAnimator.setDuration(1500);
            loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            loadingAnimator.setDuration(1000);
            playerView.getLayoutParams().width = itemWidth;
            playerView.getLayoutParams().height = itemHeight;
            itemRootLayout.getLayoutParams().height = itemHeight;
        }

        /**
         * Receives player updates through MediaplayerListener. UI updates are routed through
         * seekTo with the shared uiState's state, and play-time changes refresh the countdown.
         */
        MediaplayerListener.UpdateListener updateListener = new MediaplayerListener.UpdateListener() {

            @Override
            public void onUiUpdate() {
                seekTo(uiState.getState());
            }

            @Override
            public void onPlayTimeChanged(int played, int duration, int percent) {
                updateCountdown(played, duration);
            }

            @Override
            public void onSizeReady() {
            }

        };

        /**
         * Posts to the text view so the text changes on its UI thread, whatever thread the
         * callback came from. It shows duration minus played: played 15000 of 60000 formats 45000.
         */
        private void updateCountdown(final int played, final int duration) {
            countdownText.post(new Runnable() {

                @Override
                public void run() {
                    countdownText.setText(Utility.TimeUtility.formatDuration((duration - played))
                    );
                }

            });
        }

        /**
         * Binds a video page: click handlers for play, the player and volume; the saved volume
         * state; cover and size; and corner styling by style. The player itself always starts
         * muted here.
         */
        protected void bindVideo(final VideoDetailInfo.VideoDetailItem item, final int itemPosition) {
            super.bindData(item);
            // A tap marks the play as manual, then starts playback. A play event is recorded only
            // when stopTime is Long.MAX_VALUE, that is, when nothing has started since this holder
            // was created or last reported exposure.
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    try {
                        autoPlayJson.put("auto", false);
                    } catch (Exception e) {
                          //ignored
                    }
                    startPlayback(true);
                    if (stopTime == Long.MAX_VALUE) {
                        if (itemData.style == VideoDetailInfo.STYLE_1 && sectionData != null) {
                            CoreInterface.getFactory().getUEStatisticProcesser().
                                    addValueListUEStatisticCache(
                                            "900005",
                                            pageKey,
                                            sectionData.topicId,
                                            String.valueOf(position),
                                            String.valueOf(itemPosition),
                                            item.packageId,
                                            item.videoData.playUrl,
                                            item.videoData.videoTitle
                                    );
                        } else if (itemData.style == 0) {
                            CoreInterface.getFactory().getUEStatisticProcesser().
                                    addValueListUEStatisticCache(
                                            "900041",
                                            String.valueOf(itemPosition),
                                            item.videoData.playUrl
                                    );
                        } else if (itemData.style == VideoDetailInfo.STYLE_DEFAULT) {
                            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                                    "900042",
                                    pageKey,
                                    item.packageId,
                                    item.videoData.playUrl,
                                    item.videoData.videoTitle
                            );
                        } else if (itemData.style == VideoDetailInfo.STYLE_2) {
                            CoreInterface.getFactory().getUEStatisticProcesser().
                                    addValueListUEStatisticCache(
                                            "900047",
                                            item.packageId,
                                            item.videoData.playUrl,
                                            item.videoData.videoTitle
                                    );
                        }
                    }
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            // A tap on the player only acts while the card's current video is playing. It records
            // an event by style, then opens the item's own route if it has one, or else a feed
            // video page built from this item.
            playerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    if (videoPlayerManager.isPlayingVideo(currentVideoItemView)) {
                        if (itemData.style == VideoDetailInfo.STYLE_1 && sectionData != null) {
                            CoreInterface.getFactory().getUEStatisticProcesser().
                                    addValueListUEStatisticCache(
                                            "900014",
                                            pageKey,
                                            sectionData.topicId,
                                            String.valueOf(position),
                                            String.valueOf(itemPosition),
                                            item.packageId,
                                            item.videoData.playUrl,
                                            item.videoData.videoTitle
                                    );
                        } else if (itemData.style == 0) {
                            CoreInterface.getFactory().getUEStatisticProcesser().
                                    addValueListUEStatisticCache(
                                            "900040",
                                            String.valueOf(itemPosition),
                                            item.videoData.playUrl
                                    );
                        } else if (itemData.style == VideoDetailInfo.STYLE_DEFAULT) {
                            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                                    "900004",
                                    pageKey,
                                    item.packageId,
                                    item.videoData.playUrl,
                                    item.videoData.videoTitle
                            );
                        } else if (itemData.style == VideoDetailInfo.STYLE_2) {
                            CoreInterface.getFactory().getUEStatisticProcesser().
                                    addValueListUEStatisticCache(
                                            "900048",
                                            item.packageId,
                                            item.videoData.playUrl,
                                            item.videoData.videoTitle
                                    );
                        }
                        if (item.videoData.routInfo != null) {
                            CoreInterface.getFactory().getPageRouter()
                                    .routTo(getContext(), item.videoData.routInfo);
                        } else {
                            // The from parameter is copied from the preceding card when that card
                            // holds an AppItemInfo; otherwise it stays empty. It is put both in
                            // the route's JSON string and in its F param.
                            String fromParam = "";
                            if (position > 0
                                    && getAdapter().getData().get(position - 1).getItemData()
                                    instanceof AppItemInfo) {
                                AppItemInfo appInfo = (AppItemInfo) getAdapter().getData()
                                        .get(position - 1).getItemData();
                                fromParam = appInfo.getAppInfo().getFromParam();
                            }
                            // The target page gets the video and its app info as JSON, the video's
                            // orientation value, and a flag set to true.
                            Bundle bundle = new Bundle();
                            VideoFeedListItemInfo videoFeedListItemInfo = new VideoFeedListItemInfo();
                            if (item.appInfo != null) {
                                videoFeedListItemInfo.appInfo = item.appInfo.getAppInfo();
                            }
                            videoFeedListItemInfo.setVideoInfo(item.videoData);
                            bundle.putString("key_video", VideoFeedListItemInfoJson.toJson(videoFeedListItemInfo).toString());
                            bundle.putInt("orientation_type", item.videoData.orientation);
                            bundle.putBoolean("key_not_need_middle", true);
                            RoutInfo routInfo = new RoutInfo(PageId.FEED_VIDEO_PLAY_ACTIVITY);
                            routInfo.setBundleJsonStr("{\"page\":{\"type\":2038,\"data\":{\"footview_visible\":false,\"f\":\"" + fromParam + "\"}}}");
                            routInfo.setFParam(fromParam);
                            routInfo.setBundle(bundle);
                            CoreInterface.getFactory().getPageRouter().routTo(getContext(), routInfo);
                        }
                    }
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            playerView.setPlayUrlTag(item.videoData.playUrl);
            // configFlag is one static value shared by every card. True means sound off, because
            // the toggle below stores the inverse of the item's enabled state.
            setVolumeState(!com.baidu.appsearch.cardstore.util.DensityUtils.configFlag);
            volumeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    // A tap flips the item's enabled state. For example, enabled true becomes
                    // false: the icon shows muted, configFlag becomes true and the player is
                    // silenced.
                    setVolumeState(!item.isEnabled());
                    com.baidu.appsearch.cardstore.util.DensityUtils.configFlag = !item.isEnabled();
                    playerView.setVolume(item.isEnabled());
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            // Binding always mutes the player. State 0 in onPlayStateChanged later applies the
            // saved volume.
            playerView.setVolume(false);
            coverImage.setImageUrl(item.videoData.coverUrl, VideoListCard.this);
            itemRootLayout.getLayoutParams().height = itemHeight;
            itemRootLayout.getLayoutParams().width = itemWidth;
            playerView.getLayoutParams().height = itemHeight;
            playerView.getLayoutParams().width = itemWidth;
            // Orientation 3 gets a plain white background; any other value gets the round-corner
            // background. adjustVideoSize writes 3 or 80 once the real video size is known.
            if (listItem.videoData.orientation == 3) {
                itemRootLayout.setBackgroundResource(CardStoreResources.Color.white);
            } else {
                itemRootLayout.setBackgroundResource(CardStoreResources.DividerResources.round_corner_bg);
            }
            int radiusSize = getContext().getResources().getDimensionPixelSize(CardStoreResources.Dimen
                    .video_card_screenshot_radius);
            // Style 0 shows the cover with square corners and no foreground. Other styles add a
            // foreground frame rounded on all four corners in the app background colour, and round
            // the cover to match.
            if (itemData.style == 0) {
                foregroundView.setVisibility(View.GONE);
                coverImage.setCornerRadii(0.0F, 0.0F, 0.0F, 0.0F);
            } else {
                foregroundView.setVisibility(View.VISIBLE);
                RoundCornerDrawable.Builder dynamicDrawableBuilder = new RoundCornerDrawable.Builder(getContext(),
                        itemWidth, itemHeight);
                int color = getContext().getResources().getColor(Utility.UIUtility.getAttrResId(getContext(),
                        CardStoreResources.Attr.custom_attr_app_bg));
                foregroundView.setBackground(dynamicDrawableBuilder.setRadius(radiusSize).setBottomRightRound(true)
                        .setTopRightRound(true).setBottomLeftRound(true).setTopLeftRound(true).setColor(color).build());
                coverImage.setRadius(radiusSize);
            }
        }

        /**
         * Every holder of the card shares one manager, so each start points the callbacks at this
         * holder. The holder that started last receives the player states. A confirmed play prompt
         * restarts playback as not user-started.
         */
        private void registerPlayerListener() {
            videoPlayerManager.setPlayCallback(
                    new VideoPlayManager.VideoPlayListener() {

                        @Override
                        public void onPlayConfirmed() {
                            startPlayback(false);
                        }

                        @Override
                        public void onPlayCanceled() {

                        }
                    }
            );
            videoPlayerManager.setPlayerCallback(playerCallback);
        }

        /**
         * Registers callbacks first so the states caused by startVideo reach this holder. It then
         * records this video and player on the card and makes this card the active member.
         */
        private void startPlayback(boolean isCalledByUser) {
            registerPlayerListener();
            videoPlayerManager.startVideo(listItem.videoData, playerView, isCalledByUser);
            currentVideoItemView = listItem.videoData;
            currentVideoPlayer = playerView;
            getAdapter().getContainer().getActiveManager().setCurrentActiveableMember(position);
        }

        /**
         * Does nothing before the first bind. Otherwise it sets the icon and stores the volume
         * state on the item, which the toggle then reads.
         */
        private void setVolumeState(boolean isOpen) {
            if (listItem == null) {
                return;
            }
            volumeButton.setImageResource((isOpen ?
                    CardStoreResources
                            .DividerResources.video_with_volume_card :
                    CardStoreResources
                            .DividerResources.video_no_volume_card));
            listItem.setEnabled(isOpen);
        }

        /**
         * Always cancels first, so showing the spinner restarts the rotation from the beginning
         * instead of continuing it.
         */
        private void setLoadingAnimation(boolean isVisible) {
            if (loadingAnimator != null) {
                if (!isVisible) {
                    loadingView.clearAnimation();
                    loadingAnimator.cancel();
                } else {
                    loadingAnimator.cancel();
                    loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
                    loadingAnimator.start();
                }
            }
        }


        /**
         * Maps the player state code to the view state. Codes not listed leave the views as they
         * are, and nothing happens before the first bind.
         */
        public void onPlayStateChanged(com.baidu.appsearch.video.ui.PlayUiState playState) {
            if (listItem == null) {
                return;
            }
            switch (playState.getState()) {

                // If the card is paused, it asks the manager to start the card's current video
                // again instead of updating this page. Otherwise it hides the cover, spinner and
                // play button, records the start time, applies the saved volume and adapts the
                // player to the video's real size.
                case 0: {
                    if (paused) {
                        videoPlayerManager.startVideo(currentVideoItemView, currentVideoPlayer, false);
                    } else {
                        coverImage.setVisibility(View.INVISIBLE);
                        loadingView.setVisibility(View.INVISIBLE);
                        playButton.setVisibility(View.INVISIBLE);
                        stopTime = System.currentTimeMillis();
                        setLoadingAnimation(false);
                        setVolumeState(!com.baidu.appsearch.cardstore.util.DensityUtils.configFlag);
                        playerView.setVolume(!com.baidu.appsearch.cardstore.util.DensityUtils.configFlag);
                        // listItem.visible gates a one-time event carrying the player's video id.
                        // It is cleared here and in state 6.
                        if (listItem.visible) {
                            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                                    "900028",
                                    playerView.getVideoId(), getAdapter().mPageUnionKey);
                            listItem.visible = false;
                        }
                        pagerAdapter.pagerInitialized = true;
                        adjustVideoSize();
                    }
                    break;
                }

                // Shows the cover with the play icon and stops the spinner. autoPlayVideo uses
                // seekTo(1) to put every page it does not play into this state.
                case 1: {
                    coverImage.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setImageResource(CardStoreResources.DividerResources.video_play);
                    loadingView.setVisibility(View.INVISIBLE);
                    setLoadingAnimation(false);
                    pagerAdapter.pagerInitialized = false;
                    break;
                }
                // Same view state as 1, and it also resets the JSON's auto flag to true.
                case 3: {
                    try {
                        autoPlayJson.put("auto", true);
                    } catch (Exception e) {
                          //ignored
                    }
                    coverImage.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.INVISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setImageResource(CardStoreResources.DividerResources.video_play);
                    setLoadingAnimation(false);
                    pagerAdapter.pagerInitialized = false;
                    break;
                }
                // Shows the cover with the restart icon, resets the auto flag and clears the
                // item's visible flag.
                case 6: {
                    try {
                        autoPlayJson.put("auto", true);
                    } catch (Exception e) {
                          //ignored
                    }
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setImageResource(CardStoreResources.DividerResources.video_restart_play);
                    coverImage.setVisibility(View.VISIBLE);
                    setLoadingAnimation(false);
                    pagerAdapter.pagerInitialized = false;
                    listItem.visible = false;
                    break;
                }

                case 7: {
                    coverImage.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.INVISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setImageResource(CardStoreResources.DividerResources.video_play);
                    setLoadingAnimation(false);
                    pagerAdapter.pagerInitialized = false;
                    break;
                }
                // Shows the restart icon and cover, plus a load-failure toast.
                case 2: {
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setImageResource(CardStoreResources.DividerResources.video_restart_play);
                    coverImage.setVisibility(View.VISIBLE);
                    Utility.UIUtility.showToast(getActivity(), getContext().getResources().getString(CardStoreResources.Strings.feed_video_detail_load_fail),
                            true);
                    setLoadingAnimation(false);
                    pagerAdapter.pagerInitialized = false;
                    break;
                }
                // Shows the spinner and starts its rotation, with the play icon visible and the
                // saved volume state reapplied.
                case 5: {
                    setVolumeState(!com.baidu.appsearch.cardstore.util.DensityUtils.configFlag);
                    playButton.setImageResource(CardStoreResources.DividerResources.video_play);
                    playButton.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.VISIBLE);
                    setLoadingAnimation(true);
                    pagerAdapter.pagerInitialized = true;
                    break;
                }
                default:
            }
        }

        /**
         * Applies a state code in this order: store it on the item's video state, update the views
         * from it, then store it in this holder's uiState.
         */
        public void seekTo(int state) {
            if (listItem == null) {
                return;
            }
            listItem.getVideoState().setState(state);
            onPlayStateChanged(listItem.getVideoState());
            uiState.setState(state);
        }

        /**
         * Runs only when a media player exists. A video narrower than it is tall, such as 720 ×
         * 1280, is resized to fit itemHeight and marked with orientation 80. Any other video fills
         * the item box and is marked with orientation 3.
         */
        private void adjustVideoSize() {
            MediaPlayerWrapper mediaPlayer = playerView.getMediaPlayer();
            if (mediaPlayer != null) {
                if (mediaPlayer.getVideoWidth() < mediaPlayer.getVideoHeight()) {
                    playerView.resetVideoSize(mediaPlayer.getVideoWidth(),
                            mediaPlayer.getVideoHeight(), itemHeight);
                    itemRootLayout.setBackgroundResource(CardStoreResources.DividerResources.round_corner_bg);
                    listItem.videoData.orientation = 80;
                } else {
                    playerView.getLayoutParams().width = itemWidth;
                    playerView.getLayoutParams().height = itemHeight;
                    listItem.videoData.orientation = 3;
                }
            }
        }

    }

    /**
     * Pager adapter over the card's items. It builds one typed holder per page, keeps the video
     * holders for playback control, and records the first showing of each page.
     */
    private class VideoPagerAdapter extends BannerPagerAdapter<VideoDetailInfo.VideoDetailItem> {

        private LayoutInflater inflater = LayoutInflater.from(getContext());
        /**
         * Written by VideoHolder.onPlayStateChanged: true in states 0 and 5, false in the other
         * handled states.
         */
        private boolean pagerInitialized;
        /**
         * Video holders keyed by list index plus one, so the page numbers counted from 1 that
         * autoPlayVideo receives can look them up.
         */
        private SparseArray<VideoHolder> videoHolders = new SparseArray<VideoHolder>();

        protected VideoPagerAdapter(PageIndicatorView indictor) {
            super(indictor, true);
        }

        /**
         * Converts the pager's position to a list index, builds and binds a fresh page view for
         * that item, and returns the view as the page key.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int pos = bannerPager.toListPosition(items, position);
            int itemType = getItemType(pos);
            View view = createItemView(container, itemType, pos);
            container.addView(view);
            return view;
        }

        /**
         * Wraps with modulo, so any non-negative index maps to an item: with 3 items, index 4
         * reads item 1.
         */
        public int getItemType(int position) {
            return items.get(position % items.size()).itemType;
        }

        /**
         * Inflates the layout for the item type, attaches a matching holder as the view's tag and
         * binds it. Unknown types get an empty TextView.
         */
        public View createItemView(ViewGroup container, int itemType, int position) {
            View view;
            if (itemType == VideoDetailInfo.VideoDetailItem.ITEM_TYPE_VIDEO) {
                view = inflater.inflate(CardStoreResources.Layout2.video_list_card_item, container, false) ;
                VideoHolder reuseViewHolder = new VideoHolder(view, inflater, container);
                view.setTag(reuseViewHolder);
                bindItemView(reuseViewHolder, position);
            } else if (itemType == VideoDetailInfo.VideoDetailItem.ITEM_TYPE_BACKGROUND) {
                view = inflater.inflate(CardStoreResources.Layout2.video_list_banner_item, container, false) ;
                BannerHolder bannerHolder = new BannerHolder(view, inflater, container);
                view.setTag(bannerHolder);
                bindItemView(bannerHolder, position);
            } else if (itemType == VideoDetailInfo.VideoDetailItem.ITEM_TYPE_SCREENSHOT) {
                view = inflater.inflate(CardStoreResources.Layout2.video_list_screenshots_item, container, false) ;
                ScreenshotsHolder screenshotsHolder = new ScreenshotsHolder(view, container, inflater);
                view.setTag(screenshotsHolder);
                bindItemView(screenshotsHolder, position);
            } else {
                view = new TextView(getContext());
                ItemHolder holder = new ItemHolder(new TextView(getContext()));
                view.setTag(holder);
                bindItemView(holder, position);
            }
            return view;
        }

        /**
         * Dispatches on the raw type values 0, 1 and 2. When the holder's class does not match the
         * item type, it returns without binding.
         */
        public void bindItemView(ItemHolder holder, int position) {
            final VideoDetailInfo.VideoDetailItem item = items.get(position);
            if (getItemType(position) == 0) {
                if (!(holder instanceof VideoHolder)) {
                    return;
                }
                final VideoHolder viewHolder = (VideoHolder) holder;
                // Each bound video also records an event with its play URL and list index.
                videoHolders.put(position + 1, viewHolder);
                viewHolder.bindVideo(item, position);
                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                        "900057",
                        item.videoData.playUrl,
                        String.valueOf(position)
                        );
            } else if (getItemType(position) == 1) {
                if (!(holder instanceof BannerHolder)) {
                    return;
                }
                final BannerHolder bannerHolder = (BannerHolder) holder;
                bannerHolder.bindBanner(item, position);
            } else if (getItemType(position) == 2) {
                if (!(holder instanceof ScreenshotsHolder)) {
                    return;
                }
                final ScreenshotsHolder screenshotsHolder = (ScreenshotsHolder) holder;
                screenshotsHolder.bindScreenshots(item, position);
            }

        }

        /**
         * Starts the video for pagePos and sets every other video page to state 1. It does nothing
         * while paused, when no video page exists, or when the last-used player is less than 50
         * percent visible in the list. It first hands the last-used video back to the manager.
         */
        public void autoPlayVideo(int pagePos) {
            if (paused || videoHolders == null
                    || videoHolders.size() == 0) {
                return;
            }

            if (currentVideoPlayer != null
                    && Utility.UIUtility.getVisiblePercent(getContext(), currentVideoPlayer, getRecyclerView()) < 50) {
                return;
            }
            videoPlayerManager.startVideo(currentVideoItemView, currentVideoPlayer, false);
            currentPage = currentPage < 0 ? 0 : currentPage;
            // currentPage counts from 1, so it is shifted back by one before wrapping. With 3
            // items, page 0 (after clamping from a negative value) reads index 2.
            final VideoDetailInfo.VideoDetailItem itemData =
                    items.get((currentPage + items.size() - 1) % items.size());
            if (itemData == null || itemData.videoData == null) {
                return;
            }
            // The holder stored under the requested page. Only that holder can start, and only if
            // its URL matches the current page's video and the manager allows play.
            VideoHolder topItem = videoHolders.get(pagePos);
            for (int i = 0; i < videoHolders.size(); i++) {
                VideoHolder holder = videoHolders.valueAt(i);
                if (holder.listItem == null || holder.listItem.videoData == null) {
                    continue;
                }
                if (TextUtils.equals(holder.listItem.videoData.playUrl, itemData.videoData.playUrl)
                        && videoPlayerManager.isPlayAllowed() && holder.equals(topItem)) {
                    if (paused && !TextUtils
                            .equals(videoPlayerManager.getCurrentPlayKey(), holder.listItem.videoData.playUrl)) {
                        holder.seekTo(1);
                    } else {
                        holder.startPlayback(true);
                    }
                } else {
                    holder.seekTo(1);
                }
                // Each holder's volume icon is brought back in line with the shared configFlag.
                holder.setVolumeState(!com.baidu.appsearch.cardstore.util.DensityUtils.configFlag);
            }
        }

        /**
         * For each video holder: record exposure if it played long enough, mark its video stopped
         * and stop the spinner. Then it stops the manager's current video, and releases the player
         * too when keepPlayer is false.
         */
        public void pauseAll(boolean keepPlayer) {
            for (int i = 0; i < videoHolders.size(); i++) {
                VideoHolder holder = videoHolders.valueAt(i);
                holder.reportExposure();
                holder.listItem.videoData.stopped = true;
                holder.setLoadingAnimation(false);
            }
            if (videoPlayerManager != null) {
                videoPlayerManager.stopCurrent();
                if (!keepPlayer) {
                    videoPlayerManager.releasePlayer();
                }
            }
        }

        /**
         * Records the showing of the current page once per item. The item's selected flag is set
         * after the first report and is never cleared in this adapter.
         */
        public void reportStatistics() {
            currentPage = currentPage < 0 ? 0 : currentPage;
            // The page number counts from 1, so it is shifted back by one before wrapping, as in
            // autoPlayVideo. With 3 items, page 1 reads index 0 and page 4 index 0.
            VideoDetailInfo.VideoDetailItem item = items.get((currentPage + items.size() - 1) % items.size());
            if (!item.selected) {
                String actionId = null;
                // In STYLE_1, with title data, a background page records a detailed event
                // directly. STYLE_DEFAULT and STYLE_2 choose an action id that the shared call
                // below records with the page key and package id.
                if (item.itemType == VideoDetailInfo.VideoDetailItem.ITEM_TYPE_BACKGROUND) {
                    if (itemData.style == VideoDetailInfo.STYLE_1 && sectionData != null) {
                        CoreInterface.getFactory().getUEStatisticProcesser().
                                addValueListUEStatisticCache(
                                        "900016",
                                        pageKey,
                                        sectionData.topicId,
                                        String.valueOf(position - 1),
                                        String.valueOf(currentPage),
                                        item.appInfo.getAppInfo().getPackageid()
                                );
                    } else if (itemData.style == VideoDetailInfo.STYLE_DEFAULT) {
                        actionId = "900007";
                    } else if (itemData.style == VideoDetailInfo.STYLE_2) {
                        actionId = "900051";
                    }
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addValueListUEStatisticCache(
                                    actionId,
                                    pageKey,
                                    item.packageId
                            );
                } else if (item.itemType == VideoDetailInfo.VideoDetailItem.ITEM_TYPE_VIDEO) {
                    // Video pages record their play URL and title as well, with one event per
                    // style.
                    if (itemData.style == VideoDetailInfo.STYLE_DEFAULT) {
                        CoreInterface.getFactory().getUEStatisticProcesser().
                                addValueListUEStatisticCache(
                                        "900003",
                                        pageKey,
                                        item.packageId,
                                        String.valueOf(item.videoData.playUrl),
                                        item.videoData.videoTitle
                                );
                    } else if (itemData.style == VideoDetailInfo.STYLE_1 && sectionData != null) {
                        CoreInterface.getFactory().getUEStatisticProcesser().
                                addValueListUEStatisticCache(
                                        "900013",
                                        pageKey,
                                        sectionData.topicId,
                                        String.valueOf(position),
                                        String.valueOf(currentPage),
                                        item.packageId,
                                        item.videoData.playUrl,
                                        item.videoData.videoTitle
                                );
                    } else if (itemData.style == VideoDetailInfo.STYLE_2) {
                        CoreInterface.getFactory().getUEStatisticProcesser()
                                .addValueListUEStatisticCache(
                                        "900046",
                                        item.packageId,
                                        item.videoData.playUrl,
                                        item.videoData.videoTitle
                                );
                    }
                } else if (item.itemType == 2) {
                    // Screenshot pages follow the same pattern as background pages, with their own
                    // action ids.
                    if (itemData.style == VideoDetailInfo.STYLE_1 && sectionData != null) {
                        CoreInterface.getFactory().getUEStatisticProcesser().
                                addValueListUEStatisticCache(
                                        "900018",
                                        pageKey,
                                        sectionData.topicId,
                                        String.valueOf(position - 1),
                                        String.valueOf(currentPage),
                                        item.appInfo.getAppInfo().getPackageid()
                                );
                    } else if (itemData.style == VideoDetailInfo.STYLE_DEFAULT) {
                        actionId = "900009";
                    } else if (itemData.style == VideoDetailInfo.STYLE_2) {
                        actionId = "900053";
                    }
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(actionId,
                            pageKey, item.packageId);
                }
                item.selected = true;
            }
        }
    }
}
