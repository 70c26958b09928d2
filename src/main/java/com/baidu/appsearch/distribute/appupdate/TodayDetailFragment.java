/*
 * Shows a detail page whose collapsible header holds either a large image or an inline 16:9 video
 * above a paged list, and restyles the title bar as the header scrolls away. initViews binds the
 * views, builds the color faders and the download-center controller, and sets up the header image,
 * the history ids, the share button and the video. onPageLoaded then shows the header and attaches
 * offsetListener, which turns the app bar offset into a 0..1 collapse fraction that drives colors,
 * icons and video pause/resume. Player callbacks arrive through mediaListener and are turned into
 * UI changes by isOverPage. Lifecycle methods stop and restart playback and manage the cached
 * header bitmap, and seen item ids are stored in settings and sent with the list request.
 */
package com.baidu.appsearch.distribute.appupdate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.ThrottledClickListener;
import com.baidu.appsearch.core.view.RecyclerImageView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.appsettings.IAppSettings;
import com.baidu.appsearch.coreservice.interfaces.i.DataBean;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.distribute.ImageViewLocation;
import com.baidu.appsearch.distribute.RevealAnimator;
import com.baidu.appsearch.distribute.model.VideoListInfo;
import com.baidu.appsearch.downloadcenter.DownloadCenterViewController;
import com.baidu.appsearch.lib.ui.loading.DefaultLoadingAndFailWidget;
import com.baidu.appsearch.lib.ui.loading.LoadingAndFailWidget;
import com.baidu.appsearch.lib.ui.loading.LoadingTrigger;
import com.baidu.appsearch.cardstore.util.DensityUtils;
import com.baidu.appsearch.lib.ui.loading.DefaultLoadingWidget;
import com.baidu.appsearch.ui.RoundImageView;
import com.baidu.appsearch.ui.color.ColorFader;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.video.core.VideoPlayManager;
import com.baidu.appsearch.video.ui.MediaplayerListener;
import com.baidu.appsearch.video.ui.PlayUiState;
import com.baidu.appsearch.video.ui.VideoPlayerView;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class TodayDetailFragment extends DistributeListFragment {
    /**
     * Distance in pixels over which the header counts as collapsing. It is set from a dimension in
     * initViews and replaced by the video height in setupVideo when the item has a video.
     */
    protected int headerHeight = 0;
    /**
     * Each fader holds two colors for one part of the title chrome; the offset listener picks a
     * color for the current collapse fraction through colorAt.
     */
    protected ColorFader titleBarColors;
    protected ColorFader titleLayoutColors;
    protected ColorFader windowStatusColors;
    protected ColorFader titleLineColors;
    private VideoListInfo itemInfo;
    private RelativeLayout todayHeader;
    private RecyclerImageView todayImage;
    private RevealAnimator expandAnimator;
    private ImageView backIcon;
    private RoundImageView appIcon;
    private View windowStatus;
    private View titleLine;
    private View todayBg;
    private TextView todayTitle;
    private TextView todayDate;
    private String imageUrl;
    private AppBarLayout appBarLayout;
    private RelativeLayout titleLayout;
    private DownloadCenterViewController downloadCenterController;
    private DefaultLoadingAndFailWidget loadingWidget;
    private ImageView shareIcon;
    /**
     * Class-wide bitmap handed over by setPreloadedBitmap before the page opens. setupHeaderImage
     * takes it into cachedImage and clears it, so a later page doesn't reuse it.
     */
    private static Bitmap preloadBitmap;
    private TextView countdownText;
    private GradientDrawable titleBackground;

    /**
     * Header bitmap reused whenever the poster must be shown again. It is null after onStop or
     * onDestroyView, and the image is then reloaded from imageUrl.
     */
    private Bitmap cachedImage;
    private VideoPlayerView videoPlayer;
    private View videoLoading;
    private ImageView volumeButton;
    private TextView videoTitle;
    private LinearLayout videoControls;

    private long firstPlayTime = Long.MAX_VALUE; // 初次播放时间

    private boolean videoStarted = false;

    /**
     * Height of the video area in pixels, 9/16 of the screen width; half of it is the scroll
     * distance at which the video counts as hidden.
     */
    private int videoHeight;
    private int screenHeight;
    private int screenWidth;

    /**
     * Shared with mediaListener; isOverPage writes the state into it and then switches on it.
     */
    private PlayUiState playbackState = new PlayUiState();

    private ImageView playButton;
    private FrameLayout imageFrame;
    private ImageView replayButton;
    private ObjectAnimator loadingAnimator;

    private LinearLayout rightBtnLayout;

    private JSONObject statisticJson;
    /**
     * When false, the next case-3 update in isOverPage only resets it to true and leaves the UI
     * untouched; openVideoPage clears it.
     */
    private boolean autoStartVideo = true;

    /**
     * True while the app bar is scrolled by at least half the video height; isOverPage and
     * onResume read it to keep playback stopped.
     */
    private boolean isVideoHidden;

    private VideoPlayManager videoManager;

    /**
     * Set only when scrolling paused a playing video, so scrolling back resumes only a video that
     * the offset listener itself paused.
     */
    private boolean wasPlayingBeforeScroll;

    /**
     * Both UI handlers post their work to videoPlayer, so the view changes run from the view's
     * message queue rather than inside the player callback.
     */
    private MediaplayerListener mediaListener = new MediaplayerListener(playbackState,
            new MediaplayerListener.UpdateListener() {

                @Override
                public void onUiUpdate() {
                    videoPlayer.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            // Feeds the current state back through isOverPage, which stores it
                            // again and updates the header controls for it.
                            isOverPage(playbackState.getState());
                        }
                    });
                    
                }

                @Override
                public void onSizeReady() {
                    videoPlayer.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            videoPlayer.resetVideoSize(playbackState.getVideoWidth(),
                                    playbackState.getVideoHeight(), videoHeight);
                        }
                    });
                }

                @Override
                public void onPlayTimeChanged(int current, int duration, int total) {
                    updateCountdown(current, duration);
                }
            });

    /**
     * Called on every app bar offset change once onPageLoaded adds it. verticalOffset is 0 with
     * the header fully shown and negative while it scrolls away.
     */
    AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            //判断是否需要加载下载管理
            if (verticalOffset != 0 && downloadCenterController.getView().getAlpha() == 0f) {
                //没有加载过的话立即加载
                LinearLayout.LayoutParams downloadParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // An alpha of 0 marks the download-center view as detached. At offset 0 its alpha
                // is set to collapseFraction 0 and the view is removed, so the first non-zero
                // offset adds it back. Adding only then avoids adding a view that already has a
                // parent, which Android rejects.
                downloadParams.topMargin = getContext().getResources().getDimensionPixelOffset(AppResources.Dimen.today_downcenter_top);
                rightBtnLayout.addView(downloadCenterController.getView(), downloadParams);
                ((LinearLayout.LayoutParams) shareIcon.getLayoutParams()).rightMargin = 0;
                // Collapsed style for the share button: black icon, transparent background and no
                // right margin. The offset-0 block further down restores the light style.
                shareIcon.setImageResource(AppResources.Drawable2.today_detail_share_black);
                shareIcon.setBackground(getContext().getResources().getDrawable(AppResources.Color2.transparent));
            }
            final float end = headerHeight;
            // Collapse fraction from 0 (header fully shown) to 1 (scrolled by headerHeight or
            // more). verticalOffset is zero or negative. With headerHeight 300 and verticalOffset
            // -150, collapseFraction is 0.5.
            float collapseFraction = Math.min(1.0f, (0 - verticalOffset) / end);
            // The app icon's animation plays once per full collapse: it starts only while the icon
            // is still invisible at fraction 1, and any fraction below 1 hides it again. For
            // example, 0.99 hides it and the next 1.0 replays the animation.
            if (appIcon.getVisibility() == View.INVISIBLE && collapseFraction == 1) {
                appIcon.setVisibility(View.VISIBLE);
                appIcon.startAnimation(AnimationUtils.loadAnimation(getContext(), AppResources.AnimRes.rank_title_img_anim_top));
            } else if (collapseFraction < 1.0f) {
                appIcon.setVisibility(View.INVISIBLE);
            }

            //根据滑动距离，动态设置title栏的背景色和图片
            if (collapseFraction > 0.5f) {
                // Above a fraction of 0.5 the black back arrow is used, otherwise the white one;
                // with headerHeight 300 the switch comes after more than 150 pixels of scroll.
                backIcon.setImageResource(AppResources.Drawable2.libui_titlebar_black_back_arrow_normal);
            } else {
                backIcon.setImageResource(AppResources.Drawable2.libui_titlebar_white_back_arrow_selector);
            }

            titleBackground.setColor(titleBarColors.colorAt(collapseFraction));

            // The download center and the share button fade in with the collapse, from fully
            // transparent at the top to opaque when collapsed.
            downloadCenterController.getView().setAlpha(collapseFraction);
            shareIcon.setAlpha(collapseFraction);
            titleLayout.setBackgroundColor(titleLayoutColors.colorAt(collapseFraction));
            windowStatus.setBackgroundColor(windowStatusColors.colorAt(collapseFraction));
            titleLine.setBackgroundColor(titleLineColors.colorAt(collapseFraction));

            //滑动到顶时移除下载管理
            if (verticalOffset == 0) {
                // This block runs after the alpha updates, so at offset 0 the share icon's alpha
                // of 0 is overwritten with 1, while the download view leaves with alpha 0.
                rightBtnLayout.removeView(downloadCenterController.getView());
                shareIcon.setAlpha(1.0f);
                ((LinearLayout.LayoutParams) shareIcon.getLayoutParams()).rightMargin = getContext().getResources().getDimensionPixelOffset(AppResources.Dimen.today_detail_title_margin);
                shareIcon.setImageResource(AppResources.Drawable2.today_detail_share);
                shareIcon.setBackground(getContext().getResources().getDrawable(AppResources.Drawable2.today_back_icon_bg));
            }

            if (itemInfo.hasVideo) {//处理视频上下滑动
                // The threshold uses integer halving: with videoHeight 607 the video counts as
                // hidden from 303 pixels of scroll. Pause and stop go through
                // Utility.executeSafeAsyncTask, and wasPlayingBeforeScroll is set only inside that
                // task.
                if (Math.abs(verticalOffset) >= (videoHeight / 2)) {
                    isVideoHidden = true;
                    if (videoPlayer != null && videoManager.isPlayingVideo(itemInfo.videoInfo)) {
                        Utility.executeSafeAsyncTask(new Runnable() {
                            @Override
                            public void run() {
                                videoManager.pauseVideo(itemInfo.videoInfo);
                                videoManager.stopCurrent();
                                wasPlayingBeforeScroll = true;
                            }
                        });
                    }
                } else {
                    isVideoHidden = false;
                    // Resumes only a video paused by the branch above, and clears the flag so
                    // further small offsets don't start it again.
                    if (wasPlayingBeforeScroll && videoPlayer != null
                            && videoManager.isPausedVideo(itemInfo.videoInfo)) {
                        videoManager.startVideo(itemInfo.videoInfo, videoPlayer, true);
                        wasPlayingBeforeScroll = false;
                    }
                }
            }
        }
    };

    @Override
    protected void initViews() {
        // The base setup runs first; everything below reads rootView and mInfo.
        super.initViews();
        // mInfo's data must be a VideoListInfo; any other type throws ClassCastException here.
        itemInfo = (VideoListInfo) mInfo.getData();
        imageUrl = itemInfo.image;
        ((AppBarLayout.LayoutParams) rootView.findViewById(AppResources.Id.video_wrap_title_LL).getLayoutParams())
                .setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        loadingWidget = (DefaultLoadingAndFailWidget) rootView.findViewById(AppResources.Id.loading_fail_widget);
        appBarLayout = (AppBarLayout) rootView.findViewById(AppResources.Id.appbarlayout);
        todayHeader = (RelativeLayout) rootView.findViewById(AppResources.Id.today_header);
        todayBg = rootView.findViewById(AppResources.Id.today_bg);
        todayImage = (RecyclerImageView) todayHeader.findViewById(AppResources.Id.today_image);
        videoPlayer = (VideoPlayerView) todayHeader.findViewById(AppResources.Id.playerview);
        videoLoading = todayHeader.findViewById(AppResources.Id.video_loading);
        todayTitle = (TextView) todayHeader.findViewById(AppResources.Id.today_title);
        todayTitle.setText(itemInfo.mTitle);
        volumeButton = (ImageView) todayHeader.findViewById(AppResources.Id.volumebtn);
        videoTitle = (TextView) rootView.findViewById(AppResources.Id.title_with_video);
        videoControls =
                (LinearLayout) todayHeader.findViewById(AppResources.Id.video_control_ll);
        playButton = (ImageView) todayHeader.findViewById(AppResources.Id.play_btn);
        imageFrame = (FrameLayout) todayHeader.findViewById(AppResources.Id.today_image_fl);
        replayButton = (ImageView) todayHeader.findViewById(AppResources.Id.video_replay);

        todayDate = (TextView) todayHeader.findViewById(AppResources.Id.today_date);
        todayDate.setText(itemInfo.date);
        shareIcon = (ImageView) rootView.findViewById(AppResources.Id.share_icon);
        countdownText = (TextView) rootView.findViewById(AppResources.Id.countdown);

        rightBtnLayout = (LinearLayout) rootView.findViewById(AppResources.Id.right_btn_ll);

        titleLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.title_layout);
        titleLayout.setOnClickListener(null);
        titleLayout.setVisibility(View.VISIBLE);

        // Spinner for the video loading view: one full turn every 1500 ms, repeated without end.
        // setLoadingVisible starts and cancels it.
        loadingAnimator = ObjectAnimator.ofFloat(videoLoading, "rotation", 0f, 360f);
        loadingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        loadingAnimator.setDuration(1500);
        loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // Default collapse distance; setupVideo overwrites it later in this method for video
        // items. The download-center controller is created next, before onPageLoaded attaches
        // offsetListener, which reads its view on every offset.
        headerHeight = getContext().getResources().getDimensionPixelOffset(AppResources.Dimen.today_header_height);

        //创建下载管理
        createDownloadCenterView();

        windowStatus = rootView.findViewById(AppResources.Id.window_status);
        titleLine = rootView.findViewById(AppResources.Id.title_line);
        backIcon = (ImageView) rootView.findViewById(AppResources.Id.back_icon);
        // The back icon's background must be a GradientDrawable; the offset listener recolors it
        // through titleBackground.
        titleBackground = (GradientDrawable) backIcon.getBackground();
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        appIcon = (RoundImageView) rootView.findViewById(AppResources.Id.app_icon);
        // Stays hidden until the header collapses fully; the offset listener shows it then.
        appIcon.setVisibility(View.INVISIBLE);
        String iconUrl = itemInfo.icon;
        if (!TextUtils.isEmpty(iconUrl)) {
            appIcon.setImageUrl(AppResources.Drawable2.tempicon, iconUrl, null);
        }
        // The second colors of windowStatusColors and titleLineColors equal the fixed colors that
        // resetToStaticHeader sets directly.
        titleBarColors = new ColorFader(0x33000000, 0x00000000);
        titleLayoutColors = new ColorFader(0x00FFFFFF, 0xE5FFFFFF);
        windowStatusColors = new ColorFader(0x00B2B2B2, 0xFFB2B2B2);
        titleLineColors = new ColorFader(0x00DEE1E7, 0xFFDEE1E7);
        // Runs after the faders and title views exist, because its type-3 path calls
        // resetToStaticHeader, which uses backIcon, windowStatus, titleLine and appIcon.
        setupHeaderImage();
        recordHistoryIds();

        boolean pluginfound = CoreInterface.getFactory().getPluginManager().isInPluginList("com.baidu.shareplugin");
        // Share is wired up only when the share plugin is listed and the item has a share URL;
        // otherwise the icon keeps its layout visibility.
        if (pluginfound && !TextUtils.isEmpty(itemInfo.shareUrl)) {
            shareIcon.setVisibility(View.VISIBLE);
            shareIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The share payload is carried in DataBean's fields: the title in the package
                    // name, the fixed content text in the version name, the image URL in the file
                    // path, the share URL in the md5 field and "todaydetail" as the signature. The
                    // title falls back to a default string when the item has none.
                    DataBean share = new DataBean();
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("791341", itemInfo.id);
                    String title = !TextUtils.isEmpty(itemInfo.mTitle)
                            ? itemInfo.mTitle :
                            getContext().getString(AppResources.String.share_title);
                    String content = getContext().getString(AppResources.String.app_share_content);
                    share.setPackageName(title);
                    share.setVersionName(content);
                    share.setFilePath(itemInfo.image);
                    share.setDownloadUrl(null);
                    share.setMd5(itemInfo.shareUrl);
                    share.setSignature("todaydetail");
                    CoreInterface.getFactory().getShareManager().share(getActivity(), share);
                }
            });
        }

        // Created before setupVideo because that method's listeners call it; onResume also uses it
        // without a null check.
        videoManager = new VideoPlayManager(getActivity());
        setupVideo();

        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("791355",
                itemInfo.mFrom);
    }

    /**
     * 初始化视频
     */
    private void setupVideo() {
        // Items without a video keep the image header and the default headerHeight.
        if (!itemInfo.hasVideo) {
            return;
        }

        // The item id tags the play URL here and on the player at the end of this method.
        itemInfo.videoInfo.playUrlTag = itemInfo.id;
        CoreInterface.getFactory().getUEStatisticProcesser()
                .addValueListUEStatisticCache("791358", itemInfo.id, itemInfo.mFrom);

        try {
            // Playback statistic payload. "auto" starts true, a manual tap on the play button sets
            // it false, and cases 3 and 6 in isOverPage set it back to true. JSON errors are
            // ignored, leaving any fields that were already added.
            statisticJson = new JSONObject();
            statisticJson.put("auto", true);
            statisticJson.put("size", itemInfo.videoInfo.fileSize);
            statisticJson.put("item", itemInfo.videoInfo.item);
            statisticJson.put("pagekey", itemInfo.mFrom);
        } catch (Exception e) {
        }

        // With a video, the title moves to the video title view and the header's own title and
        // date are hidden.
        playButton.setVisibility(View.VISIBLE);
        videoTitle.setVisibility(View.VISIBLE);
        videoTitle.setText(itemInfo.mTitle);
        todayTitle.setVisibility(View.GONE);
        todayDate.setVisibility(View.GONE);

        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;

        // 根据屏幕宽度，设置视频16:9的部分高度
        videoHeight = (int) ((screenWidth / 16.0) * 9);
        // With a 1080-pixel-wide screen, videoHeight is 1080 / 16.0 * 9 = 607.5, truncated to 607.
        // Copying it into headerHeight makes the title bar fully collapse after 607 pixels of
        // scroll instead of the dimension value.
        headerHeight = videoHeight;

        // 设置图片区域和头部，与播放区域同高
        imageFrame.getLayoutParams().height = videoHeight;
        // The image frame and the header both take the video height, so the poster and the player
        // cover the same area.
        todayHeader.getLayoutParams().height = videoHeight;

        // Throttled toggle: a tap while the video plays stops it. Otherwise the tap marks the play
        // as manual, registers the callbacks and starts the video.
        playButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                if (videoManager.isPlayingVideo(itemInfo.videoInfo)) {
                    videoManager.stopCurrent();
                } else {
                    try {
                        statisticJson.put("auto", false);
                    } catch (Exception e) {
                    }

                    // Callbacks are registered before each start so that mediaListener receives
                    // this session's events.
                    setupVideoCallbacks();
                    videoManager.startVideo(itemInfo.videoInfo, videoPlayer, true);
                }
            }
        });

        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replayButton.setVisibility(View.GONE);
                setupVideoCallbacks();
                videoManager.startVideo(itemInfo.videoInfo, videoPlayer, true);
            }
        });

        videoPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideoPage();
            }
        });

        // Toggles the class-level DensityUtils.configFlag. When it is true, setVolumeMuted(true)
        // sets it false; when it is false, setVolumeMuted(false) sets it true.
        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DensityUtils.configFlag) {
                    setVolumeMuted(true);
                } else {
                    setVolumeMuted(false);
                }
            }
        });

        videoPlayer.setPlayUrlTag(itemInfo.videoInfo.playUrlTag);

        // Applies the stored flag to the icon and the player at setup, without changing it.
        setVolumeMuted(!DensityUtils.configFlag);
    }

    private void setupVideoCallbacks() {
        // onPlayConfirmed repeats the start with false as the last argument; a cancel leaves
        // playback as it is.
        videoManager.setPlayCallback(new VideoPlayManager.VideoPlayListener() {
            @Override
            public void onPlayConfirmed() {
                videoManager
                        .startVideo(itemInfo.videoInfo, videoPlayer, false);
            }

            @Override
            public void onPlayCanceled() {
            }
        });

        videoManager.setPlayerCallback(mediaListener);
    }

    /**
     * 更新倒计时时间
     */
    private void updateCountdown(final int current, final int duration) {
        // Posted to the view's queue. The text shows duration minus current: with current 15 and
        // duration 60, 45 is formatted.
        countdownText.post(new Runnable() {
            @Override
            public void run() {
                countdownText.setText(Utility.TimeUtils.formatDuration(duration - current));
            }
        });
    }

    private void setLoadingVisible(boolean visible) {
        // Does nothing until initViews has built the animator. Showing the spinner cancels it
        // first, so the spin restarts from 0 degrees.
        if (loadingAnimator != null) {
            if (!visible) {
                videoLoading.setVisibility(View.INVISIBLE);
                videoLoading.clearAnimation();
                loadingAnimator.cancel();
            } else {
                loadingAnimator.cancel();
                loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
                videoLoading.setVisibility(View.VISIBLE);
                loadingAnimator.start();
            }
        }
    }

    /**
     * Stores the inverse of muted in the class-level flag and passes muted to the player; the icon
     * is chosen from muted.
     */
    private void setVolumeMuted(boolean muted) {
        volumeButton.setImageResource(muted
                ? AppResources.Drawable2.video_with_volume_card
                : AppResources.Drawable2.video_no_volume_card);
        DensityUtils.configFlag = !muted;
        videoPlayer.setVolume(!DensityUtils.configFlag);
    }

    /**
     * Records the state and updates the header controls for it; only the listed cases change
     * anything, and other values fall through to default.
     */
    private void isOverPage(int playState) {
        playbackState.setState(playState);

        // 根据播放状态更新UI
        switch (playbackState.getState()) {
        case 0:
            setVolumeMuted(!DensityUtils.configFlag);
            setLoadingVisible(false);
            playButton.setVisibility(View.GONE);
            videoControls.setVisibility(View.VISIBLE);
            replayButton.setVisibility(View.INVISIBLE);
            // The poster frame is hidden 50 ms after this update rather than at once.
            imageFrame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageFrame.setVisibility(View.INVISIBLE);
                }
            }, 50);
            // needPlayStatistic makes this statistic fire once per item, and firstPlayTime records
            // when it did.
            if (itemInfo.needPlayStatistic) {
                // 首次开始播放时打点
                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                        "791356", videoPlayer.getVideoId(), itemInfo.mFrom);
                itemInfo.needPlayStatistic = false;
                firstPlayTime = SystemClock.elapsedRealtime();
            }

            // 停止在视频区域外的正在播放的视频
            if (isVideoHidden) {
                videoManager.stopCurrent();
            }
            break;
        // Case 1: the poster and the play button come back and the controls are hidden.
        case 1:
            setLoadingVisible(false);
            playButton.setVisibility(View.VISIBLE);
            imageFrame.setVisibility(View.VISIBLE);
            videoControls.setVisibility(View.GONE);
            break;
        // Case 2: the poster is shown with the replay button instead of the play button.
        case 2:
            setLoadingVisible(false);
            playButton.setVisibility(View.GONE);
            imageFrame.setVisibility(View.VISIBLE);
            replayButton.setVisibility(View.VISIBLE);
            videoControls.setVisibility(View.GONE);
            break;
        case 3:
            try {
                statisticJson.put("auto", true);
            } catch (Exception e) {
            }
            // After openVideoPage has cleared autoStartVideo, this case only sets it back to true
            // and returns, skipping the poster and play-button restore once.
            if (!autoStartVideo) {
                autoStartVideo = true;
                return;
            }
            setLoadingVisible(false);
            videoControls.setVisibility(View.INVISIBLE);
            // The poster comes from cachedImage while it is still usable; otherwise it is reloaded
            // from imageUrl.
            if (cachedImage != null && !cachedImage.isRecycled()) {
                todayImage.setImageBitmap(cachedImage);
            } else {
                todayImage.loadImage(imageUrl, this);
            }
            playButton.setVisibility(View.VISIBLE);
            break;
        // Case 5: the play button and the spinning loader are shown and the controls hidden.
        case 5:
            playButton.setImageResource(AppResources.Drawable2.video_play);
            playButton.setVisibility(View.VISIBLE);
            videoControls.setVisibility(View.INVISIBLE);
            setLoadingVisible(true);
            break;
        // Case 6: the poster and the replay button are shown, and clearing needPlayStatistic keeps
        // the first-play statistic from firing after this.
        case 6:
            try {
                statisticJson.put("auto", true);
            } catch (Exception e) {
            }
            setLoadingVisible(false);
            playButton.setVisibility(View.GONE);
            videoControls.setVisibility(View.INVISIBLE);
            imageFrame.setVisibility(View.VISIBLE);
            if (cachedImage != null && !cachedImage.isRecycled()) {
                todayImage.setImageBitmap(cachedImage);
            } else {
                todayImage.loadImage(imageUrl, this);
            }
            replayButton.setVisibility(View.VISIBLE);
            videoControls.setVisibility(View.GONE);
            itemInfo.needPlayStatistic = false;
            break;
        default:
            break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page stops playback and forces the case-3 UI through isOverPage, which also
        // stores 3 as the state. The loader is hidden again afterwards because case 3 can return
        // early.
        if (itemInfo.hasVideo) {
            videoManager.stopCurrent();
            isOverPage(3);
            setLoadingVisible(false);
        }
    }

    /**
     * 记录已看id，最多保留最新的20个
     */
    private void recordHistoryIds() {
        // Keeps a comma-joined list of ids in settings, each id followed by a comma. With "a,b,"
        // stored and id c, split gives [a,b] and the result is "a,b,c,". Once 20 ids are stored,
        // the text up to the first comma is dropped first, so the count stays at 20. An empty
        // setting splits into one empty entry and becomes "c,", and an id already present leaves
        // the setting unchanged.
        if (TextUtils.isEmpty(itemInfo.id)) return;
        IAppSettings appSettings = CoreInterface.getFactory().getAppSettings("settings_preference");
        String ids = appSettings.getString("today_detail_ids", "", true);
        List<String> list = Arrays.asList(ids.split(","));
        boolean contains = false;
        for (String str : list) {
            if (TextUtils.equals(str, itemInfo.id)) {
                contains = true;
                break;
            }
        }
        if (!contains) {
            String newId = "";
            if (list.size() >= 20) {//只保留最新的，20条
                newId = ids.substring(ids.indexOf(",") + 1);
            } else {
                newId = ids;
            }
            newId += itemInfo.id + ",";
            appSettings.putString("today_detail_ids", newId, true);
        }
    }

    @Override
    protected void initRequestor(Context context) {
        super.initRequestor(context);
        // The list request carries the ids recorded by recordHistoryIds as "his_ids".
        requestor.addRequestParam("his_ids", CoreInterface.getFactory().getAppSettings(
                "settings_preference").getString("today_detail_ids", "", true));
    }

    /**
     * 设置头部图片
     */
    private void setupHeaderImage() {
        // Type 3 gets the static title bar and no image header.
        if (itemInfo.type != 3) {
            if (preloadBitmap != null && !preloadBitmap.isRecycled()) {
                cachedImage = preloadBitmap;
                todayImage.setImageBitmap(cachedImage);
            } else {
                todayImage.loadImage(imageUrl, this);
            }
            // The preloaded bitmap is handed over once; clearing it keeps a later page from
            // showing the same one.
            preloadBitmap = null;
            // If no drawable is set yet, the method returns here, skipping the transition setup,
            // the header visibility and addListener(todayImage).
            if (todayImage.getDrawable() == null) {
                return;
            }
            // Before Lollipop, the header expands with a RevealAnimator that starts from the
            // location stored in the bundle under "VIEW_INFO_EXTRA"; without that entry the method
            // returns. From Lollipop on, the image and title get transition names instead, as
            // setTransitionName needs API 21.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ImageViewLocation location = (ImageViewLocation) mBundle.getSerializable("VIEW_INFO_EXTRA");
                if (location == null) return;
                expandAnimator = new RevealAnimator(location, getContext(), todayHeader);
                expandAnimator.setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        super.onAnimationRepeat(animation);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }
                });
                expandAnimator.animateOnPreDraw(todayImage).setDuration(400).setInterpolator(new DecelerateInterpolator()).enableAnimation();
            } else {
                //设置共享元素名称
                todayImage.setTransitionName(getContext().getString(AppResources.String.transition_activity_image));
                todayTitle.setTransitionName(getContext().getString(AppResources.String.transition_activity_title));
            }
            todayHeader.setVisibility(View.VISIBLE);
            todayBg.setVisibility(View.VISIBLE);
        } else {
            resetToStaticHeader();
        }
        preloadBitmap = null;
        addListener(todayImage);
    }

    /**
     * 隐藏头部，标题栏使用静态样式
     */
    private void resetToStaticHeader() {
        // Sets fixed styles in place of the scroll-driven ones: a white title layout, the black
        // back arrow, the status and line colors that match the faders' second values, and a
        // hidden app icon.
        todayHeader.setVisibility(View.GONE);
        // onPageLoaded adds the offset listener only for non-type-3 items, so only those remove
        // it.
        if (itemInfo != null && itemInfo.type != 3) {
            appBarLayout.removeOnOffsetChangedListener(offsetListener);
        }
        titleLayout.setBackgroundColor(0xffffffff);
        backIcon.setImageResource(AppResources.Drawable2.libui_titlebar_black_back_arrow_normal);
        windowStatus.setBackgroundColor(0xffb2b2b2);
        titleLine.setBackgroundColor(0xffdee1e7);
        appIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onPageLoaded() {
        //不为空且type不为3时，显示头部
        if (itemInfo != null
                && itemInfo.type != 3) {
            // Shows the header and starts scroll tracking once the page has loaded; the image is
            // reloaded only when no usable cachedImage exists.
            todayHeader.setVisibility(View.VISIBLE);
            appBarLayout.addOnOffsetChangedListener(offsetListener);
            if (cachedImage == null || cachedImage.isRecycled()) {
                todayImage.loadImage(imageUrl, this);
            }
        } else {
            resetToStaticHeader();
        }
        loadingWidget.setState(0);
    }

    @Override
    protected void refreshData() {
        // A refresh drops back to the static title bar and shows the loading widget in its fail
        // state -3. Clicking it reloads the first page and switches the widget to state 1.
        resetToStaticHeader();
        loadingWidget.setVisibility(View.VISIBLE);
        loadingWidget.setFailState(-3, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadFirstPage();
                loadingWidget.setState(1);
            }
        });
    }

    private void releaseImages() {
        // Drops the image view's bitmap and the cached reference before the views go away.
        if (todayImage != null) todayImage.setImageBitmap(null);
        cachedImage = null;
    }

    @Override
    public void onDestroyView() {
        releaseImages();
        // The controller exists only after initViews has run.
        if (downloadCenterController != null) {
            downloadCenterController.destory();
        }
        super.onDestroyView();
    }

    /**
     * Stores the bitmap for the next page only when it is non-null and not recycled; otherwise any
     * earlier bitmap is cleared.
     */
    public static void setPreloadedBitmap(Bitmap bitmap) {
        preloadBitmap = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            preloadBitmap = bitmap;
        }
    }

    @NonNull
    @Override
    protected LoadingTrigger createLoadingView(Context context) {
        // Uses the transition_loading layout as the loading view inside a LoadingAndFailWidget.
        LoadingAndFailWidget loadingAndFailWidget = new LoadingAndFailWidget(context);
        loadingAndFailWidget.setLoadingViewWidget(new DefaultLoadingWidget(loadingAndFailWidget, context, AppResources.Layout2.transition_loading));
        return loadingAndFailWidget;
    }

    private View createDownloadCenterView() {
        downloadCenterController = new DownloadCenterViewController(getContext());
        return downloadCenterController.getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the header image from cachedImage, or reloads it from imageUrl after onStop has
        // cleared the cache.
        if (itemInfo != null && itemInfo.type != 3) {
            if (cachedImage != null && !cachedImage.isRecycled()) {
                todayImage.setImageBitmap(cachedImage);
            } else {
                todayImage.loadImage(imageUrl, this);
            }
        }

        // 视频处理
        if (videoManager.isPlayAllowed() && itemInfo != null && itemInfo.hasVideo
                && itemInfo.videoInfo != null) {
            // Auto-play on return needs the manager's permission and a video, and is skipped while
            // the header is scrolled away.
            if (!isVideoHidden) {
                setupVideoCallbacks();
                videoManager.startVideo(itemInfo.videoInfo, videoPlayer, true);
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout2.today_container_layout;
    }

    /**
     * 页面不可见时候
     */
    @Override
    public void onStop() {
        super.onStop();
        // Releases the reference to the header bitmap when the page is no longer visible.
        cachedImage = null;
    }

    @Override
    public boolean isTarget() {
        return true;
    }

    public void openVideoPage() {
        // Opens the video page only while the inline video is playing. autoStartVideo is cleared
        // first, so the next case-3 update leaves the header UI alone. The bundle carries the
        // video JSON and the route JSON embeds mFrom as the "f" value; an empty video JSON ends
        // the method without opening anything.
        if (!videoManager.isPlayingVideo(itemInfo.videoInfo)) {
            return;
        }
        autoStartVideo = false;

        Bundle extras = new Bundle();
        String jsonStr = itemInfo.getVideoInfoJson();
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        extras.putString("key_video", jsonStr);
        extras.putBoolean("key_not_need_middle", true);

        RoutInfo routInfo = new RoutInfo(PageId.FEED_VIDEO_PLAY_ACTIVITY);
        routInfo.setBundleJsonStr("{\"page\":{\"type\":2038,\"data\":{\"footview_visible\":false,\"f\":\"" + itemInfo.mFrom + "\"}}}");
        routInfo.setFParam(itemInfo.mFrom);
        routInfo.setBundle(extras);
        CoreInterface.getFactory().getPageRouter().routTo(getContext(), routInfo);
    }

}
