/*
 * Extends the reply page with a video player above the comment list. initViews takes the video
 * from the post, sizes the player to 16:9 of the screen width or to the portrait aspect, and binds
 * it through a FeedVideoCard. If the post carries no video URL, requestVideoInfo fetches one and
 * starts playback when the page is resumed. Playback starts in onResume and pauses in onPause. A
 * scroll listener checks whether the first visible row is a comment and flips the header flags.
 * refreshData swaps in a video post row (18006) and a 5037 title, and applies the like state
 * passed in the intent.
 */
package com.baidu.sowhat.base;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.appsearch.R;
import com.baidu.appsearch.broadcast.EventListener;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.config.CardStoreConfigUrl;
import com.baidu.appsearch.cardstore.views.InterceptLinearLayout;
import com.baidu.appsearch.cardstore.views.video.VideoInfo2;
import com.baidu.appsearch.core.view.RecyclerImageView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.lib.ui.loading.DefaultLoadingAndFailWidget;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.ui.ContainerLoadingWidget;
import com.baidu.appsearch.util.ActivityThemeHelper;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.util.Utility.ThemeAttrHelper;
import com.baidu.appsearch.video.core.VideoPlayManager;
import com.baidu.appsearch.video.ui.VideoPlayerView;
import com.baidu.sowhat.item.PostCommentItem;
import com.baidu.sowhat.card.FeedVideoCard;
import com.baidu.sowhat.community.PostItem;
import com.baidu.sowhat.community.TitleStyle;
import com.baidu.sowhat.request.VideoInfoRequestor;

public class VideoReplyPostFragment extends ReplyPostDetailFragment {

  private ContainerLoadingWidget videoLoadingWidget;
  private RecyclerImageView coverImageView;

  private ViewGroup playLayout;
  private ViewGroup recyclerContainer;
  private VideoPlayerView playerView;

  private VideoInfo2 videoInfo;

  private VideoPlayManager videoPresenter;
  private FeedVideoCard videoController;
  ObjectAnimator hideHeaderAnimator;
  ObjectAnimator showHeaderAnimator;

  private EventListener refreshListener;

  private boolean headerShown;
  private LinearLayoutManager linearLayoutManager;
  /**
   * Sum of dy while the header is not collapsed. Reset to 0 when the header expands again.
   */
  private int scrollOffset = 0;
  private InterceptLinearLayout animLayout;
  private View headView;
  /**
   * The 16:9 height derived from the screen width. It is used for landscape or unknown videos and
   * as the collapsed size of portrait videos.
   */
  private int defaultVideoHeight;
  private int screenWidth;
  private int videoHeight;
  private boolean resumed;
  /**
   * Height the player is sized to now, recomputed by updateVideoSize from the video's aspect.
   */
  private int currentVideoHeight;
  private int scrollState;
  private boolean headerCollapsed = false;
  private boolean isShareInstalled;
  private int titleBarHeight;
  /**
   * List row the scroll listener last inspected, after subtracting the recycler offset and one
   * more. -1 until the first scroll.
   */
  private int lastVisiblePosition = -1;

  @Override
  protected int getLayoutResId() {
    return R.layout.video_reply_post_container_layout;
  }

  @Override
  public View onCreateView(Bundle savedInstanceState) {
    View view = super.onCreateView(savedInstanceState);
    setupTitleBarLayout();
    return view;
  }

  @Override
  public void onInitData() {
    super.onInitData();
  }

