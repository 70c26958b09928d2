/*
 * Drives one video card in a feed: it looks up the card's views, binds a VideoInfo2 to them, and
 * turns taps, seeks and volume toggles into calls on a shared VideoPlayManager. Before each start
 * or resume the card hands the manager its callbacks. The resulting MediaplayerListener updates
 * come back through onPlayerStateChanged, which switches the cover image, start icon, controller,
 * volume button and loading spinner according to a numeric state. The constructor, initViews and
 * bind must run in that order, because the later methods dereference the views and cardData.
 * Embedded mode changes sizing, resume and hide behaviour, and a non-null ActiveManager adds the
 * card position to statistics and marks this card active.
 */
package com.baidu.sowhat.card;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.util.DensityUtils;
import com.baidu.appsearch.cardstore.views.video.VideoDetailLauncher;
import com.baidu.appsearch.cardstore.views.video.VideoInfo2;
import com.baidu.appsearch.cardstore.views.video.VideoPlayControllerView;
import com.baidu.appsearch.core.container.container.ActiveManager;
import com.baidu.appsearch.core.view.RecyclerImageView;
import com.baidu.appsearch.core.view.VisibilityListenerHolder;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.CoreServiceApi;
import com.baidu.appsearch.lib.ui.RoundCornerDrawable;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.video.core.VideoPlayManager;
import com.baidu.appsearch.video.ui.MediaPlayerWrapper;
import com.baidu.appsearch.video.ui.MediaplayerListener;
import com.baidu.appsearch.video.ui.PlayUiState;
import com.baidu.appsearch.video.ui.VideoPlayerView;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 信息流视频卡片的播放控制
 */
public class FeedVideoCard {

    private String videoId;
    private String videoUrl;
    private String feedId;
    private long playPosition; // 当前视频播放位置
    /**
     * Must stay declared above mediaListener: field initializers run in textual order, and
     * mediaListener's initializer passes this object in, so moving it below would hand the
     * listener null.
     */
    private PlayUiState playerState = new PlayUiState();
    private VideoInfo2 cardData;
    private View cardView;

    private Context context;
    private VideoPlayerView videoPlayer;
    private VideoPlayControllerView controlView;
    private ImageView volumeButton;
    private RecyclerImageView videoImage;
    private View startIcon;
    private ViewGroup playLayout;
    private View foregroundView;
    private VideoPlayManager videoManager;
    private CoreServiceApi coreFactory;
    private TextView countdownView;
    private View loadingView;

    private boolean playStarted; // 播放已经开始
    private boolean playStatReported; // 当前视频已经上报了有效播放

    private int cardPosition;
    private ActiveManager activeManager;
    private ObjectAnimator loadingAnimator;
    private int videoWidth;
    private int videoHeight;

    /**
     * Copied from the manager's isStandalone() in the constructor. When true, bind skips resizing,
     * onSizeReady calls playbackCallback.onStart instead of resizing, pauseCard really pauses, and
     * onHidden releases the player.
     */
    private boolean embedded;

    private String errorMessage; // 当前视频不支持显示的错误消息

    /**
     * Long.MAX_VALUE acts as a not-yet-started marker: elapsedRealtime minus it is negative, so
     * reportPlayStat cannot fire until state 0 records a real start time.
     */
    private long playStartTime = Long.MAX_VALUE; //开始播放的时刻

    private long pauseTime = Long.MAX_VALUE;

    /**
     * Set only by pauseCard in embedded mode and cleared only by startPlayback, which consumes it
     * on the next resume or play request.
     */
    private boolean autoPlayPending; // 暂停卡片时视频正在播放，恢复时需要继续播放

    private int lastSeekPosition; // 上次拖动结束时候的进度，用于判断是向左向右拖动（currentPosition < lastSeekPosition）

    /**
     * When false, a state 3 update returns right after stopping the spinner, and onHidden leaves
     * the cover image as it is; resumeCard sets it back to true.
     */
    private boolean keepVisible = true;

    private boolean paused;

    private String statExtra = ""; // 当前视频统计字段

    private boolean showDuration = true; // 显示总时长

    private boolean controlsEnabled = true; // 显示完整的播放控制条，关闭则只有开始按钮

