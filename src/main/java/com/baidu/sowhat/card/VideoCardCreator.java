/*
 * Binds a feed card for a video trend item: title, source, tags, likes, comment count, share
 * button, and an app entry icon that slides in near the end of playback. onCreateView sizes the
 * cover to 16:9 and picks a player, either the one shared by a VideoListContainer or a new one,
 * and wraps it in FeedVideoCard. onBindView stores the item, installs a playback callback and
 * calls bindVideo to fill the views. On attach the card registers with the container's
 * ActiveManager under its bound position, and on detach it unregisters. activate and deactivate
 * start and stop playback. More than 30 seconds after the first progress tick, one related-video
 * request inserts the first result right after this card in the adapter.
 */
package com.baidu.sowhat.card;

import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.commoncontainers.VideoListContainer;
import com.baidu.appsearch.cardstore.views.video.VideoInfo;
import com.baidu.appsearch.cardstore.views.video.VideoInfo2;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.core.container.container.ActiveManager;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.CoreServiceApi;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.coreservice.interfaces.i.DataBean;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.ui.CircleImageView;
import com.baidu.appsearch.lib.ui.RoundCornerDrawable;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.CardListRequestor;
import com.baidu.appsearch.ui.ListAdapterBase;
import com.baidu.appsearch.util.Utility.ThemeAttrHelper;
import com.baidu.appsearch.util.Utility.Validator;
import com.baidu.appsearch.video.core.VideoPlayManager;
import com.baidu.sowhat.comment.CommentPluginHelper;
import com.baidu.sowhat.community.ThemeItem;
import com.baidu.sowhat.community.VideoTrendsInfo;
import com.baidu.sowhat.view.SAutoFlowLayout;
import com.baidu.sowhat.view.SLikeView;

import java.util.HashMap;

public class VideoCardCreator extends AbsCardstoreCardCreator implements ActiveManager.ActiveAble {

    private View shareView;
    private View rootView;

    private CommentPluginHelper commentPluginHelper;
    private TextView commentCountView;
    private View commentView;
    private VideoTrendsInfo videoData;
    /**
     * Cover height in pixels, computed once in onCreateView from the screen width.
     */
    private int coverHeight;
    private FeedVideoCard playerHelper;
    /**
     * True only when this card created its own VideoPlayManager instead of taking the container's
     * shared player.
     */
    private boolean ownsPlayer;
    private boolean hasAppInfo;
    /**
     * Bound adapter position, used as the key when adding to and removing from the ActiveManager.
     */
    private int position;
    private CommonItemInfo itemInfo;

    private VideoPlayManager player;

    private ViewGroup videoBottomView;

    private TextView titleView;
    private View foregroundView;
    private TextView adIconText;
    private CoreServiceApi coreFactory;

    private SAutoFlowLayout tagLayout;
    /**
     * Cache for getTags. Once it is non-empty, later calls return it unchanged.
     */
    private String tagsText;

    private View videoIconView;

    private CircleImageView videoIconImage;

    private TextView videoNameView;
    private TextView sourceView;

    private SLikeView likeView;
    private SrvAppInfo appInfo = null;