  /**
   * The title bar height is the subtitle bar dimension, plus the status bar height when
   * ActivityThemeHelper applies the theme. In that case the root view is also padded down by the
   * status bar. The root view then gets full width with its height set to titleBarHeight. It runs
   * from onCreateView and again from initLoadingView.
   */
  private void setupTitleBarLayout() {
    int statusBarHeight = ThemeAttrHelper.getStatusBarHeight(getContext());
    titleBarHeight = (int) getContext().getResources().getDimension(
        R.dimen.libui_subtitlebar_height);
    boolean themeApplied = ActivityThemeHelper.applyTheme(getActivity());
    if (themeApplied) {
      titleBarHeight += statusBarHeight;
    }
    final RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    if (themeApplied && statusBarHeight > 0) {
      rootView.setPadding(0, statusBarHeight, 0, 0);
    }
    lparams.height = titleBarHeight;
    rootView.setLayoutParams(lparams);
  }

  @Override
  protected void initViews() {
    // Hides the list footer view, unlike the parent page, before the base views are built.
    listInfo.mIsFooterViewVisible = false;
    super.initViews();
    playerView = (VideoPlayerView) rootView.findViewById(R.id.playerview);
    coverImageView = (RecyclerImageView) rootView.findViewById(R.id.video_image);
    playLayout = (ViewGroup) rootView.findViewById(R.id.playlayout);
    headView = rootView.findViewById(R.id.head_ll);
    recyclerContainer = (ViewGroup) rootView.findViewById(R.id.recycler);
    animLayout = (InterceptLinearLayout) rootView.findViewById(R.id.anim_ll);

    LayoutInflater inflater = LayoutInflater.from(getContext());
    // postData.replyPost is used without a null check, so this page requires a post.
    videoInfo = postData.replyPost.getVideo();
    initVideoViews(inflater);
    setupScrollListener();
    linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
  }

  private void initVideoViews(LayoutInflater inflater) {
    ((LinearLayout.LayoutParams) headView.getLayoutParams()).setMargins(0, 0, 0, 0);
    ((LinearLayout.LayoutParams) recyclerContainer.getLayoutParams()).setMargins(0, 0, 0,
        ThemeAttrHelper.dip2px(getContext(), 50.0F));
    playLayout.setVisibility(View.VISIBLE);
    screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
    // Example: a 1080 px wide screen gives 1080 / 16 * 9 = 607.5, stored as 607.
    videoHeight = (int) (screenWidth / 16d * 9d);
    defaultVideoHeight = videoHeight;
    updateVideoSize();

    videoPresenter = new VideoPlayManager(getActivity());
    videoController = new FeedVideoCard(rootView, videoPresenter);
    videoController.initViews();
    videoController.setFullscreenAllowed(true);
    videoInfo.setAutoPlay(true);
    videoController.bind(videoInfo, 0, null, null);
    videoController.setPlaybackCallback(new FeedVideoCard.PlaybackCallback() {

      @Override
      public void onStart() {
        // Once playback starts, the media player's real dimensions replace those in videoInfo. The
        // player is then resized on its own queue, recomputing the height only when it differs.
        videoInfo.videoWidth = playerView.getMediaPlayer().getVideoWidth();
        videoInfo.videoHeight = playerView.getMediaPlayer().getVideoHeight();
        playerView.post(new Runnable() {
          @Override
          public void run() {
            if (videoInfo.videoHeight != currentVideoHeight) {
              updateVideoSize();
            }
            playerView.resetVideoSize(screenWidth, videoHeight, currentVideoHeight);
          }
        });
      }

      @Override
      public void onProgress(int percent, int position, int duration) {
      }
    });
    isShareInstalled = CoreInterface.getFactory().getPluginManager()
        .isInPluginList("com.baidu.shareplugin");
    requestVideoInfo();
  }