    private boolean fullscreenAllowed = true;

    private boolean autoPlayEnabled = true; // 是否允许自动播放

    private View.OnClickListener externalClickListener;

    /**
     * 播放播放状态回调接口，回调通知播放播放开始和播放进度变化
     */
    public interface PlaybackCallback {
        void onStart();

        void onProgress(int currentPosition, int duration, int bufferProgress);
    }

    private PlaybackCallback playbackCallback;

    /**
     * Bridges player events into this card. Its callbacks dereference videoPlayer, cardData and
     * controlView, so they rely on initViews and bind having run before the manager can call them.
     */
    private MediaplayerListener mediaListener = new MediaplayerListener(playerState,
            new MediaplayerListener.UpdateListener() {

        @Override
        public void onUiUpdate() {
            onPlayerStateChanged(playerState);
            // Rechecks after 600 ms so the spinner appears only if the player is still in state 5
            // then; a state that passes within that window never shows it.
            videoPlayer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (playerState.getState() == 5) {
                        setLoadingVisible(true);
                    }
                }
            }, 600);
        }

        @Override
        public void onSizeReady() {
            if (!embedded) {
                videoPlayer.post(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the card's declared dimensions when both are non-zero and otherwise
                        // falls back to the size the player reported. videoHeight here is the area
                        // height computed by resizeVideo.
                        if (cardData.height != 0 && cardData.width != 0) {
                            videoPlayer.resetVideoSize(cardData.width, cardData.height,  videoHeight);
                        } else {
                            videoPlayer.resetVideoSize(playerState.getVideoWidth(), playerState.getVideoHeight(),  videoHeight);
                        }
                    }
                });
            } else if (playbackCallback != null) {
                playbackCallback.onStart();
            }
        }

        @Override
        public void onPlayTimeChanged(int currentPosition, int duration, int bufferProgress) {
            if (playbackCallback != null) {
                playbackCallback.onProgress(currentPosition, duration, bufferProgress);
            }

            if (controlsEnabled) {
                controlView.updateProgress(currentPosition, duration, bufferProgress);
            }
            playPosition = currentPosition;
            reportPlayStat();
        }
    });

    /**
     * Toggles playback for this card. Pausing records type "1" and starting records "2". The two
     * early returns for no network or an unplayable URL show a toast and record no statistic.
     * Every exit path calls exitViewOnClick so the enter/exit trace calls stay paired.
     */
    View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            XrayTraceInstrument.enterViewOnClick(this, view);
            String type = "2";
            if (videoManager.isPlayingVideo(cardData)) {
                videoManager.pauseIfPlaying(cardData, videoPlayer);
                if (controlsEnabled) {
                    controlView.onPaused(startIcon);
                }
                type = "1";
            } else {
                // With no network nothing is started; only the no-network toast is shown.
                if (!Utility.StreamReader
                        .isNetworkAvailable(context)) {
                    Utility.ThemeAttrHelper.showToast(context,
                            CardStoreResources.Strings.video_no_network,
                            false);
                    XrayTraceInstrument.exitViewOnClick();
                    return;
                } else {
                    // An empty playUrl blocks playback only when an error message was set through
                    // setErrorMessage; with no message the card still tries to play.
                    if (TextUtils.isEmpty(cardData.playUrl) && !TextUtils.isEmpty(errorMessage)) {
                        Utility.ThemeAttrHelper.showToast(context,
                                errorMessage,
                                true);
                        XrayTraceInstrument.exitViewOnClick();
                        return;
                    } else {
                        cardData.setStopped(false);
                        if (activeManager != null) {
                            startPlayback(true);
                        } else {
                            playInline(true);
                        }
                    }
                }
            }
            // The position is read after the play or pause call, from whatever media player is
            // attached then; with no player it stays 0.
            int currentPosition = 0;
            MediaPlayerWrapper mediaPlayer = videoPlayer.getMediaPlayer();
            if (mediaPlayer != null) {
                currentPosition = mediaPlayer.getCurrentPosition();
            }
            // A non-null ActiveManager means list mode, where the card position is added to the
            // event; otherwise only the ids, position and type are recorded.
            if (activeManager != null) {
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueListUEStatisticCache("901006",
                                cardData.feedId, videoId, String.valueOf(currentPosition), String
                                        .valueOf(cardPosition), type);
            } else {
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueListUEStatisticCache("901006",
                                cardData.feedId, cardData.videoId, String.valueOf(currentPosition), type);
            }
            XrayTraceInstrument.exitViewOnClick();
        }
    };

    /**
     * 视频卡片播放控制
     *
     * @param cardView    外层容器View
     * @param videoManager  播放公共类
     */
    public FeedVideoCard(View cardView, VideoPlayManager videoManager) {
        this.cardView = cardView;
        this.context = this.cardView.getContext();
        this.videoManager = videoManager;
        this.coreFactory = CoreInterface.getFactory();
        // This only stores references; the views are looked up later by initViews, which must run
        // before bind.
        this.embedded = this.videoManager.isStandalone();
    }

    /**
     * 设置视频无法播放时提示的错误消息
     *
     * @param errorMessage 错误消息
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setFullscreenAllowed(boolean fullscreenAllowed) {
        this.fullscreenAllowed = fullscreenAllowed;
    }

    /**
     * 设置是否显示播放按钮和控制按钮
     *
     */
    public void setControlsEnabled(boolean controlsEnabled) {
        this.controlsEnabled = controlsEnabled;
    }

    /**
     * 设置卡片点击事件。
     *
     */
    public void setExternalClickListener(View.OnClickListener l) {
        externalClickListener = l;
    }

    /**
     * 显示视频时长
     *
     */
    public void setShowDuration(boolean show) {
        showDuration = show;
    }

    public void setAutoPlay(boolean autoPlay) {
        autoPlayEnabled = autoPlay;
    }

    /**
     * 获取视频卡片模板里面的所有的View
     */
    public void initViews() {
        // Every later method assumes these lookups succeeded; a card layout without one of these
        // ids would fail on first use rather than here.
        videoPlayer = (VideoPlayerView) cardView.findViewById(CardStoreResources.Ids.playerview);
        videoImage = (RecyclerImageView) cardView.findViewById(CardStoreResources.Ids.video_image);
        startIcon = cardView.findViewById(CardStoreResources.Ids.starticon);
        playLayout = (ViewGroup) cardView.findViewById(CardStoreResources.Ids.playlayout);
        countdownView = (TextView) cardView.findViewById(CardStoreResources.Ids.countdown);
        loadingView = cardView.findViewById(CardStoreResources.Ids.video_loading);
        volumeButton = (ImageView) cardView.findViewById(CardStoreResources.Ids.volumebtn);
        // Builds a one-second rotation spinner that repeats forever from 0 degrees. It runs only
        // while setLoadingVisible(true) leaves it started.
        loadingAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0f, 360f);
        loadingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
        loadingAnimator.setDuration(1000);

        playLayout.setBackgroundResource(CardStoreResources.Colors.video_card_play_bg);
        controlView = (VideoPlayControllerView) cardView
                .findViewById(CardStoreResources.Ids.feed_video_control);
    }

    /**
     * 绑定视频数据并更新界面
     */
    public void bind(final VideoInfo2 item, int position, final ActiveManager manager,
                     VisibilityListenerHolder imageVisibilityListenerHolder) {
        cardData = item;
        this.cardPosition = position;
        activeManager = manager;

        feedId = cardData.feedId;
        videoId = cardData.videoId;
        videoUrl = cardData.playUrl;

        // The literal string "null" is treated like an empty duration. When showDuration is off or
        // there is no duration, the countdown is hidden here, and only onPlayerStateChanged shows
        // it again.
        if (!(TextUtils.isEmpty(cardData.duration)) && !TextUtils.equals(cardData.duration, "null") && showDuration) {
            countdownView.setText(Utility.TimeFormatter
                    .formatDuration(Long.valueOf(cardData.duration)));
        } else {
            countdownView.setVisibility(View.INVISIBLE);
        }

        // Resets the controller to zero progress and keeps it hidden until a tap reveals it. With
        // controls disabled it is removed from layout entirely.
        if (controlsEnabled) {
            controlView.updateProgress(0, 0, 0);
            controlView.onPlaying(startIcon);
            controlView.setVisibility(View.INVISIBLE);
            controlView.getFullButton().setImageDrawable(
                    context.getResources().getDrawable(CardStoreResources.DividerResources.feed_video_detail_to_full));
        } else {
            controlView.setVisibility(View.GONE);
        }

        this.videoPlayer.setPlayUrlTag(cardData.videoId);

        //加载视频图片
        videoImage.loadImage(cardData.imageUrl, imageVisibilityListenerHolder);
        // The listener captures the manager passed to this bind call, so its list/non-list choice
        // follows the most recent bind that set it.
        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                // Passing the current flag toggles the volume, because configFlag is stored
                // inverted. For example, if muted (flag true), the volume turns on and the flag
                // becomes false, so type becomes 2; the reverse records type 1.
                setVolumeOn(DensityUtils.configFlag);
                int type = 1;
                if (!DensityUtils.configFlag) {
                    type = 2;
                }
                if (manager != null) {
                    coreFactory.getUEStatisticProcesser()
                            .addValueListUEStatisticCache("901008",
                                    cardData.feedId, videoId, String.valueOf(cardPosition), Utility.StreamReader
                                            .getNetworkType(context), String.valueOf(type));
                } else {
                    coreFactory.getUEStatisticProcesser()
                            .addValueListUEStatisticCache("901008",
                                    cardData.feedId, cardData.videoId, Utility.StreamReader.getNetworkType(context), String
                                            .valueOf(type));
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        // Each bind starts muted. The saved preference in configFlag is applied later, when the
        // player reaches state 0.
        videoPlayer.setVolume(false);


        controlView.getFullButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                int currentPosition = 0;
                MediaPlayerWrapper mediaPlayer = videoPlayer.getMediaPlayer();
                if (mediaPlayer != null) {
                    currentPosition = mediaPlayer.getCurrentPosition();
                }

                if (manager != null) {
                    coreFactory.getUEStatisticProcesser()
                            .addValueListUEStatisticCache("901013",
                                    cardData.feedId, videoId, String.valueOf(cardPosition),
                                    String.valueOf(currentPosition));
                } else {
                    coreFactory.getUEStatisticProcesser()
                            .addValueListUEStatisticCache("901013",
                                    cardData.feedId, cardData.videoId,
                                    String.valueOf(currentPosition));
                }
                openDetail();
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        controlView.setSeekToListener(new VideoPlayControllerView.SeekToListener() {
            @Override
            public void onSeekTo(int position) {
                // True means the thumb moved back compared with the previous seek. Because
                // lastSeekPosition starts at 0, the first seek always reports false; for example,
                // after a seek to 40, a seek to 25 reports true.
                boolean direction = position < lastSeekPosition ? true : false;

                lastSeekPosition = position;

                int playLocation = 0;
                MediaPlayerWrapper mediaPlayer = videoPlayer.getMediaPlayer();
                if (mediaPlayer != null) {
                    playLocation = mediaPlayer.getCurrentPosition();
                }

                // 播放进度条拖动统计
                if (manager != null) {
                    coreFactory.getUEStatisticProcesser()
                            .addValueListUEStatisticCache("901012",
                                    cardData.feedId, videoId, String.valueOf(cardPosition), String
                                            .valueOf(playLocation), String.valueOf(direction));
                } else {
                    coreFactory.getUEStatisticProcesser()
                            .addValueListUEStatisticCache("901012",
                                    cardData.feedId, cardData.videoId);
                }

                videoPlayer.seekToPercent(position);
            }

            @Override
            public int getDuration() {
                return videoPlayer.getDuration();
            }
        });

        bindClickListeners();
        if (!embedded) {
            // Embedded cards are sized elsewhere, so only non-embedded cards take the card data's
            // dimensions here.
            resizeToVideo();
        }
    }

    /**
     * 根据视频宽高调整播放区域尺寸
     */
    public void resizeToVideo() {
        resizeVideo(cardData.width, cardData.height);
    }

    public void resizeVideo(int videoWidth, int videoHeight) {
        // Portrait sources get the fixed post_video_h height and a width scaled to keep their
        // ratio. For example, 720x1280 with a 640 px height gives 720*640/1280 = 360 px wide.
        // Sources with equal or zero sides fall to the else branch.
        if (videoHeight > videoWidth) {
            int height = context.getResources()
                    .getDimensionPixelOffset(CardStoreResources.Dimen.post_video_h);
            int width = videoWidth * height / videoHeight;
            this.videoWidth = width;
            this.videoHeight = height;
            ViewGroup.LayoutParams layoutParams = playLayout.getLayoutParams();
            layoutParams.height = height;
            layoutParams.width =  this.videoWidth;
        } else {
            // Landscape fits a 16:9 box inside the screen width minus both side margins. For
            // example, with width 1080 and a 30 px margin: (1080-60)/16*9 = 573.75, truncated to
            // 573 high, then 573*16/9 = 1018 wide after integer division.
            this.videoHeight = (int) ((context.getResources()
                    .getDisplayMetrics().widthPixels
                    - context.getResources()
                    .getDimensionPixelSize(CardStoreResources.Dimen.common_creator_lr_margin) * 2) / 16.0 * 9.0);
            this.videoWidth = this.videoHeight * 16 / 9;
            ViewGroup.LayoutParams layoutParams = playLayout.getLayoutParams();
            layoutParams.height = this.videoHeight;
            layoutParams.width = this.videoWidth;
        }
    }

    //给前景View设置圆角
    public void applyForegroundRadius(int radius) {
        applyForeground(radius, videoWidth, videoHeight);
    }

    //给前景View设置圆角
    public void applyForeground(int radius, int width, int height) {
        // Zero sizes mean resizeVideo has not run or there is nothing to draw, so
        // applyForegroundRadius does nothing before sizing.
        if (width == 0 || height == 0) {
            return;
        }

        foregroundView = cardView.findViewById(CardStoreResources.Ids.foreground_video);

        // The radius argument is in dp and is converted once to pixels; both the foreground and
        // the ring drawable use that pixel value.
        int realRadius = Utility.ThemeAttrHelper.dipToPx(context, radius);


        RoundCornerDrawable.Builder builder = new RoundCornerDrawable.Builder(context, width, height);

        int themeResource = Utility.ThemeAttrHelper.getThemeResId(context, CardStoreResources.Attrs.custom_attr_app_bg);
        int color = context.getResources().getColor(themeResource);

        Drawable drawable = builder.setRadius(realRadius)
                .setBottomLeftRound(true).setTopLeftRound(true).setTopRightRound(true).setBottomRightRound(true).setColor(color)
                .build();

        foregroundView.setBackground(drawable);

        final View ringView = cardView.findViewById(CardStoreResources.Ids.ring_video);

        GradientDrawable gradientDrawable = new GradientDrawable();
        // Transparent fill with a 1 px stroke, so the ring view draws only an outline over the
        // video.
        gradientDrawable.setColor(Color.alpha(0));
        gradientDrawable.setStroke(1,0xff393939);
        gradientDrawable.setCornerRadius(realRadius);
        ringView.setBackground(gradientDrawable);

    }

    private void setLoadingVisible(boolean visible) {
        // The animator is created in initViews, so calls that come before it are ignored.
        if (loadingAnimator == null) {
            return;
        }

        if (!visible) {
            loadingView.clearAnimation();
            loadingAnimator.cancel();
            loadingView.setVisibility(View.INVISIBLE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            // Cancelling before start restarts the spin from 0 degrees, even if it was already
            // running.
            loadingAnimator.cancel();
            loadingAnimator.start();
        }

    }

    private void setVolumeOn(boolean on) {
        videoPlayer.setVolume(on);
        // 存放配置flag到静态变量
        DensityUtils.configFlag = !on;
        updateVolumeIcon(on);
    }

    private void updateVolumeIcon(boolean on) {
        volumeButton.setImageResource(on ? CardStoreResources.DividerResources.video_with_volume_card
                : CardStoreResources.DividerResources.video_no_volume_card);
    }

    private void bindClickListeners() {
        // Full controls apply only when controls are enabled and playback is allowed or the card
        // is embedded. In that case a tap on the play area reveals the controller only in state 0,
        // and the start icon toggles playback.
        if ((videoManager.isPlayAllowed() || embedded) && controlsEnabled) {
            playLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    XrayTraceInstrument.enterViewOnClick(this, view);
                    if (playerState.getState() == 0
                            && controlsEnabled) {
                        controlView.setControlsVisible(true);
                    }
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            startIcon.setOnClickListener(playClickListener);
            return;
        }

        // Otherwise the play area always forwards to externalClickListener, and so does the start
        // icon when the manager disallows playback. The listener is read at call time, so it must
        // be set before bind or resumeCard.
        if (!videoManager.isPlayAllowed()) {
            startIcon.setOnClickListener(externalClickListener);
        } else {
            startIcon.setOnClickListener(playClickListener);
        }

        playLayout.setOnClickListener(externalClickListener);
    }

    /**
     * 播放器监听
     */
    private void registerListeners() {
        // Re-sent before every play so the manager's confirm callback and player events point at
        // this card. A confirmation starts playback without the no-network warning.
        videoManager.setPlayCallback(new VideoPlayManager.VideoPlayListener() {
            @Override
            public void onPlayConfirmed() {
                startPlayback(false);
            }

            @Override
            public void onPlayCanceled() {
            }
        });
        videoManager.setPlayerCallback(mediaListener);
    }

    /**
     * 将视频绑定到当前播放器开始播放
     *
     * @param showNoNetWarning 是否显示没有网络警告
     */
    private void startPlayback(boolean showNoNetWarning) {
        // A pending resume is consumed here without the normal path. Embedded cards continue with
        // playVideo; non-embedded cards only clear the flag. Neither sets the active member.
        if (autoPlayPending) {
            if (embedded) {
                registerListeners();
                videoManager.playVideo(cardData, videoPlayer, showNoNetWarning);
            }
            autoPlayPending = false;
            return;
        }

        // A video the manager already holds as paused is continued with playVideo. Anything else
        // is started fresh with startVideo, and only that path notifies the free-flow manager with
        // the bound URL.
        registerListeners();
        if (videoManager.isPausedVideo(cardData)) {
            videoManager.playVideo(cardData, videoPlayer, showNoNetWarning);
        } else {
            videoManager.startVideo(cardData, videoPlayer, showNoNetWarning);
            CoreInterface.getFactory().getFreeFlowManager().onVideoPlay(videoUrl);
        }

        // In list mode this card's position becomes the container's active member after playback
        // is requested.
        if (activeManager != null) {
            activeManager.setCurrentActiveableMember(cardPosition);
        }
    }

    /**
     * 播放器状态回调
     */
    public void onPlayerStateChanged(final PlayUiState playerState) {
        if (cardData == null) {
            return;
        }

        // Each update first hides the volume button and re-shows the duration. Only state 0 shows
        // the button again and hides the countdown.
        volumeButton.setVisibility(View.INVISIBLE);
        if (!(TextUtils.isEmpty(cardData.duration)) && !TextUtils.equals(cardData.duration, "null") && showDuration) {
            countdownView.setVisibility(View.VISIBLE);
            countdownView.setText(Utility.TimeFormatter
                    .formatDuration(Long.valueOf(cardData.duration)));
        }

        switch (playerState.getState()) {
            case 0: {
                // Applies the saved mute preference; because the flag is inverted, a false flag
                // turns the volume on.
                setVolumeOn(!DensityUtils.configFlag);
                // The 50 ms delay leaves the cover visible briefly after state 0 arrives before it
                // is hidden.
                videoImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoImage.setVisibility(View.INVISIBLE);
                    }
                }, 50);
                pauseTime = SystemClock.elapsedRealtime();
                if (controlsEnabled) {
                    controlView.onPlaying(startIcon);
                    startIcon.setBackground(
                            context.getResources().getDrawable(CardStoreResources.DividerResources.video_pause));
                    startIcon.setVisibility(View.INVISIBLE);
                } else {
                    startIcon.setVisibility(View.GONE);
                }
                volumeButton.setVisibility(View.VISIBLE);
                if (!(TextUtils.isEmpty(this.cardData.duration))) {
                    countdownView.setVisibility(View.INVISIBLE);
                }
                setLoadingVisible(false);

                updateOrientation();

                // Only the first state 0 after a reset records event 901004 and the start time.
                // States 2 and 6 clear playStarted, so the next run reports again.
                if (!playStarted) {
                    playStarted = true;
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("901004", videoId);

                    playStartTime = SystemClock.elapsedRealtime();
                }
                break;
            }

            case 1: {
                if (controlsEnabled) {
                    controlView.onPaused(startIcon);
                    controlView.keepShowing();
                    startIcon
                            .setBackground(context.getResources().getDrawable(CardStoreResources.DividerResources.video_play));
                } else {
                    startIcon.setVisibility(View.VISIBLE);
                    startIcon
                            .setBackground(context.getResources().getDrawable(CardStoreResources.DividerResources.video_play));
                }
                videoImage.setVisibility(View.VISIBLE);
                setLoadingVisible(false);
                break;
            }

            case 2: {
                // Marks the data stopped so a later tap goes through setStopped(false) before
                // playing again.
                cardData.setStopped(true);
                videoImage.setVisibility(View.VISIBLE);
                if (controlsEnabled) {
                    controlView.keepShowing();
                    controlView.onPaused(startIcon);
                    startIcon
                            .setBackground(context.getResources().getDrawable(CardStoreResources.DividerResources.video_play));
                } else {
                    startIcon.setVisibility(View.VISIBLE);
                    startIcon
                            .setBackground(context.getResources().getDrawable(CardStoreResources.DividerResources.video_play));
                }
                playStarted = false;
                setLoadingVisible(false);
                break;
            }

            case 3: {
                cardData.setStopped(true);
                setLoadingVisible(false);
                // An early return here skips the break and leaves the icons untouched when
                // keepVisible is false.
                if (!keepVisible) {
                    return;
                }

                if (controlsEnabled) {
                    controlView.onPaused(startIcon);
                    controlView.keepShowing();
                    startIcon
                            .setBackground(context.getResources().getDrawable(CardStoreResources.DividerResources.video_play));
                } else {
                    startIcon.setVisibility(View.VISIBLE);
                    startIcon
                            .setBackground(context.getResources().getDrawable(CardStoreResources.DividerResources.video_play));
                }
                break;
            }

            case 5: {
                videoPlayer.setVolume(false);
                videoImage.setVisibility(View.VISIBLE);
                break;
            }

            case 6: {
                cardData.setStopped(true);
                videoImage.setVisibility(View.VISIBLE);
                // The play icon is shown only when controls are on and fullscreen is not allowed.
                // In every other case startPlayback(false) is called right away.
                if (controlsEnabled && !fullscreenAllowed) {
                    controlView.keepShowing();
                    controlView.onPaused(startIcon);
                    startIcon
                            .setBackground(context.getResources().getDrawable(CardStoreResources.DividerResources.video_play));
                } else {
                    startPlayback(false);
                }
                // Clearing this lets the following state 0 record 901004 and a new playStartTime
                // again.
                playStarted = false;
                break;
            }

            case 7: {
                if (controlsEnabled) {
                    controlView.onPaused(startIcon);
                    controlView.keepShowing();
                    startIcon.setBackground(
                            context.getResources().getDrawable(CardStoreResources.DividerResources.video_play));
                } else {
                    startIcon.setVisibility(View.VISIBLE);
                    startIcon.setBackground(
                            context.getResources().getDrawable(CardStoreResources.DividerResources.video_play));
                }
                setLoadingVisible(false);
                break;
            }

        }
    }

    public void setStatExtra(String statExtra) {
        this.statExtra = statExtra;
    }

    /**
     * 跳转视频详情页
     */
    public void openDetail() {
        // Opens the detail page only while the manager reports this card's data as playing;
        // otherwise the fullscreen tap only records its statistic.
        if (!videoManager.isPlayingVideo(cardData)) return;

        VideoDetailLauncher.launch(context, null, cardData, "");
    }

    private void reportPlayStat() {
        // Fires at most once per card instance, after more than 3000 ms since the first state 0.
        // It is checked on every progress tick and stays silent while playStartTime still holds
        // Long.MAX_VALUE.
        if (!playStatReported && SystemClock.elapsedRealtime() - playStartTime > 3000L) {
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addValueListUEStatisticCache("901005", cardData.videoId, cardData.feedId,
                            statExtra);
            playStatReported = true;
        }
    }

    public void pausePlayback() {
        // Pausing comes first, then the manager's player is reset.
        videoManager.pauseVideo(cardData);
        videoManager.resetPlayer();
    }

    private void updateOrientation() {
        MediaPlayerWrapper mediaPlayer = videoPlayer.getMediaPlayer();
        if (mediaPlayer == null) {
            return;
        }

        // Width smaller than height selects 80 and everything else 3, so square videos get 3.
        // Nothing is written when no media player is attached.
        if (mediaPlayer.getVideoWidth() < mediaPlayer.getVideoHeight()) {
            cardData.orientation = 80;
        } else {
            cardData.orientation = 3;
        }
    }

    /**
     * 播放视频并且显示播放界面
     *
     */
    public void playInline(boolean showMessage) {
        // A false showMessage makes this conditional on isPlayAllowed, while a true one skips that
        // check. The no-network warning passed to playVideo is true either way.
        if (!showMessage && !videoManager.isPlayAllowed()) {
            return;
        }

        registerListeners();
        videoManager.playVideo(cardData, videoPlayer, true);
    }

    public void pauseVideo() {
        videoManager.pauseIfPlaying(cardData, videoPlayer);
    }

    /**
     * 自动播放统计
     */
    public void reportAutoPlay(boolean wifi) {
        // An empty feedId is replaced with a fallback and stored in the field, so later reports
        // reuse it.
        if (TextUtils.isEmpty(feedId)) {
            feedId = "video_feed_list";
        }
        CoreInterface.getFactory().getUEStatisticProcesser()
                .addValueListUEStatisticCache("901010", videoId, feedId,
                        String.valueOf(wifi));
    }

    public void stopAndMute() {
        setLoadingVisible(false);
        videoPlayer.setVolume(false);
    }

    public void hideLoading() {
        setLoadingVisible(false);
    }

    public void resumeCard() {
        // In embedded mode a resume goes through startPlayback only when pauseCard set a pending
        // auto-play, which startPlayback consumes.
        if (embedded && autoPlayPending) {
            startPlayback(false);
        }
        // Rebinding picks up any change in isPlayAllowed or externalClickListener since bind. The
        // card is then muted and made visible for state updates again.
        bindClickListeners();
        videoPlayer.setVolume(false);
        keepVisible = true;
    }

    /**
     * 暂停当前绑定的视频，嵌入模式下若正在播放则记录下来以便恢复时继续播放
     */
    public void pauseCard() {
        // Only embedded cards pause the video and remember whether it was playing; non-embedded
        // cards only set paused and stop the spinner.
        if (embedded) {
            if (videoManager.isPlayingVideo(cardData)) {
                autoPlayPending = true;
            }

            videoManager.pauseVideo(cardData);
        }
        paused = true;
        setLoadingVisible(false);
    }

    /**
     * 自动播放当前视频卡片
     */
    public void autoPlay() {
        // Both the per-card autoplay switch and the manager's play permission must allow it. A
        // pending resume flag is consumed by startPlayback instead.
        if (!autoPlayEnabled || !videoManager.isPlayAllowed()) {
            return;
        }

        startPlayback(true);
    }

    /**
     * 停止当前绑定的视频
     */
    public void stopCard() {
        pausePlayback();
    }

    public void onHidden() {
        setLoadingVisible(false);

        // Embedded cards release the manager's player when hidden and leave their views as they
        // are.
        if (embedded) {
            videoManager.releasePlayer();
            return;
        }

        // Non-embedded cards show the cover again only while keepVisible is true.
        if (!keepVisible)
            return;

        videoImage.setVisibility(View.VISIBLE);
    }

    public void playFromUser(boolean showMessage) {
        playInline(showMessage);
    }

    public void pauseFromUser() {
        pauseVideo();
    }

    /**
     * 设置播放状态回调
     * @param callback
     */
    public void setPlaybackCallback(PlaybackCallback callback) {
        playbackCallback = callback;
    }

    public void setCardData(VideoInfo2 cardData) {
        // Only the data object is replaced. videoId, feedId and videoUrl keep the values taken in
        // bind, and the views are not refreshed.
        this.cardData = cardData;
    }

}
