/*
 * Shows one full-screen feed video card and drives its playback through the player owned by the
 * adapter's container. onCreateView looks up the views and builds the spinner animator, handler,
 * scroll listener and rotation observer once per holder. onBindView then wires click listeners,
 * tags, app info, share and source icon for the bound item, and resets the card to state 1 (idle).
 * The player reports numeric states through playerListener; setPlayState copies each one into
 * videoInfo.playState and playerState, and onPlayerStateChanged redraws the cover, play icon,
 * spinner and keep-screen-on flag. Lifecycle callbacks start, pause or release playback, register
 * and unregister the scroll, rotation-setting and orientation-broadcast listeners, and broadcast a
 * net like change on stop.
 */
package com.baidu.appsearch.cardstore.cards;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.ContentResolver;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.appsearch.broadcast.EventListener;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.appdetail.infos.VideoFeedListItemInfo;
import com.baidu.appsearch.cardstore.asevent.OrientationChangeEvent;
import com.baidu.appsearch.cardstore.caller.LoginCaller;
import com.baidu.appsearch.cardstore.commoncontainers.InstallListContainer;
import com.baidu.appsearch.cardstore.commoncontainers.VideoDetailContainer;
import com.baidu.appsearch.cardstore.util.DensityUtils;
import com.baidu.appsearch.cardstore.util.DensityUtils2;
import com.baidu.appsearch.cardstore.views.video.VideoInfo;
import com.baidu.appsearch.cardstore.views.video.VideoPlayControllerView;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.account.OnLoginListener;
import com.baidu.appsearch.coreservice.interfaces.account.PassportInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.i.DataBean;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.video.core.VideoPlayManager;
import com.baidu.appsearch.video.ui.MediaplayerListener;
import com.baidu.appsearch.video.ui.PlayUiState;
import com.baidu.appsearch.video.ui.VideoPlayerView;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Card creator that also receives the orientation-change broadcast through EventListener; it is
 * registered only between attach and detach.
 */
public class FeedVideoCard extends AbsCardstoreCardCreator implements EventListener {

    private ImageView playIcon;
    private ImageView coverView;
    private VideoPlayerView player;
    private VideoPlayControllerView controller;

    private TextView appNameView;
    private ImageView shareButton;
    private VideoInfo videoInfo;
    private View loadingView;
    private LinearLayout tagRoot;

    private ImageView likeBackground;
    private TextView likeCount;
    private ImageView likeButton;
    private TextView titleView;
    private View videoTopCover;
    private ImageView backButton;

    private View rootView;
    /**
     * Holds a Configuration orientation value. It is seeded from the current configuration in
     * onCreateView and changed by the full-screen button and restoreAutoRotate. The back and
     * full-screen handlers branch on it.
     */
    private int screenMode = Configuration.ORIENTATION_PORTRAIT;
    private OnClickListener playClickListener;
    /**
     * Like state shown by the like button. setupFavorite seeds it from the local cache or
     * videoInfo.liked, a successful login click toggles it, and onStop broadcasts it.
     */
    private boolean liked;
    private SrvAppInfo appInfo;
    private ImageView appIcon;
    private ImageView volumeButton;

    private ImageView completeCover;
    private ImageView loadingImage;
    private View errorView;
    private VideoFeedListItemInfo itemData;