  private void updateVideoSize() {
    // Portrait videos with a known width scale to the screen width, capped at screen height minus
    // 80 dp. Example: a 720x1280 video on a 1080 px screen gives 1080 * 1280 / 720 = 1920 before
    // the cap. Landscape, square or zero-width videos use defaultVideoHeight.
    if (videoInfo.videoHeight > videoInfo.videoWidth && videoInfo.videoWidth != 0) {
      currentVideoHeight = screenWidth * videoInfo.videoHeight / videoInfo.videoWidth;
      int maxHeight = getContext().getResources().getDisplayMetrics().heightPixels
          - ThemeAttrHelper.dip2px(getContext(), 80.0F);
      currentVideoHeight = Math.min(currentVideoHeight, maxHeight);
    } else {
      currentVideoHeight = defaultVideoHeight;
    }
    applyVideoHeight(currentVideoHeight);

    if (videoInfo.videoHeight != 0 && videoInfo.videoWidth != 0
        && videoInfo.videoHeight > videoInfo.videoWidth) {
      // Only for portrait videos, animLayout gets the 16:9 and full heights. Its scroll callback
      // feeds each new head height back through applyVideoHeight.
      animLayout.setup(this, playerView, defaultVideoHeight, currentVideoHeight,
          new InterceptLinearLayout.ScrollCallback() {

            @Override
            public void onScrolled(int headHeight) {
              applyVideoHeight(headHeight);
            }
          });
    }
  }

  /**
   * Width follows the video's aspect for the given height. Example: height 607 with a 720x1280
   * video gives 607 * 720 / 1280 = 341. A zero video height falls back to the full screen width.
   * The player, the cover image and the player's RelativeLayout parent all take the new height,
   * and animLayout is told the current head height.
   */
  private void applyVideoHeight(int height) {

    int videoHeight = height;
    int videoWidth = 0;
    if (videoInfo.videoHeight == 0) {
      videoWidth = screenWidth;
    } else {
      videoWidth = videoHeight * videoInfo.videoWidth / videoInfo.videoHeight;
    }

    playerView.getLayoutParams().height = videoHeight;
    playerView.getLayoutParams().width = videoWidth;
    coverImageView.getLayoutParams().height = videoHeight;
    coverImageView.getLayoutParams().width = videoWidth;
    ((RelativeLayout) playerView.getParent()).getLayoutParams().height = videoHeight;
    playerView.requestLayout();

    animLayout.setCurrentHeadHeight(videoHeight);
  }

  private void setupScrollListener() {
    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        if (!headerCollapsed) {
          scrollOffset += dy;
        }
        // Rows outside the adapter data, such as headers counted by the recycler offset, end the
        // check here.
        lastVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition()
            - mRecyclerView.getRecyclerViewPositionOffset() - 1;
        if (lastVisiblePosition < 0 || lastVisiblePosition > adapter.getData().size() - 1) {
          return;
        }

        // Only scrolls while the list is dragged or settling update the header flags.
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
          return;
        }
        CommonItemInfo last = adapter.getData().get(lastVisiblePosition);

