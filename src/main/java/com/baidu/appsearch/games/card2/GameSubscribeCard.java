/*
 * Shows a game card with a subscribe toggle, an icon, a name, an online time and a subscriber
 * count, plus a media area. Depending on mediaType, that area is a video, one image or a row of
 * screenshots. onCreateView caches views and the card width; onBindView fills them and builds the
 * media area, calling setupVideo for video items. While attached, a video item registers itself
 * with the container's ActiveManager through ActiveAble, and activate and deactivate start and
 * stop playback through the FeedVideoCard made in setupVideo. Clicks on the root, the single image
 * and the video all go through the shared appClickListener to the game order detail page.
 */
package com.baidu.appsearch.games.card2;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.commoncontainers.VideoListContainer;
import com.baidu.appsearch.cardstore.model.MediaCardInfo;
import com.baidu.appsearch.cardstore.model.SubscribeCard;
import com.baidu.appsearch.cardstore.util.DensityUtils2;
import com.baidu.appsearch.cardstore.views.SubscribeView;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.core.container.container.ActiveManager;
import com.baidu.appsearch.core.view.RecyclerImageView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.games.GameResources;
import com.baidu.appsearch.lib.ui.RoundCornerDrawable;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.RoundImageView;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.video.core.VideoPlayManager;
import com.baidu.sowhat.card.FeedVideoCard;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class GameSubscribeCard extends AbsCardstoreCardCreator implements ActiveManager.ActiveAble {

    private RecyclerImageView iconView;
    private TextView appNameView;
    private TextView subscribeNumView;
    private SubscribeView subscribeView;
    private TextView onlineTimeView;
    private LinearLayout imageContainer;
    private View playLayout, foregroundVideo, playBackground, subscribeLayout;
    /**
     * cardWidth is fixed in onCreateView; videoHeight is derived from it in setupVideo.
     */
    private int videoHeight, cardWidth;
    private MediaCardInfo itemData;
    private SubscribeCard subscribeInfo;
    private FeedVideoCard videoController;
    private View rootView;
    /**
     * Taken from a VideoListContainer the first time setupVideo finds one and kept afterwards; it
     * stays null when the container is another type.
     */
    private VideoPlayManager videoPlayer;
    /**
     * Adapter position from the last bind, used as the key when this card is added to and removed
     * from the ActiveManager.
     */
    private int position;

    @Override
    protected int layout() {
        return GameResources.layout.game_subscribe_card_layout;
    }

    @Override
    protected void onCreateView(View view) {
        iconView = (RecyclerImageView) view.findViewById(GameResources.id.icon);
        appNameView = (TextView) view.findViewById(GameResources.id.app_name);
        onlineTimeView = (TextView) view.findViewById(GameResources.id.online_time);
        subscribeNumView = (TextView) view.findViewById(GameResources.id.subscribe_num);
        subscribeView = (SubscribeView) view.findViewById(GameResources.id.subscribe_view);
        imageContainer = (LinearLayout) view.findViewById(GameResources.id.game_subcribe_image);
        playLayout = view.findViewById(GameResources.id.playlayout);
        subscribeLayout = view.findViewById(GameResources.id.game_subcribe);
        // Card width is the screen width minus both side margins; the video and screenshot sizes
        // are derived from it.
        cardWidth = DensityUtils2.getScreenWidth(getContext()) - getContext().getResources()
                .getDimensionPixelOffset(GameResources.dimen.common_creator_lr_margin) * 2;
        rootView = view;
    }

    @Override
    public void onBindView(CommonItemInfo cardInfo, int position) {
        itemData = (MediaCardInfo) cardInfo.getItemData();
        this.position = position;
        // subscribeInfo is read by appClickListener and by the state listener attached in
        // onViewAttachedToWindow, so both act on the last bound card.
        subscribeInfo = itemData.baseInfo;

        iconView.loadImage(subscribeInfo.app.getAppInfo().getIconUrl(), this);
        appNameView.setText(subscribeInfo.app.getAppInfo().getSname());

        // A count of zero or below hides the label with INVISIBLE, which keeps its space in the
        // layout. From 100000 upward, a different format string receives the same formatted count.
        if (subscribeInfo.subscribeNum > 0) {
            String numUnit = Utility.CountFormatter.format(subscribeInfo.subscribeNum);
            if (subscribeInfo.subscribeNum >= 100000) {
                subscribeNumView.setText(getContext().getResources()
                        .getString(GameResources.string.subscribe_num_desc_unit, numUnit));
            } else {
                subscribeNumView.setText(
                        getContext().getResources().getString(GameResources.string.subscribe_num_desc,
                                numUnit));
            }
            subscribeNumView.setVisibility(View.VISIBLE);
        } else {
            subscribeNumView.setVisibility(View.INVISIBLE);
        }

        // The stored state is applied here. The listener set in onViewAttachedToWindow writes
        // changes back into subscribeInfo, so a later bind shows the latest state.
        subscribeView.setState(subscribeInfo.subscribeState);
        onlineTimeView.setText(subscribeInfo.onlineTime);

        // These two listeners only record statistic keys on subscribe and cancel taps.
        subscribeView.setSubscribeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addOnlyKeyUEStatisticCache("061402");
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        subscribeView.setCancelSubscribeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addOnlyKeyUEStatisticCache("061404");
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        rootView.setOnClickListener(appClickListener);

        // mediaType 0 shows the video layout, 1 shows one full-size image, and any other value
        // lays out one image per screenshot.
        if (itemData.mediaType == 0) {
            playLayout.setVisibility(View.VISIBLE);
            imageContainer.setVisibility(View.GONE);
            setupVideo(playLayout, position);
        } else {
            playLayout.setVisibility(View.GONE);
            imageContainer.setVisibility(View.VISIBLE);
            // Views from an earlier bind are removed before new ones are added, so recycled cards
            // do not stack images.
            imageContainer.removeAllViews();
            int radius = getContext().getResources()
                    .getDimensionPixelSize(GameResources.dimen.video_card_creator_radius);
            if (itemData.mediaType == 1) {
                RoundImageView imageView = new RoundImageView(getActivity());
                imageView.setRadius(radius);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageContainer.addView(imageView, params);
                imageView.loadImage(itemData.mediaUrl, this);
                imageView.setOnClickListener(appClickListener);
            } else {
                // Each screenshot is a third of the card width less two gaps. Example: cardWidth
                // 1008px with a 24px gap gives (1008 - 48) / 3 = 320px. The first image has no
                // left margin and each later one gets the gap.
                int imgWidth = (cardWidth - getContext().getResources()
                        .getDimensionPixelOffset(GameResources.dimen.new_video_screen_shots_margin) * 2)
                        / 3;
                for (int i = 0; i < itemData.screenshots.length; i++) {
                    RoundImageView imageView = new RoundImageView(getActivity());
                    imageView.setRadius(radius);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    if (i > 0) {
                        params.setMargins(getContext().getResources()
                                .getDimensionPixelOffset(
                                        GameResources.dimen.new_video_screen_shots_margin), 0, 0, 0);
                    }
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The view id is the screenshot index. The click handler reads it back as
                    // shot_image_index into screenshotsHd, so that array must line up with
                    // screenshots.
                    imageView.setId(i);
                    imageContainer.addView(imageView, params);
                    imageView.loadImage(itemData.screenshots[i], this);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            XrayTraceInstrument.enterViewOnClick(this, v);
                            Bundle args = new Bundle();
                            args.putStringArray("shot_image_list",
                                    itemData.screenshotsHd);
                            args.putInt("shot_image_index", v.getId());
                            RoutInfo previewJump = new RoutInfo(PageId.SHOT_VIEW_ACTIVITY);
                            previewJump.setBundle(args);
                            CoreInterface.getFactory().getPageRouter()
                                    .routTo(getActivity(), previewJump);
                            XrayTraceInstrument.exitViewOnClick();
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds a new FeedVideoCard on every video bind, sizes the play area to 16:9 of the card
     * width and binds the video with this card as its ActiveAble.
     */
    private void setupVideo(View view, int position) {
        if (getAdapter().getContainer() instanceof VideoListContainer && videoPlayer == null) {
            videoPlayer = ((VideoListContainer) getAdapter()
                    .getContainer()).getVideoPlayer();
        }
        // videoPlayer can still be null here when the container is not a VideoListContainer.
        videoController = new FeedVideoCard(rootView, videoPlayer);
        videoController.initViews();
        videoController.setPlaybackCallback(new FeedVideoCard.PlaybackCallback() {
            @Override
            public void onStart() {
                // do nothing
            }

            @Override
            public void onProgress(int progress, int bufferPercentage, int currentPlayPosition) {
                // do nothing
            }
        });

        foregroundVideo = view.findViewById(GameResources.id.foreground_video);
        playBackground = view.findViewById(GameResources.id.playlayout);
        // layoutType 3 gets a plain white background; any other value uses the rounded-corner
        // drawable.
        if (itemData.video.layoutType == 3) {
            playBackground.setBackgroundResource(GameResources.color.white);
        } else {
            playBackground.setBackgroundResource(GameResources.drawable.round_corner_bg);
        }
        // 16:9 video area
        videoHeight = (int) (cardWidth / 16.0 * 9.0);
        // Example: a cardWidth of 1008px gives 1008 / 16 * 9 = 567px, truncated by the int cast.
        playBackground.getLayoutParams().height = videoHeight;
        int radius = getContext().getResources()
                .getDimensionPixelSize(GameResources.dimen.video_card_creator_radius);

        foregroundVideo.setVisibility(View.VISIBLE);
        // The foreground cover is the card width by the video height, rounded on all corners and
        // filled with the theme app-background colour.
        RoundCornerDrawable.Builder bgFactory = new RoundCornerDrawable.Builder(getContext(), cardWidth, videoHeight);
        int defaultColor = getContext().getResources().getColor(Utility.ThemeAttrHelper.getAttrResId
                (getContext(), GameResources.attr.custom_attr_app_bg));
        foregroundVideo.setBackground(bgFactory.setRadius(radius)
                .setBottomRightRound(true).setTopRightRound(true).setBottomLeftRound(true)
                .setTopLeftRound(true).setColor(defaultColor).build());
        // Taps on the video go to the same page as the rest of the card, and the duration label is
        // hidden.
        videoController.setExternalClickListener(appClickListener);
        videoController.setShowDuration(false);

        videoController.bind(itemData.video, position, getActiveManager(), this);
    }

    /**
     * Returns null when there is no adapter or no container; the attach and detach handlers check
     * for null before using it.
     */
    private ActiveManager getActiveManager() {
        if (getAdapter() != null && getAdapter().getContainer() != null) {
            return getAdapter().getContainer().getActiveManager();
        }
        return null;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void activate() {
        // Auto-play only runs for video items that have a player, and only when that player
        // reports that playing is allowed.
        if (itemData.mediaType == 0 && videoPlayer != null) {
            if (videoPlayer.isPlayAllowed()) {
                videoController.autoPlay();
            }
        }
    }

    @Override
    public void deactivate() {
        // Stops the video controller created in setupVideo.
        videoController.stopCard();
    }

    /**
     * Shared by the root view, the single image and the video. It reads subscribeInfo when
     * clicked, so it routes to the app of the latest bind and then records one statistic key.
     */
    View.OnClickListener appClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            XrayTraceInstrument.enterViewOnClick(this, v);
            RoutInfo msg = new RoutInfo(PageId.GAME_ORDER_DETAIL);
            Bundle args = new Bundle();
            args.putSerializable("extra_app", subscribeInfo.app.getAppInfo());
            msg.setBundle(args);
            CoreInterface.getFactory().getPageRouter().routTo(getActivity(), msg);
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addOnlyKeyUEStatisticCache("061406");
            XrayTraceInstrument.exitViewOnClick();
        }
    };

    @Override
    protected void onViewAttachedToWindow() {
        // A video item registers under its position, and its video is stopped and muted before the
        // base attach handling runs.
        if (itemData.mediaType == 0) {
            if (getActiveManager() != null) {
                getActiveManager().addActiveAbleMember(this, position);
            }
            videoController.stopAndMute();
        }
        super.onViewAttachedToWindow();
        // The subscribe view is bound on each attach and unbound on detach. Its listener stores
        // the new state and records a key for states 1 and 0; any other state is only stored.
        subscribeView.bind(getActivity(), subscribeInfo.app.getAppInfo().getPackageid(),
                subscribeInfo.app.getAppInfo().getFromParam(),
                new SubscribeView.SubscribeStateListener() {
                    @Override
                    public void onStateChanged(int newState) {
                        subscribeInfo.subscribeState = newState;
                        if (subscribeInfo.subscribeState == 1) {
                            CoreInterface.getFactory().getUEStatisticProcesser()
                                    .addOnlyKeyUEStatisticCache("061403");

                        } else if (subscribeInfo.subscribeState == 0) {
                            CoreInterface.getFactory().getUEStatisticProcesser()
                                    .addOnlyKeyUEStatisticCache("061405");
                        }
                    }
                });
    }

    @Override
    protected void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        // Mirrors onViewAttachedToWindow: for video items it unregisters the same position and
        // hides the loading indicator, then it unbinds the subscribe view for every item.
        if (itemData.mediaType == 0) {
            if (getActiveManager() != null) {
                getActiveManager().removeActiveAbleMember(position, this);
            }
            videoController.hideLoading();
        }
        subscribeView.unbind();
    }

    @Override
    protected int type() {
        return 5144;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 0;
    }
}
