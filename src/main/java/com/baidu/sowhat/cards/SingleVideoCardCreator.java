/*
 * Shows one feed video with a cover image, a start icon, progress controls, a volume toggle and an
 * optional app row with a download button, and drives playback through a VideoPlayManager.
 * onCreateView sizes the play area and creates the manager, and onBindView stores the item and
 * wires every click handler. Playback starts from a start-icon tap or from onResume, and each path
 * first calls bindPlayer so the manager reports back through mediaListener. Player updates land in
 * onPlayerStateChanged, which switches the cover, start icon, controls and loading view by state
 * number. onPause stops this item, onStop releases the player, and resumePending decides whether
 * the next resume plays again.
 */
package com.baidu.sowhat.cards;

import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.cardstore.util.DensityUtils;
import com.baidu.appsearch.cardstore.views.video.VideoDetailLauncher;
import com.baidu.appsearch.cardstore.views.video.VideoPlayControllerView;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.view.RecyclerImageView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.CoreServiceApi;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.download.EllipseDownloadView;
import com.baidu.appsearch.downloadbutton.FeedDownloadButton;
import com.baidu.appsearch.lib.ui.RoundCornerDrawable;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.RoundImageView;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.video.core.VideoPlayManager;
import com.baidu.appsearch.video.ui.MediaPlayerWrapper;
import com.baidu.appsearch.video.ui.MediaplayerListener;
import com.baidu.appsearch.video.ui.PlayUiState;
import com.baidu.appsearch.video.ui.VideoPlayerView;
import com.baidu.sowhat.item.VideoItemData;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class SingleVideoCardCreator extends BaseCardCreator {

    private VideoPlayerView videoPlayer;
    private RecyclerImageView videoImage;
    private ImageView startIcon;
    private View loadingView;
    private ImageView volumeButton;
    private View playLayout;
    private VideoPlayControllerView playControl;

    private FeedDownloadButton downloadController;
    private VideoPlayManager playerController;
    /**
     * Holds the player state that mediaListener fills in. onPlayerStateChanged, the delayed
     * loading check and the tap handlers all read the same object.
     */
    private PlayUiState mediaState  = new PlayUiState();
    /**
     * Starts true, so the first onResume may start playback. onResume clears it and onPause sets
     * it again, so playback restarts only on a resume that follows a pause.
     */
    private boolean resumePending = true;
    private VideoItemData itemData;
    /**
     * Set once in onCreateView. It is also passed to resetVideoSize, so the resized video fits the
     * card's fixed height.
     */
    private int videoHeight;

    /**
     * While this is null, setLoadingAnimation changes nothing, in either direction.
     */
    private ObjectAnimator loadingAnimator;
    private CoreServiceApi coreFactory;
    private View appInfoRoot;
    private RoundImageView appIcon;
    private TextView appName;
    private TextView appInfo;

    /**
     * Handed to the manager in bindPlayer. Every callback it makes updates mediaState first and
     * then reaches the card through these three methods.
     */
    private MediaplayerListener mediaListener = new MediaplayerListener(mediaState, new
            MediaplayerListener.UpdateListener() {
        @Override
        public void onUiUpdate() {
            onPlayerStateChanged(mediaState);
            // Applies the new state at once, then checks again 600 ms later. The loading animation
            // starts only if the state is still 5 by then, so a short stay in that state shows no
            // spinner.
            videoPlayer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mediaState.getState() == 5) {
                        setLoadingAnimation(true);
                    }
                }
            }, 600);
        }

        @Override
        public void onSizeReady() {
            // Posted to the view's queue so the resize runs on the UI thread with the width and
            // height already stored in mediaState.
            videoPlayer.post(new Runnable() {
                @Override
                public void run() {
                    videoPlayer.resetVideoSize(mediaState.getWidth(), mediaState.getHeight(), videoHeight);
                }
            });
        }

        @Override
        public void onPlayTimeChanged(int currentPosition, int duration, int percent) {
            // Passes the position, duration and percent straight to the control bar on every time
            // update.
            playControl.updateProgress(currentPosition, duration, percent);
        }

    });

    @Override
    protected int layout() {
        return AppResources.Layout2.single_video_card_layout;
    }

    @Override
    protected void onCreateView(View parentView) {
        videoPlayer = (VideoPlayerView) parentView.findViewById(AppResources.Id.playerview);
        volumeButton = (ImageView) parentView.findViewById(AppResources.Id.volumebtn);
        videoImage = (RecyclerImageView) parentView.findViewById(AppResources.Id.video_image);
        startIcon = (ImageView) parentView.findViewById(AppResources.Id.starticon);
        loadingView = parentView.findViewById(AppResources.Id.video_loading);
        playControl = (VideoPlayControllerView) parentView.findViewById(AppResources.Id.feed_video_control);
        playLayout = parentView.findViewById(AppResources.Id.playlayout);

        // 16:9
        videoHeight = (int) ((getContext().getResources().getDisplayMetrics().widthPixels
                - getContext().getResources().getDimensionPixelSize(AppResources.Dimen.common_creator_lr_margin) * 2) / 16.0 * 9.0);
        // Derives the width back from the truncated height with integer math. With a height of
        // 562, 562 * 16 / 9 = 999, so the box can be a pixel narrower than the space available.
        int width = videoHeight * 16 / 9;

        coreFactory = CoreInterface.getFactory();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playLayout.getLayoutParams();
        params.height = videoHeight;
        params.width = width;
        RoundCornerDrawable.Builder builder = new RoundCornerDrawable.Builder(getContext(), width, videoHeight);
        // The rounded background is built for the same width and height as the play area, with all
        // four corners rounded by 6 dp.
        parentView.findViewById(AppResources.Id.foreground_video).setBackground(builder.setRadius(
                Utility.ThemeAttrHelper.dipToPixel(getContext(), 6.0f))
                .setBottomLeftRound(true).setTopLeftRound(true).setTopRightRound(true).setBottomRightRound(true).build());

        playerController = new VideoPlayManager(getActivity());


        appInfoRoot = parentView.findViewById(AppResources.Id.rl_app_root);
        appIcon = (RoundImageView) parentView.findViewById(AppResources.Id.iv_app_icon);
        appName = (TextView) parentView.findViewById(AppResources.Id.tv_app_name);
        appInfo = (TextView) parentView.findViewById(AppResources.Id.tv_app_info);
        EllipseDownloadView downloadBtn = (EllipseDownloadView) parentView.findViewById(AppResources.Id.download_btn);

        downloadController = new FeedDownloadButton(downloadBtn);
        if (downloadController != null) {
            downloadBtn.setDownloadController(downloadController);
        }
    }

    @Override
    public void onBindView(CommonItemInfo cardInfo, int pos) {

        // The bound item is kept as this card's item, so the player manager sees the list's own
        // object when it checks for the current video.
        mergeItemData((VideoItemData) cardInfo.getItemData());
        final VideoItemData itemData = this.itemData;
        // Each bind resets the paused flag to true before any playback starts.
        itemData.setPaused(true);
        final SrvAppInfo srvAppInfo = this.itemData.getAppInfo();

        View.OnClickListener startListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // With no network, the tap shows a toast and returns early. The trace exit has to
                // be called before that return so it stays paired with the enter call.
                if (!Utility.StreamReader.isNetworkAvailable(getContext())) { // 无网络
                    Utility.ThemeAttrHelper.showToast(getContext(), AppResources.String.video_no_network, false);
                    XrayTraceInstrument.exitViewOnClick();
                    return;
                }

                String behavior;
                // The tap works as a toggle. If this item is already playing, it stops and shows
                // the start button and logs behavior "1". Otherwise it rebinds the callbacks and
                // starts playback with true and logs "2".
                if (playerController.isPlayingVideo(itemData)) {
                    playerController.stopCurrent();
                    playControl.showStartButton(startIcon);
                    behavior = "1";
                } else {
                    itemData.setPaused(true);
                    bindPlayer();
                    playerController.playVideo(itemData, videoPlayer, true);
                    behavior = "2";
                }

                MediaPlayerWrapper mediaPlayer = videoPlayer.getMediaPlayer();
                // The current playback position, or 0 when there is no player.
                int playbackPosition = mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                        "901006",
                        itemData.videoId, itemData.playUrl, String.valueOf(playbackPosition),
                        "trends_video",
                        behavior);
                XrayTraceInstrument.exitViewOnClick();
            }
        };
        // Clears progress, hides the start button and makes the control bar fully transparent, so
        // every bind starts from the same control state whatever was shown before.
        playControl.updateProgress(0, 0, 0);
        playControl.hideStartButton(startIcon);
        playControl.setAlpha(0);
        startIcon.setOnClickListener(startListener);
        playControl.getFullButton().setImageDrawable(getContext().getResources().getDrawable(
                AppResources.Drawable2.feed_video_detail_to_full));
        videoPlayer.setPlayUrlTag(itemData.playUrl);
        videoImage.loadImage(itemData.imageUrl, this);

        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Passing the current flag into setMuted inverts it. A flag of true makes
                // setMuted(true) store false, and false makes setMuted(false) store true.
                setMuted(DensityUtils.configFlag);

                // Reads the flag after it has flipped. It logs 2 when the flag ends false and 1
                // when it ends true.
                int status = !DensityUtils.configFlag ? 2 : 1;
                coreFactory.getUEStatisticProcesser().addValueListUEStatisticCache(
                        "901008",
                        itemData.videoId, itemData.playUrl,
                        "trends_video",
                        Utility.StreamReader.getNetworkType(getContext()), String.valueOf(status));
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        // At bind time, any state other than 0 calls setVolume(false). State 0 keeps whatever
        // volume the player already has.
        if (mediaState.getState() != 0) {
            videoPlayer.setVolume(false);
        }
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Tapping the play area brings up the control bar only in state 0. In every other
                // state the tap is logged to the trace and otherwise ignored.
                if (mediaState.getState() == 0) {
                    playControl.showControl(true);
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        playControl.getFullButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                MediaPlayerWrapper mediaPlayer = videoPlayer.getMediaPlayer();
                int playbackPosition = mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
                coreFactory.getUEStatisticProcesser().addValueListUEStatisticCache(
                        "901013",
                        itemData.videoId, itemData.playUrl,
                        "trends_video",
                        String.valueOf(playbackPosition));
                // openVideoDetail does nothing unless this card's item is the one playing, so the
                // full-screen button only works during this card's playback.
                openVideoDetail();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        playControl.setSeekToListener(new VideoPlayControllerView.SeekToListener() {

            @Override
            public void onSeekTo(int percent) {
                coreFactory.getUEStatisticProcesser().addValueListUEStatisticCache(
                        "901012",
                        itemData.videoId, itemData.playUrl,
                        "trends_video");
                // Logs the seek, then forwards the percent the control bar reports. The bar reads
                // the total length back through getDuration.
                videoPlayer.seekToPercent(percent);
            }

            @Override
            public int getDuration() {
                return videoPlayer.getDuration();
            }
        });

        // Without app info the whole app row is hidden. Otherwise it shows the icon, the name and
        // a summary line, and ties the download button to the app.
        if (srvAppInfo == null) {
            appInfoRoot.setVisibility(View.GONE);
        } else {
            appInfoRoot.setVisibility(View.VISIBLE);
            appIcon.loadIcon(AppResources.Drawable2.tempicon, srvAppInfo.getIconUrl(), null);
            appName.setText(srvAppInfo.getSname());
            // Joins the download count, size and category, skipping empty ones and placing " / "
            // only after text already present. For example, a count "1M", an empty size and the
            // category "Game" give "1M / Game".
            StringBuilder strBuild = new StringBuilder();
            if (!TextUtils.isEmpty(srvAppInfo.getAllDownload())) {
                strBuild.append(srvAppInfo.getAllDownload());
            }
            if (!TextUtils.isEmpty(srvAppInfo.getSize())) {
                if (strBuild.length() > 0) {
                    strBuild.append(" / ");
                }
                strBuild.append(srvAppInfo.getSize());
            }
            if (!TextUtils.isEmpty(srvAppInfo.getCategoryName())) {
                if (strBuild.length() > 0) {
                    strBuild.append(" / ");
                }
                strBuild.append(srvAppInfo.getCategoryName());
            }
            appInfo.setText(strBuild.toString());
            downloadController.setDownloadStatus(srvAppInfo);
            downloadController.setIconView(appIcon, getActivity());
        }
        appInfoRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Routes to the app detail page with the app info and the tapped row's on-screen
                // rectangle under "anim_location".
                RoutInfo routInfo = new RoutInfo(PageId.APP_DETAIL);
                Rect rect = new Rect();
                v.getGlobalVisibleRect(rect);
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_app", srvAppInfo);
                bundle.putParcelable("anim_location", rect);
                routInfo.setBundle(bundle);
                CoreInterface.getFactory().getPageRouter().routTo(getActivity(), routInfo);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    /**
     * Launches the video detail screen for this card's item only while the manager reports that
     * item as playing; otherwise it returns without doing anything.
     */
    public void openVideoDetail() {
        if (!playerController.isPlayingVideo(itemData)) {
            return;
        }

        VideoDetailLauncher.launch(getContext(), null, itemData, "");
    }

    /**
     * Passes the argument to setVolume, stores its inverse in the shared flag
     * DensityUtils.configFlag and picks the matching icon. A later bind or a state 0 update reads
     * that flag back.
     */
    private void setMuted(boolean muted) {
        videoPlayer.setVolume(muted);
        DensityUtils.configFlag = !muted;
        volumeButton.setImageResource(muted ? AppResources.Drawable2.video_with_volume_card :
                AppResources.Drawable2.video_no_volume_card);
    }

    /**
     * false cancels the animator and hides the loading view; true shows the view and restarts the
     * animator from the beginning. Both do nothing while loadingAnimator is null.
     */
    private void setLoadingAnimation(boolean animation) {
        if (loadingAnimator != null) {
            if (!animation) {
                loadingView.clearAnimation();
                loadingAnimator.cancel();
                loadingView.setVisibility(View.INVISIBLE);
            } else {
                loadingView.setVisibility(View.VISIBLE);
                loadingAnimator.cancel();
                loadingAnimator.start();
            }
        }
    }

    // 绑定播放器
    private void bindPlayer() {
        // Once the network check allows it, onPlayConfirmed retries playback, passing false where the tap
        // passes true.
        playerController.setPlayCallback(new VideoPlayManager.VideoPlayListener() {
            @Override
            public void onPlayConfirmed() {
                playerController.playVideo(itemData, videoPlayer, false);
            }

            @Override
            public void onPlayCanceled() {

            }
        });
        // Without this listener the card would get no state, size or progress updates from the
        // manager.
        playerController.setPlayerCallback(mediaListener);
    }

    /**
     * Records on the item whether the video is taller than it is wide: rotation 80 when the width
     * is smaller than the height, 3 otherwise. With no media player it leaves rotation unchanged.
     */
    private void updateOrientation() {
        MediaPlayerWrapper mediaPlayer = videoPlayer.getMediaPlayer();
        if (mediaPlayer != null) {
            if (mediaPlayer.getVideoWidth() < mediaPlayer.getVideoHeight()) {
                itemData.rotation = 80;
            } else {
                itemData.rotation = 3;
            }
        }
    }

    public void onPlayerStateChanged(PlayUiState stateState) {
        // Each state number picks its own mix of cover visibility, start-icon look, control
        // visibility and loading animation. Unlisted states change nothing.
        switch (stateState.getState()) {
            case 0:
                // Passing the inverted flag makes setMuted store the flag unchanged. So this
                // reapplies the saved volume choice to the new player without toggling it.
                setMuted(!DensityUtils.configFlag);
                // Hides the cover 50 ms later rather than at once; no other step in this case
                // waits.
                videoImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoImage.setVisibility(View.INVISIBLE);
                    }
                }, 50);
                playControl.hideStartButton(startIcon);
                // Besides hiding the start icon, this makes it transparent and unclickable, so
                // taps fall through to the play area while in this state.
                startIcon.setAlpha(0);
                startIcon.setClickable(false);
                startIcon.setBackground(getContext().getResources().getDrawable(AppResources.Drawable2.video_pause));
                setLoadingAnimation(false);
                // Runs after the player reports this state, so the media player is there to report
                // its video size.
                updateOrientation();
                break;
            case 1:
                playControl.showStartButton(startIcon);
                playControl.hideControl();
                startIcon.setBackground(getContext().getResources().getDrawable(AppResources.Drawable2.video_play));
                videoImage.setVisibility(View.VISIBLE);
                setLoadingAnimation(false);
                break;
            case 2:
                startIcon.setBackground(getContext().getResources().getDrawable(AppResources.Drawable2.video_play));
                startIcon.setAlpha(1);
                videoImage.setVisibility(View.VISIBLE);
                setLoadingAnimation(false);
                break;
            case 3:
                // States 3 and 6 are the only ones that write the paused flag: 3 sets it true and
                // 6 sets it false.
                itemData.setPaused(true);
                setLoadingAnimation(false);
                playControl.showStartButton(startIcon);
                playControl.hideControl();
                startIcon.setBackground(getContext().getResources().getDrawable(AppResources.Drawable2.video_play));
                break;
            // Brings back the cover and makes the start icon opaque again. The loading animation
            // is left to the 600 ms check in onUiUpdate.
            case 5:
                videoImage.setVisibility(View.VISIBLE);
                startIcon.setAlpha(1);
                break;
            case 6:
                itemData.setPaused(false);
                videoImage.setVisibility(View.VISIBLE);
                playControl.hideControl();
                playControl.showStartButton(startIcon);
                startIcon.setBackground(getContext().getResources().getDrawable(AppResources.Drawable2.video_play));
                break;
            case 7:
                playControl.showStartButton(startIcon);
                playControl.hideControl();
                startIcon.setBackground(getContext().getResources().getDrawable(AppResources.Drawable2.video_play));
                setLoadingAnimation(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts playback only if a pause (or the first resume) came before this and the manager
        // allows it. It binds the callbacks first, the same way a tap does.
        if (resumePending && playerController.isPlayAllowed()) {
            bindPlayer();
            playerController.playVideo(itemData, videoPlayer, true);
        }
        resumePending = false;
        // Refreshes the download button's status on every resume, even when playback is not
        // started.
        if (downloadController != null && itemData.getAppInfo() != null) {
            downloadController.setDownloadStatus(itemData.getAppInfo());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops only when this card's item is the one playing, so another card's video keeps
        // going.
        if (playerController.isPlayingVideo(itemData)) {
            playerController.stopCurrent();
        }
        resumePending = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the manager's player on every stop; a later resume goes through playVideo
        // again.
        playerController.releasePlayer();
    }

    @Override
    protected int type() {
        return 16011;
    }

    @Override
    protected IDividerStyle dividerAtLastPositionVertical() {
        return DividerStyle.NONE;
    }

    /**
     * The next-card map holds a line for key 16003 and no divider for key -1.
     */
    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> lineMap = new SparseArray<>();
        lineMap.put(16003, DividerStyle.LINE);
        lineMap.append(-1, DividerStyle.NONE);
        return lineMap;
    }

    /**
     * A null item is ignored and the previous data is kept. Any other item is stored as it is, so
     * an earlier item is never overwritten.
     */
    private void mergeItemData(VideoItemData data) {
        if (data == null) {
            return;
        }
        if (this.itemData != data) {
            this.itemData = data;
            return;
        }
        this.itemData.playUrl = data.playUrl;
        this.itemData.duration = data.duration;
        this.itemData.title = data.title;
        this.itemData.subtitle = data.subtitle;
        this.itemData.videoId = data.videoId;
        this.itemData.imageUrl = data.imageUrl;
        this.itemData.tagName = data.tagName;
        this.itemData.rotation = data.rotation;

        this.itemData.setAppInfo(data.getAppInfo());
    }
}
