/*
 * Binds one reply post in a community feed card: author, floor and time, emotion-parsed text,
 * either a video player or an image grid, a like button, and up to two preview comments fetched in
 * the background. onCreateView looks up the views and builds the image adapter and a
 * FeedVideoCard. The FeedVideoCard shares the container's VideoPlayManager when the container is a
 * VideoListContainer. onBindView fills the views for each item and keeps the item in postData,
 * which click listeners and async callbacks read when they fire. updateLikeState reconciles the
 * like state between the item, LoginHelper's local cache and login status, and toggleLike flips
 * it.
 */
package com.baidu.sowhat.card;

import android.animation.Animator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.baidu.appsearch.AppDetailShotViewActivity;
import com.baidu.appsearch.AppResources;
import android.animation.AnimatorListenerAdapter;
import com.baidu.appsearch.appdistribute.caller.LoginHelper;
import com.baidu.appsearch.cardstore.commoncontainers.VideoListContainer;
import com.baidu.appsearch.cardstore.views.VerticalCenterImageSpan;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.core.container.base.ContainerInfo;
import com.baidu.appsearch.core.container.container.ActiveManager;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.account.OnLoginListener;
import com.baidu.appsearch.coreservice.interfaces.account.PassportInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.CircleImageView;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.video.core.VideoPlayManager;
import com.baidu.appsearch.video.ui.VideoPlayerView;
import com.baidu.sowhat.comment.CommentPluginHelper;
import com.baidu.sowhat.community.AlbumImage;
import com.baidu.sowhat.community.HighlightComment;
import com.baidu.sowhat.community.HighlightCommentJson;
import com.baidu.sowhat.community.PostItem;
import com.baidu.sowhat.emotion.core.EmotionManager;
import com.baidu.sowhat.emotion.core.EmotionType;
import com.baidu.sowhat.item.PostCommentItem;
import com.baidu.sowhat.view.GridSpacingDecoration;
import com.baidu.sowhat.view.PostImageAdapter;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers with the container's ActiveManager as an ActiveAble member; its own activate and
 * deactivate do nothing, so the registration mainly hands this card to the manager and to the
 * video controller's bind call.
 */
public class ReplyPostCreator extends AbsCardstoreCardCreator implements ActiveManager.ActiveAble {

    private View rootView;

    private View startIcon;
    private CircleImageView userIcon;
    private TextView likeCount;
    private LottieAnimationView likeIcon;
    private TextView userName;
    private TextView postTime;
    private TextView replyTitle;
    private RecyclerView replyImages;
    private View playLayout;
    private VideoPlayerView videoPlayer;
    private View divider;


    private TextView commentView1;
    private TextView commentView2;
    private TextView commentMoreView;
    private LinearLayout commentLayout;

    /**
     * Adapter position from the last bind; the attach and detach hooks use it as the ActiveManager
     * key, so both must see the same value for removal to match addition.
     */
    private int position;
    /**
     * Holds the item from the latest bind; the like listener, the approval check in click
     * listeners and the comment callbacks read this field at event time, so a recycled card acts
     * on its current post.
     */
    private PostCommentItem postData;
    private LinearLayout likeLayout;
    /**
     * Holds a color resource id resolved from a theme attribute, not a color value; getColor is
     * applied to it at each use for the unliked count text.
     */
    private int actionTextColor;
    /**
     * Non-null after the first image bind and used as a guard so spacing decoration is added to
     * replyImages only once per creator, with the span count from that first bind.
     */
    private GridSpacingDecoration itemDecoration;
    private PostImageAdapter imageAdapter;
    /**
     * Last parsed comment preview; written on the callback's thread and read inside the UI-thread
     * runnable of commentCallback.
     */
    private PostCommentItem.CommentList commentData;


    private FeedVideoCard videoController;



    @Override
    protected int layout() {

        return AppResources.Layout.reply_post_creator_layout;
    }

