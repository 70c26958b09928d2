/*
 * Renders a feed card that plays a video in place and shows the app name, source, comment count,
 * likes and tags. onCreateView sizes the player area, onBindView fills data and wires the buttons,
 * and the ActiveManager of the adapter's container calls activate and deactivate to start or
 * release playback. Player events reach playerListener, which forwards them to onPlayStateChanged
 * to switch the cover, start button, controller and loading spinner. Sound on or off is kept in
 * the static DensityUtils.configFlag, shared by every card, and applyVolume reads and writes it.
 * Focus changes pause the video and remember whether to resume, and the stat JSON records whether
 * the current play was started by the user.
 */
package com.baidu.appsearch.cardstore.cards;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources.Colors;
import com.baidu.appsearch.cardstore.CardStoreResources.Dimen;
import com.baidu.appsearch.cardstore.CardStoreResources.Drawables;
import com.baidu.appsearch.cardstore.CardStoreResources.Ids;
import com.baidu.appsearch.cardstore.CardStoreResources.Layout2;
import com.baidu.appsearch.cardstore.CardStoreResources.Strings;
import com.baidu.appsearch.cardstore.model.VideoCard;
import com.baidu.appsearch.cardstore.commoncontainers.InstallListContainer;
import com.baidu.appsearch.cardstore.util.DensityUtils;
import com.baidu.appsearch.cardstore.util.DensityUtils2;
import com.baidu.appsearch.cardstore.views.video.VideoDetailLauncher;
import com.baidu.appsearch.cardstore.views.video.VideoInfo;
import com.baidu.appsearch.cardstore.views.video.VideoPlayControllerView;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.core.container.container.ActiveManager;
import com.baidu.appsearch.core.view.RecyclerImageView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.lib.ui.RoundCornerDrawable;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.video.core.VideoPlayManager;
import com.baidu.appsearch.video.ui.MediaPlayerWrapper;
import com.baidu.appsearch.video.ui.MediaplayerListener;
import com.baidu.appsearch.video.ui.PlayUiState;
import com.baidu.appsearch.video.ui.VideoPlayerView;
import com.baidu.sowhat.comment.CommentPluginHelper;
import com.baidu.sowhat.view.SAutoFlowLayout;
import com.baidu.sowhat.view.SLikeView;
import com.baidu.xray.agent.instrument.Instrumented;

import org.json.JSONObject;

/**
 * Each instance holds the views and player state of one bound card; position is the key it
 * registers under with the ActiveManager.
 */
public class VideoCardCreator extends AbsCardstoreCardCreator implements ActiveManager.ActiveAble {

    private VideoCard itemData;

    /**
     * Height-to-width ratio of the player area, 0.5625, used in onCreateView to derive
     * videoHeight.
     */
    private float aspectRatio = 9 / 16f;

    private VideoPlayerView playerView;

    private RecyclerImageView coverImage;

    private TextView titleText;

    private TextView sourceText;

    private TextView commentSizeText;

    private ImageView volumeButton;

    private TextView freeFlowIconText;

    private ViewGroup playLayout;

    private SLikeView likeView;

    private SAutoFlowLayout tagsLayout;

    private PlayUiState playState = new PlayUiState();

    private VideoPlayManager videoManager;

    private View startButton;

    private View foregroundLayout;

    private VideoPlayControllerView controlView;

    /**
     * Set when focus is lost while this card's video was playing; onGetFocus restarts playback
     * only when it is set, and state 5 clears it.
     */
    private boolean resumeOnFocus;

    private View loadingView;

    private String freeFlowKey;

    private int videoHeight;

    private View rootView;

    private ObjectAnimator loadingAnimator;

    /**
     * Starts true and is set true again in onGetFocus; onStop and state 3 skip their view changes
     * unless it is true.
     */
    private boolean isFocused = true;

    private SrvAppInfo appInfo = null;

    private TextView adIconText;

    private JSONObject statParams;

    private String pageKey;

    private int position;