        // A non-comment row at the top cancels the hide animation and, if the header was
        // collapsed, marks it expanded and zeroes scrollOffset. A comment row cancels the show
        // animation and marks the header collapsed.
        if (last == null || last.getType() != 18005) {
          if (hideHeaderAnimator != null) {
            hideHeaderAnimator.cancel();
          }
          if (headerCollapsed) {
            headerShown = false;
            scrollOffset = 0;
            headerCollapsed = false;
          }
        } else {
          if (showHeaderAnimator != null) {
            showHeaderAnimator.cancel();
          }
          if (!headerCollapsed) {
            headerShown = true;
            headerCollapsed = true;
          }
        }
      }

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        scrollState = newState;
      }
    });
  }

  /**
   * The intent extras override the post's like count and liked flag. With extras present but the
   * keys missing, Bundle returns false and 0, which are written as well. insertDraftItem looks for
   * a 16003 title, so with this 5037 title new comments are appended at the end of the list.
   */
  @Override
  protected void refreshData() {
    final CommonItemInfo postItemInfo = new CommonItemInfo(18006);
    final PostCommentItem postItem = postData.replyPost;
    if (getActivity() != null && getActivity().getIntent() != null) {
      Bundle bundle = getActivity().getIntent().getExtras();
      if (bundle != null) {
        boolean isLike = bundle.getBoolean("isLike");
        long likeCount = bundle.getLong("likeCount");
        postItem.getContent().setLikeCount(likeCount);
        postItem.getContent().setLiked(isLike);
      }
    }
    postItem.enabled = false;
    postItemInfo.setItemData(postItem);
    // Set title
    final CommonItemInfo info = new CommonItemInfo(
        5037);
    TitleStyle titleItem = new TitleStyle();
    titleItem.centerHorizontal = false;
    titleItem.title = getContext().getString(R.string.reply_all_title);
    titleItem.titleSize = 13;
    info.setItemData(titleItem);

    mRecyclerView.post(new Runnable() {
      public void run() {
        getAdapter().insert(0, postItemInfo);
        getAdapter().insert(1, info);
      }
    });
  }

  @Override
  protected void initLoadingView(Context context) {
    super.initLoadingView(context);
    // The default loading widget is wrapped with the video_text_occupied_layout placeholder, and
    // the title bar sizing is applied again after the loading view is set up.
    videoLoadingWidget = new ContainerLoadingWidget(
        (DefaultLoadingAndFailWidget) loadingView,
        R.layout.video_text_occupied_layout);
    setupTitleBarLayout();
    ((DefaultLoadingAndFailWidget) loadingView).setLoadingViewWidget(videoLoadingWidget);
  }

  /**
   * Left empty; this page's scroll handling is added by setupScrollListener instead.
   */
  @Override
  protected void initScrollListener() {
    // Do nothing
  }

  @Override
  public void onResume() {
    super.onResume();
    resumed = true;
    // The listener is created once and reused, so onStop unregisters the same instance that
    // onResume registered.
    if (refreshListener == null) {
      refreshListener = new EventListener() {

        @Override
        public void onEvent(String eventId, android.os.Bundle args) {
          VideoReplyPostFragment.this.reloadFirstPage();
        }
      };
    }
    EventManager.getInstance(getContext()).register("com.baidu.sowhat.trend.retry",
        refreshListener);
    // Playback only starts when a URL is known. Otherwise the success path of requestVideoInfo
    // starts it if the page is still resumed.
    if (videoController != null && !TextUtils.isEmpty(videoInfo.videoUrl)) {
      videoController.playFromUser(true);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    resumed = false;
    if (videoController != null) {
      videoController.pauseFromUser();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    EventManager.getInstance(getContext()).unregister("com.baidu.sowhat.trend.retry",
        refreshListener);
  }

  /**
   * Does nothing when the post already has a video URL. Otherwise it asks the
   * post_created_request_url endpoint, with topic_id set to the post's comment id. A reply with a
   * non-empty URL is stored on the post and on the card, and is played if the page is resumed.
   * Failures are ignored, leaving the player without a source.
   */
  private void requestVideoInfo() {
    if (videoInfo != null && !TextUtils.isEmpty(videoInfo.videoUrl)) {
      return;
    }

    String url = CardStoreConfigUrl.getInstance(getContext()).getUrl("post_created_request_url");
    url = Utility.UrlUtil.addParam(url, "topic_id=" + postData.replyPost.getContent().getCommentId());

    final VideoInfoRequestor requestor = new VideoInfoRequestor(getContext(), url);
    requestor.request(new AbstractRequestor.OnRequestListener() {

      @Override
      public void onSuccess(AbstractRequestor requestor) {
        VideoInfoRequestor videoRequestor = (VideoInfoRequestor) requestor;
        if (videoRequestor.getVideoInfo() != null
            && !TextUtils.isEmpty(videoRequestor.getVideoInfo().videoUrl)) {
          videoInfo = videoRequestor.getVideoInfo();
          postData.replyPost.setVideo(videoInfo);
          videoController.setCardData(videoInfo);
          if (resumed) {
            videoController.playFromUser(true);
          }
        }
      }

      @Override
      public void onFailed(AbstractRequestor requestor, int errorCode) {
      }
    });
  }
}