    @Override
    protected void onCreateView(View view) {

        this.rootView = view;

        userIcon = (CircleImageView) view.findViewById(AppResources.Id.user_icon);
        likeCount = (TextView) view.findViewById(AppResources.Id.like_count);
        likeIcon = (LottieAnimationView)view.findViewById(AppResources.Id.like_icon);
        likeLayout = (LinearLayout)view.findViewById(AppResources.Id.reply_post_like);
        userName = (TextView) view.findViewById(AppResources.Id.user_name);
        postTime = (TextView) view.findViewById(AppResources.Id.post_time);
        replyTitle = (TextView) view.findViewById(AppResources.Id.reply_title);
        replyImages = (RecyclerView) view.findViewById(AppResources.Id.reply_images);
        playLayout = view.findViewById(AppResources.Id.playlayout);
        commentView1 = (TextView)view.findViewById(AppResources.Id.comment_list_1);
        commentView2 = (TextView)view.findViewById(AppResources.Id.comment_list_2);
        commentMoreView = (TextView)view.findViewById(AppResources.Id.comment_list_more);
        commentLayout = (LinearLayout)view.findViewById(AppResources.Id.comment_list_layout);
        videoPlayer = (VideoPlayerView) view.findViewById(AppResources.Id.playerview);
        startIcon = view.findViewById(AppResources.Id.starticon);

        // The adapter is created once here and reused by every bind; shrinkWidth receives 46dp
        // converted to pixels.
        imageAdapter = new PostImageAdapter(getContext());
        imageAdapter.shrinkWidth(Utility.ThemeAttrHelper.dp2px(getContext(), 46f));
        replyImages.setAdapter(imageAdapter);

        // Inside a VideoListContainer the card reuses the container's player manager; anywhere
        // else it builds its own manager on the current activity.
        VideoPlayManager videoCore = null;
        if (getAdapter() != null && getAdapter().getContainer() instanceof VideoListContainer) {
            VideoListContainer container = (VideoListContainer) getAdapter().getContainer();
            videoCore = container.getVideoPlayer();
        } else {
            videoCore = new VideoPlayManager(getActivity());
        }
        videoController = new FeedVideoCard(view, videoCore);
        videoController.initViews();
        // Auto-play is switched off for this card's controller.
        videoController.setAutoPlay(false);

        actionTextColor = Utility.ThemeAttrHelper.getAttrResId(getContext(), AppResources.Attr.custom_attr_card_action_text_color);
        divider = view.findViewById(AppResources.Id.origin_reply_post_divider);
    }

    @Override
    public void onBindView(CommonItemInfo data, int position) {

        this.position = position;
        // The cast requires the item data to be a PostCommentItem; any other type throws
        // ClassCastException here.
        final PostCommentItem item = (PostCommentItem) data.getItemData();
        this.postData = item;

        userIcon.setImageUrl(item.getUserInfo().getIcon(), null);
        // Raw count shown first; updateLikeState later replaces it with the formatted count after
        // adjusting the item's like state.
        likeCount.setText("" + item.getContent().getLikeCount());
        userName.setText(item.getUserInfo().getName());
        if (!TextUtils.isEmpty(item.commentTime)) {
            postTime.setText(item.commentTime);
        }
        // The floor prefix is put before whatever postTime holds. If item.commentTime is empty, that is
        // the text left from the previous bind of this view.
        if (item.floorNum > 0) {
            // With floorNum 5, the floor text for 5 and a space are put in front of the time text;
            // floorNum 0 or below leaves the text as it was.
            postTime.setText("第" + item.floorNum + "楼 " + postTime.getText());
        } else {
            postTime.setText(postTime.getText());
        }

        // The detail text is run through parseEmotions with replyTitle as the target view, and the
        // returned spannable replaces the original.
        SpannableString reply = new SpannableString(item.getContent().getDetail());
        reply = EmotionManager.getInstance().parseEmotions(EmotionType.EMOTION_CLASSIC_TYPE,
                getContext(), reply, replyTitle);
        replyTitle.setText(reply);
        // Empty text hides the title view entirely rather than leaving a blank line.
        if (TextUtils.isEmpty(reply)) {
            replyTitle.setVisibility(View.GONE);
        } else {
            replyTitle.setVisibility(View.VISIBLE);
        }

        // Every bind starts with all comment views hidden; only a later loadComments result can
        // show them, so a recycled card does not keep the previous post's comments.
        commentView1.setVisibility(View.GONE);
        commentView2.setVisibility(View.GONE);
        commentMoreView.setVisibility(View.GONE);
        commentLayout.setVisibility(View.GONE);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);

                // A post still under approval only shows a toast and does not open the detail
                // page.
                if (postData.isApproving()) {
                    Utility.ThemeAttrHelper.showToast(getContext(), getContext().getResources().getString(AppResources.String.post_is_approving) , true);
                    XrayTraceInstrument.exitViewOnClick();
                    return;
                }