    /**
     * playState is passed to the listener and updated by it; every callback here reads that same
     * object.
     */
    private MediaplayerListener playerListener = new MediaplayerListener(playState, new MediaplayerListener.UpdateListener() {
        @Override
        public void onUiUpdate() {
            onPlayStateChanged(playState);
            // After 600 ms the spinner is shown only if the state is still 5 at that time, so a
            // brief state 5 produces no spinner.
            playerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (playState.getState() == 5) {
                        setLoadingVisible(true);
                    }
                }
            }, 600);
        }

        @Override
        public void onSizeReady() {
            // The resize runs on the view's message queue, with the video's own size and
            // videoHeight passed to resetVideoSize.
            playerView.post(new Runnable() {
                @Override
                public void run() {
                    playerView.resetVideoSize(playState.getVideoWidth(), playState.getVideoHeight(), videoHeight);
                }
            });
        }

        @Override
        public void onPlayTimeChanged(int curTime, int duration, int bufferPercentage) {
            controlView.updateProgress(curTime, duration, bufferPercentage);
        }
    });

    @Override
    protected int layout() {
        return Layout2.app_game_video_card_layout;
    }

    @Override
    protected void onCreateView(View view) {
        rootView = view;
        playerView = (VideoPlayerView) view.findViewById(Ids.playerview);
        coverImage = (RecyclerImageView) view.findViewById(Ids.video_image);
        titleText = (TextView) view.findViewById(Ids.app_game_video_card_name);
        startButton = view.findViewById(Ids.starticon);
        playLayout = (ViewGroup) view.findViewById(Ids.playlayout);
        foregroundLayout = view.findViewById(Ids.foreground_video);
        loadingView = view.findViewById(Ids.video_loading);
        volumeButton = (ImageView) view.findViewById(Ids.volumebtn);
        sourceText = (TextView) view.findViewById(Ids.app_game_video_card_source);
        commentSizeText = (TextView) rootView.findViewById(Ids.app_game_video_card_comment_size);
        likeView = (SLikeView) rootView.findViewById(Ids.app_game_video_card_like);
        tagsLayout = (SAutoFlowLayout) view.findViewById(Ids.app_game_video_card_tags);

        // One full turn per second, repeating without end until setLoadingVisible(false) cancels
        // it.
        loadingAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0f, 360f);
        loadingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        loadingAnimator.setRepeatMode(ObjectAnimator.RESTART);
        loadingAnimator.setDuration(1000);

        // Player width is the screen width minus the item margin on both sides.
        int width = DensityUtils2.getScreenWidth(getContext())
                - getContext().getResources().getDimensionPixelOffset(
                        Dimen.general_margin_card_item) * 2;
        // The foreground drawable uses the screen width minus the card margin on both sides, which
        // can differ from the player width above.
        int screenWidthOffset = DensityUtils2.getScreenWidth(getContext())
                - getContext().getResources().getDimensionPixelOffset(
                        Dimen.general_margin_card) * 2;
        // With a width of 1000 px the height is 0.5625 * 1000 = 562.5, truncated to 562 px.
        videoHeight = (int) (aspectRatio * width);
        playLayout.setBackgroundResource(Colors.video_card_play_bg);

        adIconText = (TextView) view.findViewById(Ids.ad_icon_text);
        controlView = (VideoPlayControllerView) view.findViewById(Ids.feed_video_control);

        // The cast assumes playLayout sits in a LinearLayout; the size is set on the existing
        // params object.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) playLayout.getLayoutParams();
        lp.height = videoHeight;
        lp.width = width;

        // A white drawable with 12dp corners at top and bottom is laid over the player as its
        // foreground background.
        RoundCornerDrawable drawable = new RoundCornerDrawable.Builder(getContext(), screenWidthOffset, videoHeight)
                .setColor(Color.WHITE)
                .setCornerRadius(Utility.ThemeAttrHelper.dip2px(getContext(), 12.0F))
                .setTopRound(true)
                .setBottomRound(true)
                .build();

        foregroundLayout.setBackground(drawable);

        videoManager = new VideoPlayManager(getActivity());

        titleText.setOnClickListener(new DetailClickListener());
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
        // A card attached without a pageKey from bind data falls back to "video_feed_list".
        if (TextUtils.isEmpty(pageKey)) {
            pageKey = "video_feed_list";
        }
        // On first attach the helper's count for this trendsId is removed, and only the card's own
        // commentCount is shown, while bind and focus show the two added.
        CommentPluginHelper.getInstance(getContext()).removeCount(itemData.trendsId);
        commentSizeText.setText(Utility.CountFormatter.format((int) itemData.getVideoInfo().commentCount));
    }

    @Override
    protected void onViewAttachedToWindow() {
        // The card registers under its bound position so the ActiveManager can call activate or
        // deactivate; onViewDetachedFromWindow removes it by the same position.
        if (getActiveManager() != null) {
            getActiveManager().addActiveAbleMember(this, position);
        }
        setLoadingVisible(false);
        // The volume icon and player follow the stored shared setting each time the card is
        // attached.
        applyVolume(!DensityUtils.configFlag);
        super.onViewAttachedToWindow();
    }

    private void applyVolume(boolean volumeOn) {
        playerView.setVolume(volumeOn);
        // configFlag keeps the inverse of volumeOn, so applyVolume(!DensityUtils.configFlag)
        // reapplies the last choice; calling applyVolume(false) sets the flag to true for all
        // cards.
        DensityUtils.configFlag = !volumeOn;
        updateVolumeIcon(volumeOn);
    }

    private void updateVolumeIcon(boolean volumeOn) {
        volumeButton.setImageResource(volumeOn ? Drawables.video_with_volume_card
                : Drawables.video_no_volume_card);
    }

    @Override
    public void onBindView(CommonItemInfo item, final int pos) {
        position = pos;
        itemData = (VideoCard) item.getItemData();
        pageKey = itemData.getVideoInfo().pageKey;
        // The stat JSON starts each bind with "auto" true; a user tap on play sets it to false,
        // and states 3 and 6 set it back to true.
        try {
            statParams = new JSONObject();
            statParams.put("auto", true);
            statParams.put("size", itemData.getVideoInfo().videoSize);
            statParams.put("item", itemData.getVideoInfo().item);
            // The cast assumes the adapter's container is an InstallListContainer; any failure
            // while building statParams is caught and ignored, leaving the fields added so far.
            statParams.put("pagekey", ((InstallListContainer) getAdapter().getContainer())
                    .listInfo.mFrom);
            if (itemData.getApp() != null) {
                statParams.put("pid", itemData.getApp().getPackageid());
                statParams.put("sname", itemData.getApp().getSname());
            }
        } catch (Exception e) {

        }

        sourceText.setText(itemData.getVideoInfo().source);
        // Shown count is the card's commentCount plus the count held by CommentPluginHelper for
        // this trendsId, passed through CountFormatter.
        commentSizeText.setText(Utility.CountFormatter.format((int) itemData.getVideoInfo().commentCount
                + CommentPluginHelper.getInstance(getContext()).getCount(itemData.trendsId)));
        likeView.setActivity(getActivity());
        likeView.setData("video", itemData.trendsId, itemData.getVideoInfo().pageKey,
                itemData.getVideoInfo().likeCount, itemData.getVideoInfo().liked);
        // One inflated tag view per tag is added to tagsLayout; a null tag list adds nothing.
        if (itemData.getVideoInfo().tags != null) {
            for (final VideoInfo.VideoTag tag : itemData.getVideoInfo().tags) {
                View tagView = LayoutInflater.from(getContext()).inflate(Layout2.view_tag, null);
                TextView tagText = (TextView) tagView.findViewById(Ids.tv_tag);
                tagText.setText(tag.name);
                tagsLayout.addView(tagView);
            }
        }
        freeFlowKey = itemData.getVideoInfo().videoUrl;
        bindVideoData(itemData);
        // Without network the tap only shows a toast; while this video plays it pauses and marks
        // userPaused, otherwise it marks the play as manual, makes this position the active member
        // and starts playback.
        final OnClickListener btnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utility.NetUtils.isNetworkAvailable(getContext())) {
                    Utility.ThemeAttrHelper.showToast(getContext(), Strings.video_no_network, false);
                    return;
                }
                if (videoManager.isPlayingVideo(itemData.getVideoInfo())) {
                    itemData.userPaused = true;
                    videoManager.pauseIfPlaying(itemData.getVideoInfo(), playerView);
                    controlView.detachPlayButton(startButton);
                } else {
                    try {
                        statParams.put("auto", false);
                    } catch (Exception e) {

                    }
                    itemData.userPaused = false;
                    if (getActiveManager() != null) {
                        getActiveManager().setCurrentActiveableMember(pos);
                    }
                    startPlayback(true);
                }
            }
        };

        // The controller starts at zero progress and fully transparent, with the start button
        // attached to it.
        controlView.updateProgress(0, 0, 0);

        controlView.attachPlayButton(startButton);
        controlView.setAlpha(0);

        startButton.setOnClickListener(btnClickListener);
        controlView.getFullButton().setImageDrawable(getContext().getResources().getDrawable(
                Drawables.feed_video_detail_to_full));

        playerView.setPlayUrlTag(itemData.getVideoInfo().playUrlTag);
        coverImage.loadImage(itemData.getVideoInfo().coverUrl, this);
        // Toggling flips the card's volumeOn, stores it in the shared flag through applyVolume,
        // and marks that the user changed the volume.
        volumeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemData.getVideoInfo().volumeOn = !itemData.getVideoInfo().volumeOn;
                applyVolume(itemData.getVideoInfo().volumeOn);
                playerView.setVolume(itemData.getVideoInfo().volumeOn);
                itemData.volumeTouched = true;
            }
        });

        // The icon follows the shared setting, but the player is then muted until a later
        // applyVolume call sets it again.
        applyVolume(!DensityUtils.configFlag);
        playerView.setVolume(false);

        // Tapping the video area shows the controller only in state 0.
        playLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playState.getState() == 0) {
                    controlView.showController(true);
                }
            }
        });

        controlView.getFullButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openFullScreen();
            }
        });

        // The controller reports seeks as a percentage and reads the duration from the player
        // view.
        controlView.setSeekToListener(new VideoPlayControllerView.SeekToListener() {
            @Override
            public void onSeekTo(int percent) {
                playerView.seekToPercent(percent);
            }

            @Override
            public int getDuration() {
                return playerView.getDuration();
            }
        });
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
        setLoadingVisible(false);
        // When focus has been lost, the cover is left as it is; the spinner is hidden either way.
        if (!isFocused) {
            return;
        }
        coverImage.setVisibility(View.VISIBLE);
    }

    /**
     * The play-confirmed callback calls startPlayback(false), which registers these callbacks
     * again before playing.
     */
    private void registerPlayerCallbacks() {
        videoManager.setPlayCallback(new VideoPlayManager.VideoPlayListener() {
            @Override
            public void onPlayConfirmed() {
                startPlayback(false);
            }

            @Override
            public void onPlayCanceled() {

            }
        });
        videoManager.setPlayerCallback(playerListener);
    }

    /**
     * Reads getApp() without a null check and keeps it in appInfo for DetailClickListener; the ad
     * label shows only when isAd is set.
     */
    private void bindVideoData(VideoCard item) {
        titleText.setText(item.getApp().getSname());
        appInfo = item.getApp();
        if (item.getVideoInfo().isAd) {
            adIconText.setVisibility(View.VISIBLE);
        } else {
            adIconText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onViewDetachedFromWindow() {
        // Removes the entry that onViewAttachedToWindow added for this position.
        if (getActiveManager() != null) {
            getActiveManager().removeActiveAbleMember(position);
        }
        setLoadingVisible(false);
        super.onViewDetachedFromWindow();
    }

    @Override
    public void activate() {
        // The ActiveManager's request is ignored when the VideoPlayManager does not allow playing;
        // otherwise playback starts with autoplay true.
        if (!videoManager.isPlayAllowed()) {
            return;
        }
        startPlayback(true);
    }

    @Override
    public void deactivate() {
        // Pauses this card's video and releases the manager's player.
        releasePlayer();
    }

    private void startPlayback(boolean autoplay) {
        // Callbacks are set before playVideo so that state and progress from this play reach this
        // card; the free-flow manager is told the video URL each time.
        registerPlayerCallbacks();
        videoManager.playVideo(itemData.getVideoInfo(), playerView, autoplay);
        CoreInterface.getFactory().getFreeFlowManager().onVideoPlay(itemData.getVideoInfo().videoUrl);
    }

    /**
     * Returns null when the adapter or its container is missing, and callers then skip
     * registration and activation.
     */
    private ActiveManager getActiveManager() {
        if (getAdapter() != null && getAdapter().getContainer() != null) {
            return getAdapter().getContainer().getActiveManager();
        }
        return null;
    }

    /**
     * Updates the cover, play button, controller and loading views for the current playback state.
     */
    public void onPlayStateChanged(PlayUiState playState) {
        // The numeric state from PlayUiState picks which views change; states with no case leave
        // the views unchanged.
        switch (playState.getState()) {
            case 0:
                applyVolume(!DensityUtils.configFlag);
                // The cover is hidden 50 ms later, and the start button becomes invisible and
                // unclickable while attached to the controller.
                coverImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        coverImage.setVisibility(View.INVISIBLE);
                    }
                }, 50);

                controlView.attachPlayButton(startButton);
                startButton.setAlpha(0);
                startButton.setClickable(false);
                startButton.setBackground(
                        getContext().getResources().getDrawable(Drawables.video_pause));
                setLoadingVisible(false);
                // In state 0 the media player's width and height are read to set the video's
                // displayType.
                adjustOrientation();
                break;
            case 1:
                controlView.detachPlayButton(startButton);
                controlView.resetController();
                startButton.setBackground(
                        getContext().getResources().getDrawable(Drawables.video_play));
                coverImage.setVisibility(View.VISIBLE);
                setLoadingVisible(false);
                break;
            case 3:
                try {
                    statParams.put("auto", true);
                } catch (Exception e) {

                }
                setLoadingVisible(false);
                // "auto" is reset and the spinner hidden even without focus, but the controller
                // and button are changed only while focused.
                if (!isFocused) {
                    return;
                }
                controlView.detachPlayButton(startButton);
                controlView.resetController();
                startButton.setBackground(
                        getContext().getResources().getDrawable(Drawables.video_play));
                break;
            case 5:
                // State 5 reapplies volume, clears the resume flag and shows the cover and start
                // button; the spinner appears only through the 600 ms check in playerListener.
                applyVolume(!DensityUtils.configFlag);
                resumeOnFocus = false;
                coverImage.setVisibility(View.VISIBLE);
                startButton.setAlpha(1);
                break;
            case 6:
                try {
                    statParams.put("auto", true);
                } catch (Exception e) {

                }
                coverImage.setVisibility(View.VISIBLE);
                controlView.resetController();
                controlView.detachPlayButton(startButton);
                startButton.setBackground(
                        getContext().getResources().getDrawable(Drawables.video_play));
                break;
            case 7:
                controlView.detachPlayButton(startButton);
                controlView.resetController();
                startButton.setBackground(
                        getContext().getResources().getDrawable(Drawables.video_play));
                setLoadingVisible(false);
                break;
            case 2:
                startButton.setBackground(
                        getContext().getResources().getDrawable(Drawables.video_play));
                startButton.setAlpha(1);
                coverImage.setVisibility(View.VISIBLE);
                setLoadingVisible(false);
                break;
            default:
                break;
        }
    }

    private void adjustOrientation() {
        MediaPlayerWrapper player = this.playerView.getMediaPlayer();
        if (player != null) {
            // portrait video
            if (player.getVideoWidth() < player.getVideoHeight()) {
                // displayType 80 when height exceeds width, otherwise 3; with no media player it
                // is left unchanged.
                itemData.getVideoInfo().displayType = 80;
            } else {
                itemData.getVideoInfo().displayType = 3;
            }
        }
    }

    private void setLoadingVisible(boolean visible) {
        // Before onCreateView the animator is null, so calls from early callbacks do nothing.
        if (loadingAnimator == null) {
            return;
        }
        if (!visible) {
            loadingView.clearAnimation();
            loadingAnimator.cancel();
            loadingView.setVisibility(View.INVISIBLE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            // Cancelling before starting makes each show begin the spin from 0 degrees.
            loadingAnimator.cancel();
            loadingAnimator.start();
        }
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 7;
    }

    @Override
    protected int type() {
        return 11008;
    }

    @Override
    public View getView() {
        return rootView;
    }

    public void openFullScreen() {
        // Full screen opens only while this card's video is playing, with an empty string and true
        // passed along with the app, raw JSON and pageKey.
        if (!videoManager.isPlayingVideo(itemData.getVideoInfo())) {
            return;
        }
        VideoDetailLauncher.launch(getContext(), itemData.getApp(), itemData.rawJson,
                itemData.getVideoInfo().pageKey, "", true);
    }

    public void releasePlayer() {
        // Pausing comes before release so this card's video is paused through the manager before
        // its player is released.
        videoManager.pauseVideo(itemData.getVideoInfo());
        videoManager.release();
    }

    @Override
    protected void onGetFocus() {
        super.onGetFocus();
        // Playback restarts only when the network is up and resumeOnFocus was set; volume, focus
        // flag and comment count are refreshed every time.
        if (Utility.NetUtils.isNetworkAvailable(getContext()) && resumeOnFocus) {
            startPlayback(false);
            resumeOnFocus = false;
            if (likeView != null) {
                likeView.invalidate();
            }
        }
        applyVolume(!DensityUtils.configFlag);
        isFocused = true;
        commentSizeText.setText(Utility.CountFormatter.format((int) itemData.getVideoInfo().commentCount
                + CommentPluginHelper.getInstance(getContext()).getCount(itemData.trendsId)));
    }

    @Override
    protected void onLostFocus() {
        super.onLostFocus();
        // resumeOnFocus is set only if this card's video was playing, and the pause is requested
        // either way.
        if (videoManager.isPlayingVideo(itemData.getVideoInfo())) {
            resumeOnFocus = true;
        }
        videoManager.pauseVideo(itemData.getVideoInfo());
        setLoadingVisible(false);
    }

    @Instrumented
    private class DetailClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Always routes to the app detail page with the app kept by bindVideoData and the
            // bounds of the clicked view.
            RoutInfo account = new RoutInfo(PageId.APP_DETAIL);
            Rect rect = new Rect();
            v.getGlobalVisibleRect(rect);
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_app", appInfo);
            bundle.putParcelable("anim_location", rect);
            account.setBundle(bundle);
            CoreInterface.getFactory().getPageRouter().routTo(getActivity(), account);
        }
    }

}