    @Override
    protected int type() {
        return 12000;
    }

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.s_common_video_item;
    }

    /**
     * Long.MAX_VALUE keeps the 30-second related-video check false until startTime is set at the
     * first progress tick. Before that, the subtraction goes negative, so the check cannot pass.
     */
    private long startTime = Long.MAX_VALUE;
    private ViewGroup bottomView;
    private CardListRequestor relatedRequestor;
    /**
     * Set right after the first loadRelatedVideos call, so later progress ticks do not call it
     * again for this card object.
     */
    private boolean relatedLoaded = false;

    @Override
    protected void onCreateView(View view) {
        rootView = view;
        videoBottomView = (ViewGroup) view.findViewById(CardStoreResources.Ids.videobottomview);
        titleView = (TextView) view.findViewById(CardStoreResources.Ids.video_title);
        foregroundView = view.findViewById(CardStoreResources.Ids.foreground_video);
        commentCountView = (TextView) view.findViewById(CardStoreResources.Ids.tv_comment_count);

        // 根据宽度来计算高度
        coverHeight = (int) ((getContext().getResources().getDisplayMetrics().widthPixels - getContext()
                .getResources().getDimensionPixelSize(CardStoreResources.Dimen.common_creator_lr_margin) * 2) / 16.0 * 9.0);
        // Width is recomputed from the integer height. Example: a 1080 px screen with 24 px
        // margins gives a height of (1080 - 48) / 16 * 9 = 580.5, truncated to 580, and a width of
        // 16 * 580 / 9 = 1031.
        final int videoWidth = 16 * coverHeight / 9;

        coreFactory = CoreInterface.getFactory();
        adIconText = (TextView) view.findViewById(CardStoreResources.Ids.ad_icon_text);

        // The rounded-corner overlay is built at the cover size, so its 12 dp corners line up with
        // the video area.
        RoundCornerDrawable.Builder builder = new RoundCornerDrawable.Builder(getContext(), videoWidth,
                coverHeight);

        foregroundView.setBackground(builder
                .setCornerRadius(ThemeAttrHelper.dip2px(getContext(), 12f))
                .setBottomRound(true)
                .setTopRound(true)
                .build());

        // Inside a VideoListContainer every card uses the container's player. Elsewhere the card
        // creates its own, and ownsPlayer records which case applied.
        if (getAdapter() != null
                && getAdapter().getContainer() instanceof VideoListContainer) {
            player = ((VideoListContainer) getAdapter().getContainer())
                    .getVideoPlayer();
            ownsPlayer = false;
        } else {
            player = new VideoPlayManager(getActivity());
            ownsPlayer = true;
        }
        // The helper is created and initViews is called here, once per view, before any bind or
        // playback call on it.
        playerHelper = new FeedVideoCard(rootView, player);
        playerHelper.initViews();

        sourceView = (TextView) view.findViewById(CardStoreResources.Ids.tv_source);
        shareView = view.findViewById(CardStoreResources.Ids.iv_share);
        commentView = view.findViewById(CardStoreResources.Ids.iv_comment);
        likeView = (SLikeView) view.findViewById(CardStoreResources.Ids.sl_like);

        tagLayout = (SAutoFlowLayout) view.findViewById(CardStoreResources.Ids.af_tags);

        videoIconView = view.findViewById(CardStoreResources.Ids.ll_video_icon);
        videoIconImage = (CircleImageView) view.findViewById(CardStoreResources.Ids.civ_video_icon);
        videoNameView = (TextView) view.findViewById(CardStoreResources.Ids.tv_video_name);
        bottomView = (ViewGroup) view.findViewById(CardStoreResources.Ids.bottom_view);
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
        // Null checks let this run even when no video info has been bound, in which case the card
        // is treated as not an ad.
        boolean isAd = videoData != null && videoData.getVideoInfo() != null && videoData.getVideoInfo().isAd;

        playerHelper.reportAutoPlay(isAd);

        // 清除本地评论增量并显示评论数
        if (videoData != null) {
            CommentPluginHelper.getInstance(getContext()).removeCount(videoData.getTrendsId());

            if (videoData.getVideoInfo() != null) {
                // After the local increment is removed, only the server commentCount is shown.
                // onGetFocus and bindVideo add the local count back from CommentPluginHelper.
                commentCountView.setText(Validator.formatCount((int) videoData.getVideoInfo().commentCount));
            }
        }
    }

    @Override
    protected void onViewAttachedToWindow() {
        if (findActiveManager() != null) {
            // Registration is keyed by the position stored in onBindView. It is skipped when there
            // is no adapter or container.
            findActiveManager().addActiveAbleMember(this, position);
        }
        // Every attach starts with playback stopped and muted. Playback starts again through
        // activate or onGetFocus.
        playerHelper.stopAndMute();
        super.onViewAttachedToWindow();
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int position) {
        this.position = position;
        itemInfo = commonItemInfo;

        videoData = (VideoTrendsInfo) itemInfo.getItemData();
        videoData.getVideoInfo().setShown(true);
        // The video info must be a VideoInfo2 for this cast. The helper also receives the
        // ActiveManager, which may be null, and this card.
        playerHelper.bind((VideoInfo2) videoData.getVideoInfo(), position, findActiveManager(), this);

        // The statistic extra is the dash-joined tag string from getTags.
        playerHelper.setStatExtra(getTags(videoData.getVideoInfo()));
        playerHelper.setPlaybackCallback(new FeedVideoCard.PlaybackCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress, int duration, int state) {
                // Latest progress, sent later as the played time in the app-icon click statistic.
                playedTime = progress;
                // onStart fires only with a card's own player, so the first tick marks the start.
                if (startTime == Long.MAX_VALUE) {
                    startTime = SystemClock.elapsedRealtime();
                }

                // Whole seconds are truncated, so the check needs strictly more than 30. For
                // example, 30,999 ms gives 30 and does not pass, while 31,000 ms gives 31 and
                // does.
                if ((SystemClock.elapsedRealtime() - startTime) / 1000L > 30 &&
                        !relatedLoaded) {
                    loadRelatedVideos();
                    relatedLoaded = true;
                }

                // 距结束5秒内显示应用入口
                if ((duration - progress) / 1000L <= 5 && duration >= 5000) {
                    showIconView();
                } else {
                    hideIconView();
                }
            }
        });
        bindVideo(videoData);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (likeView != null) {
            // Like state is reset each time the card resumes.
            likeView.resetLike();
        }
    }

    private boolean focusPending = true;

    @Override
    protected void onGetFocus() {
        super.onGetFocus();
        playerHelper.resumeCard();
        // The shown count is the server commentCount plus the local increment kept by
        // CommentPluginHelper for this trend id.
        commentCountView.setText(Validator.formatCount(((int) videoData.getVideoInfo().commentCount + CommentPluginHelper.getInstance(getContext()).getCount(videoData.getTrendsId()))));
        focusPending = true;
    }

    @Override
    protected void onLostFocus() {
        super.onLostFocus();
        playerHelper.pauseCard();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        playerHelper.onHidden();
    }

    private void loadRelatedVideos() {
        // A request is made only when relatedUrl is non-empty and no requestor exists yet. The
        // field stays set, so later calls do nothing.
        if (!TextUtils.isEmpty(videoData.getVideoInfo().relatedUrl) && relatedRequestor == null) {
            relatedRequestor = new CardListRequestor(getContext(), videoData.getVideoInfo().relatedUrl);
            relatedRequestor.setParseEnabled(true);
            relatedRequestor.request(new AbstractRequestor.OnRequestListener() {
                @Override
                public void onSuccess(AbstractRequestor requestor) {
                    if (relatedRequestor.getDataList() != null &&
                            relatedRequestor.getDataList().size() > 0) {
                        // Finds this card's item in the adapter by equals and inserts only the
                        // first parsed result right after it. If the item is no longer in the
                        // adapter, nothing is inserted. A failed request does nothing.
                        for (int i = 0; i < getAdapter().getData().size(); i++) {
                            if (getAdapter().getData().get(i).equals(itemInfo)) {
                                getAdapter().appendAtIndex(i + 1, (CommonItemInfo) relatedRequestor.getDataList().get(0));
                                getAdapter().notifyItemRangeChanged(i + 1, getAdapter().getItemCount());
                                break;
                            }
                        }
                    }
                }

                @Override
                public void onFailed(AbstractRequestor requestor, int errCode) {

                }
            });
        }
    }

    private void showIconView() {
        // Returns early when the icon is already visible or no app is bound. The work is posted to
        // the view's message queue, which makes it visible and then slides it in from the right.
        if (videoIconView.getVisibility() == View.VISIBLE ||
                !hasAppInfo) {
            return;
        }
        videoIconView.post(new Runnable() {
            @Override
            public void run() {
                videoIconView.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(getContext(), CardStoreResources.Anim.in_from_right);
                videoIconView.clearAnimation();
                videoIconView.setAnimation(anim);
                anim.start();
            }
        });
    }

    private void hideIconView() {
        // Returns early when the icon is already gone or no app is bound. Visibility becomes GONE
        // only in onAnimationEnd, so the icon stays visible while it slides out.
        if (videoIconView.getVisibility() == View.GONE ||
                !hasAppInfo) {
            return;
        }
        videoIconView.post(new Runnable() {
            @Override
            public void run() {
                Animation anim = AnimationUtils.loadAnimation(getContext(), CardStoreResources.Anim.out_to_right);
                videoIconView.clearAnimation();
                videoIconView.setAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        videoIconView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                anim.start();
            }
        });
    }

    private long playedTime;

    private void bindVideo(final VideoTrendsInfo trendsInfo) {
        final SrvAppInfo app = trendsInfo.getAppInfo();
        // Gates showIconView and hideIconView. Without an app, the entry view is hidden.
        hasAppInfo = app != null;
        // With no app, the icon is hidden at once without animation, because hideIconView returns
        // early when hasAppInfo is false.
        if (app == null) {
            videoIconView.clearAnimation();
            videoIconView.setVisibility(View.GONE);
        }
        if (app != null) {
            // AppInfo bind.
            if (!TextUtils.isEmpty(app.getIconUrl())) {
                ImageLoader2.getInstance().load(app.getIconUrl(), videoIconImage);
            }
            videoNameView.setText(app.getSname());
            videoIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extra_app", app);
                    RoutInfo routInfo = new RoutInfo(PageId.APP_DETAIL);
                    routInfo.setBundle(bundle);
                    coreFactory.getPageRouter().routTo(getActivity(), routInfo);
                    // The click statistic appends "@" plus the package name to the source tag, and
                    // sends the last progress as the played time.
                    String pkg = "@" + app.getPackageName();
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addValueListUEStatisticCache("900035", trendsInfo.getVideoInfo().from + pkg, videoData.getVideoInfo().statId,
                                    getTags(trendsInfo.getVideoInfo()), app.getPackageid(), String.valueOf(playedTime));
                }
            });
            // This statistic is recorded on every bind that has an app, not only on the first
            // attach.
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addValueListUEStatisticCache("900034", trendsInfo.getVideoInfo().from, videoData.getVideoInfo().statId,
                            getTags(trendsInfo.getVideoInfo()), app.getPackageid());
        }

        // The title is parsed as HTML.
        titleView.setText(Html.fromHtml(trendsInfo.getVideoInfo().title));

        String sourceText = getContext().getResources().getString(CardStoreResources.Strings.card_bottom_source, trendsInfo.getVideoInfo().sourceName);
        sourceView.setText(sourceText);

        // 分享按钮
        bindShareButton(trendsInfo);

        // Touch targets of the comment and share icons are widened by 15 dp within bottomView.
        ThemeAttrHelper.expandTouchArea(bottomView, commentView, ThemeAttrHelper.dip2px(getContext(), 15));
        ThemeAttrHelper.expandTouchArea(bottomView, shareView, ThemeAttrHelper.dip2px(getContext(), 15));

        // comment
        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreInterface.getFactory().getPageRouter().routTo(getContext(), trendsInfo.routInfo);
                HashMap<String, String> ext = new HashMap<String, String>();
                ext.put("trends_id", trendsInfo.getTrendsId());
                ext.put("f", trendsInfo.getVideoInfo().from);
                CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20000303", ext);
            }
        });

        // Same formula as in onGetFocus, so a fresh bind also includes unsent local comments.
        commentCountView.setText(Validator.formatCount(((int) videoData.getVideoInfo().commentCount + CommentPluginHelper.getInstance(getContext()).getCount(videoData.getTrendsId()))));

        // Tags are shown only when themeList has items. Old tag views are removed first because
        // this layout is reused across binds.
        if (trendsInfo.themeList.size() > 0) {
            tagLayout.setVisibility(View.VISIBLE);
            tagLayout.removeAllViews();

            // add tag
            ListAdapterBase<ThemeItem> tagAdapter = new ListAdapterBase<ThemeItem>(trendsInfo.themeList) {
                @Override
                public View getView(int position) {
                    final ThemeItem tag = trendsInfo.themeList.get(position);
                    View item = LayoutInflater.from(VideoCardCreator.this.getContext()).inflate(CardStoreResources.Layout2.view_tag, null);
                    TextView name = (TextView) item.findViewById(CardStoreResources.Ids.tv_tag);
                    name.setText(tag.getTitle());
                    ThemeAttrHelper.expandTouchArea(tagLayout, item, ThemeAttrHelper.dip2px(
                            VideoCardCreator.this.getContext(), 8));
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CoreInterface.getFactory().getPageRouter().routTo(VideoCardCreator.this.getContext(), tag.getLinkInfo());
                            HashMap<String, String> ext = new HashMap<String, String>();
                            ext.put("location", "1");
                            ext.put("f", tag.getTag());
                            ext.put("theme_id", tag.getId());
                            CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20000301", ext);
                        }
                    });

                    return item;
                }
            };
            tagLayout.setAdapter(tagAdapter);
        } else {
            tagLayout.setVisibility(View.GONE);
        }

        // likeView : trends info
        VideoInfo info = trendsInfo.getVideoInfo();
        likeView.setActivity(getActivity());
        // The like control is keyed by trend id with type "video", and starts from the server like
        // count and liked flag.
        likeView.setData(trendsInfo.getTrendsId(), "video", info.from, info.likeCount, info.liked);

        // appInfo is set here, after the listeners that capture the local app value.
        this.appInfo = app;

        if (trendsInfo.getVideoInfo().isAd) {
            adIconText.setVisibility(View.VISIBLE);
        } else {
            adIconText.setVisibility(View.GONE);
        }

        // app info
        if (trendsInfo.getSrcAppInfo() != null) {
            sourceView.setClickable(true);
            sourceView.setFocusable(true);
            sourceView.setTextColor(Color.parseColor("#171F24"));
            sourceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extra_app",
                            trendsInfo.getSrcAppInfo());
                    RoutInfo routInfo = new RoutInfo(PageId.APP_DETAIL);
                    routInfo.setBundle(bundle);
                    coreFactory.getPageRouter().routTo(getActivity(),
                            routInfo);
                }
            });
        } else {
            sourceView.setClickable(false);
            sourceView.setFocusable(false);
            sourceView.setTextColor(Color.parseColor("#939699"));
        }

        // A tap on the card body acts like a tap on the comment icon: it routes to
        // trendsInfo.routInfo and records the comment statistic.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentView.performClick();
            }
        });
    }

    private void bindShareButton(final VideoTrendsInfo trendsInfo) {

        final VideoInfo videoInfo = trendsInfo.getVideoInfo();

        // The share button is shown only when shareUrl is non-empty and the share plugin is in the
        // plugin list. Otherwise it is hidden.
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.shareUrl)) {
            if (!CoreInterface.getFactory().getPluginManager()
                    .isInPluginList("com.baidu.shareplugin")) {
                shareView.setVisibility(View.GONE);
                return;
            }
            shareView.setVisibility(View.VISIBLE);
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataBean dataBean = new DataBean();
                    String title;
                    // An empty title falls back to the default share title string.
                    if (!TextUtils.isEmpty(videoInfo.title)) {
                        title = String.format(getContext().getString(CardStoreResources.Strings.video_share_title_format), videoInfo.title);
                    } else {
                        title = getContext().getString(CardStoreResources.Strings.video_share_title_default);
                    }
                    String content = getContext().getString(CardStoreResources.Strings.video_share_format);

                    dataBean.setPackageName(title); //标题
                    dataBean.setVersionName(content);//内容
                    dataBean.setFilePath(videoInfo.shareFilePath);//bitmap的路径
                    dataBean.setDownloadUrl(null);//空
                    dataBean.setMd5(videoInfo.shareUrl);  //原始页面的路径
                    dataBean.setSignature("video");
                    CoreInterface.getFactory().getShareManager().share(getActivity(), dataBean);
                    HashMap<String, String> ext = new HashMap<String, String>();
                    ext.put("type", "video");
                    ext.put("f", videoInfo.from);
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20000304", ext);
                }
            });
        } else {
            shareView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onViewDetachedFromWindow() {
        if (findActiveManager() != null) {
            // Unregisters with the same position key that was used on attach.
            findActiveManager().removeActiveAbleMember(position, this);
        }
        playerHelper.hideLoading();
        super.onViewDetachedFromWindow();
    }

    @Override
    public void activate() {
        playerHelper.autoPlay();
    }

    @Override
    public void deactivate() {
        // Stops playback and slides the app icon out if it is showing.
        playerHelper.stopCard();
        if (videoIconView.getVisibility() == View.VISIBLE) {
            hideIconView();
        }
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 7;
    }

    private ActiveManager findActiveManager() {
        // Returns null when there is no adapter or no container, and every caller checks for that.
        if (getAdapter() != null && getAdapter().getContainer() != null) {
            return getAdapter().getContainer().getActiveManager();
        }

        return null;
    }

    @Override
    public View getView() {
        return rootView;
    }

    private String getTags(VideoInfo info) {
        // Tags with empty names are skipped and the rest are joined by "-", then the trailing dash
        // is removed. For example, "a", "", "b" gives "a-b". With no named tags the result stays
        // empty, so it is rebuilt on each call. Once it is non-empty, the info argument is
        // ignored.
        if (TextUtils.isEmpty(tagsText)) {
            tagsText = "";
            StringBuilder sb = new StringBuilder();
            if (info.tags != null) {
                for (VideoInfo.VideoTag tag : info.tags) {
                    if (TextUtils.isEmpty(tag.name)) {
                        continue;
                    }
                    sb.append(tag.name);
                    sb.append("-");
                }
            }
            if (sb.length() > 0) {
                tagsText = sb.substring(0, sb.length() - 1);
            }

            return tagsText;
        } else {
            return tagsText;
        }
    }
}
