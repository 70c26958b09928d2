/*
 * Builds the collapsing header of a game detail page that shows subscriber count, score and rank.
 * onCreateView inflates the layout, sizes the toolbar and close button for the status-bar offset,
 * configures the CollapsingToolbarLayout and reads the GameInfo and its SrvAppInfo from the
 * container data. onInitData then picks one header mode (inline video, large background image or
 * plain title) and fills the icon, release time, subscriber count, score and rank. Each mode
 * registers one AppBarLayout offset listener that fades the content area, moves the app name
 * between the content area and the toolbar title, and shows or hides the cover of the
 * DownloadContainer found in setDependency. In video mode the listener also pauses and resumes
 * playback by scroll position, onResume and onPause follow the same playing flag, and
 * onDestroyView unregisters the listeners.
 */
package com.baidu.appsearch.distribute.appupdate;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.util.DensityUtils2;
import com.baidu.appsearch.cardstore.views.video.VideoDetailLauncher;
import com.baidu.appsearch.core.cardstore.version.IVersionLimit;
import com.baidu.appsearch.core.container.base.Containerable;
import com.baidu.appsearch.core.view.RecyclerImageView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.distribute.model.GameInfo;
import com.baidu.appsearch.util.ActivityThemeHelper;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.groupdetail.VisibilityAwareContainer;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.List;

/**
 * 游戏预约详情页头部信息
 */
public class GameSubscribeHeader extends VisibilityAwareContainer implements IVersionLimit {
    /**
     * Download container found in setDependency; stays null if none is present, so every use
     * checks it first.
     */
    private DownloadContainer headerContainer;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;
    private LinearLayout contentLayout;
    private ImageView closeButton;

    private RecyclerImageView iconView;
    private TextView appNameView;
    private TextView releaseTimeView;
    private TextView subscribeNumView;
    private TextView gameTagView;
    private TextView rankView;

    private GameInfo detailInfo;
    private SrvAppInfo appInfo;

    private int statusBarHeight;

    private String appName;
    /** 视频处理 **/
    private View videoView;
    /**
     * Wanted playback state in video mode: set true when the video header is built, cleared when
     * scrolling pauses the video, and read by onResume and the offset listener to decide whether
     * to call play.
     */
    private boolean videoPlaying;
    /**
     * Previous verticalOffset seen by the video listener; an unchanged offset returns before the
     * pause/resume logic. It starts at 0, so a first callback at the fully expanded position is
     * skipped.
     */
    private int lastOffset;
    /**
     * Created lazily in setupVideoHeader; it stays null in image and fade modes, which is why
     * onResume and onPause check it.
     */
    private VideoDetailLauncher videoController;

