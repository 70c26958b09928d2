/*
 * Shows a feed card that plays one video, with a title and a rounded 16:9 overlay. onCreateView
 * builds a FeedVideoCard controller around the root layout. The controller shares the container's
 * VideoPlayManager when the container is a VideoListContainer and gets its own manager otherwise.
 * onBindView passes the video data, position and ActiveManager to the controller. The lifecycle,
 * focus and ActiveAble hooks then forward to the controller. Because the controller is created in
 * onCreateView, that method must run before any other hook.
 */
package com.baidu.appsearch.cardstore.appdetail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.appdetail.infos.VideoFeedListItemInfo;
import com.baidu.appsearch.cardstore.commoncontainers.VideoListContainer;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.core.container.container.ActiveManager;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.CoreServiceApi;
import com.baidu.appsearch.lib.ui.RoundCornerDrawable;
import com.baidu.appsearch.cardstore.views.video.VideoInfo2;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.video.core.VideoPlayManager;
import com.baidu.sowhat.card.FeedVideoCard;

public class FeedVideoCreator extends AbsCardstoreCardCreator implements ActiveManager.ActiveAble {

    private ViewGroup rootLayout;
    private TextView titleView;

    /**
     * May be the one player shared by all cards of a VideoListContainer, or one owned by this card
     * alone.
     */
    private VideoPlayManager videoPlayer;

    private String videoUrl;

    private VideoFeedListItemInfo videoInfo;

    private int coverHeight;

    /**
     * Updated with the latest progress value from the playback callback set in onBindView.
     */
    private long playbackPosition;
    private int position;

    private View foregroundView;

    private FeedVideoCard videoController;

    private CoreServiceApi coreFactory;

    @Override
    protected int type() {
        return 5120;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 7;
    }

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.feedlist_item_video;
    }

    @Override
    protected void onCreateView(View view) {
        rootLayout = (ViewGroup) view;
        titleView = (TextView) view.findViewById(CardStoreResources.Ids.video_title);
        foregroundView = view.findViewById(CardStoreResources.Ids.foreground_video);

        // Despite its name this is the usable width: screen width minus twice the side margin.
        final int paddingLeftRight = getContext().getResources().getDisplayMetrics().widthPixels
                - getContext().getResources().getDimensionPixelSize(CardStoreResources.Dimen.common_creator_lr_margin) * 2;

        // Computed in double and truncated, and the width is derived back from the height. A width
        // of 1000 gives a height of 562 (from 562.5) and a cover width of 562 * 16 / 9 = 999.
        coverHeight = (int) (paddingLeftRight / 16.0 * 9.0);
        final int coverWidth = coverHeight * 16 / 9;

        coreFactory = CoreInterface.getFactory();

        RoundCornerDrawable.Builder builder = new RoundCornerDrawable.Builder(getContext(),
                coverWidth, coverHeight);
        // All four corners of the overlay are rounded with a 12dp radius, and the drawable is
        // sized to the cover computed above.
        foregroundView.setBackground(builder.setCornerRadius(
                Utility.ThemeAttrHelper.dip2px(getContext(), 12f)).setBottomRound(true).setTopRound(true).build());

        // The adapter can be missing when the view is created; then the card falls back to a
        // player of its own.
        if (getAdapter()!=null && getAdapter().getContainer() instanceof VideoListContainer) {
            videoPlayer = ((VideoListContainer)getAdapter().getContainer()).getVideoPlayer();
        } else {
            videoPlayer = new VideoPlayManager(getActivity());
        }
        videoController = new FeedVideoCard(rootLayout, videoPlayer);
        // Sets up the controller's views once. The bind and playback calls in later hooks go
        // through this controller.
        videoController.initViews();
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
        // Checks both levels for null because this can run before any data has been bound.
        boolean canAutoPlay = videoInfo !=null && videoInfo.getVideoInfo() != null && videoInfo.getVideoInfo().autoPlay;
        videoController.reportAutoPlay(canAutoPlay);

    }

    @Override
    protected void onViewAttachedToWindow() {
        // Registers with the ActiveManager, then stops and mutes any playback left in a reused
        // view, before the base attach logic runs.
        if (findActiveManager() != null) {
            findActiveManager().addActiveAbleMember(this, position);
        }
        videoController.stopAndMute();
        super.onViewAttachedToWindow();
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int position) {
        this.position = position;
        VideoFeedListItemInfo info = (VideoFeedListItemInfo) commonItemInfo.getItemData();
        videoInfo = info;
        // Clears the playing flag on the bound info object so a rebound card starts out as not
        // playing.
        videoInfo.getVideoInfo().setPlaying(false);
        videoUrl = info.getVideoInfo().videoUrl;
        // The video info must be a VideoInfo2 for this cast. The ActiveManager passed here may be
        // null when no container is reachable.
        videoController.bind((VideoInfo2) videoInfo.getVideoInfo(), position, findActiveManager(), this);
        bindTitle(info);

        // Replaced on every bind; only progress updates are recorded.
        videoController.setPlaybackCallback(new FeedVideoCard.PlaybackCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress, int max, int secondaryProgress) {
                playbackPosition = progress;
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
        // Hides the controller's playback when the host stops.
        videoController.onHidden();
    }

    private void bindTitle(VideoFeedListItemInfo info) {
        titleView.setText(info.getVideoInfo().title);
    }

    @Override
    protected void onViewDetachedFromWindow() {
        // Unregisters under the stored position and clears any loading indicator left on the
        // detached view.
        if (findActiveManager() != null) {
            findActiveManager().removeActiveAbleMember(position);
        }
        videoController.hideLoading();
        super.onViewDetachedFromWindow();
    }

    @Override
    public void activate() {
        // Called through the ActiveAble interface: activation asks the controller to auto-play and
        // deactivation stops the card.
        videoController.autoPlay();
    }

    @Override
    public void deactivate() {
        videoController.stopCard();
    }

    /**
     * Returns null when there is no adapter or container; every caller checks for null before use.
     */
    private ActiveManager findActiveManager() {
        if (getAdapter() != null && getAdapter().getContainer() != null) {
            return getAdapter().getContainer().getActiveManager();
        } else {
            return null;
        }
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    protected void onGetFocus() {
        super.onGetFocus();
        // Gaining focus resumes the card and losing it pauses it, both through the controller.
        videoController.resumeCard();
    }

    @Override
    protected void onLostFocus() {
        super.onLostFocus();
        videoController.pauseCard();
    }
}
