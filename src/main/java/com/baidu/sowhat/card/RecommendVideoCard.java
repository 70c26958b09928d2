/*
 * Shows a recommended video article as a feed card, with its title, source, time, view and comment
 * counts, an optional feedback button and an inline player. Playback is handed to a FeedVideoCard
 * helper built over this card's view, using either the list container's shared VideoPlayManager or
 * one created for this card. The card registers with the container's ActiveManager while attached,
 * and that manager drives activate and deactivate. Tap, first-display and watched-past-a-threshold
 * events are sent through the core statistic and feedback services, and the per-view playback
 * counters are cleared on detach.
 */
package com.baidu.sowhat.card;

import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.cardstore.commoncontainers.VideoListContainer;
import com.baidu.appsearch.cardstore.util.DensityUtils2;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.core.container.container.ActiveManager;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.CoreServiceApi;
import com.baidu.appsearch.imageloaderframework.options.ImageOptions;
import com.baidu.appsearch.imageloaderframework.options.LoadCallback;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.video.core.VideoPlayManager;
import com.baidu.appsearch.video.ui.VideoPlayerView;
import com.baidu.sowhat.community.VideoArticle;
import com.baidu.sowhat.feedback.FeedbackHelper;
import com.baidu.sowhat.view.CenteredImageSpan;

import java.util.HashMap;

public class RecommendVideoCard extends AbsCardstoreCardCreator implements ActiveManager.ActiveAble {
    private View mView;
    private int mPosition;
    private VideoArticle mArticle;
    private TextView titleTv;
    private TextView mSourceTv;
    private TextView mTimeTv;
    private View mFeedbackText;
    private TextView mViewCountTv;
    private TextView mCommentCountTv;
    private VideoPlayerView mPlayerView;
    private CoreServiceApi mCoreInterface;
    private TextView adIconText;
    private VideoPlayManager mVideoCore;
    private boolean mStandalone;
    private ViewGroup bottomView;
    private boolean mClicked;
    private CommonItemInfo mItemInfo;
    /**
     * Holds -1 until the first progress callback after attach, then the playback position where
     * watching started; a click sent before any progress reports -1.
     */
    private int startPosition = -1;
    /**
     * Makes the exposure report fire at most once per attach; cleared in onViewDetachedFromWindow.
     */
    private boolean reportedPlay;
    private FeedVideoCard mPlaybackManager;