                // Navigation wraps the post in a HighlightComment, serializes it, and picks one of
                // two container types depending on whether the post has a video.
                RoutInfo routInfo = new RoutInfo(PageId.COMMON_TAB_ACTIVITY);
                Bundle bundle = new Bundle();
                HighlightComment highlightComment = new HighlightComment();
                highlightComment.replyPost = postData;
                ContainerInfo containerInfo = new ContainerInfo();
                JSONObject json = HighlightCommentJson.toJson(highlightComment);
                containerInfo.setData(json);
                if (postData.getVideo() != null) {
                    containerInfo.setType(28011);
                } else {
                    containerInfo.setType(28008);
                }
                // Like state and count are read from postData at tap time and passed in the
                // bundle.
                bundle.putBoolean("isLike", postData.getContent().isLiked());
                bundle.putLong("likeCount", postData.getContent().getLikeCount());
                JSONObject infoJson = new JSONObject();
                // If building infoJson throws, the bundle simply lacks info_json and navigation
                // still proceeds.
                try {
                    infoJson.put("type", containerInfo.getType());
                    infoJson.put("data", json);
                    infoJson.put("f",containerInfo.mFrom);
                    bundle.putString("info_json", infoJson.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bundle.putInt("transition_type", 1);
                routInfo.setBundle(bundle);
                CoreInterface.getFactory().getPageRouter().routTo(getContext(), routInfo);

                XrayTraceInstrument.exitViewOnClick();
            }
        });

        // Runs after the default listener is set; it rewrites likeCount's text and may change the
        // item's liked flag and count.
        updateLikeState(item);
        bindMedia(item, position);
        // Enabled items hide the divider and load a comment preview; disabled items show the
        // divider and get a listener that never navigates.
        if (item.enabled) {
            divider.setVisibility(View.GONE);
            // The fetch is asynchronous; the result is applied only if the card is still bound to
            // a post with this comment id.
            loadComments(item.getContent().getCommentId());

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);

                    if (postData.isApproving()) {
                        Utility.ThemeAttrHelper.showToast(getContext(), getContext().getResources().getString(AppResources.String.post_is_approving) , true);
                        XrayTraceInstrument.exitViewOnClick();
                        return;
                    }

                    RoutInfo routInfo = new RoutInfo(PageId.COMMON_TAB_ACTIVITY);
                    Bundle bundle = new Bundle();
                    HighlightComment highlightComment = new HighlightComment();
                    highlightComment.replyPost = postData;
                    // Besides the fields of the default listener, this one passes floorNum as the
                    // highlight index.
                    highlightComment.index = postData.floorNum;
                    ContainerInfo containerInfo = new ContainerInfo();
                    JSONObject json = HighlightCommentJson.toJson(highlightComment);
                    containerInfo.setData(json);
                    if (postData.getVideo() != null) {
                        containerInfo.setType(28011);
                    } else {
                        containerInfo.setType(28008);
                    }
                    bundle.putBoolean("isLike", postData.getContent().isLiked());
                    bundle.putLong("likeCount", postData.getContent().getLikeCount());
                    JSONObject infoJson = new JSONObject();
                    try {
                        infoJson.put("type", containerInfo.getType());
                        infoJson.put("data", json);
                        infoJson.put("f", containerInfo.mFrom);
                        bundle.putString("info_json", infoJson.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bundle.putInt("transition_type", 1);
                    routInfo.setBundle(bundle);
                    CoreInterface.getFactory().getPageRouter().routTo(getContext(), routInfo);

                    XrayTraceInstrument.exitViewOnClick();
                }
            });

        } else {
            divider.setVisibility(View.VISIBLE);
            // For disabled items a tap only shows the approval toast when the post is approving;
            // otherwise nothing happens beyond tracing.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    if (postData.isApproving()) {
                        Utility.ThemeAttrHelper.showToast(getContext(), getContext().getResources().getString(AppResources.String.post_is_approving) , true);
                    }
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        }
    }

    @Override
    protected void onViewDetachedFromWindow() {
        // Removes the card under the position stored at bind time, matching the key used in
        // onViewAttachedToWindow.
        if (findActiveManager() != null) {
            findActiveManager().removeActiveAbleMember(position, this);
        }

        // Only video posts touch the video controller; postData is null if the view detaches
        // before any bind.
        if (postData != null
                && TextUtils.equals(postData.getType(), "dt_video")) {
            videoController.hideLoading();
        }

        super.onViewDetachedFromWindow();
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();

        if (postData != null
                && TextUtils.equals(postData.getType(), "dt_video")) {
            // On the first attach of a video post, the controller's reportAutoPlay is called with
            // false.
            videoController.reportAutoPlay(false);
        }
    }

    @Override
    protected void onViewAttachedToWindow() {
        if (findActiveManager() != null) {
            // Adds the card to the ActiveManager under the bound position; the manager may be
            // absent when there is no adapter or container.
            findActiveManager().addActiveAbleMember(this, position);
        }

        if (postData != null
                && TextUtils.equals(postData.getType(), "dt_video")) {
            // Attaching a video post stops playback and mutes the controller.
            videoController.stopAndMute();
        }
    }

    @Override
    protected void onGetFocus() {
        super.onGetFocus();
        if (postData != null) {
            // The cache lookup counts as liked when it returns nonzero. When that differs from the
            // item's flag, toggleLike with showAnim false flips the item and views to match,
            // without statistics or a cache write; logged out, it only resets the icon.
            boolean userHasLike = LoginHelper.isItemInLocalCaches(postData.getContent().getCommentId(), "post", 3) != 0;
            if (postData.getContent().isLiked() != userHasLike) {
                toggleLike(postData, false);
            }

            // Enabled posts reload their comment preview on every focus.
            if (postData.enabled) {
                loadComments(postData.getContent().getCommentId());
            }
        }
    }

    @Override
    protected void onLostFocus() {
        super.onLostFocus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (postData != null && TextUtils.equals(postData.getType(), "dt_video")) {
            // Stopping the page hides the video of a video post.
            videoController.onHidden();
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    private void bindMedia(final PostCommentItem item, int position) {
        // Both media views are hidden first, so a post with neither video nor images shows no
        // media area.
        playLayout.setVisibility(View.GONE);
        replyImages.setVisibility(View.GONE);
        // Only type "dt_video" uses the player; any other type, including null, goes to the image
        // grid.
        boolean isVideo = TextUtils.equals(item.getType(), "dt_video");
        if (isVideo) {

            playLayout.setVisibility(View.VISIBLE);
            // The ActiveManager passed here may be null; the controller receives it as is.
            videoController.bind(item.getVideo(), position, findActiveManager(), this);
            // defaultClickListener only records trace entry and exit, so taps routed to it trigger
            // nothing else.
            videoController.setExternalClickListener(defaultClickListener);

            int layoutWidth = 0;
            int layoutHeight = 0;
            // Known dimensions go to resizeVideo. If either is 0, the player is screen width minus
            // 72dp at 16:9, e.g. a 1080px screen at density 3 gives 1080 − 216 = 864 wide and 864
            // × 9 / 16 = 486 high.
            if (item.video.width != 0 && item.video.height != 0) {
                layoutWidth = item.video.width;
                layoutHeight = item.video.height;
                videoController.resizeVideo(layoutWidth,layoutHeight);
            } else {
                layoutWidth = Utility.ThemeAttrHelper.getScreenWidth(getContext()) - Utility.ThemeAttrHelper.dp2px(getContext(), 72f);
                layoutHeight = layoutWidth * 9 / 16;
                videoPlayer.getLayoutParams().height = layoutHeight;
                videoPlayer.getLayoutParams().width = layoutWidth;

                playLayout.getLayoutParams().height = layoutHeight;
                playLayout.getLayoutParams().width = layoutWidth;
            }
            // applyForeground gets whichever size was chosen above; in the first case that is the
            // video's own width and height.
            videoController.applyForeground(3, layoutWidth, layoutHeight);

            // Taps on the player area and the start icon are forwarded to the root view, so they
            // follow whatever listener onBindView installed.
            playLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);

                    rootView.callOnClick();

                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            if (startIcon != null) {
                startIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XrayTraceInstrument.enterViewOnClick(this, v);

                        rootView.callOnClick();

                        XrayTraceInstrument.exitViewOnClick();
                    }
                });
            }

        } else {

            // A null image list counts as zero images and leaves the grid hidden.
            int count = item.getImages() == null ? 0 : item.getImages().size();
            if (count > 0) {
                replyImages.setVisibility(View.VISIBLE);

                // Four images form a 2×2 grid; otherwise the column count equals the image count
                // capped at 3, e.g. 1→1, 2→2, 5→3.
                int spanCount = count == 4 ? 2 : Math.min(count, 3);
                int space = Utility.ThemeAttrHelper.dp2px(getContext(), 4f);
                // A new layout manager is set on every bind, so the column count follows the
                // current post.
                replyImages.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
                imageAdapter.setItems(item.getImages());

                if (itemDecoration == null) {
                    itemDecoration = new GridSpacingDecoration(spanCount, space, false);
                    replyImages.addItemDecoration(new GridSpacingDecoration(spanCount, space, false));
                }

                // The listener is replaced on each bind and captures this bind's item, so a tap
                // uses that item's image list.
                imageAdapter.setOnItemClickListener(new PostImageAdapter.OnItemClickListener(){

                    @Override
                    public void onItemClick(int position) {
                        ArrayList<AlbumImage> albumImages = item.getImages();
                        String [] urls = new String[albumImages.size()];
                        for (int i = 0;i<albumImages.size();i++) {
                            urls[i] = albumImages.get(i).url;
                        }
                        boolean isLong = false;

                        // isLong is set only when there is exactly one image and its stored height
                        // exceeds the screen height in pixels.
                        if (urls.length == 1 && item.getImages().get(position).height > Utility.ThemeAttrHelper.getScreenHeight(getContext())) {
                            isLong = true;
                        }
                        // The viewer opens on the tapped index with every image url of the post.
                        AppDetailShotViewActivity.start(getContext(), position, urls, null, isLong);
                    }
                });
            }
        }
    }

    /**
     * Returns null without an adapter or container; the attach and detach hooks check for null,
     * bindMedia passes the value on unchecked.
     */
    private ActiveManager findActiveManager() {
        if (getAdapter() != null && getAdapter().getContainer() != null) {
            return getAdapter().getContainer().getActiveManager();
        } else {
            return null;
        }
    }

    private void updateLikeState(final PostItem item) {
        // Loading is asynchronous, so the composition may arrive after setProgress below has been
        // called.
        loadLottie(likeIcon, AppResources.Raw.post_like);
        boolean userHasLike = LoginHelper.isItemInLocalCaches(item.getContent().getCommentId(), "post", 3) != 0;
        boolean need_dotracelog = true;
        // Either the item flag or the local cache marks the post liked, but only while logged in.
        // Then the icon is at full progress, the count is shown in the liked color, the flag is
        // set true, and a zero count is raised to 1. Logged out, the post is shown and stored as
        // unliked regardless of the cache.
        if (item.getContent().isLiked() || userHasLike) {
            if (CoreInterface.getFactory().getPassportManager().isLogin()) {
                likeIcon.setProgress(1f);
                likeCount.setTextColor(getContext().getResources().getColor(AppResources.Color.post_liked_text_color));
                item.getContent().setLiked(true);
                if (item.getContent().getLikeCount() == 0) {
                    item.getContent().setLikeCount(1L);
                }
            } else {
                // need_dotracelog ends up true only in the logged-in liked branch and is passed to
                // the cache write below.
                need_dotracelog = false;
                item.getContent().setLiked(false);
                likeIcon.setProgress(0f);
                likeCount.setTextColor(getContext().getResources().getColor(actionTextColor));
            }
        } else {
            need_dotracelog = false;
            item.getContent().setLiked(false);
            likeIcon.setProgress(0f);
            likeCount.setTextColor(getContext().getResources().getColor(actionTextColor));
        }

        // The count is formatted by Utility.Validator.formatCount after any raise from 0 to 1
        // above.
        likeCount.setText(Utility.Validator.formatCount(item.getContent().getLikeCount()));
        // 记录当前的点赞状态
        LoginHelper.setItemLocalCacheStatusWithoutSync(
                3,
                item.getContent().getCommentId(), "post",
                need_dotracelog,
                item.getContent().getLikeCount(), item.getFrom());

        // The listener is created once per creator and later binds reuse it. Each tap acts on the
        // post currently bound to this card.
        if (likeListener == null) {
            likeListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    // Reads postData at tap time rather than the item passed to updateLikeState,
                    // so reused listeners act on the current post.
                    final PostItem item = postData;
                    if (CoreInterface.getFactory().getPassportManager().isLogin()) {
                        toggleLike(item, true);
                    } else {
                        // Logged out, a statistic with the post's ids, type and source is recorded
                        // and login starts; only a successful login toggles the captured item with
                        // animation, while logout and failure callbacks do nothing.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("postId", item.getContent().getCommentId());
                        map.put("groupId", item.getContent().getCommunityId());
                        map.put("type", "post@" + ((PostCommentItem) item).getType());
                        map.put("from", item.getFrom());
                        CoreInterface.getFactory().getUEStatisticProcesser()
                                .addValueJsonUEStatisticCache(
                                        "20080110",
                                        map
                                );
                        CoreInterface.getFactory().getPassportManager().login(new OnLoginListener() {
                            @Override
                            public void login(PassportInfo passportInfo) {
                                toggleLike(item, true);
                            }

                            @Override
                            public void logout(PassportInfo passportInfo) {

                            }

                            @Override
                            public void onFailed() {

                            }
                        });
                    }
                    XrayTraceInstrument.exitViewOnClick();
                }
            };
        }
        likeLayout.setOnClickListener(likeListener);
    }

    protected void toggleLike(final PostItem item, final boolean showAnim) {
        // Logged out, only the icon is reset to unliked; the item's flag, count and text are left
        // untouched.
        if (!CoreInterface.getFactory().getPassportManager().isLogin()) {
            likeIcon.cancelAnimation();
            likeIcon.setProgress(0f);
            return;
        }
        boolean liked = false;
        long count = item.getContent().getLikeCount();
        // Unliking lowers the count by one, e.g. 12 → 11; liking raises it by one, e.g. 12 → 13.
        if (item.getContent().isLiked()) {
            likeIcon.cancelAnimation();
            likeIcon.setProgress(0f);
            likeCount.setTextColor(getContext().getResources().getColor(actionTextColor));
            count--;
            liked = false;
        } else {
            if (showAnim) {
                likeIcon.playAnimation();
                // During the animated like the icon is disabled and is enabled again when the
                // animation ends.
                likeIcon.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        likeIcon.setEnabled(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        likeIcon.setEnabled(true);
                    }
                });
            } else {
                likeIcon.cancelAnimation();
                likeIcon.setProgress(1f);
            }
            count++;
            liked = true;
            likeCount.setTextColor(getContext().getResources().getColor(AppResources.Color.post_liked_text_color));
        }

        // The flag is negated from its value before this call, which equals the liked value
        // computed above.
        item.getContent().setLiked(!item.getContent().isLiked());
        item.getContent().setLikeCount(count);

        // Only user-initiated toggles, with showAnim true, record the statistic and write the
        // local cache through setItemLocalCacheStatus; the silent toggle from onGetFocus changes
        // only the item and views.
        if (showAnim) {
            HashMap<String, String> statisticCache = new HashMap<>();
            statisticCache.put("from", item.getFrom() + "@repost");
            statisticCache.put("is_like", item.getContent().isLiked() + "");
            CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache(
                    "20080102", statisticCache);
            LoginHelper.setItemLocalCacheStatus(getActivity(),
                    3,
                    item.getContent().getCommentId(), "post", liked, count, item.getFrom());
        }
        likeCount.setText(Utility.Validator.formatCount(item.getContent().getLikeCount()));
    }

    /**
     * Loads the raw Lottie resource in the background and sets it on the view without looping; a
     * null composition leaves the view unchanged, and exceptions thrown while starting the load
     * are swallowed.
     */
    private void loadLottie(final LottieAnimationView animationView ,int id) {
        if (animationView == null) {
            return;
        }
        try {
            LottieComposition.Factory.fromRawFile(getContext(), id, new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(@Nullable LottieComposition composition) {
                    if (composition != null) {
                        animationView.setComposition(composition);
                        animationView.loop(false);
                    }
                }
            });
        } catch (Exception e) {
            // ignore.
        }
    }

    protected View.OnClickListener likeListener;

    /**
     * 默认点击事件
      */
    protected View.OnClickListener defaultClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only tracing runs here; no other action is taken for the tap.
            XrayTraceInstrument.enterViewOnClick(this, v);

            XrayTraceInstrument.exitViewOnClick();
        }
    };

    @Override
    public void activate() {

    }

    @Override
    public void deactivate() {

    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 0;
    }

    private void loadComments(final String postId) {
        // The arguments 0 and 2 are passed to getCommentList as given; the result fills at most
        // two comment views plus the "more" line.
        CommentPluginHelper.getCommentList(getContext(), postId, 0, 2, "reply_post", new CommentPluginHelper.CommentResultCallback() {
            @Override
            public void onResult(final String result) {
                // Results arriving after the activity is gone or finishing are dropped.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Compares the requested id with the currently bound post, dropping
                        // responses for an earlier post after the card was rebound.
                        if (postData != null && TextUtils.equals(postId, postData.getContent().getCommentId())) {
                            commentCallback.onResult(result);
                        }
                    }
                });
            }
        });
    }


    /**
     * Parses the comment response; its "result" object becomes commentData, and a JSONException is
     * only printed, leaving the comment views hidden as onBindView set them.
     */
    private CommentPluginHelper.CommentResultCallback commentCallback = new CommentPluginHelper.CommentResultCallback() {
        @Override
        public void onResult(String result) {
            try {


                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);
                commentData = PostCommentItem.CommentList.fromJson(jsonObject.optJSONObject("result"));
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (commentData != null) {
                            // The first item fills commentView1; the second is bound only when the
                            // total commentCount is above 1, a check on the count rather than on
                            // the size of the items list.
                            if (commentData.items != null && commentData.items.size() > 0) {
                                commentLayout.setVisibility(View.VISIBLE);
                                bindComment(commentData.items.get(0),commentView1);
                                if (commentData.commentCount > 1) {
                                    bindComment(commentData.items.get(1),commentView2);
                                } else {
                                    commentView2.setVisibility(View.GONE);
                                }
                            }

                            // Above two comments the "more" line appears, its text built from the
                            // reply_all format with the total, e.g. 7.
                            if (commentData.commentCount > 2) {
                                String title = getContext().getResources().getString(AppResources.String.reply_all, commentData.commentCount);
                                commentMoreView.setText(title);
                                commentMoreView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A null parse result keeps the whole comment block hidden.
                            commentLayout.setVisibility(View.GONE);
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Opens the shot viewer on a one-image list at index 0; bindComment sets isGif when picType
     * equals "1".
     */
    private void openImage(boolean isGif, String image) {
        RoutInfo routInfo = new RoutInfo(PageId.SHOT_VIEW_ACTIVITY);
        Bundle bundle = new Bundle();
        bundle.putInt("shot_image_index", 0);
        bundle.putBoolean("is_gif", isGif);
        bundle.putStringArray("shot_image_list",
                new String[] {
                        image
                }
        );
        routInfo.setBundle(bundle);
        CoreInterface.getFactory().getPageRouter().routTo(getActivity(), routInfo);
    }

    private void bindComment(final PostCommentItem.CommentItem comment, TextView view) {

        // The text is userName, a full-width colon, then content; e.g. user "Ann" with content
        // "hi" gives "Ann：hi".
        String commentString = comment.userName + "：" + comment.content;

        if (comment.picOrigin != null) {
            // A picture adds a six-character suffix: a space, a placeholder "1" and four more
            // characters, which the span offsets below depend on.
            commentString = commentString + " 1查看图片";
        }

        SpannableString commentSpannable = new SpannableString(commentString);
        SpannableString commentContent = EmotionManager.getInstance().parseEmotions(
                EmotionType.EMOTION_CLASSIC_TYPE, getContext(), commentSpannable, view);

        // Bold covers the name plus the colon, userName.length() + 1 characters; for "Ann" that is
        // indices 0 to 4.
        commentContent.setSpan(new StyleSpan(Typeface.BOLD),
                0, comment.userName.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        if (comment.picOrigin != null) {
            VerticalCenterImageSpan span = new VerticalCenterImageSpan(getContext(), AppResources.Drawable.comment_richtext_icon_view_pic);
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {

                    openImage(TextUtils.equals(comment.picType, "1"), comment.picOrigin.getUrl());
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    // Removes the underline a ClickableSpan would otherwise draw.
                    paint.setUnderlineText(false);
                }
            };
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4B78B2"));
            // Offsets count back from the end: length − 5 is the placeholder, replaced by the icon
            // span; length − 4 to the end is the colored label; the click span covers both. For
            // "Ann：hi" plus suffix, length 12: icon 7–8, color 8–12, click 7–12.
            commentContent.setSpan(span, commentContent.length() - 5, commentContent.length() - 4, 1);
            commentContent.setSpan(clickSpan, commentContent.length() - 5, commentContent.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            commentContent.setSpan(colorSpan, commentContent.length() - 4, commentContent.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        view.setText(commentContent);
        view.setVisibility(View.VISIBLE);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps on the picture link.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }


    @Override
    protected int type() {
        return 18008;
    }
}
