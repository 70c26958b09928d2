/*
 * Shows one trend article as a list: a video or image-style title header, the article cards, then
 * a paged comment section, with a bottom bar to comment, like and share. A first-page load fills
 * the article cards and the share and like data. handleResult then inserts preloaded comment cards
 * through a separate request and starts comment loads, which prepareRequest serves by swapping in
 * a comment requestor. The scroll listener and the comment button share commentAnchored,
 * scrollOffset and isAtCommentTop to jump between the comments and the reading position. Listeners
 * registered in onResume and unregistered in onStop reload the page or drop a deleted comment.
 */
package com.baidu.sowhat.base;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.broadcast.DeleteCommentEvent;
import com.baidu.appsearch.broadcast.EventListener;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.commoncontainers.CommonListContainer;
import com.baidu.appsearch.cardstore.util.DensityUtils2;
import com.baidu.appsearch.cardstore.views.loading.ClassicRefreshHeaderView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.i.DataBean;
import com.baidu.appsearch.fragments.CommonListDataProcessor;
import com.baidu.appsearch.lib.ui.loading.DefaultLoadingAndFailWidget;
import com.baidu.appsearch.lib.ui.loading.Retryable;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.CardListRequestor;
import com.baidu.appsearch.ui.ContainerLoadingWidget;
import com.baidu.appsearch.util.ActivityThemeHelper;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.video.core.VideoPlayManager;
import com.baidu.appsearch.video.ui.VideoPlayerView;
import com.baidu.sowhat.card.FeedVideoCard;
import com.baidu.sowhat.comment.CommentListRequestor;
import com.baidu.sowhat.comment.CommentPluginHelper;
import com.baidu.sowhat.community.ArticleListInfo;
import com.baidu.sowhat.community.FavShareInfo;
import com.baidu.sowhat.community.TitleButtonCard;
import com.baidu.sowhat.community.VideoArticle;
import com.baidu.sowhat.item.CommonCommentInfo;
import com.baidu.sowhat.request.TrendsListRequestor;
import com.baidu.sowhat.view.SLikeViewWithoutText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrendsFragment extends CommonListContainer {
    private TextView videoTitle;
    private TextView newsSource;
    private TextView newsDate;

    private LinearLayoutManager linearLayoutManager;
    private View titleInfoView;
    private ImageView backIconImage, backIconVideo;
    private VideoPlayerView videoPlayerView;
    private View headLayout;
    private ViewGroup recyclerContainer;
    private ViewGroup playLayout;

    private VideoPlayManager videoPlayer;
    private FeedVideoCard videoController;

    private int videoWidth;
    private int videoHeight;
    /**
     * Static, so the flag is shared by every instance of this fragment class. It is set when the
     * first-page response carries a second preload URL. While it is set and more pages exist,
     * handleResult requests comments instead of settling the footer, and the next first-page
     * result skips one pageIndex increment before clearing it.
     */
    private static boolean skipPageIncrement = false;
    private ContainerLoadingWidget loadingWidget;
    private View bottomBar;
    private View editButton;
    private View shareButton;
    private SLikeViewWithoutText likeView;
    private TextView commentText;
    private TextView likeText;
    private EventListener refreshReceiver;
    /**
     * Removes the comment card whose reply id matches the one carried in the delete event bundle.
     */
    private EventListener deleteCommentReceiver = new EventListener() {
        @Override
        public void onEvent(String action, Bundle bundle) {
            DeleteCommentEvent event = new DeleteCommentEvent(bundle);
            removeComment(event.replyId);
        }
    };
    private View commentButton;
    /**
     * Adapter index of the first text comment card, found when the comment button jumps to the
     * comments; it keeps its last value between clicks.
     */
    private int commentPosition;
    private int titleBarHeight;
    private ArticleListInfo trendData;
    private boolean shareEnabled;
    private DataBean mShareInfo;
    private boolean isVideoType;
    private FavShareInfo favShareInfo;
    /**
     * True while the view is taken to sit on the comment section. While true, scrollOffset stops
     * growing, and the next comment-button click scrolls back instead of forward.
     */
    private boolean commentAnchored = false;
    /**
     * Sum of vertical scroll deltas since the list last left the comment section, replayed as a
     * negative offset to restore the reading position. Example: after scrolling down 300 px and
     * jumping to the comments, a second click scrolls to the recycler's position offset with
     * offset -300.
     */
    private int scrollOffset = 0;
    private CommentListRequestor commentRequestor;
    /**
     * Set when hand scrolling brings a text comment card to the top; a later comment-button click
     * then returns to the list start instead of replaying scrollOffset.
     */
    private boolean isAtCommentTop;
    /**
     * First preload URL from the first-page response, used by loadCommentsPage to fetch the
     * initial comment cards.
     */
    private String commentsUrl;
    private String nextCommentsUrl;
    /**
     * Index into the adapter data of the first visible card, recomputed on each scroll once
     * favShareInfo exists; -1 until then.
     */
    private int anchorPosition = -1;
    /**
     * Latest RecyclerView scroll state; 0 is SCROLL_STATE_IDLE.
     */
    private int scrollState;

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout2.trends_container_layout;
    }

    /**
     * Picks the loading placeholder layout by whether the article has a recommended video, then
     * sizes the root view for the title bar. It reads trendData, which is assigned only in
     * initViews, so that assignment has to happen before this point.
     */
    @Override
    public View onCreateView(Bundle saveInstance) {
        View rootView = super.onCreateView(saveInstance);

        if (trendData.recommendVideo != null) {
            loadingWidget = new ContainerLoadingWidget((DefaultLoadingAndFailWidget)
                    loadingView, AppResources.Layout2.video_text_occupied_layout);
        } else {
            loadingWidget = new ContainerLoadingWidget((DefaultLoadingAndFailWidget)
                    loadingView, AppResources.Layout2.image_text_occupied_layout);

        }
        adjustTitleBar();
        ((DefaultLoadingAndFailWidget) loadingView).setLoadingViewWidget(loadingWidget);

        return rootView;
    }

    /**
     * titleBarHeight is the subtitle bar dimension, plus the status bar height only when
     * ActivityThemeHelper reports the theme as applied. Example: a 48 px bar with a 24 px status
     * bar gives 72 px when themed and 48 px otherwise. The root view then gets that height through
     * new RelativeLayout params.
     */
    private void adjustTitleBar() {

        int statusBarHeight = Utility.ThemeAttrHelper.getStatusBarHeight(getContext());
        titleBarHeight = (int) getContext().getResources().getDimension(AppResources.Dimen.libui_subtitlebar_height);
        boolean themeApplied = ActivityThemeHelper.applyTheme(getActivity());
        if (themeApplied) {
            titleBarHeight += statusBarHeight;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // Top padding keeps the content out from under the status bar. Like the title bar height,
        // it includes the status bar only when the theme is applied.
        if (themeApplied && statusBarHeight > 0) {
            rootView.setPadding(0, statusBarHeight, 0, 0);
        }
        params.height = titleBarHeight;
        rootView.setLayoutParams(params);
    }


    @Override
    protected void initViews() {
        listInfo.mIsFooterViewVisible = true;
        super.initViews();

        bottomBar = rootView.findViewById(AppResources.Id.bottom);
        editButton = bottomBar.findViewById(AppResources.Id.edit);
        shareButton = bottomBar.findViewById(AppResources.Id.sharebtn);
        likeView = (SLikeViewWithoutText) bottomBar.findViewById(AppResources.Id.likebtn);

        videoPlayerView = (VideoPlayerView) rootView.findViewById(AppResources.Id.playerview);
        playLayout = (ViewGroup) rootView.findViewById(AppResources.Id.playlayout);
        headLayout = rootView.findViewById(AppResources.Id.head_ll);
        commentButton = rootView.findViewById(AppResources.Id.commentbtn);
        commentText = (TextView) rootView.findViewById(AppResources.Id.comment_text);
        likeText = (TextView) rootView.findViewById(AppResources.Id.like_text);
        recyclerContainer = (ViewGroup) rootView.findViewById(AppResources.Id.recycler);

        final LayoutInflater inflater = LayoutInflater.from(getContext());

        // The article cards carried by listInfo are shown at once, before any request returns.
        if (listInfo instanceof ArticleListInfo) {
            trendData = (ArticleListInfo) listInfo;
            adapter.appendAll(trendData.items);
        }

        // Opens the comment editor for the thread. Clicks are ignored until a first-page response
        // has supplied favShareInfo, which also means insertComment can update the count it holds.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (favShareInfo == null) {
                    return;
                }
                CommentPluginHelper.openCommentInput(getContext(),
                        favShareInfo.threadId, "", "trends", new CommentPluginHelper.ResultCallback() {
                            @Override
                            public void onResult2(String result) {
                                try {
                                    // The callback can arrive after the page is closed, so results
                                    // are dropped when the activity is gone or finishing.
                                    if (getActivity() == null || getActivity().isFinishing()) {
                                        return;
                                    }
                                    JSONObject jo = new JSONObject(result);
                                    if (jo != null) {
                                        jo = jo.optJSONObject("result");
                                        if (jo != null) {
                                            int type = jo.optInt("type");
                                            // Only a result of type 1 carries a new comment. Its
                                            // "data" string is parsed as a JSON object into a
                                            // comment, inserted into the comment section and
                                            // logged with its picture type. Other types and
                                            // malformed JSON leave the list unchanged.
                                            if (type == 1) {
                                                CommonCommentInfo comment =
                                                        CommonCommentInfo.parse(new JSONObject(jo.optString("data")));
                                                if (comment == null) {
                                                    return;
                                                }
                                                insertComment(comment);
                                                HashMap<String, String> hashMap = new HashMap<String, String>();
                                                hashMap.put("from", "trends");
                                                hashMap.put("pic_type", comment.getPicType());
                                                CoreInterface.getFactory().getUEStatisticProcesser()
                                                        .addValueJsonUEStatisticCache("20080101", hashMap);
                                            }
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
            }
        });
        // Share stays hidden unless the share plugin is in the plugin list; this is checked once
        // here and applied when the first page loads.
        shareEnabled = CoreInterface.getFactory().getPluginManager().isInPluginList("com.baidu.shareplugin");

        // Without video info the image-style header is used. handleResult can still switch to the
        // video header later if the first page starts with a video article card.
        if (trendData.recommendVideo == null || trendData.recommendVideo.getVideoInfo() == null) {
            statisticParams.put("type", "text");
            setupImageHeader(inflater);
            isVideoType = false;
        } else {
            statisticParams.put("type", "video");
            setupVideoHeader(inflater);
            isVideoType = true;

        }

        setupScrollListener();
        // The layout manager is read after setupScrollListener() adds its scroll listener. That
        // listener only reads linearLayoutManager once scrolling happens.
        linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
    }


    /**
     * Builds the video header: a back button, a title block added as the recycler header, and a
     * player inside playLayout sized to the screen width at 16:9. Autoplay is switched on before
     * binding, and the player is resized after each start.
     */
    private void setupVideoHeader(final LayoutInflater inflater) {
        backIconVideo = (ImageView) rootView.findViewById(AppResources.Id.back_icon_video);
        backIconVideo.setVisibility(View.VISIBLE);
        backIconVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Clears any header left from an earlier call, since handleResult can call this after the
        // image header was already added.
        if (mRecyclerView.getHeaderContainer().getChildCount() > 0) {
            mRecyclerView.getHeaderContainer().removeAllViews();
        }

        titleInfoView = inflater.inflate(AppResources.Layout2.trends_container_title_info, null);
        videoTitle = (TextView) titleInfoView.findViewById(AppResources.Id.video_title);
        newsSource = (TextView) titleInfoView.findViewById(AppResources.Id.news_source);
        newsDate = (TextView) titleInfoView.findViewById(AppResources.Id.news_date);

        // Removes the head layout margins and keeps a 50 dp bottom margin below the list
        // container.
        RelativeLayout.LayoutParams headParams = (RelativeLayout.LayoutParams) headLayout.getLayoutParams();
        headParams.setMargins(0, 0, 0, 0);
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) recyclerContainer.getLayoutParams();
        containerParams.setMargins(0, 0, 0, Utility.ThemeAttrHelper.dpToPx(getContext(), 50f));

        videoTitle.setText(trendData.recommendVideo.getVideoInfo().title);
        newsSource.setText(trendData.recommendVideo.getSource());
        newsDate.setText(trendData.recommendVideo.getDate());
        playLayout.setVisibility(View.VISIBLE);
        videoWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // Example: a 1080 px wide screen gives 1080 / 16 * 9 = 607.5, truncated to 607 px.
        videoHeight = (int) (((double) videoWidth) / 16d * 9d);
        ViewGroup.LayoutParams params = playLayout.getLayoutParams();
        params.height = videoHeight;
        params.width = videoWidth;
        videoPlayer = new VideoPlayManager(getActivity());

        videoController = new FeedVideoCard(rootView, videoPlayer);

        videoController.initViews();

        trendData.recommendVideo.getVideoInfo().setAutoPlay(true);
        videoController.bind(trendData.recommendVideo.getVideoInfo(), 0, null, null);

        // resetVideoSize is posted to the player view, so it runs on the UI thread after the
        // current message and the video fills the 16:9 box on each start. Progress updates are
        // ignored.
        videoController.setPlaybackCallback(new FeedVideoCard.PlaybackCallback() {
            @Override
            public void onStart() {
                videoPlayerView.post(new Runnable() {
                    @Override
                    public void run() {
                        videoPlayerView.resetVideoSize(videoWidth, videoHeight, videoHeight);
                    }
                });
            }

            @Override
            public void onProgress(int elapsedTime, int totalTime, int bufferPercentage) {
            }
        });

        mRecyclerView.addHeaderView(titleInfoView);
    }

    /**
     * Builds the image-style header: a back button, title and date from trendData, the source only
     * when it is not empty, the player area hidden, and a 36 dp top margin on the head layout.
     */
    private void setupImageHeader(final LayoutInflater inflater) {
        backIconImage = (ImageView) rootView.findViewById(AppResources.Id.back_icon_image);
        backIconImage.setVisibility(View.VISIBLE);
        backIconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        titleInfoView = inflater.inflate(AppResources.Layout2.trends_container_title_info_image, null);
        videoTitle = (TextView) titleInfoView.findViewById(AppResources.Id.video_title);
        newsSource = (TextView) titleInfoView.findViewById(AppResources.Id.news_source);
        newsDate = (TextView) titleInfoView.findViewById(AppResources.Id.news_date);
        headLayout.setPadding(0, 0, 0, 0);
        playLayout.setVisibility(View.GONE);
        videoTitle.setText(trendData.mTitle);
        if (!TextUtils.isEmpty(trendData.source)) {
            newsSource.setText(trendData.source);
        }

        RelativeLayout.LayoutParams headParams = (RelativeLayout.LayoutParams) headLayout.getLayoutParams();
        headParams.setMargins(0, DensityUtils2.dpToPx(getContext(), 36f), 0, 0);
        newsDate.setText(trendData.date);
        mRecyclerView.addHeaderView(titleInfoView);
    }

    /**
     * The base scroll listener is kept only for text articles; video pages get only the listener
     * from setupScrollListener.
     */
    @Override
    protected void initScrollListener() {
        if (!isVideoType) {
            super.initScrollListener();
        }
    }


    private void setupScrollListener() {

        // Tracks how far the user scrolled before reaching the comments and whether the top
        // visible card is a text comment, so the comment button knows which way to jump.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // The offset stops growing while anchored, freezing the distance to return to.
                if (!commentAnchored) {
                    scrollOffset += dy;
                }

                if (favShareInfo != null) {
                    // Turns the first visible list position into an index into the adapter data by
                    // subtracting the recycler's position offset and one more. Example: first
                    // visible 6 with an offset of 2 gives index 3. Indices outside the data are
                    // ignored.
                    anchorPosition = linearLayoutManager.findFirstVisibleItemPosition()
                            - mRecyclerView.getRecyclerViewPositionOffset() - 1;
                    if (anchorPosition < 0 || anchorPosition > adapter.getData().size() - 1) {
                        return;
                    }
                    // Updates from an idle list are skipped, so only dragging or settling scrolls
                    // change the anchor flags.
                    if (scrollState == 0) {
                        return;
                    }

                    CommonItemInfo item = adapter.getData().get(anchorPosition);
                    // 18005: text comment card
                    if (item != null && item.getType() == 18005) {
                        // Reaching a comment card while not anchored marks the view as at the
                        // comment top. Leaving the comments clears both flags and restarts
                        // scrollOffset from zero.
                        if (!commentAnchored) {
                            isAtCommentTop = true;
                            commentAnchored = true;
                        }
                    } else {
                        if (commentAnchored) {
                            isAtCommentTop = false;
                            scrollOffset = 0;
                            commentAnchored = false;
                        }
                    }
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
            }
        });

        // Logs the click, then toggles. When not anchored, it jumps to the first text comment
        // card. When anchored, it returns either to the list start or back by the recorded scroll
        // offset.
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("f", trendData.mFrom);
                hashMap.put("article_id", trendData.articleId);
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueJsonUEStatisticCache("20000318", hashMap);

                // Default target from the last known commentPosition. Adding the position offset
                // plus one maps an adapter index back to a list position, the reverse of the
                // scroll listener's conversion. Example: index 3 with offset 2 gives position 6.
                int position = commentPosition + mRecyclerView.getRecyclerViewPositionOffset() + 1;

                if (!commentAnchored) {

                    // Looks for the first text comment card. If none exists, commentPosition keeps
                    // its earlier value; a value of 0 stops the jump.
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        if (adapter.getData().get(i).getType() == 18005) {
                            commentPosition = i;
                            break;
                        }
                    }
                    if (commentPosition == 0) {
                        return;
                    }
                    position = commentPosition + mRecyclerView.getRecyclerViewPositionOffset() + 1;
                    linearLayoutManager.scrollToPositionWithOffset(position, 0);
                    commentAnchored = true;
                } else {
                    // Anchored by hand scrolling, so the list returns to the recycler's position
                    // offset with no extra offset.
                    if (isAtCommentTop) {
                        position = mRecyclerView.getRecyclerViewPositionOffset();
                        linearLayoutManager.scrollToPositionWithOffset(position, 0);
                    } else {
                        // After a button jump, a non-negative scrollOffset scrolls to the position
                        // offset shifted up by scrollOffset. A negative one falls back to the
                        // comment position with a positive offset. Example: scrollOffset -120
                        // gives scrollToPositionWithOffset(position, 120).
                        linearLayoutManager.scrollToPositionWithOffset(
                                scrollOffset >= 0 ? mRecyclerView.getRecyclerViewPositionOffset() : position,
                                -scrollOffset);
                    }

                    commentAnchored = false;
                }
            }
        });

    }

    @Override
    protected void initLoadingView(Context context) {

        loadingView = createLoadingView(context);
        // Creates the loading view and adds it at full size over the list, in the recycler's
        // parent; retry reloads the first page.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        ((ViewGroup) mRecyclerView.getParent()).addView((View) loadingView, params);

        loadingView.setRetryable(new Retryable() {
            @Override
            public void retry() {
                reloadFirstPage();
            }
        });
    }

    /**
     * The first page comes from the list's data URL through the trends requestor, which also
     * supplies share, like and preload data.
     */
    @Override
    protected CardListRequestor createRequestor(Context context) {
        return new TrendsListRequestor(context, listInfo.mDataUrl);
    }

    /**
     * Resets the like view each time the page regains focus; likeView is null until initViews
     * runs.
     */
    @Override
    public void onGetFocus() {
        super.onGetFocus();
        if (likeView != null) {
            likeView.resetLike();
        }
    }

    /**
     * Skips the call while a request is in flight, so overlapping first-page and comment loads
     * collapse into one. prepareRequest runs first because for load type 3 it can replace
     * requestor with the comment requestor before request() is issued.
     */
    @Override
    protected void loadData(final int loadType) {
        if (requestor.isRequesting()) {
            return;
        }

        prepareRequest(loadType);
        requestor.request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(final AbstractRequestor requestor) {

                // hasNextPage and the page tag are read from the fragment's current requestor. A
                // non-empty page tag is stored and marked as focused in the page focus map.
                hasNextPage = TrendsFragment.this.requestor.isHasNextPage();
                adapter.mRequestUnionKey = TrendsFragment.this.requestor.mRequestTag;
                if (!TextUtils.isEmpty(TrendsFragment.this.requestor.mPageTag)) {
                    TrendsFragment.this.setPageTag(TrendsFragment.this.requestor.mPageTag);
                    TrendsFragment.getPageFocusMap().put(getPageTag(), true);
                }

                // 1: first page, 3: comment page
                if (loadType == 1) {
                    final TrendsListRequestor trendsRequestor = (TrendsListRequestor) TrendsFragment.this.requestor;
                    if (!destroyed && trendsRequestor.trendsInfo != null && loadType == 1) {

                        mShareInfo = trendsRequestor.trendsInfo.shareInfo;

                        // favShareInfo, the like view and the share button are set on the UI
                        // thread. Share is shown only when the response has share info and the
                        // share plugin is present, and its click logs an event before sharing.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                favShareInfo = ((TrendsListRequestor) requestor).trendsInfo;
                                if (favShareInfo == null) {
                                    return;
                                }
                                likeView.setActivity(getActivity());
                                likeView.setData(likeText, trendData.articleId,
                                        trendsRequestor.trendsInfo.itemType, trendData.mFrom, favShareInfo.favNum,
                                        favShareInfo.isFav);
                                likeView.setTitles(trendsRequestor.trendsInfo.itemId, trendsRequestor.trendsInfo.itemType);
                                if (mShareInfo == null || !shareEnabled) {
                                    shareButton.setVisibility(View.GONE);
                                } else {
                                    shareButton.setVisibility(View.VISIBLE);
                                    shareButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            {
                                                HashMap<String, String> hashMap = new HashMap<String, String>();
                                                hashMap.put("f", trendData.mFrom);
                                                hashMap.put("article_id", trendData.articleId);
                                                CoreInterface.getFactory().getUEStatisticProcesser()
                                                        .addValueJsonUEStatisticCache("20000304", hashMap);
                                            }
                                            CoreInterface.getFactory().getShareManager()
                                                    .share(getActivity(), mShareInfo);
                                        }
                                    });
                                }
                            }
                        });

                        // The first preload URL feeds loadCommentsPage. A second one sets
                        // skipPageIncrement; without it, the footer shows that there is nothing
                        // more.
                        if (trendsRequestor.preloadUrls.size() > 0) {
                            commentsUrl = trendsRequestor.preloadUrls.get(0);
                        }

                        if (trendsRequestor.preloadUrls.size() > 1) {
                            nextCommentsUrl = trendsRequestor.preloadUrls.get(1);
                            skipPageIncrement = true;
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadMoreView.showNoMore();
                                }
                            });
                        }
                    }
                    // Removes only the first card of type 16008 from the adapter data.
                    List<CommonItemInfo> list = adapter.getData();
                    CommonItemInfo temp = null;
                    for (CommonItemInfo item : list) {
                        if (item.getType() == 16008) {
                            temp = item;
                            break;
                        }
                    }
                    if (temp != null) {
                        adapter.getData().remove(temp);
                    }
                } else if (commentRequestor != null) {
                    // For comment loads, the comment requestor's count updates the bottom bar text
                    // and, once favShareInfo exists, its comment count, so insertComment later
                    // adds to that count.
                    commentText.post(new Runnable() {
                        @Override
                        public void run() {
                            // favShareInfo is set only when the first-page response carried it.
                            if (favShareInfo != null) {
                                favShareInfo.commentsNum = commentRequestor.getCommentCount();
                            }
                            commentText.setText(Utility.ImageUrlChecker.formatCount(commentRequestor.getCommentCount()));
                        }
                    });

                }

                // Group handling is applied only to non-empty lists; both paths hand the list to
                // notifyDataLoaded.
                ArrayList<CommonItemInfo> list = (ArrayList<CommonItemInfo>) ((CardListRequestor) requestor).getDataList();
                if (list.isEmpty()) {
                    notifyDataLoaded(requestor, list, loadType);
                } else {
                    CommonListDataProcessor.handleGroupData(list);
                    notifyDataLoaded(requestor, list, loadType);
                }
            }

            @Override
            public void onFailed(AbstractRequestor requestor, int errorCode) {
                // Failures after the fragment is destroyed are dropped.
                if (destroyed) {
                    return;
                }
                onRequestFailed(requestor, errorCode, loadType);
            }
        });
    }

    /**
     * Fetches the preloaded comment cards from commentsUrl, places the article's own cards after
     * them, and inserts the combined list near the top of the adapter. Whether this request
     * succeeds or fails, it then starts a comment-page load with loadData(3).
     */
    private void loadCommentsPage() {

        if (TextUtils.isEmpty(commentsUrl)) {
            return;
        }

        commentsUrl = Utility.UrlHelper.appendParam(commentsUrl, "f=" + mInfo.mFrom);
        final CardListRequestor listRequestor = new CardListRequestor(getContext(), commentsUrl);

        requestor.setUseMainThreadCallback(false);
        listRequestor.setParseEnabled(true);
        listRequestor.request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor requestor) {
                final List dataList = ((CardListRequestor) requestor).getDataList();
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The article's cards from trendData follow the preloaded cards in the
                        // inserted list.
                        if (trendData != null && trendData.items.size() > 0) {
                            dataList.addAll(trendData.items);
                        }
                        int start = mRecyclerView.getRecyclerViewPositionOffset();

                        // Text articles insert one past the position offset and video articles at
                        // it. A target past the end of the data falls back to index 1 or 0.
                        // Example: offset 2 with 1 card present gives next 3, so the insert goes
                        // to index 1.
                        if (trendData != null && trendData.recommendVideo == null) {
                            int next = start + 1;
                            adapter.insertAll(next > adapter.getData().size() ? 1 : next, dataList);
                        } else {
                            adapter.insertAll(start > adapter.getData().size() ? 0 : start, dataList);
                        }
                    }
                });
                // loadData(3) runs right away while the insert above is still queued; its
                // isRequesting guard drops it if another load is in flight.
                loadData(3);
            }

            @Override
            public void onFailed(AbstractRequestor requestor, int errorCode) {
                loadData(3);
            }
        });
    }

    /**
     * Load type 1 restarts paging at -1, hides the list behind the loading view and asks for page
     * 0. Load type 3 switches to the comment requestor the first time, and the comment title card
     * is appended once per switch.
     */
    @Override
    protected void prepareRequest(int loadType) {
        if (loadType == 1) {
            pageIndex = -1;
            mRecyclerView.setVisibility(View.INVISIBLE);
            loadingView.onRequest();

            requestor.setRequestParamPageIndex(pageIndex + 1);

            CoreInterface.getFactory().getUEStatisticProcesser().addPageStatistic(pageStatisticKey,
                    "page_start_request", SystemClock.elapsedRealtime());
        } else if (loadType == 3) {
            if (!(requestor instanceof CommentListRequestor)) {
                // The thread id comes from favShareInfo when a first-page response has set it. If
                // the thread id is empty, the article id is used instead.
                String threadId = this.favShareInfo != null ? this.favShareInfo.threadId : null;
                if (TextUtils.isEmpty(threadId)) {
                    threadId = trendData.articleId;
                }
                if (commentRequestor == null) {
                    commentRequestor = new CommentListRequestor(getContext(), threadId);
                    commentRequestor.setRequestParamFromPage("feed");
                    // The page tag is written on the trends requestor that is about to be
                    // replaced.
                    requestor.mPageTag = "feed@topicid+" + threadId;
                }
                addCommentTitle();
                // From here on, requestor is the comment requestor, so later type 3 loads skip
                // this block and reuse it.
                requestor = commentRequestor;
            }
        }
    }

    /**
     * For first-page results it shows the empty state only for an empty text article. Otherwise it
     * clears old data on a fresh load, lifts a leading video article card into the header, starts
     * loadCommentsPage and appends the cards. For comment results it shows a footer card for an
     * empty comment section or appends the page, and keeps requesting until there are four cards
     * or no next page.
     */
    @Override
    protected void handleResult(int loadType, ArrayList<CommonItemInfo> data, AbstractRequestor requestor) {
        if (loadType == 1) {
            if (data.isEmpty() && (trendData.recommendVideo == null)) {
                loadingView.onEmpty();
            } else {

                if (pageIndex == -1) {
                    adapter.getData().clear();
                }
                CoreInterface.getFactory().getUEStatisticProcesser().addPageStatistic(pageStatisticKey,
                        "page_end_request", SystemClock.elapsedRealtime());

                // 12003: video article card
                if (data.size() > 0 && data.get(0).getType() == 12003) {

                    // The first card's item data is taken as a VideoArticle. A text page gains the
                    // video header now, while an existing video header only gets its date updated.
                    // The card is then removed from the data, since the header shows it.
                    VideoArticle article = (VideoArticle) data.get(0).getItemData();
                    if (trendData.recommendVideo == null) {
                        trendData.recommendVideo = article;
                        setupVideoHeader(LayoutInflater.from(getContext()));
                    } else {
                        trendData.recommendVideo.setDate(article.getDate());
                        newsDate.setText(trendData.recommendVideo.getDate());
                    }
                    statisticParams.put("type", "video");
                    isVideoType = true;

                    data.remove(0);
                }
                loadCommentsPage();
                adapter.appendAll(data);

                loadingView.onSuccess();
                mRecyclerView.setVisibility(View.VISIBLE);

                // && binds before ||, so this reads (size >= 4 && !skipPageIncrement) ||
                // !hasNextPage. With no next page, under four cards shows loading and four or more
                // shows no more. With a next page, four cards and no skip shows loading. Anything
                // else, such as three cards with a next page, requests comments at once.
                if (adapter.getData().size() >= 4 && !skipPageIncrement || !hasNextPage) {
                    if (adapter.getData().size() < 4 && !hasNextPage) {
                        loadMoreView.showLoading();
                    } else if (hasNextPage) {
                        loadMoreView.showLoading();
                    } else {
                        loadMoreView.showNoMore();
                    }
                } else {
                    loadData(3);
                }

                // A set skipPageIncrement takes the place of this increment and is cleared;
                // otherwise pageIndex moves on, from -1 to 0 on a fresh load.
                if (skipPageIncrement) {
                    skipPageIncrement = false;
                } else {
                    ++pageIndex;
                }
            }

            // Records the load time on the classic pull-to-refresh header when that header type is
            // in use.
            if (mRecyclerView.getPullToRefreshHeaderView() instanceof ClassicRefreshHeaderView) {
                ClassicRefreshHeaderView header = (ClassicRefreshHeaderView) mRecyclerView.
                        getPullToRefreshHeaderView();
                header.setRequrstorTime(System.currentTimeMillis());
            }
        } else if (loadType == 3) {
            // A comment result that is empty, with no next page and a zero comment count, shows
            // the empty-comment footer card instead of a list.
            if (data.isEmpty() && hasNextPage == false && commentRequestor != null
                    && commentRequestor.getCommentCount() == 0) {

                addLoadMoreFooter();
                loadMoreView.showLoading();

            } else {

                // Any empty-comment footer is removed before new comments are appended.
                List<CommonItemInfo> items = adapter.getData();
                CommonItemInfo emptyFooter = null;
                // 16009: empty comment footer
                for (CommonItemInfo item : items) {
                    if (item.getType() == 16009) {
                        emptyFooter = item;
                        break;
                    }
                }
                if (emptyFooter != null) {
                    items.remove(emptyFooter);
                }
                ++pageIndex;
                adapter.appendAll(data);

                // The page is settled once it has data and the adapter holds at least four cards,
                // or once no next page remains. Otherwise another comment page is requested and
                // the rest is skipped. Example: an empty page with a next page triggers another
                // load.
                if (!data.isEmpty() && adapter.getData().size() >= 4 || !hasNextPage) {
                } else {
                    loadData(3);
                    return;
                }
                mRecyclerView.setVisibility(View.VISIBLE);


                if (hasNextPage) {
                    loadMoreView.showLoading();
                } else {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreView.showNoMore();
                        }
                    }, 300);
                }
                loadingView.onSuccess();
            }
        }
    }

    /**
     * Builds the comment title card (type 16003) with the localized title and appends it in a
     * posted step. insertComment later uses the index of this card as its insert point.
     */
    private void addCommentTitle() {

        // 16003: comment section title card
        final CommonItemInfo commentWarpper = new CommonItemInfo(16003);
        TitleButtonCard commentWarperInfo = new TitleButtonCard();
        commentWarperInfo.title = getContext().getString(AppResources.String.feed_detail_comment_title);
        commentWarpper.setItemData(commentWarperInfo);
        mRecyclerView.post(new Runnable() {

            @Override
            public void run() {
                getAdapter().append(commentWarpper);
            }
        });
    }

    /**
     * Appends the empty-comment card (16009) and removes the recycler's load-more footer in the
     * same posted step, so the empty state replaces the footer.
     */
    private void addLoadMoreFooter() {
        final CommonItemInfo commentEmpty = new CommonItemInfo(16009);
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.append(commentEmpty);
                mRecyclerView.removeLoadMoreFooterView();
            }
        });
    }

    @Override
    public void onLostFocus() {
        super.onLostFocus();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The refresh listener is created once and reused, so the same instance is passed to
        // register here and to unregister in onStop.
        if (refreshReceiver == null) {
            refreshReceiver = new EventListener() {
                @Override
                public void onEvent(String action, Bundle bundle) {
                    reloadFirstPage();
                }
            };
        }
        EventManager.getInstance(getContext()).register("com.baidu.sowhat.trend.retry", refreshReceiver);
        EventManager.getInstance(getContext()).register("com.baidu.sowhat.delete.trend.comment", deleteCommentReceiver);

        // The video resumes on each resume and pauses on pause; videoController exists only once
        // the video header has been built.
        if (videoController != null) {
            videoController.playFromUser(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoController != null) {
            videoController.pauseFromUser();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventManager.getInstance(getContext()).unregister("com.baidu.sowhat.trend.retry", refreshReceiver);
        EventManager.getInstance(getContext()).unregister("com.baidu.sowhat.delete.trend.comment", deleteCommentReceiver);
    }

    /**
     * Inserts a new comment right after the last comment title card. Example: a title at index 5
     * gives insert index 6; with no title and 8 cards, position starts at 7 and becomes 8, the
     * end. Any empty-comment footer is removed by its item data in the same posted step, then the
     * count goes up by one.
     */
    private void insertComment(CommonCommentInfo commentInfo) {

        if (commentInfo != null) {
            final CommonItemInfo comment = new CommonItemInfo(18005);
            comment.setItemData(commentInfo);

            List<CommonItemInfo> data = adapter.getData();
            int position = data.size() - 1;
            CommonItemInfo emptyFooter = null;
            for (int i = 0; i < data.size(); i++) {
                CommonItemInfo item = data.get(i);
                if (item.getType() == 16003) {
                    position = i;
                }
                if (item.getType() == 16009) {
                    emptyFooter = item;
                }
            }
            position = position + 1;

            final CommonItemInfo footerToRemove = emptyFooter;
            final int index = position;

            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (footerToRemove != null) {
                        adapter.remove(footerToRemove.getItemData());
                    }
                    adapter.insert(index, comment);
                    // favShareInfo is non-null here because the comment editor only opens once it
                    // is set.
                    favShareInfo.commentsNum++;
                    commentText.setText(Utility.ImageUrlChecker.formatCount(favShareInfo.commentsNum));
                }
            });
        }
    }

    /**
     * Acts only when the footer is idle. With a next page it resets the footer and loads comments.
     * Otherwise a zero comment count keeps the loading state, and any other count shows no more.
     */
    @Override
    protected void loadMore() {
        if (loadMoreView.isIdle()) {
            if (hasNextPage) {
                loadMoreView.resetToIdle();
                loadData(3);
            } else {
                if (commentRequestor != null && commentRequestor.getCommentCount() == 0) {
                    loadMoreView.showLoading();
                } else {
                    loadMoreView.showNoMore();
                }
            }
        }
    }

    /**
     * Finds the last text comment card whose reply id matches, counting all text comment cards on
     * the way. Removal is posted to the UI thread.
     */
    private void removeComment(String replyId) {
        List<CommonItemInfo> list = adapter.getData();
        // If no comment card has a matching reply id, the index stays at -1 and nothing is
        // removed.
        int removeIndex = -1;
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            CommonItemInfo item = list.get(i);
            if (item.getType() == 18005) {
                count++;
                if (TextUtils.equals(((CommonCommentInfo) item.getItemData()).getReplyId(), replyId)) {
                    removeIndex = i;
                }
            }
        }
        if (removeIndex < 0) {
            return;
        }
        final int commentIndex = removeIndex;
        final int realCount = count;
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.remove(commentIndex);
                // When the removed card was the only comment, the empty-comment footer card takes
                // its place.
                if (realCount == 1) {
                    addLoadMoreFooter();
                }
            }
        });
    }
}
