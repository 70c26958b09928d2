/*
 * Shows a paged video list opened from a video already on screen. It animates the list growing out
 * of that video's rectangle on entry and shrinks it back before finishing the activity.
 * onCreateView reads the rectangle and a JSON video from the activity intent and inserts that
 * video as the first item. It reloads from the first page when a data URL exists, and may switch
 * to sensor landscape when the key_not_need_middle flag is set. onResume starts the entry
 * animation, shows the guide overlay once and attaches a listener that records scroll direction;
 * onPause removes it. A PagerSnapHelper subclass snaps one item per page and logs a statistic each
 * time the snapped position changes.
 */
package com.baidu.appsearch.cardstore.commoncontainers;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import android.animation.AnimatorListenerAdapter;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.appdetail.infos.VideoFeedListItemInfo;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.util.ActivityThemeHelper;
import com.baidu.appsearch.util.RouteInfoParser;
import com.baidu.appsearch.util.Utility;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 视频从中间播放时进入的页面
 *
 */
public class VideoDetailContainer extends InstallListContainer {

    private View guideView;
    /**
     * Cleared on the first entry animation, so later resumes do not run it again.
     */
    private boolean needAnimateIn =true;
    /**
     * True from the start of the entry animation until it ends; isAnimating exposes it.
     */
    private boolean animating = false;
    private RoutInfo finishRoutInfo;
    private int videoHeight;
    private int videoWidth;
    private int videoLeft;
    private int videoTop;
    private boolean notNeedMiddle;
    /**
     * Set by the scroll listener from the sign of the last dy, and reported by SnapPageStatHelper.
     */
    private boolean scrolledDown;
    private RecyclerView.OnScrollListener scrollListener;
    private int subtitleBarHeight;

    @Override
    protected RecyclerView.ItemDecoration createFirstDivider() {
        return null;
    }

    /**
     * Does not call super; requests start only through reloadFromFirstPage in onCreateView.
     */
    @Override
    public void onInitData() {
    }

    public void reloadFromFirstPage() {
        // Sets pageIndex back to -1 before loadData runs.
        pageIndex = -1;
        loadData(3);
    }

    @Override
    public View onCreateView(Bundle savedState) {
        View mainView = super.onCreateView(savedState);
        // Each rectangle extra defaults to 0. A zero width or height disables the entry animation
        // and makes the back path finish at once.
        if (getActivity() != null) {
            videoTop = getActivity().getIntent().getIntExtra("video_top", 0);
            videoLeft = getActivity().getIntent().getIntExtra("video_left", 0);
            videoHeight = getActivity().getIntent().getIntExtra("video_height", 0);
            videoWidth = getActivity().getIntent().getIntExtra("video_width", 0);
        }
        // Snaps the list so one item settles per fling and hooks the statistic into each snap.
        SnapPageStatHelper statHelper = new SnapPageStatHelper();
        statHelper.attachToRecyclerView(mRecyclerView);
        // Any exception, such as a null or malformed key_video string, is swallowed. That also
        // skips adjustHeaderHeight, the jump_finish route and the statistic below.
        try {
            Intent intent = getActivity().getIntent();
            boolean hasVideo = true;

            String videoStr = intent.getStringExtra("key_video");
            notNeedMiddle = intent.getBooleanExtra("key_not_need_middle", false);
            VideoFeedListItemInfo videoInfo =
                VideoFeedListItemInfo.parse(new JSONObject(videoStr));
            if (videoInfo != null) {
                // An orientation_type extra overrides the parsed value; without it the parsed
                // value is kept.
                int orientation = intent.getIntExtra("orientation_type", videoInfo.getVideoInfo().orientationType);
                videoInfo.getVideoInfo().orientationType = orientation;

                // The video passed in is inserted before any loaded page, so it is the first item
                // shown.
                CommonItemInfo commonItemInfo = new CommonItemInfo(5123);
                commonItemInfo.setItemData(videoInfo);
                getAdapter().insert(commonItemInfo);

                // 如果接口拉取不到数据，不做刷新，直接显示第一个视频
                if(!TextUtils.isEmpty(listInfo.mDataUrl)) {
                    reloadFromFirstPage();
                }
                // With key_not_need_middle set and an orientation type that is neither 80 nor 48,
                // the activity goes to sensor landscape and hasVideo becomes false, so no status
                // bar height is added to the header.
                if(notNeedMiddle && videoInfo.getVideoInfo().orientationType != 80 && videoInfo.getVideoInfo().orientationType != 48) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    hasVideo = false;
                }
            }

            // hasVideo stays true when parsing gives no videoInfo.
            adjustHeaderHeight(hasVideo);
            String finishUri = getActivity().getIntent().getStringExtra("jump_finish");
            if (!TextUtils.isEmpty(finishUri)) {
                finishRoutInfo = RouteInfoParser.parseRouteInfo(new JSONObject(finishUri), "");
            }
            CoreInterface.getFactory().getUEStatisticProcesser()
                .addValueListUEStatisticCache("901011", String.valueOf(notNeedMiddle));

        } catch (Exception e) {
        }