    //视频列表的container，用于管理视频播放
    private InstallListContainer container;
    /**
     * Adapter position of the bound item. Position 0 gets the "+videofeeddetail" fromParam rewrite
     * and auto-starts on its first resume, and the value is also passed to the active-member
     * manager.
     */
    private int position;
    //顶部与底部的黑色背景
    private View topCover;
    private View bottomCover;
    private ImageView sourceIcon;
    private TextView sourceText;
    private TextView recommendTitle;
    private ArrayList<View> recommendViews;
    private int screenHeight;
    private int screenWidth;
    private RotationObserver rotationObserver;
    /**
     * True between onPause and onResume. If the player reports state 0 while this is set, the card
     * pauses the video at once instead of showing the playing UI.
     */
    private boolean paused = false;
    /**
     * Flipped on every successful like toggle, so an even number of toggles leaves it false and
     * onStop sends no broadcast.
     */
    private boolean favoriteChanged;
    //播放器状态
    private PlayUiState playerState = new PlayUiState();
    //从播放器获得播放状态
    private MediaplayerListener playerListener = new MediaplayerListener(playerState, new
            MediaplayerListener.UpdateListener() {
                @Override
                public void onUiUpdate() {
                    //更新UI
                    setPlayState(playerState.getState());
                    // The spinner appears only if the state is still 5 (transition into playing)
                    // 600 ms later. Short transitions therefore never flash it, and the state is
                    // reread when the runnable fires.
                    player.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (playerState.getState() == 5) {
                                toggleLoading(true);
                            }
                        }
                    }, 600);
                }

                @Override
                public void onSizeReady() {
                    //布局完成
                    resizeVideo();
                }

                @Override
                public void onPlayTimeChanged(int playTime, int duration, int buffer) {
                    // Static videos hide the controller in onBindView, so their progress is not
                    // pushed to it.
                    if (!videoInfo.isStatic) {
                        controller.updateProgress(playTime, duration, buffer);
                    }
                    // Runs on every progress tick; reportWatchTime itself makes sure the watch
                    // event is sent at most once.
                    reportWatchTime();
                }
            });

    /**
     * Stays at Long.MAX_VALUE until the first state-0 report, so elapsedRealtime minus this is
     * negative before playback starts and the 5-second watch check cannot pass early.
     */
    private long playStartTime = Long.MAX_VALUE;
    /**
     * Set true once the watch-time event is sent; nothing in this class sets it back to false.
     */
    private boolean watchReported = false;
    /**
     * Lazily built, dash-joined tag names returned by getTagString.
     */
    private String tagNames;
    /**
     * Set by startPlayback and cleared by releasePlayer. onResume restarts a list card only while
     * this is still set.
     */
    private boolean resumePending = false;
    /**
     * Last seek percentage, compared against the next seek to tell forward from backward.
     */
    private int lastSeekPercent;
    private View pauseCover;
    /**
     * Infinite spinner rotation that only toggleLoading starts and cancels.
     */
    private ObjectAnimator loadingAnimator;

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.feed_video_detail_card;
    }

    @Override
    protected void onCreateView(View view) {
        // Runs once per view holder, so everything built here is reused across rebinds of
        // different items.
        videoTopCover = view.findViewById(CardStoreResources.Ids.video_detail_top_cover);
        backButton = (ImageView) view.findViewById(CardStoreResources.Ids.feed_video_back);
        titleView = (TextView) view.findViewById(CardStoreResources.Ids.feed_video_title);
        tagRoot = (LinearLayout) view.findViewById(CardStoreResources.Ids.feed_video_detail_tag_root);

        //控制播放的imageView 暂停状态可见
        playIcon = (ImageView) view.findViewById(CardStoreResources.Ids.feed_vido_play_icon);
        coverView = (ImageView) view.findViewById(CardStoreResources.Ids.feed_video_cover);

        player = (VideoPlayerView) view.findViewById(CardStoreResources.Ids.feed_video_detail_player);
        controller = (VideoPlayControllerView) view.findViewById(CardStoreResources.Ids.feed_video_detail_control);
        appNameView = (TextView) view.findViewById(CardStoreResources.Ids.feed_video_detail_appname);

        shareButton = (ImageView) view.findViewById(CardStoreResources.Ids.feed_video_detail_share);
        likeButton = (ImageView) view.findViewById(CardStoreResources.Ids.feed_video_detail_like);
        volumeButton = (ImageView) view.findViewById(CardStoreResources.Ids.feed_video_detail_volume);
        likeBackground = (ImageView) view.findViewById(CardStoreResources.Ids.feed_video_detail_like_bg);
        appIcon = (ImageView) view.findViewById(CardStoreResources.Ids.feed_video_detail_app_icon);
        likeCount = (TextView) view.findViewById(CardStoreResources.Ids.feed_video_detail_like_count);
        loadingView = view.findViewById(CardStoreResources.Ids.video_loading);
        completeCover = (ImageView) view.findViewById(CardStoreResources.Ids.feed_video_detail_complete_cover);

        recommendTitle = (TextView) view.findViewById(CardStoreResources.Ids.feed_video_detail_recommend_title);
        sourceIcon = (ImageView) view.findViewById(CardStoreResources.Ids.feed_video_source_icon);
        sourceText = (TextView) view.findViewById(CardStoreResources.Ids.source);
        pauseCover = view.findViewById(CardStoreResources.Ids.feed_pause_cover);

        // The three recommendation slots are kept in a list so that hideRecommendations can hide
        // them in one loop when playback begins.
        recommendViews = new ArrayList<View>();
        recommendViews.add(view.findViewById(CardStoreResources.Ids.feed_video_detail_recommend_one));
        recommendViews.add(view.findViewById(CardStoreResources.Ids.feed_video_detail_recommend_two));
        recommendViews.add(view.findViewById(CardStoreResources.Ids.feed_video_detail_recommend_three));
        rootView = view;

        loadingImage = (ImageView) view.findViewById(CardStoreResources.Ids.loadingView);
        errorView = view.findViewById(CardStoreResources.Ids.errormsg);
        topCover = view.findViewById(CardStoreResources.Ids.feed_video_top_cover);
        bottomCover = view.findViewById(CardStoreResources.Ids.feed_video_bottom_cover);

        // One full turn, 0 to 360 degrees, every 1000 ms with ease-in-out. A repeat count of -1 is
        // ValueAnimator.INFINITE, so it spins until cancelled.
        loadingAnimator = ObjectAnimator.ofFloat(loadingView, "rotation",
                0.0F, 360.0F);
        TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();
        loadingAnimator.setInterpolator(interpolator);
        loadingAnimator.setRepeatCount(-1);
        loadingAnimator.setDuration(1000L);

        // Main-looper handler shared by the delayed orientation release in rotateScreen and by
        // RotationObserver callbacks.
        handler = new Handler(Looper.getMainLooper());
        // Has to run after rootView is assigned above, because the touch areas are expanded
        // relative to that root.
        setupButtonMargins();
        screenHeight = DensityUtils2.getScreenHeight(getContext());
        screenWidth = DensityUtils2.getScreenWidth(getContext());

        //根据activity 上次的配置生成screenMode
        screenMode = getContext().getResources().getConfiguration().orientation;
        // One scroll listener per card, added on attach and removed on detach.
        scrollListener = new ScrollStateListener();
        // Built here but registered only in onResume and unregistered in onPause.
        rotationObserver = new RotationObserver(handler);
        // The same container object is also cast to VideoDetailContainer by the back button and
        // releasePlayer.
        container = (InstallListContainer) getAdapter().getContainer();
    }

    private void setupButtonMargins() {
        // Each side of the back and volume buttons gets an extra 10 dp of touch area, converted to
        // pixels for the current density.
        int extra = DensityUtils2.dip2px(getContext(), 10.0F);
        Utility.ThemeAttrHelper.expandTouchArea((ViewGroup) rootView, backButton, extra);
        Utility.ThemeAttrHelper.expandTouchArea((ViewGroup) rootView, volumeButton, extra);
    }

    @Override
    public void onBindView(CommonItemInfo data, final int position) {
        // Stores position, item data, app info and video info first, because every helper called
        // below reads these fields.
        this.position = position;
        this.itemData = (VideoFeedListItemInfo) data.getItemData();
        appInfo = itemData.getAppInfo();
        videoInfo = itemData.getVideoInfo();
        // Marks the item stopped until a click, resume or scroll start clears it.
        videoInfo.setStopped(true);
        if (position == 0 && videoInfo != null) {
            String rawFrom = videoInfo.fromParam;
            if (!Utility.StringHelper.isEmpty(rawFrom)) {
                // Only the first item swaps the stat suffix; for example a fromParam of
                // "x+videofeed" becomes "x+videofeeddetail".
                videoInfo.fromParam = TextUtils.replace(rawFrom, new String[]{"+videofeed"},
                        new String[]{"+videofeeddetail"}).toString();
            }
        }
        titleView.setText(videoInfo == null ? "" : videoInfo.title);
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.sourceName)) {
            sourceText.setText("来源：" + videoInfo.sourceName);
        } else {
            sourceText.setText("");
        }
        //设置播放按钮监听
        playClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Without network the click only shows a toast and returns; the playback state is
                // left unchanged.
                if (!Utility.StreamReader.isNetworkAvailable(getContext())) {
                    Utility.ThemeAttrHelper
                            .showToast(getContext(), CardStoreResources.Strings.video_no_network, false);
                    XrayTraceInstrument.exitViewOnClick();
                    return;
                }
                // If this video is playing, it is paused and the play icon is pinned visible by
                // removing it from auto-hide. Otherwise the stopped flag is cleared, a replay
                // event is logged when the state is 6 (finished), and playback starts immediately.
                if (container.getVideoPlayer().isPlayingVideo(videoInfo)) {
                    container.getVideoPlayer().pauseIfPlaying(videoInfo, player);
                    controller.removeAutoHideView(playIcon);
                } else {
                    videoInfo.setStopped(false);
                    if (playerState.getState() == 6) {
                        // 从播放完毕重新播放
                        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("900033",
                                videoInfo.fromParam,
                                videoInfo.videoId,
                                getTagString(), videoInfo.statParam);
                    }
                    startPlayback(true);
                    controller.addAutoHideView(playIcon);
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        };
        // Must come after playClickListener is built, since it attaches that listener to the play
        // icon.
        setupClickListeners();
        //设置依赖于控制view的点击事件
        if (videoInfo != null && !videoInfo.isStatic) {
            setupControllerListeners();
            bindTags();
        } else {
            controller.setVisibility(View.GONE);
            volumeButton.setVisibility(View.GONE);
            bottomCover.setVisibility(View.GONE);
        }
        //设置Appinfo
        bindAppInfo();
        //设置分享按钮状态
        setupShare();
        //设置来源标识
        bindSourceIcon();

        //需要添加控制的view
        registerControllerViews();

        //从其他界面返回该界面时
        if (videoInfo != null && (container.getVideoPlayer().isPausedVideo(videoInfo)
                || container.getVideoPlayer().isPlayingVideo(videoInfo))) {
            coverView.setVisibility(View.GONE);
        }
        // Colour placeholder behind the cover while ImageLoader2 fetches the cover image.
        coverView.setBackgroundResource(CardStoreResources.Colors.video_card_play_bg);
        if (videoInfo != null) {
            ImageLoader2.getInstance().load(videoInfo.coverUrl, coverView);
        }
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // isListContainer is false only for a VideoDetailContainer whose isNotNeedMiddle
                // is true; in that case back just closes the activity.
                if (!isListContainer()) {
                    //从应用详情或其他界面跳转过来，点击back按钮finish 该activity
                    getActivity().finish();
                    XrayTraceInstrument.exitViewOnClick();
                    return;
                }

                // In landscape, back first returns to portrait; in portrait it asks the detail
                // container to refresh its data.
                if (screenMode == Configuration.ORIENTATION_LANDSCAPE) {
                    //当前是全屏，点击back变成竖屏
                    rotateScreen(Configuration.ORIENTATION_PORTRAIT);
                } else {
                    //刷新进入更多相关视频
                    VideoDetailContainer container = (VideoDetailContainer) getAdapter().getContainer();
                    container.refreshData();
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        // Each bind starts in state 1 (idle), which shows the cover and play icon and stops the
        // spinner, so a recycled holder does not keep the previous video's UI.
        setPlayState(1);
    }

    private void setupControllerListeners() {
        //设置初始状态
        controller.updateProgress(0, 0, 0);
        // Toggles full screen. rotateScreen treats 0 as landscape and any other value, including
        // ORIENTATION_PORTRAIT, as portrait.
        controller.getFullButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                if (screenMode == Configuration.ORIENTATION_PORTRAIT) {
                    screenMode = Configuration.ORIENTATION_LANDSCAPE;
                    rotateScreen(0);
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("900025",
                            videoInfo.videoId,
                            getTagString(), String.valueOf(player.getDuration()));
                } else if (getActivity() != null && getActivity().getIntent() != null &&
                        getActivity().getIntent().getBooleanExtra("key_not_need_middle",
                                false)) {
                    // When the launching intent carries key_not_need_middle=true, leaving full
                    // screen closes the activity, and screenMode stays landscape.
                    getActivity().finish();
                } else {
                    screenMode = Configuration.ORIENTATION_PORTRAIT;
                    rotateScreen(Configuration.ORIENTATION_PORTRAIT);
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("900027",
                            videoInfo.videoId,
                            getTagString(), String.valueOf(player.getDuration()));
                }

                // Sets the button icon from the updated screenMode: a back-from-full icon in
                // landscape, an enter-full icon otherwise.
                controller.getFullButton().setImageResource(
                        screenMode == Configuration.ORIENTATION_LANDSCAPE ?
                                CardStoreResources.Drawables.feed_video_detail_full_back : CardStoreResources.Drawables
                                .feed_video_detail_to_full);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        controller.setSeekToListener(new VideoPlayControllerView.SeekToListener() {
            @Override
            public void onSeekTo(int percent) {
                // Equal or larger percentages count as forward. For example, going from 40 to 30
                // gives false; the first seek compares against 0, so it counts as forward.
                boolean front = !(percent < lastSeekPercent);
                lastSeekPercent = percent;
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueListUEStatisticCache("900032",
                                videoInfo.videoId,
                                videoInfo.statParam,
                                getTagString(),
                                String.valueOf(front));
                player.seekToPercent(percent);
            }

            @Override
            public int getDuration() {
                // Gives the controller the player's duration so it can map its seek bar to time.
                return player.getDuration();
            }
        });
        // The controller's play/pause control reuses playClickListener, so pausing and resuming
        // follow the same rules as the big play icon.
        controller.setVideoPlayPauseListener(playClickListener);
    }

    private void bindSourceIcon() {
        // Without a source icon URL the icon is hidden and the app name is anchored above the like
        // background; otherwise it is anchored above the source icon. Both anchors apply only when
        // app info exists.
        if (TextUtils.isEmpty(videoInfo.sourceIconUrl)) {
            sourceIcon.setVisibility(View.GONE);
            if (appInfo != null) {
                ((ConstraintLayout.LayoutParams) appNameView.getLayoutParams()).bottomToTop = CardStoreResources
                        .Ids.feed_video_detail_like_bg;
            }
        } else {
            // Shows a placeholder until ImageLoader2 replaces it with the downloaded icon.
            sourceIcon.setImageResource(CardStoreResources.Drawables.circle_tempicon);
            sourceIcon.setVisibility(View.VISIBLE);
            sourceIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addValueListUEStatisticCache("900085",
                                    itemData.getVideoInfo().fromParam,
                                    itemData.getVideoInfo().videoId);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            ImageLoader2.getInstance().load(videoInfo.sourceIconUrl, sourceIcon);
            if (appInfo != null) {
                ((ConstraintLayout.LayoutParams) appNameView.getLayoutParams()).bottomToTop = CardStoreResources.Ids
                        .feed_video_source_icon;
            }
        }
    }


    /**
     * 根据videoInfo 的orientation 和 playerView的播放比例，决定按钮可见性
     */
    private void updateLayoutForOrientation() {
        //当视频尺寸变化时刷新UI
        int orientation = videoInfo.orientation;
        // When videoInfo gives neither 3 nor 80, orientation is derived from the decoded frame:
        // 1280x720 gives 3 (landscape), while 720x1280 or a square frame gives 80. Only the local
        // copy changes; videoInfo.orientation keeps its value.
        if (player.getMediaPlayer() != null && orientation != 3
                && orientation != 80) {
            if (player.getMediaPlayer().getVideoWidth() > player.getMediaPlayer().getVideoHeight()) {
                orientation = 3;
            } else {
                orientation = 80;
            }
        }
        // Any other orientation value leaves the full-screen button and the covers as they are.
        // This runs only on an item's first state-0 report.
        if (orientation == 80) {
            //竖屏视频不需要显示全屏图标
            controller.setFullVideoViewVisibility(View.GONE);
        } else if (orientation == 3) {
            //横屏视频需要显示全屏图标
            if (!isListContainer()) {
                controller.setFullVideoViewVisibility(View.VISIBLE);
            }
            //横屏视频不需要顶部和底部背景
            topCover.setVisibility(View.GONE);
            bottomCover.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onSizeReady, once the media player knows the frame size, so the view can match
     * the video's aspect.
     */
    private void resizeVideo() {
        //根据视频尺寸重新设置播放器大小
        int height = player.getMediaPlayer().getVideoHeight();
        int width = player.getMediaPlayer().getVideoWidth();
        player.resetVideoSize(width, height);
    }

    private void setupFavorite() {
        // A like count of -1 or a static video disables liking: all three like views become
        // invisible and lose their listeners.
        if (videoInfo.isStatic || videoInfo.likeCount == -1) {
            likeBackground.setOnClickListener(null);
            likeCount.setOnClickListener(null);
            likeButton.setOnClickListener(null);
            likeCount.setVisibility(View.INVISIBLE);
            likeBackground.setVisibility(View.INVISIBLE);
            likeButton.setVisibility(View.INVISIBLE);
            return;
        }

        long likeCountFromServer = videoInfo.likeCount;
        // A nonzero local value means liked on this device. The larger count wins; for example,
        // server 10 and local 12 shows 12 and writes 12 back into videoInfo.likeCount.
        long likeCountInLocal = LoginCaller.isItemInLocalCaches(videoInfo.videoId, "video",
                1);
        liked = likeCountInLocal != 0;
        if (!liked) {
            liked = videoInfo.liked;
        }
        if (likeCountInLocal > likeCountFromServer) {
            likeCountFromServer = likeCountInLocal;
        }
        videoInfo.likeCount = likeCountFromServer;
        likeCount.setText(Utility.NumberHelper.formatCount(likeCountFromServer));
        updateFavoriteUi(liked, false);
        // A click goes through login, and the like toggles only in the login success callback. A
        // failed login or a logout leaves the state untouched.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                CoreInterface.getFactory().getPassportManager().login(new OnLoginListener() {
                    @Override
                    public void logout(PassportInfo passportInfo) {
                    }

                    @Override
                    public void onFailed() {
                    }

                    @Override
                    public void login(PassportInfo passportInfo) {
                        favoriteChanged = !favoriteChanged;
                        // Mode 1 is sent for a new like and mode 2 for an unlike in the stat event
                        // below.
                        int mode = 0;
                        if (liked) {
                            liked = false;
                            videoInfo.likeCount--;
                            mode = 2;
                        } else {
                            liked = true;
                            videoInfo.likeCount++;
                            mode = 1;
                        }
                        // Saves the new state and count to the local cache, which setupFavorite
                        // reads again on the next resume.
                        LoginCaller.setItemLocalCacheStatus(getActivity(), 1,
                                videoInfo.videoId,
                                "video",
                                liked,
                                videoInfo.likeCount,
                                videoInfo.fromParam);
                        // The pop animation plays only when the video becomes liked, not when it
                        // is unliked.
                        updateFavoriteUi(liked, liked);
                        videoInfo.liked = liked;
                        likeCount.setText(Utility.NumberHelper.formatCount
                                (videoInfo.likeCount));
                        CoreInterface.getFactory().getUEStatisticProcesser()
                                .addValueListUEStatisticCache("901003",
                                        String.valueOf(mode),
                                        getAdapter().mPageUnionKey);
                    }
                });
                XrayTraceInstrument.exitViewOnClick();
            }
        };
        likeBackground.setOnClickListener(listener);
        likeCount.setOnClickListener(listener);
        likeButton.setOnClickListener(listener);
    }

    private void setupShare() {
        //配置分享按钮
        if (CoreInterface.getFactory().getPluginManager().isInPluginList
                ("com.baidu.shareplugin") && !
                TextUtils.isEmpty(videoInfo.shareUrl)) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    // The share payload reuses DataBean fields: title in packageName, description
                    // in versionName, cover URL in filePath and share URL in md5, tagged "video".
                    DataBean dataBean = new DataBean();
                    dataBean.setParams("900037", videoInfo.videoId);
                    String title;
                    // A non-empty title is inserted into the title format string; otherwise the
                    // default share title is used.
                    if (!TextUtils.isEmpty(videoInfo.title)) {
                        title = String.format(getContext().getString(CardStoreResources.Strings
                                .video_share_title_format), videoInfo.title);
                    } else {
                        title = getContext().getString(CardStoreResources.Strings
                                .video_share_title_default);
                    }
                    String des = getContext().getString(CardStoreResources.Strings
                            .video_share_format);
                    dataBean.setPackageName(title);
                    dataBean.setVersionName(des);
                    dataBean.setFilePath(videoInfo.coverUrl);
                    dataBean.setDownloadUrl(null);
                    dataBean.setMd5(videoInfo.shareUrl);
                    dataBean.setSignature("video");
                    CoreInterface.getFactory().getShareManager().share(getActivity(), dataBean);

                    //分享按钮统计，类型+f
                    HashMap<String, String> values = new HashMap<String, String>();
                    values.put("type", "video");
                    values.put("f", videoInfo.fromParam);
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addValueJsonUEStatisticCache("20000304", values);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        } else {
            // With no share button, a bottom margin is moved onto the like count instead.
            shareButton.setVisibility(View.GONE);
            ((ConstraintLayout.LayoutParams) likeCount.getLayoutParams())
                    .setMargins(0, 0, 0, getContext().getResources().getDimensionPixelOffset
                            (CardStoreResources.Dimens.video_detail_share_margin_bottom));
        }
    }

    private void bindAppInfo() {
        if (appInfo != null) {
            appNameView.setVisibility(View.VISIBLE);
            appNameView.setText(appInfo.getSname());
            //从列表点击，需要使用Videodetail作为统计key
            if (!TextUtils.isEmpty(appInfo.getFromParam())) {
                // Applies the same "+videofeed" to "+videofeeddetail" stat suffix rewrite to the
                // app's fromParam.
                appInfo.setFromParam(TextUtils.replace(appInfo.getFromParam(),
                        new String[]{"+videofeed"}, new String[]{"+videofeeddetail"})
                        .toString());
            }
            OnClickListener appInfoListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    RoutInfo routInfo = new RoutInfo(PageId.APP_DETAIL);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extra_app", appInfo);
                    routInfo.setBundle(bundle);
                    CoreInterface.getFactory().getPageRouter().routTo(getActivity(), routInfo);
                    // Appends "@tags@elapsed"; for example tags "a-b" with 3000 ms since play
                    // start gives "@a-b@3000". Before the first play the elapsed part is negative,
                    // because playStartTime is still Long.MAX_VALUE.
                    String appClickFrom = "@" + getTagString() + "@" + String.valueOf
                            (SystemClock.elapsedRealtime() - playStartTime);
                    appInfo.setFromParam(appInfo.getFromParam() + appClickFrom);

                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addValueListUEStatisticCache("900035",
                                    videoInfo.fromParam,
                                    videoInfo.videoId,
                                    getTagString(),
                                    appInfo.getPackageid(),
                                    String.valueOf(SystemClock.elapsedRealtime() - playStartTime));
                    XrayTraceInstrument.exitViewOnClick();
                }
            };
            appNameView.setOnClickListener(appInfoListener);
            appIcon.setOnClickListener(appInfoListener);
            appIcon.setVisibility(View.VISIBLE);
            ImageLoader2.getInstance().load(appInfo.getIconUrl(), appIcon);
            // Exposure event logged on each bind that has app info.
            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("900034", appInfo
                    .getFromParam(), videoInfo.videoId, getTagString(), appInfo.getPackageid());
        } else {
            appIcon.setVisibility(View.GONE);
            appNameView.setVisibility(View.GONE);
        }
    }

    private void setupClickListeners() {
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Tapping the card brings back the controls only while the video is in state 0
                // (playing).
                if (playerState.getState() == 0) {
                    controller.showControls(true);
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        playIcon.setOnClickListener(playClickListener);
        //调整声音大小
        volumeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Mode 2 is reported when sound turns on and mode 1 when it turns off.
                videoInfo.volumeOn = !(videoInfo.volumeOn);
                updateVolume(videoInfo.volumeOn);

                //声音按钮统计
                int mode;
                if (videoInfo.volumeOn) {
                    mode = 2;
                } else {
                    mode = 1;
                }
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueListUEStatisticCache("901008",
                                videoInfo.fromParam,
                                videoInfo.videoId,
                                getAdapter().mPageUnionKey,
                                String.valueOf(position),
                                Utility.StreamReader.getNetworkType(getContext()),
                                String.valueOf(mode));
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        //初始化播放器时根据用户设置决定是否静音
        if (!videoInfo.isStatic) {
            // DensityUtils.configFlag holds the mute choice (true means muted, as updateVolume
            // writes !on). It sets the button icon here, and the next line mutes the player until
            // the state-0 branch reapplies the flag.
            updateVolume(!DensityUtils.configFlag);
        }
        player.setVolume(false);
    }

    private void bindTags() {
        // With null tags nothing is rebuilt; otherwise old tag views are removed first so tags do
        // not pile up across binds.
        if (videoInfo.tags == null) {
            return;
        }
        tagRoot.removeAllViews();
        // One layout params object with a right margin is shared by every tag view.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .WRAP_CONTENT, LinearLayout.LayoutParams
                .MATCH_PARENT);
        layoutParams.setMargins(0, 0, getContext().getResources().getDimensionPixelOffset(CardStoreResources.Dimens
                .video_detail_tag_margin), 0);
        for (int i = 0; i < videoInfo.tags.size(); i++) {
            TextView tv = new TextView(getContext());
            final VideoInfo.VideoTag tag = videoInfo.tags.get(i);
            tv.setText(tag.name);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(CardStoreResources.Drawables.feed_video_detail_tag_bg);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    // A tag without a route ignores the click and logs nothing.
                    if (tag.route != null) {
                        CoreInterface.getFactory().getPageRouter().routTo(getContext(), tag.route);
                        CoreInterface.getFactory().getUEStatisticProcesser()
                                .addValueListUEStatisticCache("900036", tag.name, videoInfo.videoId);
                    }
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            tv.setTextAppearance(getContext(), CardStoreResources.Styles.video_detail_tag_text_style);
            tv.setPadding(DensityUtils2.dip2px(getActivity(), 14), 0,
                    DensityUtils2.dip2px(getActivity(), 14), 0);
            //添加带有#的title
            SpannableString spanString = new SpannableString("# " + tag.name);
            // Colours the leading '#' with the accent colour and the rest white; for "# news",
            // index 0 gets the accent and indices 1 to 5 are white.
            ForegroundColorSpan foreSpan = new ForegroundColorSpan(Color.parseColor("#FF772D"));
            ForegroundColorSpan nextSpan = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
            spanString.setSpan(foreSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanString.setSpan(nextSpan, 1, spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv.setText(spanString);
            tagRoot.addView(tv, layoutParams);
        }
    }

    private void registerControllerViews() {
        // Views added here fade along with the controller. Optional views are added only when
        // their feature is shown, and the like views only when likeCount is above -1, matching
        // setupFavorite.
        controller.addAutoHideView(controller);
        controller.addAutoHideView(backButton);
        controller.addAutoHideView(videoTopCover);
        controller.addAutoHideView(sourceText);
        if (!TextUtils.isEmpty(videoInfo.shareUrl)) {
            controller.addAutoHideView(shareButton);
        }
        if (appInfo != null) {
            controller.addAutoHideView(appNameView);
            controller.addAutoHideView(appIcon);
        }
        if (!TextUtils.isEmpty(videoInfo.sourceIconUrl)) {
            controller.addAutoHideView(sourceIcon);
        }
        controller.addAutoHideView(titleView);
        controller.addAutoHideView(volumeButton);
        controller.addAutoHideView(tagRoot);
        if (videoInfo.likeCount > -1) {
            controller.addAutoHideView(likeBackground);
            controller.addAutoHideView(likeButton);
            controller.addAutoHideView(likeCount);
        }
        controller.addAutoHideView(playIcon);

        // Top and bottom covers auto-hide only for portrait videos (80);
        // updateLayoutForOrientation hides them for landscape ones.
        if (videoInfo.orientation == 80) {
            controller.addAutoHideView(topCover);
            controller.addAutoHideView(bottomCover);
        }
    }

    private void updateVolume(boolean on) {
        // 静态视频强制静音
        if (videoInfo.isStatic) {
            player.setVolume(false);
        } else {
            // Writes the shared static flag, so later binds and other cards start with the same
            // sound choice.
            DensityUtils.configFlag = !on;
            player.setVolume(on);
            volumeButton.setImageResource(on ? CardStoreResources.Drawables.video_with_volume_card : CardStoreResources
                    .Drawables.video_no_volume_card);
        }
    }

    public void onPlayerStateChanged(PlayUiState playerState) {
        // State numbers, labelled by the case comments: 1 idle, 5 entering play, 0 playing, 3
        // paused, 6 finished, 2 error. Only states 0 and 5 keep the screen on.
        switch (playerState.getState()) {
            case 1:
                // 空闲
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                coverView.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.VISIBLE);
                playIcon.setImageResource(CardStoreResources.Drawables.video_play);
                toggleLoading(false);
                controller.removeAutoHideView(playIcon);
                completeCover.setVisibility(View.INVISIBLE);
                pauseCover.setVisibility(View.VISIBLE);
                break;
            case 5:
                // 正在进入播放状态过渡
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                hideRecommendations();
                playIcon.setVisibility(View.VISIBLE);
                coverView.setVisibility(View.INVISIBLE);
                completeCover.setVisibility(View.INVISIBLE);
                controller.updateProgress(0, 0, 0);
                pauseCover.setVisibility(View.INVISIBLE);
                break;
            case 0:
                // 正在播放该video
                if (paused) {
                    container.getVideoPlayer().pauseVideo(videoInfo);
                    break;
                }
                updateVolume(!DensityUtils.configFlag);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                // firstPlay is per item. The start event, the orientation layout and playStartTime
                // happen once, then the flag is cleared so later resumes do not reset the timer.
                if (itemData.firstPlay) {
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("900022",
                            videoInfo.fromParam);
                    updateLayoutForOrientation();
                    playStartTime = SystemClock.elapsedRealtime();
                    itemData.firstPlay = false;
                }

                coverView.setVisibility(View.INVISIBLE);
                toggleLoading(false);
                controller.addAutoHideView(playIcon);
                playIcon.setImageResource(CardStoreResources.Drawables.feed_video_detail_puause);
                completeCover.setVisibility(View.INVISIBLE);
                // Controls auto-hide only while playing; states 3, 6 and 2 stop it so they stay
                // visible.
                controller.startAutoHide();
                pauseCover.setVisibility(View.INVISIBLE);
                break;
            case 3:
                // 暂停
                videoInfo.setStopped(true);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                toggleLoading(false);
                playIcon.setImageResource(CardStoreResources.Drawables.video_play);
                controller.removeAutoHideView(playIcon);
                controller.stopAutoHide();
                completeCover.setVisibility(View.INVISIBLE);
                pauseCover.setVisibility(View.VISIBLE);
                break;
            case 6:
                // 播放完毕
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                videoInfo.setStopped(true);
                // Static videos loop: a finished one restarts without the immediate flag and logs
                // a replay event. Others show the restart icon over the cover.
                if (videoInfo.isStatic) {
                    startPlayback(false);
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache
                            ("900086",
                                    itemData.getVideoInfo().fromParam,
                                    itemData.getVideoInfo().videoId);
                } else {
                    playIcon.setVisibility(View.VISIBLE);
                    playIcon.setImageResource(CardStoreResources.Drawables.video_restart_play);
                    coverView.setVisibility(View.VISIBLE);
                    controller.removeAutoHideView(playIcon);
                    controller.stopAutoHide();
                }
                break;
            case 2:
                // 播放出错
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                // Shows the load-failure toast, then switches to the restart icon with the cover,
                // complete cover and pause cover visible.
                Utility.ThemeAttrHelper.showToastMessage(getActivity(),
                        getContext().getResources().getString(CardStoreResources.Strings
                                .feed_video_detail_load_fail), true);
                playIcon.setImageResource(CardStoreResources.Drawables.video_restart_play);
                controller.removeAutoHideView(playIcon);
                controller.stopAutoHide();

                coverView.setVisibility(View.VISIBLE);
                completeCover.setVisibility(View.VISIBLE);
                toggleLoading(false);
                pauseCover.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public void setPlayState(int state) {
        // Keeps the item's stored state and the card's UI state in step before redrawing;
        // onBindView and the player listener both go through here.
        videoInfo.playState.setState(state);
        playerState.setState(state);
        onPlayerStateChanged(playerState);
    }

    @Override
    protected void onViewAttachedToWindow() {
        // Mutes the player, starts tracking scroll, logs an event for landscape videos and listens
        // for orientation broadcasts; onViewDetachedFromWindow undoes each step.
        super.onViewAttachedToWindow();

        player.setVolume(false);
        //注册scroll监听
        getRecyclerView().addOnScrollListener(scrollListener);

        if (videoInfo.orientation == 3) {
            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("900024");
        }
        EventManager.getInstance(getContext()).register("com.baidu.appsearch.activity.orientation.change",
                this);
    }

    @Override
    protected void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        //解注册scroll监听
        getRecyclerView().removeOnScrollListener(scrollListener);
        releasePlayer();
        EventManager.getInstance(getContext()).unregister("com.baidu.appsearch.activity.orientation.change",
                this);
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 0;
    }

    @Override
    protected int type() {
        return 0x1403;
    }

    @Override
    public void onEvent(String action, Bundle extra) {
        // Only the orientation-change action is handled; other actions are ignored.
        if (TextUtils.equals(action, "com.baidu.appsearch.activity.orientation.change")) {
            OrientationChangeEvent event = new OrientationChangeEvent(extra);
            restoreAutoRotate(event.orientation);
        }
    }

    public void restoreAutoRotate(int orientation) {

        // In landscape the RecyclerView layout is frozen, so the list stays put while full screen;
        // portrait unfreezes it.
        screenMode = orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getRecyclerView().setLayoutFrozen(true);

            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("900026");
        } else {
            getRecyclerView().setLayoutFrozen(false);
        }


        controller.getFullButton()
                .setImageResource(screenMode == Configuration.ORIENTATION_LANDSCAPE
                        ? CardStoreResources.Drawables.feed_video_detail_full_back : CardStoreResources.Drawables
                        .feed_video_detail_to_full);
    }

    private void rotateScreen(int userSetMode) {
        //系统开启自动旋转时按传感器方向请求横竖屏，否则固定横竖屏；2秒后恢复方向设置
        try {
            if (Settings.System.getInt(getContext().getContentResolver(), "accelerometer_rotation") == 1) {
                getActivity().setRequestedOrientation(userSetMode == 0
                        ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo
                        .SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                getActivity().setRequestedOrientation(userSetMode == 0
                        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo
                        .SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Settings.SettingNotFoundException e) {
            // 读取不到设置时不改变方向
        }
        // After 2 s the forced orientation is released by applyAutoRotateSetting, back to the
        // sensor or locked per the system setting. This gives the rotation time to finish first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                applyAutoRotateSetting();
            }
        }, 2000);
    }

    /**
     * Sets the requested orientation: SENSOR when auto-rotate is on, LOCKED otherwise. Registering
     * the settings observer happens in RotationObserver.register().
     */
    private void applyAutoRotateSetting() {
        // Runs 2 s after rotateScreen, on each change of the auto-rotate setting while the
        // observer is registered, and from onResume in list containers.
        try {
            if (Settings.System.getInt(getContext().getContentResolver(), "accelerometer_rotation") == 1) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            }
        } catch (Settings.SettingNotFoundException e) {
            // 读取不到设置时不改变方向
        }
    }

    private void updateFavoriteUi(boolean liked, boolean animation) {
        // Unliked uses the plain icon and white text. Liked uses the pressed icon and colour,
        // optionally with a pop animation.
        if (!liked) {
            likeButton.setImageResource(CardStoreResources.Drawables.feed_video_detail_unlike);
            likeCount.setTextColor(getContext().getResources().getColor(CardStoreResources.Colors.white));
        } else {
            likeButton.setImageResource(CardStoreResources.Drawables.video_favorite_pressed);
            likeCount.setTextColor(getContext().getResources().getColor(CardStoreResources.Colors
                    .video_favorite_pressed));
            if (animation) {
                AnimatorSet animatorSet = new AnimatorSet();
                // Both axes scale 1 to 1.3 and back to 1 together over 500 ms;
                // AccelerateInterpolator(3) starts slowly and ends quickly.
                animatorSet.playTogether(ObjectAnimator.ofFloat(likeButton, "ScaleX", 1F, 1.3F, 1F),
                        ObjectAnimator.ofFloat(likeButton, "ScaleY", 1F, 1.3F, 1F));
                animatorSet.setDuration(500).setInterpolator(new AccelerateInterpolator(3.0F));
                animatorSet.start();
            }
        }
    }

    /**
     * Starts this card's video when a scroll settles, letting the list move playback to the card
     * that came into place.
     */
    private class ScrollStateListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Only the idle state matters; dragging and settling are ignored.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            // Compares by videoId, so a card whose video is already current does not restart it.
            // Playback starts only when the player also allows it.
            boolean isOtherCard = !TextUtils.equals(videoInfo.videoId,
                    container.getVideoPlayer().getCurrentVideo().videoId);
            if (container.getVideoPlayer().isPlayAllowed() && isOtherCard) {
                startPlayback(true);
            }
        }
    }

    private void toggleLoading(boolean loading) {
        // Each start cancels the animator first, so repeated calls restart the spin instead of
        // stacking animations.
        if (loadingAnimator != null) {
            if (!loading) {
                loadingView.clearAnimation();
                loadingAnimator.cancel();
                loadingView.setVisibility(View.INVISIBLE);
            } else {
                loadingView.setVisibility(View.VISIBLE);
                loadingAnimator.cancel();
                loadingAnimator.setRepeatMode(ObjectAnimator.RESTART);
                loadingAnimator.start();
            }
        }
    }

    /**
     * Main-looper handler created in onCreateView.
     */
    private Handler handler;
    private ScrollStateListener scrollListener;

    @Override
    protected void onResume() {
        super.onResume();
        // Clears paused first, so a state-0 report triggered by the playback started below is not
        // turned into a pause.
        paused = false;
        // Reruns setupFavorite so likes made on another screen and kept in the local cache show up
        // on return.
        setupFavorite();
        player.setVolume(false);

        if (!videoInfo.isStatic) {
            updateVolume(!DensityUtils.configFlag);
        }
        // Order of checks: onPause sets pausedByUser, so a plain pause and resume restarts here.
        // Otherwise a detail page restarts, the first list item's first play starts immediately,
        // and other list cards restart only if they were playing (resumePending); if the player
        // does not allow play, they are set idle.
        if (itemData.getVideoInfo().pausedByUser) {
            itemData.getVideoInfo().pausedByUser = false;
            startPlayback(false);
        } else if (!isListContainer()) {
            startPlayback(false);
        } else if (position == 0 && itemData.firstPlay) {
            startPlayback(true);
        } else if (resumePending) {
            if (container.getVideoPlayer().isPlayAllowed()) {
                startPlayback(true);
            } else {
                setPlayState(1);
            }
        }

        // Static videos lock orientation; others restore the auto-rotate setting in list
        // containers, or refresh the full-screen icon in detail pages.
        if (videoInfo.isStatic) {
            getActivity().setRequestedOrientation(ActivityInfo
                    .SCREEN_ORIENTATION_LOCKED);
        } else {
            if (isListContainer()) {
                //resume 后根据系统设置恢复屏幕方向
                applyAutoRotateSetting();
            } else {
                controller.getFullButton().setImageResource(screenMode == Configuration.ORIENTATION_LANDSCAPE
                        ? CardStoreResources.Drawables.feed_video_detail_full_back : CardStoreResources.Drawables
                        .feed_video_detail_to_full);
            }

            // Paired with rotationObserver.unregister() in onPause, so the settings observer is
            // active only while resumed.
            rotationObserver.register();
        }
    }

    private boolean isListContainer() {
        // Returns true for a null adapter, for any container that is not a VideoDetailContainer,
        // and for a VideoDetailContainer whose isNotNeedMiddle is false.
        return getAdapter() == null ||
                !(getAdapter().getContainer() instanceof VideoDetailContainer) ||
                !((VideoDetailContainer) getAdapter().getContainer())
                        .isNotNeedMiddle();
    }

    /**
     * 播放统计，当播放时间大于5秒时上报一次
     */
    private void reportWatchTime() {
        // For example, playback starting at 10,000 ms and a tick at 15,001 ms gives 5,001 > 5,000,
        // so the event is sent once and watchReported blocks repeats.
        if (!watchReported && SystemClock
                .elapsedRealtime() - playStartTime > 5 * 1000) {
            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("900029",
                    videoInfo.videoId, videoInfo.fromParam, getTagString());
            watchReported = true;
        }
    }

    /**
     * @return 返回该视频自带的tag-标签
     */
    public String getTagString() {
        // An empty cache is rebuilt on every call, so a video whose tags have no names yields ""
        // each time. Tags "a", "" and "b" give "a-b".
        if (TextUtils.isEmpty(tagNames)) {
            tagNames = "";
            StringBuilder sb = new StringBuilder();
            if (videoInfo.tags != null) {
                Iterator<VideoInfo.VideoTag> tagIterator = videoInfo.tags.iterator();
                while (tagIterator.hasNext()) {
                    VideoInfo.VideoTag next = tagIterator.next();
                    if (TextUtils.isEmpty(next.name)) {
                        continue;
                    }
                    sb.append(next.name).append("-");
                }
            }
            if (sb.length() > 0) {
                // Drops the trailing dash left by the loop.
                tagNames = sb.substring(0, sb.length() - 1);
            }
        }
        return tagNames;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets paused before pausing, so a late state-0 report is turned back into a pause.
        // pausedByUser tells onResume to restart this video.
        paused = true;


        container.getVideoPlayer().pauseVideo(videoInfo);
        itemData.getVideoInfo().pausedByUser = true;
        player.setVolume(false);

        // Paired with register in onResume, so setting changes are not acted on while the page is
        // in the background.
        rotationObserver.unregister();
        toggleLoading(false);
    }

    /**
     * Observes the system accelerometer_rotation setting and reapplies the requested orientation
     * whenever it changes; its callbacks run on the handler passed in.
     */
    private class RotationObserver extends ContentObserver {

        private ContentResolver resolver;

        RotationObserver(Handler handler) {
            super(handler);
            resolver = getContext().getContentResolver();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            //AccelerometerRotation has changed
            applyAutoRotateSetting();
        }

        public void register() {
            // false for notifyForDescendants: only this exact setting URI is watched.
            resolver.registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"), false, this);
        }

        public void unregister() {
            resolver.unregisterContentObserver(this);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the flag onPause set, so after a stop the next onResume follows the list rules
        // instead of restarting unconditionally.
        itemData.getVideoInfo().pausedByUser = false;

        // Broadcasts the final like state and video id only when favoriteChanged ended up true.
        if (favoriteChanged) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("action_favorite", liked);
            bundle.putString("action_favorite_id", videoInfo.videoId);
            EventManager.getInstance(getContext()).sendActionWithExtras("com.baidu.appsearch.favorite.action",
                    bundle);
        }
        controller.release();
    }

    private void releasePlayer() {
        // Pauses only if this video is playing and the detail container is not animating.
        // resumePending is cleared either way, so onResume does not restart a detached card.
        if (container.getVideoPlayer().isPlayingVideo(videoInfo)) {
            //不在动画状态时暂停video
            if (!((VideoDetailContainer) getAdapter().getContainer()).isAnimating()) {
                container.getVideoPlayer().pauseIfPlaying(videoInfo, player);
            }
        }
        //需要resume的状态在releaseplayer 时重置
        resumePending = false;
    }

    private void registerPlayerCallbacks() {
        // Installs this card's callbacks on the container's player at every start, so state and
        // progress reports reach the card that started playback. A confirmed play prompt restarts
        // without the immediate flag.
        container.getVideoPlayer().setPlayCallback(new VideoPlayManager.VideoPlayListener() {
            @Override
            public void onPlayConfirmed() {
                startPlayback(false);
            }

            @Override
            public void onPlayCanceled() {
            }
        });
        //播放内容时的播放状态
        container.getVideoPlayer().setPlayerCallback(playerListener);
    }


    /**
     * @param immediately 传给播放管理器的播放参数
     */
    private void startPlayback(boolean immediately) {
        // Tags the player view with the video id before any play call.
        player.setPlayUrlTag(videoInfo.videoId);
        registerPlayerCallbacks();
        // A video already paused in the player resumes through one playVideo overload; anything
        // else resets the player and starts fresh through the other.
        if (container.getVideoPlayer().isPausedVideo(videoInfo)) {
            container.getVideoPlayer().playVideo(videoInfo, player, immediately);
        } else {
            container.getVideoPlayer().resetPlayer();
            container.getVideoPlayer().playVideo(player, videoInfo, immediately);
        }
        recommendTitle.setVisibility(View.INVISIBLE);
        // Marks this position as the container's active member and sets resumePending so onResume
        // may restart it.
        getAdapter().getContainer().getActiveManager().setCurrentActiveableMember(position);
        resumePending = true;
    }

    public void hideRecommendations() {
        // Called on entering state 5; the slots also become unclickable so hidden recommendations
        // cannot be tapped.
        for (View recommendation : recommendViews) {
            recommendation.setVisibility(View.INVISIBLE);
            recommendation.setClickable(false);
        }
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
        // Logs an exposure event with the video id the first time this view is attached.
        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("900021",
                videoInfo.videoId);
    }
}