    /**
     * Each header mode creates one of these listeners and registers it on appBarLayout; the fields
     * keep them so onDestroyView can unregister them.
     */
    private AppBarLayout.OnOffsetChangedListener videoOffsetListener;
    private AppBarLayout.OnOffsetChangedListener titleListener;
    private AppBarLayout.OnOffsetChangedListener fadeListener;

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext())
                .inflate(CardStoreResources.Layout2.game_subscribe_detail_coordinator_header_container, null);
        iconView = (RecyclerImageView) view.findViewById(CardStoreResources.Ids.app_detail_header_icon);
        appNameView = (TextView) view.findViewById(CardStoreResources.Ids.app_detail_header_app_name);
        releaseTimeView = (TextView) view.findViewById(CardStoreResources.Ids.app_detail_header_release_time);
        subscribeNumView = (TextView) view.findViewById(CardStoreResources.Ids.app_detail_header_subscribe_num);
        gameTagView = (TextView) view.findViewById(CardStoreResources.Ids.app_detail_header_game_tag);
        rankView = (TextView) view.findViewById(CardStoreResources.Ids.app_detail_rank);

        appBarLayout = (AppBarLayout) view.findViewById(CardStoreResources.Ids.appdetail_header_appbar);
        collapsingToolbar = (CollapsingToolbarLayout) view
                .findViewById(CardStoreResources.Ids.app_detail_header_coordinator_layout);
        toolbar = (Toolbar) view.findViewById(CardStoreResources.Ids.app_detail_header_toolbar);
        contentLayout = (LinearLayout) view.findViewById(CardStoreResources.Ids.app_detail_header_content_layout);

        closeButton = (ImageView) view.findViewById(CardStoreResources.Ids.app_detail_header_image_close_btn);

        statusBarHeight = Utility.ThemeAttrHelper.getStatusBarHeight(getContext());

        // Must run before setupToolbar: it replaces the toolbar and close button LayoutParams with
        // new CollapsingToolbarLayout.LayoutParams objects, and setupToolbar then sets pin mode on
        // those objects. Reversing the order would drop the pin mode for both views.
        layoutToolbar(); //添加自适应沉浸式所需的控制

        setupToolbar();

        // The container data must be a GameInfo; onInitData returns early when its appInfo is
        // null.
        detailInfo = (GameInfo) mInfo.getData();
        appInfo = detailInfo.appInfo;

        return view;
    }

    /**
     * 设置collapsingToolbar的属性
     */
    private void setupToolbar() {
        // Expanded title margins start at 32dp on every side. The start and top margins are
        // overridden just below (94dp and 42dp) and again (140dp and 90dp) by the image and video
        // modes.
        int padding = DensityUtils2.dip2px(getContext(), 32);
        collapsingToolbar.setExpandedTitleMargin(padding, padding, padding, padding);
        collapsingToolbar
                .setCollapsedTitleTextAppearance(CardStoreResources.Style.appdetail_coordinator_appname_collapsed);
        // With no scrim, the collapsed bar shows what is behind it rather than a solid fill.
        collapsingToolbar.setContentScrim(null);
        collapsingToolbar.setCollapsedTitleGravity(Gravity.LEFT);
        collapsingToolbar.setExpandedTitleGravity(Gravity.LEFT);
        collapsingToolbar
                .setExpandedTitleMarginStart(DensityUtils2.dip2px(getContext(), 94));
        collapsingToolbar.setExpandedTitleMarginTop(DensityUtils2.dip2px(getContext(), 42));
        collapsingToolbar
                .setExpandedTitleTextAppearance(CardStoreResources.Style.appdetail_coordinator_appname_collapsed);
        AppBarLayout.LayoutParams collapsingLp = (AppBarLayout.LayoutParams) collapsingToolbar
                .getLayoutParams();
        // SCROLL with EXIT_UNTIL_COLLAPSED lets the header scroll away until only the pinned
        // toolbar height remains, which bounds the verticalOffset values the listeners receive.
        collapsingLp.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        collapsingToolbar.setCollapsedTitleTypeface(Typeface.DEFAULT_BOLD);
        collapsingToolbar.setExpandedTitleTypeface(Typeface.DEFAULT_BOLD);

        toolbar.setTitleTextAppearance(getContext(), CardStoreResources.Style.appdetail_coordinator_appname_collapsed);
        CollapsingToolbarLayout.LayoutParams toolbarLp = (CollapsingToolbarLayout.LayoutParams) toolbar
                .getLayoutParams();
        // Pinned children keep their position while the collapsing layout scrolls, so the toolbar,
        // content area and close button stay in place instead of moving with parallax.
        toolbarLp.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);

        CollapsingToolbarLayout.LayoutParams contentLp = (CollapsingToolbarLayout.LayoutParams) contentLayout
                .getLayoutParams();
        contentLp.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);

        CollapsingToolbarLayout.LayoutParams closeLp = (CollapsingToolbarLayout.LayoutParams) closeButton
                .getLayoutParams();
        closeLp.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);
    }


    @Override
    public void setDependency(List<Containerable> containers) {
        // 找到依赖的容器
        for (int i = 0; i < containers.size(); i++) {
            Containerable containerable = containers.get(i);
            if (containerable instanceof DownloadContainer) {
                headerContainer = (DownloadContainer) containerable;
                break;
            }
        }
    }

    @Override
    public void onInitData() {
        // Without app info nothing is filled and no offset listener is registered, so the header
        // stays as inflated.
        if (appInfo == null) {
            return;
        }

        appName = appInfo.getSname();

        // Mode priority: a playable video URL wins over a detail background image, and the plain
        // fade header is used only when neither is present. Every branch reads headerContainer, so
        // setDependency must already have run for the download cover to be handled.
        if (detailInfo.videoInfo.videoPlayer != null && !TextUtils.isEmpty(detailInfo.videoInfo.videoPlayer.videoUrl)) {
            setupVideoHeader();
        } else if (!TextUtils.isEmpty(appInfo.getRichBgUrlInDetail())) {
            setupImageHeader();
        } else {
            setupFadeListener();
        }

        // 设置 icon
        iconView.loadImage(CardStoreResources.DividerResources.tempicon, appInfo.getIconUrl(), this);
        releaseTimeView.setText(detailInfo.releaseTime);

        String num = Utility.NumberFormatUtils.formatNumber(detailInfo.subscribeNum);
        // Counts of 100000 and above use the string with a unit, smaller counts use the plain
        // string; both receive the same formatted number.
        if (detailInfo.subscribeNum >= 100000) {
            subscribeNumView
                    .setText(getContext().getResources().getString(CardStoreResources.Strings.subscribe_num_desc_unit, num));
        } else {
            subscribeNumView
                .setText(getContext().getResources().getString(CardStoreResources.Strings.subscribe_num_desc, num));
        }
        gameTagView.getPaint().setFakeBoldText(true);
        // The raw score is halved and rounded to one decimal. A raw 17 gives 8.5; a raw 19.46
        // gives 9.73, then Math.round(97.3) = 97, so 9.7.
        float score = appInfo.getScore() / 2f;
        float roundedScore = (float) (Math.round(score * 10)) / 10;

        SpannableString scoreText = new SpannableString(getContext().getString(CardStoreResources.Strings.app_detail_score, roundedScore));
        // Shrinks the last two characters of the formatted score text to 80% size.
        scoreText.setSpan(new RelativeSizeSpan(0.8f), scoreText.length() - 2,
                scoreText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Tests the unrounded half-score, so any positive raw score shows the number even when it
        // rounds to 0.0 (raw 0.08 gives 0.04, shown as 0.0).
        if (score > 0) {
            gameTagView.setText(scoreText);
        } else {
            gameTagView.setText(getContext().getResources().getString(CardStoreResources.Strings.app_detail_header_score_empty));
        }

        // An empty rank hides the row. Otherwise only the text is set, and the row keeps the
        // layout's own visibility.
        if (TextUtils.isEmpty(detailInfo.rank)) {
            rankView.setVisibility(View.GONE);
        } else {
            rankView.setText(detailInfo.rank);
        }
    }

    /**
     * 无大图和视频时直接显示折叠标题，并随滚动渐隐内容区
     */
    private void setupFadeListener() {
        // Without an image or video, the collapsing title carries the app name from the start and
        // the separate name view is hidden.
        collapsingToolbar.setTitle(appName);
        appNameView.setVisibility(View.GONE);

        if (headerContainer != null) {
            headerContainer.setHeaderVisibility(View.VISIBLE);
        }

        fadeListener = new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Content fades over 76dp of scroll. At 38dp offset is 0.5 and the content alpha
                // is 0.5; past 76dp offset is capped at 1 and the content is fully transparent.
                float distance = DensityUtils2.dip2px(getContext(), 76);
                float offset = Math.min(1, (float) Math.abs(verticalOffset) / distance);
                contentLayout.setAlpha(1f - offset);
                if (headerContainer == null) {
                    return;
                }
                // The download header stays at alpha 0 until the content is at least 90% faded,
                // then tracks offset; 72 of 76dp gives about 0.95.
                if (offset >= 0.9f) {
                    // Without a DownloadContainer dependency there is no download header to fade.
                    headerContainer.getHeaderView().setAlpha(offset);
                } else {
                    headerContainer.getHeaderView().setAlpha(0f);
                }
            }
        };
        appBarLayout.addOnOffsetChangedListener(fadeListener);
    }

    /**
     * 在头部内容区添加一张大图
     */
    private void setupImageHeader() {
        // Hides the download cover up front, because applyScrollOffset treats a GONE cover as the
        // signal to fade it in on the first collapse.
        if (headerContainer != null && headerContainer.coverView != null) {
            headerContainer.coverView.setBackgroundResource(CardStoreResources.Colors.transparent);
            headerContainer.coverView.setVisibility(View.GONE);
        }

        RecyclerImageView imageView = new RecyclerImageView(getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getContext().getResources().getDimensionPixelSize(CardStoreResources.Dimen.appdetail_header_image_video_height));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(lp);
        imageView.loadImage(CardStoreResources.DividerResources.appdetail_header_default_img, appInfo.getRichBgUrlInDetail(), this);
        // Index 0 puts the image before the existing info rows; the padding is cleared right after
        // so the image reaches the edges.
        contentLayout.addView(imageView, 0);

        contentLayout.setPadding(0, 0, 0, 0);


        appNameView.setVisibility(View.VISIBLE);
        appNameView.setText(appName);

        // Closing finishes the host activity and records statistic key 8000002. The Xray enter and
        // exit calls bracket the click.
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                mActivity.finish();
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("8000002");
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        closeButton.setVisibility(View.VISIBLE);

        // Overrides the 94dp start and 42dp top margins set in setupToolbar.
        collapsingToolbar.setExpandedTitleMarginTop(DensityUtils2.dip2px(getContext(), 90));
        collapsingToolbar.setExpandedTitleMarginStart(DensityUtils2.dip2px(getContext(), 140));

        titleListener = new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Past 120dp of scroll, every callback applies the collapsed state; below it,
                // every callback runs resetHeader. The header therefore toggles each time the user
                // crosses the threshold.
                if (Math.abs(verticalOffset) >= DensityUtils2.dip2px(getContext(), 120)) {
                    applyScrollOffset(verticalOffset);
                } else {
                    resetHeader();
                }
            }
        };
        appBarLayout.addOnOffsetChangedListener(titleListener);
    }

    /**
     * Switches to the collapsed look: the app name moves into the toolbar title, and the content
     * fades over the image/video height dimension, so a 600px height at offset -450 gives alpha
     * 0.25. The cover fade-in and close-button fade-out run only while the cover is GONE, so they
     * play once per threshold crossing; resetHeader hides the cover again, which re-arms them.
     */
    private void applyScrollOffset(int verticalOffset) {
        collapsingToolbar.setTitle(appName);
        appNameView.setVisibility(View.GONE);

        // fade out app info
        float distance = getContext().getResources().getDimensionPixelSize(CardStoreResources.Dimen.appdetail_header_image_video_height);
        float offset = Math.min(1, (float) Math.abs(verticalOffset) / distance);
        contentLayout.setAlpha(1f - offset);

        // 如果包含download card, 展示download card
        if (headerContainer != null && headerContainer.coverView != null) {
            if (headerContainer.coverView.getVisibility() == View.GONE) {

                headerContainer.setHeaderVisibility(View.GONE);
                headerContainer.coverView.setVisibility(View.VISIBLE);

                // 创建渐变动画
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setDuration(500);
                headerContainer.coverView.startAnimation(alphaAnimation);

                // 关闭按钮渐隐
                AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The close button is hidden only after its 500ms fade ends; resetHeader
                        // makes it visible again when the user scrolls back.
                        closeButton.setVisibility(View.GONE);
                    }
                });
                animation.setDuration(500);
                closeButton.startAnimation(animation);
            }
        }
    }

    /**
     * Restores the expanded look on every callback below the threshold: full content alpha, no
     * download cover, the name in the content area and an empty collapsing title so the name is
     * not shown twice.
     */
    private void resetHeader() {
        contentLayout.setAlpha(1f);
        if (headerContainer != null && headerContainer.coverView != null) {
            headerContainer.coverView.setVisibility(View.GONE);
        }
        appNameView.setVisibility(View.VISIBLE);
        collapsingToolbar.setTitle("");
        closeButton.setVisibility(View.VISIBLE);
    }

    private void setupVideoHeader() {
        if (headerContainer != null && headerContainer.coverView != null) {
            headerContainer.coverView.setBackgroundResource(CardStoreResources.Colors.transparent);
            headerContainer.coverView.setVisibility(View.GONE);
        }

        // An existing controller is reused instead of building a second player.
        if (videoController == null) {
            videoController = new VideoDetailLauncher(getActivity(), detailInfo.videoInfo, appInfo);
        }
        videoView = videoController.createVideoView(this);
        // The 16:9 height comes from the screen width: 1080px gives 1080 / 16.0 * 9 = 607.5,
        // truncated to 607. The top offset is then added to get the view height.
        int videoHeight = (int) (getContext().getResources().getDisplayMetrics().widthPixels / 16.0 * 9);
        int height = Utility.ThemeAttrHelper.getTopOffset(getContext()) + videoHeight;
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        videoView.setLayoutParams(lp);
        contentLayout.addView(videoView, 0);

        contentLayout.setPadding(0, 0, 0, 0);
        appNameView.setVisibility(View.VISIBLE);
        appNameView.setText(appName);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                mActivity.finish();
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("8000002");
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        closeButton.setVisibility(View.VISIBLE);

        // Playback counts as wanted from the start, so onResume plays the video and the listener
        // does not call play until scrolling has paused it.
        videoPlaying = true;

        collapsingToolbar.setExpandedTitleMarginTop(DensityUtils2.dip2px(getContext(), 90));
        collapsingToolbar.setExpandedTitleMarginStart(DensityUtils2.dip2px(getContext(), 140));

        videoOffsetListener = new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (Math.abs(verticalOffset) >= DensityUtils2.dip2px(getContext(), 120)) {
                    applyScrollOffset(verticalOffset);
                } else {

                    resetHeader();
                }
                // An unchanged offset skips only the pause/resume logic; the title logic above has
                // already run.
                if (verticalOffset == lastOffset) {
                    return;
                }
                // 视频滚出一半时暂停，滚回时恢复播放
                if (Math.abs(verticalOffset) >= videoHeight / 2) {
                    if (videoController.isPlaying()) {
                        videoController.pause();
                    }
                    // Cleared even when the player was not playing, so scrolling back under half
                    // the video height will call play.
                    videoPlaying = false;

                } else {
                    // Resumes only after a scroll pause (videoPlaying false) and only while the
                    // player is idle. A video paused by other means leaves videoPlaying true and
                    // is not restarted by small scrolls.
                    if (!videoController.isPlaying() && !videoPlaying) {
                        videoController.play();
                        videoPlaying = true;
                    }
                }
                lastOffset = verticalOffset;
            }

        };
        appBarLayout.addOnOffsetChangedListener(videoOffsetListener);
    }

    @Override
    public void onDestroyView() {
        // All three fields are passed so that whichever listener the chosen mode registered is
        // removed before the view is torn down.
        appBarLayout.removeOnOffsetChangedListener(titleListener);
        appBarLayout.removeOnOffsetChangedListener(videoOffsetListener);
        appBarLayout.removeOnOffsetChangedListener(fadeListener);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause pauses without clearing videoPlaying, so returning to the page resumes a playing
        // video but not one paused by scrolling.
        if (videoController != null && videoPlaying) {
            videoController.play();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoController != null) {
            videoController.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void layoutToolbar() {
        // When applyTheme returns true, the toolbar grows by the top offset. The top padding
        // equals the offset either way, and the close button's top margin is offset + 11dp; a 24px
        // offset at density 3 gives 24 + 33 = 57px.
        int offset = Utility.ThemeAttrHelper.getTopOffset(getContext());
        int toolbarHeight = (int) getContext().getResources().getDimension(CardStoreResources.Dimen.libui_subtitlebar_height);
        if (ActivityThemeHelper.applyTheme(getActivity())) {
            toolbarHeight += offset;
        }

        CollapsingToolbarLayout.LayoutParams toolbarLp = new CollapsingToolbarLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, toolbarHeight);
        // Fresh LayoutParams replace the inflated ones, so any collapse mode has to be set after
        // this call, which setupToolbar does.
        toolbar.setLayoutParams(toolbarLp);
        toolbar.setPadding(getContext().getResources().getDimensionPixelOffset(CardStoreResources.Dimen.appdetail_header_toolbar_paddingleft),
                offset, 0, 0);

        int closeWidth = (int) getContext().getResources().getDimension(CardStoreResources.Dimen.appdetail_header_image_close_width);
        CollapsingToolbarLayout.LayoutParams closeLp = new CollapsingToolbarLayout.LayoutParams(
                closeWidth, closeWidth);
        closeLp.setMargins(Utility.ThemeAttrHelper.dip2px(getActivity(), 9), offset + Utility.ThemeAttrHelper.dip2px(getActivity(), 11), 0,0);
        closeButton.setLayoutParams(closeLp);
    }


    @Override
    public void onGetFocus() {
        super.onGetFocus();
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 2;
    }

}