        return mainView;
    }

    /**
     * Derives rootView's height from the subtitle bar dimension. For example, a 48 px bar and a 24
     * px status bar give a height of 72 with 24 px top padding when the theme applies, and 48 with
     * no padding when it does not.
     */
    private void adjustHeaderHeight(boolean hasVideo) {
        // The status bar height is added to the subtitle bar and padded only when the theme
        // applies and it is above 0.
        int statusBarHeight = hasVideo ? Utility.ThemeAttrHelper.getStatusBarHeight(getContext()) : 0;
        subtitleBarHeight = (int) getContext().getResources().getDimension(CardStoreResources.Dimen.libui_subtitlebar_height);
        boolean themeApplied = ActivityThemeHelper.applyTheme(getActivity());
        if (themeApplied) {
            subtitleBarHeight += statusBarHeight;
        }
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            if (themeApplied && statusBarHeight > 0) {
                rootView.setPadding(0, statusBarHeight, 0, 0);
            }

        relativeLayoutParams.height = subtitleBarHeight;
        // Replaces rootView's layout params with full-width RelativeLayout params at the computed
        // height.
        rootView.setLayoutParams(relativeLayoutParams);
    }

    @Override
    public void onResume() {
        // The "videodetail" tag is used only when no tag is set, and it is marked focused before
        // super.onResume runs.
        if (TextUtils.isEmpty(getPageTag())) {
            setPageTag("videodetail");
            getPageFocusMap().put(getPageTag(), true);
        }
        super.onResume();
        // The adapter's page key falls back to the page tag when it is empty.
        if (TextUtils.isEmpty(getAdapter().mPageUnionKey)) {
            getAdapter().mPageUnionKey = this.getPageTag();
        }
        // The listener is created once, so the instance added here is the same one onPause
        // removes; each resume adds it again.
        if (scrollListener == null) {
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // A positive dy sets scrolledDown and hides the guide if it is visible; zero
                    // or negative dy clears the flag.
                    if (dy > 0) {
                        scrolledDown = true;
                        if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
                            guideView.setVisibility(View.GONE);
                        }
                    } else {
                        scrolledDown = false;
                    }
                }
            };
        }
        mRecyclerView.addOnScrollListener(scrollListener);
        // The entry animation and guide logic run only when key_not_need_middle is false, with the
        // same default as in onCreateView.
        if (!getActivity().getIntent().getBooleanExtra("key_not_need_middle", false)) {
            startEnterAnimation();
            // The guide appears only with a data URL and while show_guide_before is unset, and the
            // flag is then saved as true. Otherwise an existing guide is hidden.
            if (!TextUtils.isEmpty(listInfo.mDataUrl) && !CoreInterface.getFactory()
                .getDefaultAppSettings().getBoolean(
                    "show_guide_before", false)) {
                showGuideView();
                CoreInterface.getFactory().getDefaultAppSettings()
                    .putBoolean("show_guide_before", true);
            } else if (guideView != null) {
                guideView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mRecyclerView.removeOnScrollListener(scrollListener);
    }

    @Override
    protected void initRequestor(Context context) {
        super.initRequestor(context);
        requestor.setRequestClientCache(1);
    }

    @Override
    protected void handleResult(int type, ArrayList<CommonItemInfo> items,
        AbstractRequestor requestor) {
        super.handleResult(type, items, requestor);
    }

    private void showGuideView() {
        // The guide is inflated once and centered in rootView; if it already exists, it is left as
        // it is, hidden or not.
        if (guideView == null) {
            guideView = LayoutInflater.from(getContext())
                .inflate(CardStoreResources.Layout2.feed_detail_video_guide_view, null);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            rootView.addView(guideView,lp);
        }
    }

    private void startEnterAnimation() {
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;

        // Returns without animating when the rectangle has a zero side or the animation has
        // already run.
        if ((videoHeight == 0 || videoWidth == 0) || !needAnimateIn) {
            return;
        }

        needAnimateIn = false;
        animating = true;

        // With the pivot at the top-left corner, scale plus translation place the list exactly
        // over the video. On a 1080x1920 screen, a 1080x608 video at top 300 gives scaleX 1.0,
        // scaleY about 0.317 and translationY 300, all animated back to full size over 300 ms.
        mRecyclerView.setPivotX(0);
        mRecyclerView.setPivotY(0);

        mRecyclerView.setScaleX((float) videoWidth / screenWidth);
        mRecyclerView.setScaleY((float) videoHeight / screenHeight);

        mRecyclerView.setTranslationX(videoLeft);
        mRecyclerView.setTranslationY(videoTop);

        mRecyclerView.setAlpha(0f);

        mRecyclerView.animate().setDuration(300).scaleX(1.0f).scaleY(1.0f).translationX(0).translationY(0)
            .alpha(1.0f).setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(final Animator animation) {
                    // The parent's background becomes transparent when the animation starts, so it
                    // does not fill the area outside the scaled list.
                    ViewGroup rootView = (ViewGroup) mRecyclerView.getParent();
                    rootView.setBackgroundColor(getContext().getResources().getColor(CardStoreResources.Colors.transparent));
                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    animating = false;
                }

            }).start();
    }

    /**
     * Runs the entry animation in reverse over 200 ms, shrinking and fading the list back to the
     * stored rectangle, then finishes the activity. Without a rectangle it finishes at once.
     */
    public void refreshData() {
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;

        if ((videoHeight == 0 || videoWidth == 0)) {
            getActivity().finish();
            return;
        }

        mRecyclerView.animate().setDuration(200).scaleX((float) videoWidth / screenWidth).scaleY((float) videoHeight / screenHeight)
            .translationX(videoLeft).translationY(videoTop)
            .alpha(0.0f).setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(final Animator animation) {
                    ViewGroup rootView = (ViewGroup) mRecyclerView.getParent();
                    rootView.setBackgroundColor(getContext().getResources().getColor(CardStoreResources.Colors.transparent));
                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    getActivity().finish();
                }

            }).start();
    }

    @Override
    public boolean onBackPressed() {
        // In landscape or with notNeedMiddle, back finishes at once; otherwise the shrink
        // animation runs first. Either way the press is reported as handled.
        if (notNeedMiddle || getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().finish();
        }else{
            refreshData();
        }
        return true;
    }

    public boolean isAnimating() {
        return animating;
    }

    public boolean isNotNeedMiddle(){
        return notNeedMiddle;
    }

    public class SnapPageStatHelper extends PagerSnapHelper {
        /**
         * Starts at NO_POSITION, so the first snapped item is logged.
         */
        private int lastSnapPosition = RecyclerView.NO_POSITION;
        @Nullable
        @Override
        public View findSnapView(RecyclerView.LayoutManager layoutManager) {
            final View snapView = super.findSnapView(layoutManager);
            if (snapView != null) {
                int snapPosition = layoutManager.getPosition(snapView);
                // findSnapView can be called many times for one snap, so the statistic,
                // scrolledDown written as "true" or "false", is added only when the snapped
                // position changes.
                if (lastSnapPosition != snapPosition){
                    CoreInterface.getFactory()
                            .getUEStatisticProcesser()
                            .addValueListUEStatisticCache("900023",
                                    String.valueOf(scrolledDown));
                }
                lastSnapPosition = snapPosition;

            }
            return snapView;
        }
    }
}
