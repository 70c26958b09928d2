/*
 * Shows one post's detail page. The top is a header for either a video post or an image-and-text
 * post. Below it is a list whose first two rows are the post card and a reply title, followed by
 * the replies, and a bottom bar handles replying, liking and sharing. initViews reads the PostArgs
 * passed in as listInfo and starts the detail request. If the args already hold the post,
 * setupPostType builds the header at once; otherwise the first detail response builds it. A reply
 * sent while the page is unfocused or still loading is queued and inserted on the next onGetFocus.
 * A scroll listener and the comment button share the jump state to switch between the reply
 * section and the earlier scroll spot.
 */
package com.baidu.sowhat.base;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.broadcast.EventListener;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.commoncontainers.CommonListContainer;
import com.baidu.appsearch.cardstore.config.CardStoreConfigUrl;
import com.baidu.appsearch.cardstore.util.DensityUtils2;
import com.baidu.appsearch.cardstore.util.PublisherUtils;
import com.baidu.appsearch.cardstore.views.InterceptLinearLayout;
import com.baidu.appsearch.cardstore.views.video.VideoInfo2;
import com.baidu.appsearch.core.view.RecyclerImageView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.i.DataBean;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.fork.api.ICallback;
import com.baidu.appsearch.lib.ui.loading.DefaultLoadingAndFailWidget;
import com.baidu.appsearch.lib.ui.loading.EmptyLoadingWidget;
import com.baidu.appsearch.lib.ui.loading.Retryable;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.ui.ContainerLoadingWidget;
import com.baidu.appsearch.util.ActivityThemeHelper;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.video.core.VideoPlayManager;
import com.baidu.appsearch.video.ui.VideoPlayerView;
import com.baidu.sowhat.card.FeedVideoCard;
import com.baidu.sowhat.community.CommentItem;
import com.baidu.sowhat.community.PostArgs;
import com.baidu.sowhat.community.PostItem;
import com.baidu.sowhat.community.TextImagesPostInfo;
import com.baidu.sowhat.community.TitleButtonCard;
import com.baidu.sowhat.community.VideoPostInfo;
import com.baidu.sowhat.item.PostCommentItem;
import com.baidu.sowhat.emotion.core.EmotionManager;
import com.baidu.sowhat.emotion.core.EmotionType;
import com.baidu.sowhat.request.TopicDetailRequestor;
import com.baidu.sowhat.request.VideoInfoRequestor;
import com.baidu.sowhat.view.SLikeViewWithoutText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * List container for one post. It adds a header above the base class's RecyclerView and inserts
 * two fixed rows at adapter index 0, so reply rows start at index 2.
 */
public class PostDetailFragment extends CommonListContainer {

    /**
     * The three video fields are created or found only in setupVideoLayout, so they stay null for
     * image-and-text posts; onGetFocus and onLostFocus check videoController for null for this
     * reason.
     */
    private VideoPlayManager videoPlayer;
    private FeedVideoCard videoController;
    private VideoPlayerView playerView;

    private ViewGroup recyclerContainer;
    private View bottomBar;
    private LinearLayoutManager linearLayoutManager;
    private TextView likeText, editText, commentText;
    private boolean sharePluginInstalled;
    private EventListener retryListener;
    private ImageView videoBackIcon, imageBackIcon;
    private TextView titleText, contentAttr;
    private ViewGroup playLayout;
    private View headLayout;
    private View commentButton, shareButton;
    private RecyclerImageView videoImage;
    private SLikeViewWithoutText likeView;
    // 重置视频高度
    private InterceptLinearLayout animLayout;
    private LayoutInflater inflater;
    /**
     * Header height for a 16:9 frame at full screen width, set once in setupVideoLayout and used
     * whenever a video is not portrait.
     */
    private int initialVideoHeight;
    /**
     * Header height picked by updateVideoSize; it also limits how far the InterceptLinearLayout
     * can stretch the header.
     */
    private int currentVideoHeight;
    private int screenWidth;
    private int videoAspectHeight;
    /**
     * Subtitle bar height, plus the status bar height when the activity theme applies, computed in
     * adjustTitleBar.
     */
    private int titleBarHeight;
    /**
     * 评论跳转
     */
    private boolean isCommentJumped = false;
    /**
     * First visible list position minus two, recomputed on every scroll event and used as an index
     * into the adapter data.
     */
    private int visibleDataIndex = -1;
    /**
     * Last state reported by onScrollStateChanged; onScrolled ignores events that arrive while
     * this is idle.
     */
    private int scrollState;
    /**
     * True when the user scrolled past the post card by hand rather than with the comment button;
     * the comment button then returns to the top instead of to scrollOffset.
     */
    private boolean isScrolledDown;
    // 评论跳转偏移
    private int scrollOffset = 0;
    /**
     * Read from the intent extras in refreshData.
     */
    private boolean isFromComment;
    /**
     * True from onGetFocus until onStop. It decides whether a new reply is inserted at once or
     * queued, and whether a newly loaded video starts playing.
     */
    private boolean isFocused;
    private ContainerLoadingWidget loadingWidget;