    /**
     * Shared by the card root and the player overlay (see bindViews), so both kinds of tap route
     * and log the same way.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Read in onResume on return from the routed page, to bump the shown view count.
            mClicked = true;
            CoreInterface.getFactory().getPageRouter()
                    .routTo(getActivity(), mArticle.getLinkInfo());

            HashMap<String, String> map = new HashMap<>();
            map.put("article_id", mArticle.getArticleId());
            map.put("f", mArticle.getFrom());
            map.put("video_id", mArticle.getVideoInfo().videoId);
            map.put("position", String.valueOf(startPosition));

            CoreInterface.getFactory().getUEStatisticProcesser().
                    addValueJsonUEStatisticCache("20000303", map);
        }
    };

    @Override
    protected int type() {
        return 12003;
    }

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.recommend_video_card;
    }

    @Override
    protected void onCreateView(View view) {
        mView = view;

        titleTv = (TextView) view.findViewById(CardStoreResources.Ids.video_title);
        mSourceTv = (TextView) view.findViewById(CardStoreResources.Ids.feed_common_action_source);
        mTimeTv = (TextView) view.findViewById(CardStoreResources.Ids.feed_common_action_newstime);
        mFeedbackText = view.findViewById(CardStoreResources.Ids.feed_common_action_feedback);
        mViewCountTv = (TextView) view.findViewById(CardStoreResources.Ids.feed_common_action_view_count);
        mCommentCountTv = (TextView) view.findViewById(CardStoreResources.Ids.feed_common_action_comment_count);
        mPlayerView = (VideoPlayerView) view.findViewById(CardStoreResources.Ids.playerview);
        bottomView = (ViewGroup) view.findViewById(CardStoreResources.Ids.recommend_video_bottom_view);
        mCoreInterface = CoreInterface.getFactory();
        adIconText = (TextView) view.findViewById(CardStoreResources.Ids.ad_icon_text);

        // A VideoListContainer supplies one player shared across its cards; in any other host, or
        // with no adapter, the card makes its own manager for the activity and records that in
        // mStandalone.
        if (getAdapter() != null && getAdapter().getContainer() instanceof VideoListContainer) {
            mVideoCore = ((VideoListContainer) getAdapter().getContainer()).getVideoPlayer();
            mStandalone = false;
        } else {
            mStandalone = true;
            mVideoCore = new VideoPlayManager(getActivity());
        }

        mPlaybackManager = new FeedVideoCard(mView, mVideoCore);

        mPlaybackManager.initViews();

        mPlaybackManager.setPlaybackCallback(new FeedVideoCard.PlaybackCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int position, int duration, int bufferingPercent) {
                // Example: the first callback comes at 1200, so the exposure is reported on the
                // first later callback whose position is above 4200, and then never again until
                // the view is detached.
                if (startPosition == -1) {
                    startPosition = position;
                }
                // report once the video has played for more than 3 seconds
                if (position - startPosition > 3000) {
                    if (!reportedPlay) {
                        FeedbackHelper.reportExposure(getContext(),
                                mArticle.getArticleId(), mArticle.getAdvItem());
                        reportedPlay = true;
                    }
                }
            }
        });
    }

    @Override
    protected void onFirstViewAttachedToWindow() {//如果可见首次显示
        super.onFirstViewAttachedToWindow();
        // Runs once for the first attach; onViewAttachedToWindow handles the later attaches while
        // scrolling.
        mPlaybackManager.reportAutoPlay(false);

        HashMap<String, String> map = new HashMap<>();
        map.put("video_id", this.mArticle.getVideoInfo().videoId);
        map.put("f", this.mArticle.getVideoInfo().from);

        CoreInterface.getFactory().getUEStatisticProcesser().
                addValueJsonUEStatisticCache("20030003", map);
    }

    @Override
    protected void onViewAttachedToWindow() {//瀑布流滑动过程中
        if (findActiveManager() != null) {
            // Registered under the bound position so the manager can pick this card to autoplay;
            // the matching removal happens on detach.
            findActiveManager().addActiveAbleMember(this, mPosition);
        }
        // A recycled view can arrive still playing from its earlier binding, so it starts stopped
        // and muted until activated.
        mPlaybackManager.stopAndMute();
    }

    @Override
    public void onBindView(final CommonItemInfo itemInfo, final int position) {
        mPosition = position;
        mItemInfo = itemInfo;
        // Assumes every item routed to this card carries a VideoArticle; any other data type
        // throws ClassCastException here.
        mArticle = (VideoArticle) itemInfo.getItemData();
        mArticle.getVideoInfo().setInFeed(true);

        // bindViews sets the plain title first, and loadTitleIcon may then replace it with the
        // icon version, so this order matters.
        bindViews(position);

        loadTitleIcon();

        mPlaybackManager.bind(mArticle.getVideoInfo(), position, findActiveManager(), this);
        mPlaybackManager.applyForegroundRadius(6);
    }

    private void loadTitleIcon() {
        // With no tag URL the plain title set by bindViews stays.
        if (TextUtils.isEmpty(mArticle.getTagUrl())) {
            return;
        }

        final String title = mArticle.getVideoInfo().title;
        // The three leading spaces leave room for the icon: only the first character is covered by
        // the span, and the other two act as a gap before the title.
        final SpannableString tempStr = new SpannableString("   " + title + " ");
        ImageOptions.ImageOptionsBuilder builder =
                new ImageOptions.ImageOptionsBuilder().setOverrideSize(
                        DensityUtils2.dpToPx(getContext(), 27.0F), DensityUtils2.dpToPx(getContext(), 14.0F))
                .setFadeDuration(ImageView.ScaleType.FIT_XY.ordinal());
        ImageLoader2.getInstance().load(getContext(), mArticle.getTagUrl(),
                builder.build(), new LoadCallback() {
                    @Override
                    public void onLoadCompleted(String url, Drawable drawable) {
                        // ImageSpan draws with the drawable's bounds, which start empty, so
                        // without this line the icon would not appear.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        CenteredImageSpan icon = new CenteredImageSpan(drawable);
                        tempStr.setSpan(icon, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        titleTv.setText(tempStr);
                    }

                    @Override
                    public void onLoadStarted() {
                        // Shows the plain title while loading; since onLoadFailed does nothing, a
                        // failed load leaves this text in place.
                        titleTv.setText(mArticle.getVideoInfo().title);
                    }

                    @Override
                    public void onLoadFailed() {

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Adds one to the local count after the user opened the article, so the card changes
        // without a refetch; clearing the flag keeps later resumes from counting again.
        if (mClicked && mArticle != null) {
            mArticle.setViewCount(mArticle.getViewCount() + 1);
            mViewCountTv.setText(Utility.Validator.formatCount(mArticle.getViewCount()));
            mClicked = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onGetFocus() {
        super.onGetFocus();
        mPlaybackManager.resumeCard();
    }

    @Override
    protected void onLostFocus() {
        super.onLostFocus();
        mPlaybackManager.pauseCard();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPlaybackManager.onHidden();
    }

    private void bindViews(final int position) {
        titleTv.setText(mArticle.getVideoInfo().title);
        mCommentCountTv.setText(Utility.Validator.formatCount(mArticle.getCommentCount()));
        mTimeTv.setText(mArticle.getNewsTime());
        mSourceTv.setText(mArticle.getSource());
        mViewCountTv.setText(Utility.Validator.formatCount(mArticle.getViewCount()));
        // Views are recycled, so both branches set visibility and padding; otherwise a card
        // without feedback would keep the layout of an earlier card that had it.
        if (mArticle.isFeedback()) {
            mFeedbackText.setVisibility(View.VISIBLE);

            // Lines the feedback button up with the trailing edge, 10 dp in, and pads the counts
            // row so its text does not run under the button.
            Utility.ThemeAttrHelper.alignTrailing((ViewGroup) mView, mFeedbackText,
                    Utility.ThemeAttrHelper.dpToPx(getContext(), 10.0F));

            int margin = getContext().getResources().
                    getDimensionPixelOffset(CardStoreResources.Dimen.feed_common_action_marigin);
            ((ConstraintLayout) mViewCountTv.getParent()).setPadding(0, 0, margin, 0);

            mFeedbackText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedbackHelper.showPopupForView(getActivity(), mFeedbackText,
                            mArticle.getArticleId(), mArticle.getAdvItem(), mArticle.getArticleTag(),
                            mArticle.getFrom(), new FeedbackHelper.FeedbackCallback() {
                                @Override
                                public void onDislikeConfirmed() {
                                    // Posting defers the adapter change until after the popup
                                    // callback has returned, rather than changing the list while
                                    // that callback is still running.
                                    getRecyclerView().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mPlaybackManager.pausePlayback();
                                            // The bound article is removed, not the index
                                            // captured at bind time, which items above may have
                                            // shifted since.
                                            getAdapter().remove(mArticle);
                                            if (findActiveManager() != null) {
                                                // Other members were registered by position, and
                                                // those positions move once an item is gone.
                                                findActiveManager().reset();
                                            }
                                        }
                                    });
                                }
                            });
                }
            });
        } else {
            mFeedbackText.setVisibility(View.GONE);
            ((ConstraintLayout) mViewCountTv.getParent()).setPadding(0, 0, 0, 0);
        }
        mView.setOnClickListener(clickListener);
        // Passes the same listener to the playback helper so taps on the player surface also open
        // the article.
        mPlaybackManager.setExternalClickListener(clickListener);
    }

    @Override
    protected void onViewDetachedFromWindow() {//移出屏幕
        if (findActiveManager() != null) {
            findActiveManager().removeActiveAbleMember(mPosition, this);
        }
        mPlaybackManager.hideLoading();
        // Resetting both counters here lets the next attach measure watch time from scratch and
        // report the exposure again.
        reportedPlay = false;
        startPosition = -1;
        super.onViewDetachedFromWindow();
    }

    @Override
    public void activate() {
        // Called by the ActiveManager when this card is chosen to play; deactivate is the matching
        // stop.
        mPlaybackManager.autoPlay();
    }

    @Override
    public void deactivate() {
        mPlaybackManager.stopCard();
    }

    /**
     * Returns null when there is no adapter or container; callers check for null before use.
     */
    private ActiveManager findActiveManager() {
        if (getAdapter() != null && getAdapter().getContainer() != null) {
            return getAdapter().getContainer().getActiveManager();
        }
        return null;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 7;
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> dividerStyleSparseArray = new SparseArray<IDividerStyle>();
        // Registers one style only, under key -1.
        dividerStyleSparseArray.append(-1,
                DividerStyle.DEE1E7_MARGIN13DP_HEIGHT0_5DP);
        return dividerStyleSparseArray;
    }
}
