/*
 * Shows a video post card. It keeps the post card's bind logic but replaces initSubViews and
 * bindExtraData with a FeedVideoCard controller. The card joins the container's ActiveManager, so
 * playback starts on activate and stops on deactivate. It shares the container's VideoPlayManager
 * when the container is a VideoListContainer and creates its own otherwise. Attaching registers
 * the card under its bound position and detaching removes it; focus changes and stop pause, resume
 * or hide the video.
 */
package com.baidu.sowhat.card;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.AppResources.Id;
import com.baidu.appsearch.AppResources.Layout2;
import com.baidu.appsearch.cardstore.commoncontainers.VideoListContainer;
import com.baidu.appsearch.core.container.container.ActiveManager;
import com.baidu.appsearch.video.core.VideoPlayManager;
import com.baidu.sowhat.community.PostItem;
import com.baidu.sowhat.community.VideoPostInfo;
import com.baidu.sowhat.feedback.FeedbackHelper;
import com.baidu.sowhat.feedback.LeftRightFeedbackPopup;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 帖子视频Feed卡片
 */
public class PostVideoCreator extends PostTextOrImagesCreator2
        implements ActiveManager.ActiveAble {
    /**
     * Position from the latest bindExtraData. It is the key for ActiveManager registration and the
     * index removed from the adapter after a dislike.
     */
    private int position;
    private VideoPostInfo videoItem;

    private View videoRootView;
    private FeedVideoCard videoController;

    @Override
    protected int type() {
        return 18004;
    }

    @Override
    protected int layout() {
        return Layout2.post_video_creator_layout;
    }

    @Override
    public void initSubViews(View rootView) {
        // The share and comment views are looked up here from the root passed in, since this
        // override replaces the parent's image-grid setup.
        shareButton = rootView.findViewById(Id.share_btn);
        commentIcon = rootView.findViewById(Id.comment_icon);
        commentCount = (TextView) rootView.findViewById(Id.comment_count);
        this.videoRootView = rootView;

        VideoPlayManager videoPlayManager;
        // Sharing the container's player lets cards in a VideoListContainer use one manager;
        // elsewhere each card gets its own.
        if (getAdapter() != null && getAdapter().getContainer() instanceof VideoListContainer) {
            VideoListContainer container = (VideoListContainer) getAdapter().getContainer();
            videoPlayManager = container.getVideoPlayer();
        } else {
            videoPlayManager = new VideoPlayManager(getActivity());
        }
        videoController = new FeedVideoCard(rootView, videoPlayManager);
        videoController.initViews();
        videoController.setControlsEnabled(false);
    }

    @Override
    public void bindExtraData(PostItem item, int position) {
        this.position = position;
        videoItem = (VideoPostInfo) item;
        videoController.setExternalClickListener(itemClickListener);
        // The controller is given the ActiveManager, which may be null, and this card as the
        // member to activate.
        videoController.bind(videoItem.getVideo(), this.position, resolveActiveManager(), this);
        videoController.applyForegroundRadius(3);

        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                LeftRightFeedbackPopup dislikePopup = new LeftRightFeedbackPopup(getActivity(), v,
                        Layout2.post_feedback_popup_view);

                FeedbackHelper.showPopup(getActivity(), dislikePopup, null,
                        videoItem.getContent().getCommentId(), videoItem.getFrom(), "post",
                        new FeedbackHelper.FeedbackCallback() {
                            @Override
                            public void onDislikeConfirmed() {
                                // The removal is posted to the RecyclerView so it runs outside the
                                // current callback. Playback pauses first, then the item at the
                                // stored position is removed, and the active manager, if there is
                                // one, is reset.
                                getRecyclerView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        videoController.pausePlayback();
                                        getAdapter().remove(PostVideoCreator.this.position);
                                        if (resolveActiveManager() != null) {
                                            resolveActiveManager().reset();
                                        }
                                    }
                                });
                            }
                        });
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    private ActiveManager resolveActiveManager() {
        // Returns null when there is no adapter or the adapter has no container, so every caller
        // checks before use.
        return getAdapter() == null || getAdapter().getContainer() == null ? null
                : getAdapter().getContainer().getActiveManager();
    }

    @Override
    public void activate() {
        videoController.autoPlay();
    }

    @Override
    public void deactivate() {
        videoController.stopCard();
    }

    @Override
    public View getView() {
        return videoRootView;
    }

    @Override
    protected void onViewDetachedFromWindow() {
        // The card is unregistered before super, so a detached card is no longer a candidate for
        // activation.
        if (resolveActiveManager() != null) {
            resolveActiveManager().removeActiveAbleMember(position, this);
        }
        videoController.hideLoading();
        super.onViewDetachedFromWindow();
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
        // Runs after super has recorded the first-attach statistic, then reports auto-play with
        // false.
        videoController.reportAutoPlay(false);
    }

    @Override
    protected void onViewAttachedToWindow() {
        if (resolveActiveManager() != null) {
            // Attaching registers the card under its bound position, then stops and mutes any
            // playback on the controller.
            resolveActiveManager().addActiveAbleMember(this, position);
        }
        videoController.stopAndMute();
    }


    @Override
    protected void onGetFocus() {
        super.onGetFocus();
        // The card resumes only when the video has a non-empty URL; an empty one leaves the card
        // idle.
        if (!TextUtils.isEmpty(videoItem.getVideo().videoUrl)) {
            videoController.resumeCard();
        }
    }

    @Override
    protected void onLostFocus() {
        super.onLostFocus();
        videoController.pauseCard();
    }

    @Override
    protected void onStop() {
        super.onStop();
        videoController.onHidden();
    }
}