    /**
     * The share button is shown only when this is non-null and the share plugin is in the plugin
     * list.
     */
    private DataBean shareInfo;
    private PostArgs postArgs;
    private PostItem postInfo;
    private VideoInfo2 videoInfo;
    /**
     * Data index of the first reply row (type 18008), found on the first comment-button press; it
     * stays 0 when no such row exists.
     */
    private int commentPosition;
    /**
     * Taken from the detail response's isVideoMode; it forces setupPostType into the video branch.
     */
    private boolean isVideoInfo;
    // 页面未获取焦点或加载未完成时发送的评论，待获取焦点后再插入列表
    private ArrayList<String> pendingComments = new ArrayList<String>();
    /**
     * Set in setupPostType; while true, initScrollListener skips the base class's scroll listener.
     */
    private boolean isVideoMode;

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout2.post_container_layout;
    }

    /**
     * Picks the loading placeholder by whether postInfo is already set at this point: the
     * video-and-text layout if it is, the image-and-text layout if not. It also installs the
     * empty-replies view and fits the title bar to the status bar.
     */
    @Override
    public View onCreateView(Bundle savedInstanceState) {
        View v = super.onCreateView(savedInstanceState);
        if (postInfo != null) {
            loadingWidget = new ContainerLoadingWidget((DefaultLoadingAndFailWidget) loadingView,
                    AppResources.Layout2.video_text_occupied_layout);
        } else {
            loadingWidget = new ContainerLoadingWidget((DefaultLoadingAndFailWidget) loadingView,
                    AppResources.Layout2.image_text_occupied_layout);
        }
        EmptyLoadingWidget emptyViewWidget = new EmptyLoadingWidget(
                (DefaultLoadingAndFailWidget) loadingView, AppResources.Layout2.comment_empty_view);

        adjustTitleBar();

        ((DefaultLoadingAndFailWidget) loadingView).setLoadingViewWidget(loadingWidget);
        ((DefaultLoadingAndFailWidget) loadingView).setEmptyViewWidget(emptyViewWidget);
        return v;
    }

    /**
     * Seeds the adapter with default data only when there is default data and the adapter is still
     * empty; doing so also marks the page loaded.
     */
    @Override
    public void onInitData() {
        if (listInfo.mDefaultDatas != null && listInfo.mDefaultDatas.size() > 0
                && adapter.getData().size() == 0) {
            adapter.appendAll(listInfo.mDefaultDatas);
            dataLoaded = true;

            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    CoreInterface.getFactory()
                            .getUEStatisticProcesser()
                            .addPageStatistic(getPageStatisticKey(),
                                    "page_default",
                                    SystemClock.elapsedRealtime());
                }
            });
        }

        if (listInfo.mDivider != 0) {
            mCardPadding = listInfo.mDivider;
        }

        // The post counts as loadable when it is known and is either not a video or has a URL. For
        // example, a video post with an empty videoUrl gives false: no reply page is fetched and
        // no post rows are added until a URL arrives through requestCreatedPost or the detail
        // response.
        boolean isLoadSuccess = (postInfo != null && (videoInfo == null
                || !TextUtils.isEmpty(videoInfo.videoUrl)));

        // Page 1 is fetched only when default data has not already filled the list; the post rows
        // are inserted either way.
        if (!dataLoaded && isLoadSuccess) {
            loadData(1);
        }

        if (isLoadSuccess) {
            refreshData();
        }
    }

    /**
     * Inserts the post card (type 18006) and the reply title (type 16003) at index 0. Every reply
     * insertion elsewhere uses index 2 to land just below them. Nothing is inserted when postInfo
     * is null.
     */
    private void refreshData() {
        if (null != postInfo) {
            CommonItemInfo postItem = new CommonItemInfo(18006);
            // 从Intent中读取点赞状态和点赞数
            if (null != getActivity() && null != getActivity().getIntent()) {
                Bundle bundle = getActivity().getIntent().getExtras();
                if (null != bundle) {
                    // When the extras lack these keys, Bundle returns false and 0, which overwrite
                    // the post's own like state and count.
                    boolean isLike = bundle.getBoolean("isLike");
                    long likeCount = bundle.getLong("likeCount");
                    postInfo.getContent().setLikeCount(likeCount);
                    postInfo.getContent().setLiked(isLike);
                    isFromComment = bundle.getBoolean("isFromComment");
                }
            }

            postItem.setItemData(postInfo);
            CommonItemInfo titleButtonItem = new CommonItemInfo(16003);
            TitleButtonCard titleButtonCard = new TitleButtonCard();
            titleButtonCard.title = "全部回复";
            titleButtonItem.setItemData(titleButtonCard);
            List<CommonItemInfo> items = new ArrayList<>();
            items.add(postItem);
            items.add(titleButtonItem);
            getAdapter().insertAll(0, items);

        }
    }

    /**
     * Pads the root view by the status bar when the immersive theme applies and sets its height to
     * titleBarHeight. For example, a 144px subtitle bar with a 72px status bar gives a height of
     * 216px and a top padding of 72px.
     */
    private void adjustTitleBar() {
        // 根据状态栏高度调整标题栏
        int statusBarHeight = Utility.ThemeAttrHelper.getStatusBarHeight(getContext());
        titleBarHeight = (int) getContext().getResources().getDimension(
                com.baidu.appsearch.AppResources.Dimen.libui_subtitlebar_height);
        boolean themeApplied = ActivityThemeHelper.applyTheme(getActivity());
        if (themeApplied) {
            titleBarHeight += statusBarHeight;
        }

        // A new RelativeLayout.LayoutParams replaces whatever params the root view had before.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (themeApplied && statusBarHeight > 0) {
            // 沉浸式状态栏
            rootView.setPadding(0, statusBarHeight, 0, 0);
        }

        params.height = titleBarHeight;
        rootView.setLayoutParams(params);
    }

    /**
     * Binds the bottom bar, header and video views, then appends the items passed in PostArgs. The
     * reply box handler ignores taps until the post is known. The header is built here only when
     * the args carry the post; the detail request is always sent.
     */
    @Override
    protected void initViews() {
        super.initViews();

        bottomBar = rootView.findViewById(AppResources.Id.bottom);
        editText = (TextView) bottomBar.findViewById(AppResources.Id.edit);
        shareButton = bottomBar.findViewById(AppResources.Id.sharebtn);
        likeView = (SLikeViewWithoutText) bottomBar.findViewById(AppResources.Id.likebtn);
        playerView = (VideoPlayerView) rootView.findViewById(AppResources.Id.playerview);
        videoImage = (RecyclerImageView) rootView.findViewById(AppResources.Id.video_image);
        playLayout = (ViewGroup) rootView.findViewById(AppResources.Id.playlayout);
        headLayout = rootView.findViewById(AppResources.Id.head_ll);
        commentButton = rootView.findViewById(AppResources.Id.commentbtn);
        commentText = (TextView) rootView.findViewById(AppResources.Id.comment_text);
        likeText = (TextView) rootView.findViewById(AppResources.Id.like_text);
        recyclerContainer = (ViewGroup) rootView.findViewById(AppResources.Id.recycler);
        animLayout = (InterceptLinearLayout) rootView.findViewById(AppResources.Id.anim_ll);

        inflater = LayoutInflater.from(getContext());

        // listInfo must be a PostArgs here. postData may be null, in which case the layout is set
        // up later from the detail response.
        postArgs = (PostArgs) listInfo;
        postInfo = postArgs.card;
        adapter.appendAll(postArgs.items);

        // Records a tap statistic, then opens the publisher with a placeholder naming the post
        // author. The callback either shows the new reply or queues it.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (postInfo == null) {
                    return;
                }

                boolean bIsLogin = CoreInterface.getFactory().getPassportManager().isLogin();

                final HashMap<String, String> statMap = new HashMap<>();
                statMap.put("postId", postArgs.postId);
                statMap.put("f", postArgs.mFrom);
                statMap.put("is_login", bIsLogin ? "1" : "0");
                // The type defaults to "text". It is "image" only for an image-and-text post with
                // at least one image, and "video" for a video post.
                String type = "text";
                if (postInfo instanceof TextImagesPostInfo) {
                    TextImagesPostInfo info = (TextImagesPostInfo) postInfo;
                    if (info.getImages().size() > 0) {
                        type = "image";
                    }
                } else if (postInfo instanceof VideoPostInfo) {
                    type = "video";
                }
                statMap.put("type", type);
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueJsonUEStatisticCache(
                                "20090109", statMap);

                // 评论
                final HashMap<String, String> params = new HashMap<>();
                params.put("placeholder", getContext().getString(
                        AppResources.String.post_detail_reply_placeholder,
                        postInfo.getUserInfo().getName()));

                // After a failed send, setEmotionText puts the returned text back in the box, and
                // this passes it on so the publisher opens prefilled.
                if (!TextUtils.isEmpty(editText.getText())) {
                    params.put("placecontent", editText.getText().toString());
                }

                params.put("group_id", postInfo.getContent().getCommunityId());
                params.put("group_name", postInfo.getContent().getAttr());
                params.put("post_id", postArgs.postId);
                params.put("api_type", "reply");

                // The same map is reused for the success statistic with is_login dropped and
                // groupId added. This works because the callback uses it only after this point.
                statMap.remove("is_login");
                statMap.put("groupId", postInfo.getContent().getCommunityId());

                PublisherUtils.checkLoginAndPublish(params, new ICallback() {
                    @Override
                    public void onResult(String json) {
                        // An empty result, or an activity that is finishing, drops the reply
                        // without changing the box or the counts.
                        if (TextUtils.isEmpty(json) || getActivity().isFinishing()) {
                            return;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String data = jsonObject.optString("data");

                            int status = jsonObject.optInt("status");
                            // A nonzero status keeps the returned data in the box as a draft and
                            // leaves the reply count unchanged.
                            if (status != 0) {
                                setEmotionText(data);
                                return;
                            }

                            CoreInterface.getFactory().getUEStatisticProcesser()
                                    .addValueJsonUEStatisticCache(
                                            "20090103", statMap);

                            setEmotionText("");

                            // The reply goes straight to index 2 only when the loading view
                            // reports state 0 or 3 and the page has focus. Otherwise its raw JSON
                            // is queued for onGetFocus.
                            if ((loadingView.getState() == 0
                                    || loadingView.getState() == 3) && isFocused) {
                                CommonItemInfo commentItem = parseCommentItem(data);
                                if (commentItem != null) {
                                    getAdapter().insert(2, commentItem);
                                }
                            } else {
                                pendingComments.add(data);
                            }

                            // The count goes up by one even when the reply was only queued, so the
                            // bottom bar shows it at once.
                            postInfo.getContent().setCommentCount(
                                    postInfo.getContent().getCommentCount() + 1L);
                            commentText.setText(Utility.Validator.formatCount(
                                    postInfo.getContent().getCommentCount()));
                            loadingView.onSuccess();
                        } catch (Exception e) {

                        }
                    }
                });
            }
        });

        // When the args lack the post, the header is built later from the first detail response.
        if (postInfo != null) {
            // 设置图文或视频
            setupPostType();
        }
        // 请求帖子详情
        requestPostDetail();
    }

    /**
     * Builds the header for the current postInfo, binds counts, like and share, and adds the
     * scroll listener and comment button. It runs from initViews or from the first detail
     * response, whichever first has the post.
     */
    private void setupPostType() {
        // 分享插件是否可用
        sharePluginInstalled = CoreInterface.getFactory().getPluginManager().
                isInPluginList("com.baidu.shareplugin");
        // The video branch casts postInfo to VideoPostInfo, so it expects a video post whenever
        // isVideoInfo is true.
        if (postInfo instanceof VideoPostInfo || isVideoInfo) {
            videoInfo = ((VideoPostInfo) postInfo).getVideo();
            setupVideoLayout(inflater);
            isVideoMode = true;
        } else {
            setupImageLayout(inflater);
            isVideoMode = false;
        }
        bindPostInfo();
        setupScrollListener();

        linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
    }

    /**
     * Shows the video header, reserves 50dp at the bottom of the list for the bar, creates the
     * player and controller, and binds the video with autoplay. With no playable URL, the header
     * is hidden and the created-post request fetches the video.
     */
    private void setupVideoLayout(LayoutInflater inflater) {
        videoBackIcon = (ImageView) rootView.findViewById(AppResources.Id.back_icon_video);
        videoBackIcon.setVisibility(View.VISIBLE);
        videoBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        headLayout.setVisibility(View.VISIBLE);

        ((LinearLayout.LayoutParams) headLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
        ((LinearLayout.LayoutParams) recyclerContainer.getLayoutParams())
                .setMargins(0, 0, 0, Utility.ThemeAttrHelper.dpToPx(getContext(), 50.0F));

        playLayout.setVisibility(View.VISIBLE);

        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // Example: a 1080px-wide screen gives 1080 / 16.0 * 9 = 607.5, stored as 607.
        videoAspectHeight = (int) ((screenWidth / 16.0) * 9);
        initialVideoHeight = videoAspectHeight;

        videoPlayer = new VideoPlayManager(getActivity());
        videoController = new FeedVideoCard(rootView, videoPlayer);
        videoController.initViews();
        videoController.setFullscreenAllowed(true);
        videoController.setErrorMessage(getContext().getString(AppResources.String.video_url_null_post));

        // 设置为自动播放
        if (videoInfo != null) {
            videoInfo.setAutoPlayable(true);
            videoController.bind(videoInfo, 0, null, null);
        }

        videoController.setPlaybackCallback(new FeedVideoCard.PlaybackCallback() {
            @Override
            public void onStart() {
                // The real frame size from the media player replaces the stored dimensions. The
                // resize is posted to playerView so it runs on a later UI pass, after playback has
                // started.
                videoInfo.videoWidth = playerView.getMediaPlayer().getVideoWidth();
                videoInfo.videoHeight = playerView.getMediaPlayer().getVideoHeight();
                playerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (videoInfo.videoHeight != currentVideoHeight) {
                            updateVideoSize();
                        }
                        playerView.resetVideoSize(
                                screenWidth, videoAspectHeight, currentVideoHeight);
                    }
                });
            }

            @Override
            public void onProgress(int current, int duration, int percent) {
            }
        });

        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.videoUrl)) {
            updateVideoSize();
        } else {
            // Keeping the header hidden is also the signal that makes updateVideoSize insert the
            // post rows later.
            headLayout.setVisibility(View.GONE);
            // 如果视频信息为空,则重新请求
            requestCreatedPost();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows the image-and-text header with a back button, the args title (unless it is empty or
     * the default "详情"), and the post's attribute text. Tapping the attribute text routes to the
     * post's jump info.
     */
    private void setupImageLayout(LayoutInflater inflater) {
        imageBackIcon = (ImageView) rootView.findViewById(AppResources.Id.back_icon_image);
        titleText = (TextView) rootView.findViewById(AppResources.Id.post_detail_title);
        contentAttr = (TextView) rootView.findViewById(AppResources.Id.content_attr);

        imageBackIcon.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(((PostArgs) listInfo).mTitle)
            && !TextUtils.equals(((PostArgs) listInfo).mTitle, "详情")) {
            titleText.setText(((PostArgs) listInfo).mTitle);
        }

        imageBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        headLayout.setVisibility(View.VISIBLE);
        // The header sits 36dp below the top. The attribute text is then shown or hidden by the
        // scroll listener.
        headLayout.setPadding(0, 0, 0, 0);
        playLayout.setVisibility(View.GONE);

        ((LinearLayout.LayoutParams) headLayout.getLayoutParams())
                .setMargins(0, DensityUtils2.dpToPx(getContext(), 36.0F), 0, 0);

        contentAttr.setText(postInfo.getContent().getAttr());
        contentAttr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreInterface.getFactory().getPageRouter().routTo(getActivity(),
                        postInfo.getContent().getJumpInfo());
            }
        });
    }

    /**
     * Fills the comment count and like view from postInfo, and shows the share button only when
     * share info and the plugin are both present.
     */
    private void bindPostInfo() {
        commentText.setText(Utility.Validator
                .formatCount(postInfo.getContent().getCommentCount()));

        likeView.setActivity(getActivity());
        likeView.setData(likeText, postArgs.postId, "post",
                postArgs.mFrom, postInfo.getContent().getFollowNum(),
                postInfo.getContent().isFollow());

        likeView.setTitles(postInfo.getUserInfo().getName(), postInfo.getContent().getDetail());

        // 分享信息为空 或 分享插件没有安装，不显示、点击分享
        if (shareInfo != null && sharePluginInstalled) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final HashMap<String, String> map = new HashMap<String, String>();
                    map.put("f", postArgs.mFrom);
                    map.put("post_id", postArgs.postId);
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addValueJsonUEStatisticCache("20000304",
                                    map);
                    CoreInterface.getFactory().getShareManager().share(getActivity(), shareInfo);
                }
            });
        } else {
            shareButton.setVisibility(View.GONE);
        }
    }

    /**
     * Portrait videos are scaled to full width and capped. For example, a 720x1280 video on a
     * 1080x2340 screen at density 3 gives 1080*1280/720 = 1920, and the cap is 2340 - 240 = 2100,
     * so the height is 1920. Landscape, square and zero-width videos get the 16:9 height.
     */
    private void updateVideoSize() {
        // 解析视频设置大小
        if (videoInfo.videoHeight > videoInfo.videoWidth && videoInfo.videoWidth != 0) {
            currentVideoHeight = screenWidth * videoInfo.videoHeight / videoInfo.videoWidth;
            int maxHeight = getContext().getResources().getDisplayMetrics().heightPixels
                    - Utility.ThemeAttrHelper.dpToPx(getContext(), 80.0F);
            currentVideoHeight = Math.min(currentVideoHeight, maxHeight);
        } else {
            currentVideoHeight = initialVideoHeight;
        }

        applyVideoHeight(currentVideoHeight);

        // 自适应视频播放器并设置滑出
        if (videoInfo.videoHeight != 0 && videoInfo.videoWidth != 0
                && videoInfo.videoHeight > videoInfo.videoWidth) {
            animLayout.setup(this, playerView,
                    initialVideoHeight, currentVideoHeight,
                    new InterceptLinearLayout.ScrollCallback() {

                        @Override
                        public void onScrolled(int viewHeight) {
                            applyVideoHeight(viewHeight);
                        }
                    });
        }

        // 头部隐藏时,恢复显示并插入帖子数据
        if (headLayout.getVisibility() == View.GONE) {
            headLayout.setVisibility(View.VISIBLE);
            refreshData();
        }
    }

    /**
     * Sizes the player, cover image and player parent to the given height, with the width kept to
     * the video's aspect ratio. For example, a height of 1920 for 720x1280 gives a width of
     * 1920*720/1280 = 1080, and a height of 607 for 1920x1080 gives 1079. A zero video height
     * falls back to the full screen width.
     */
    private void applyVideoHeight(int currentHeight) {
        int viewHeight;
        int width;
        if (videoInfo.videoHeight == 0) {
            width = screenWidth;
        } else {
            width = currentHeight * videoInfo.videoWidth / videoInfo.videoHeight;
        }
        viewHeight = currentHeight;

        playerView.getLayoutParams().height = viewHeight;
        playerView.getLayoutParams().width = width;
        videoImage.getLayoutParams().height = viewHeight;
        videoImage.getLayoutParams().width = width;
        ((RelativeLayout) playerView.getParent()).getLayoutParams().height = viewHeight;
        playerView.requestLayout();

        // Keeps the InterceptLinearLayout's idea of the header height in step with the drag.
        animLayout.setCurrentHeadHeight(currentHeight);
    }

    @Override
    protected void initScrollListener() {
        // 视频模式下不添加接口滑动
        if (!isVideoMode) {
            super.initScrollListener();
        }
    }

    /**
     * The scroll listener tracks scrollOffset and the jump state, and shows the attribute text
     * once the list is past the post card. The comment button toggles between the first reply row
     * and the earlier position.
     */
    private void setupScrollListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // scrollOffset adds up scroll distance only while the list is not in the "jumped
                // to comments" state. It is used to scroll back to the same spot.
                if (!isCommentJumped) {
                    scrollOffset += dy;
                }

                // 最上层标题名称显示逻辑
                visibleDataIndex =
                        linearLayoutManager.findFirstVisibleItemPosition() - 2;
                // Positions that map outside the adapter data end the callback, but only after
                // scrollOffset has been updated above.
                if (visibleDataIndex < 0 || visibleDataIndex > adapter.getData().size() - 1) {
                    return;
                }

                // 非滚动状态下不处理
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }

                CommonItemInfo currentItem = adapter.getData()
                        .get(visibleDataIndex);
                // Any row other than the post card counts as scrolled down into the replies.
                // Coming back to the post card resets scrollOffset to 0 and clears both flags.
                if (null != currentItem && currentItem.getType() != 18006) {
                    // 显示contentAttr
                    if (!isCommentJumped) {
                        isScrolledDown = true;
                        isCommentJumped = true;
                    }
                    if (null != contentAttr) {
                        contentAttr.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 隐藏contentAttr
                    if (isCommentJumped) {
                        isScrolledDown = false;
                        scrollOffset = 0;
                        isCommentJumped = false;
                    }
                    if (null != contentAttr) {
                        contentAttr.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                scrollState = newState;
            }
        });
        // On the first press, the button finds the first reply row and scrolls it to the top. For
        // example, a reply at data index 5 with a position offset of 1 scrolls to position 6 with
        // offset 0. The next press scrolls back and clears isCommentJumped.
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final HashMap<String, String> map = new HashMap<String, String>();
                map.put("f", postArgs.mFrom);
                map.put("post_id", postArgs.postId);
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueJsonUEStatisticCache(
                                "20000318", map);
                // 评论区跳转
                int position = commentPosition + mRecyclerView
                        .getRecyclerViewPositionOffset() + 1;
                if (!isCommentJumped) {
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        if (adapter.getData().get(i).getType() == 18008) {
                            commentPosition = i;
                            break;
                        }
                    }
                    // No reply row found while commentPosition is still 0, or a reply row at index
                    // 0, leaves the list where it is with isCommentJumped still false.
                    if (commentPosition == 0) {
                        return;
                    }
                    position = commentPosition + mRecyclerView
                            .getRecyclerViewPositionOffset();
                    linearLayoutManager.scrollToPositionWithOffset(position, 0);
                    isCommentJumped = true;
                } else {
                    if (!isScrolledDown) {
                        // Placing the first data row at -scrollOffset restores the position saved
                        // before the jump. For example, with scrollOffset 300 that row sits 300px
                        // above the top.
                        linearLayoutManager.scrollToPositionWithOffset(
                                scrollOffset >= 0 ? mRecyclerView.getRecyclerViewPositionOffset() :
                                        position, -scrollOffset);
                    } else {
                        // 回到列表头部
                        linearLayoutManager.scrollToPositionWithOffset(
                                mRecyclerView.getRecyclerViewPositionOffset(), 0);
                    }
                    isCommentJumped = false;
                }
            }
        });
    }

    /**
     * The loading view is added as a list footer, so loading, empty and error states appear below
     * the rows. Retry reloads from the first page.
     */
    @Override
    protected void initLoadingView(Context context) {
        loadingView = createLoadingView(context);
        mRecyclerView.addFooterView((View) loadingView);

        loadingView.setRetryable(new Retryable() {
            @Override
            public void retry() {
                reloadFirstPage();
            }
        });
    }

    /**
     * Mode 1 restarts paging: pageIndex becomes -1, so index 0 is requested, and the request time
     * is recorded. Mode 3 asks for pageIndex + 1. Any other mode leaves the request as it is.
     */
    @Override
    protected void prepareRequest(int mode) {
        if (mode == 1) {
            pageIndex = -1;
            loadingView.onRequest();
            requestor.setRequestParamPageIndex(pageIndex + 1);
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addPageStatistic(pageStatisticKey,
                            "page_end_request",
                            SystemClock.elapsedRealtime());
        } else if (mode == 3) {
            requestor.setRequestParamPageIndex(pageIndex + 1);
        }
    }

    /**
     * Resets the like view, marks the page focused, listens for the retry event, resumes a
     * playable video, and flushes queued replies.
     */
    @Override
    public void onGetFocus() {
        super.onGetFocus();

        if (likeView != null) {
            likeView.resetLike();
        }

        isFocused = true;

        // 需要重新载入container
        if (retryListener == null) {
            // The listener is created once and reused so that the unregister in onStop passes the
            // same instance that was registered.
            retryListener = new EventListener() {
                @Override
                public void onEvent(String eventId, Bundle extras) {
                    reloadFirstPage();
                }
            };
        }
        EventManager.getInstance(getContext())
                .register("com.baidu.sowhat.trend.retry", retryListener);

        if (videoController != null && videoInfo != null
                && !TextUtils.isEmpty(videoInfo.videoUrl)) {
            videoController.playFromUser(true);
        }

        // Queued replies that fail to parse are skipped. insertAll places the rest in queued order
        // starting at index 2, and the queue is emptied either way.
        ArrayList<CommonItemInfo> commentItems = new ArrayList<CommonItemInfo>();
        for (String pendingComment : pendingComments) {
            CommonItemInfo commentItem = parseCommentItem(pendingComment);
            if (commentItem != null) {
                commentItems.add(commentItem);
            }
        }
        if (commentItems.size() > 0) {
            getAdapter().insertAll(2, commentItems);
        }
        pendingComments.clear();
    }

    @Override
    public void onLostFocus() {
        super.onLostFocus();
        if (videoController != null) {
            videoController.pauseFromUser();
        }
    }

    /**
     * Stops listening for the retry event and clears isFocused, so replies sent from now on are
     * queued until the next onGetFocus.
     */
    @Override
    public void onStop() {
        super.onStop();

        EventManager.getInstance(getContext())
                .unregister("com.baidu.sowhat.trend.retry", retryListener);

        isFocused = false;
    }

    @Override
    protected void handleResult(int requestType, ArrayList<CommonItemInfo> data,
                                AbstractRequestor requestor) {
        super.handleResult(requestType, data, requestor);
    }

    /////////////////////////////////////////////////////////////////////////
    /////// Request video info of the created post
    /////////////////////////////////////////////////////////////////////////
    private void requestCreatedPost() {

        // Fetches the video for a post whose video had no URL, keyed by topic_id. Only a response
        // with a non-empty URL is used: it is stored on the post and the controller, and if the
        // page has focus, page 1 loads and playback starts. Anything else leaves the header
        // hidden.
        String url = CardStoreConfigUrl.getInstance(getContext())
                .getUrl("post_created_request_url");
        url = Utility.InterUtility.appendParams(url, "topic_id=" + postArgs.postId);
        AbstractRequestor requestor = new VideoInfoRequestor(getContext(), url);
        requestor.request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor requestor) {
                VideoInfoRequestor videoRequestor = (VideoInfoRequestor) requestor;
                if (videoRequestor.getVideoInfo() == null
                        || TextUtils.isEmpty(videoRequestor.getVideoInfo().videoUrl)) {

                } else {
                    videoInfo = videoRequestor.getVideoInfo();
                    ((VideoPostInfo) postInfo).setVideo(videoInfo);
                    videoController.setCardData(videoInfo);
                    if (isFocused) {
                        loadData(1);
                        videoController.playFromUser(true);
                    }
                }
            }

            @Override
            public void onFailed(AbstractRequestor requestor, int what) {
            }
        });

    }

    ////////////////////////////////////////////////////////////////////////////////////////
    ////// Http request with post url returns video info or img&txt info.        /////////
    ////////////////////////////////////////////////////////////////////////////////////////
    private void requestPostDetail() {
        // Fetches the post detail by post id and source. A null detail shows the deleted-post
        // empty view and clears the list. The first detail with no post known builds the whole
        // page. Any later detail only refreshes the like and comment counts.
        String url = CardStoreConfigUrl.getInstance(getContext()).getUrl("post_detail_request_url");
        url = Utility.InterUtility.appendParams(url, "post_id=" + postArgs.postId);
        url = Utility.InterUtility.appendParams(url, "f=" + postArgs.mFrom);
        AbstractRequestor requestor = new TopicDetailRequestor(getContext(), url);
        requestor.request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor requestor) {
                TopicDetailRequestor detailRequestor = (TopicDetailRequestor) requestor;
                // 如果post被删除,则显示该状态
                if (detailRequestor.getDetail() == null) {
                    try {
                        headLayout.setVisibility(View.GONE);
                        loadingView.onEmpty();
                        // The empty widget is swapped for the deleted-post layout; exceptions
                        // while doing so are ignored so the list is still cleared.
                        EmptyLoadingWidget emptyViewWidget = new EmptyLoadingWidget(
                                (DefaultLoadingAndFailWidget) loadingView,
                                AppResources.Layout2.post_delete_view);
                        ((DefaultLoadingAndFailWidget) loadingView).setEmptyViewWidget(emptyViewWidget);
                    } catch (Exception e) {
                    }
                    getAdapter().removeAll();
                    return;
                }

                if (null == postInfo) {
                    // 首次获取帖子数据,初始化页面
                    postInfo = detailRequestor.getDetail();

                    if (postInfo != null) {
                        CommentItem commentItem = postInfo.getContent();
                        if (commentItem != null) {
                            // community_id is added to the list requestor before loadData so the
                            // reply pages are scoped to the post's community.
                            PostDetailFragment.this.requestor.addRequestParam("community_id", commentItem.getCommunityId());
                        }

                        isVideoInfo = detailRequestor.isVideoMode();
                        setupPostType();

                        // The same rule as in onInitData: a video post without a URL waits for
                        // requestCreatedPost before loading replies and inserting the post rows.
                        if (videoInfo == null || !TextUtils.isEmpty(videoInfo.videoUrl)) {
                            loadData(1);
                            refreshData();
                        }
                        if (isFocused && isVideoInfo) {
                            videoController.playFromUser(true);
                        }
                    }
                } else {
                    // 刷新点赞和评论数量
                    if (detailRequestor.getDetail() != null) {
                        postInfo = detailRequestor.getDetail();
                        if (postInfo != null) {
                            CommentItem commentItem = postInfo.getContent();
                            // A missing content object binds the like view with a count of 0 and
                            // not-liked.
                            likeView.setData(likeText, postArgs.postId, "post",
                                    postArgs.mFrom, commentItem != null
                                            ? commentItem.getFollowNum() : 0L,
                                    commentItem != null ? commentItem.isFollow() : false);
                            if (commentItem != null) {
                                commentText.setText(Utility.Validator
                                        .formatCount(commentItem.getCommentCount()));
                            }
                        }
                    }
                }

                // Page statistics get the post id and, when content is present, the community id.
                if (postInfo != null) {
                    statisticParams.put("post_id", postArgs.postId);
                    CommentItem commentItem = postInfo.getContent();
                    if (commentItem != null) {
                        statisticParams.put("group_id", commentItem.getCommunityId());
                    }
                }

            }

            @Override
            public void onFailed(AbstractRequestor requestor, int what) {
            }
        });
    }

    /**
     * Builds a reply row (type 18008) from the publisher's JSON, which has the form
     * {"detail":{...,"content":{"videoinfo":...}}}. The row is marked as a video reply when
     * videoinfo is present, otherwise as image and text. Its time is set to now, in seconds. Any
     * error returns null, and callers skip a null row.
     */
    private CommonItemInfo parseCommentItem(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject detail = jsonObject.optJSONObject("detail");
            JSONObject videoinfo = detail == null ? null : detail.optJSONObject("content") == null
                    ? null : detail.optJSONObject("content").optJSONObject("videoinfo");
            CommonItemInfo commonItemInfo = new CommonItemInfo(18008);
            PostCommentItem commentItem = PostCommentItem.fromJson(detail);
            if (videoinfo == null) {
                commentItem.setType("dt_image_text");
            } else {
                commentItem.setType("dt_video");
            }

            commentItem.commentTime = Utility.TimeHelper.formatTime(
                    getContext(), System.currentTimeMillis() / 1000L);

            commonItemInfo.setItemData(commentItem);
            return commonItemInfo;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Renders classic emotion codes in the text as spans in the reply box. An empty or null text
     * clears the box.
     */
    private void setEmotionText(String content) {
        if (!TextUtils.isEmpty(content)) {
            SpannableString spannableString = new SpannableString(content);

            SpannableString emotionText = EmotionManager.getInstance().parseEmotions(
                            EmotionType.EMOTION_CLASSIC_TYPE,
                            getContext(), spannableString,
                            editText);
            editText.setText(emotionText);
        } else {
            editText.setText("");
        }
    }

    /**
     * Returns the post's jump info, or null while the post is not yet known.
     */
    public RoutInfo getJumpInfo() {
        // 返回头部jumpInfo
        if (postInfo != null) {
            return postInfo.getContent().getJumpInfo();
        }
        return null;
    }
}
