/*
 * Shows a topic page as a list under a collapsing header. initViews runs after the list
 * container's own setup. It sizes a status bar spacer, wires the search, download-manager and back
 * buttons, and sets up the collapsing toolbar, parallax background and fading subtitle. It fills
 * the title, subtitle and background from SubtitleListInfo. Between onResume and onPause it
 * listens for the download cover event and animates the cover bitmap onto the download-center
 * view. onDestroyView releases the download-center controller.
 */
package com.baidu.appsearch.distribute.appupdate;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.broadcast.EventListener;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.commoncontainers.CommonListContainer;
import com.baidu.appsearch.core.view.RecyclerImageView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.distribute.model.SubtitleListInfo;
import com.baidu.appsearch.downloadcenter.DownloadCenterViewController;
import com.baidu.appsearch.lib.ui.download.DownLoadCover;
import com.baidu.appsearch.ui.titlebar.MainTabColorfulView;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import org.json.JSONObject;

/**
 * 专题页Container
 */
public class TopicDetailContainer extends CommonListContainer {

    private Toolbar toolbar;
    private View emptyStatusView;
    private ImageView miniProgramIcon;
    private DownloadCenterViewController downloadCenterController;
    /**
     * Created lazily, in initViews or onResume, whichever runs first with no cover yet.
     */
    private DownLoadCover cover;

    /**
     * Expects "cover_bitmap" and "cover_rect" in the bundle. It returns silently if either one,
     * the activity or the cover is missing, or if no download-center view is found; otherwise it
     * animates the bitmap from the rect to that view over 500 ms.
     */
    private EventListener coverListener = new EventListener() {

        @Override
        public void onEvent(String eventName, Bundle bundle) {
            Bitmap coverBitmap = bundle.getParcelable("cover_bitmap");
            Rect coverRect = bundle.getParcelable("cover_rect");
            if ((mActivity == null) || (coverBitmap == null) || (coverRect == null) || (cover == null)) {
                return;
            }

            // Searched through the whole window's decor view, so the target can sit outside this
            // container's root.
            View targetView = mActivity.getWindow().getDecorView().findViewById(CardStoreResources.Ids.download_center_id);
            if (targetView == null) {
                return;
            }

            cover.translateSourceToTarget(coverRect, targetView, null, 500, coverBitmap);
        }

    };


    @Override
    protected int getLayoutResId() {
        // The coordinator layout must hold every view id that initViews looks up.
        return AppResources.Layout2.common_list_coordinatorlayout_container_layout;
    }


    @Override
    protected void initViews() {
        // super runs first, so rootView and listInfo are ready before use.
        super.initViews();
        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        // From KitKat on, the spacer takes the top inset height, and the toolbar is pushed down by
        // the same amount, with a 50dp left margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            emptyStatusView = rootView.findViewById(AppResources.Id.empty_status);
            ViewGroup.LayoutParams lp = emptyStatusView.getLayoutParams();
            int statusBarHeight = Utility.ThemeAttrHelper.getTopInset(getContext());
            lp.height = statusBarHeight;
            emptyStatusView.setLayoutParams(lp);

            int searchIconMarginRight = Utility.ThemeAttrHelper.dipToPx(getContext(), 50);
            CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
            layoutParams.setMargins(searchIconMarginRight, statusBarHeight, 0, 0);
        }
        Utility.ThemeAttrHelper.applyImmersiveStatusBar(mActivity);
        rootView.findViewById(AppResources.Id.btnsearch).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                Bundle b = new Bundle();
                JSONObject json = new JSONObject();
                JSONObject dataJsonOb = new JSONObject();
                try {
                    json.put("type", 26504);
                    // Sends
                    // {"type":26504,"data":{"f":mFrom,"search_src_button":"search_src_button"}} as
                    // info_json to the search middle page.
                    dataJsonOb.put("f", listInfo.mFrom);
                    dataJsonOb.put("search_src_button", "search_src_button");
                    json.put("data", dataJsonOb);
                } catch (Exception e) {
                }
                b.putString("info_json", json.toString());
                RoutInfo routInfo = new RoutInfo(PageId.SEARCH_MIDDLE_PAGE);
                routInfo.setBundle(b);
                CoreInterface.getFactory().getPageRouter().routTo(getActivity(), routInfo);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        LinearLayout downloadButtonLayout = (LinearLayout) rootView.findViewById(AppResources.Id.btndownload);
        // The controller shows the download-center state in this layout with a white icon, and a
        // click opens the download manager page.
        downloadCenterController = new DownloadCenterViewController(getContext(), downloadButtonLayout);
        downloadCenterController.setDownloadCenterDrawableColor(AppResources.Color2.white);
        downloadButtonLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                RoutInfo routInfo = new RoutInfo(PageId.DOWNLOAD_MANAGER);
                CoreInterface.getFactory().getPageRouter().routTo(getActivity(), routInfo);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        // Skipped if a cover already exists, so one instance is reused.
        if (cover == null) {
            cover = DownLoadCover.createCover(getActivity());
        }

        rootView.findViewById(AppResources.Id.backicon).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                mActivity.finish();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        miniProgramIcon = (ImageView) rootView.findViewById(AppResources.Id.mini_program_icon);
        View downloadLayout = rootView.findViewById(AppResources.Id.downloadlayout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setTitleTextAppearance(getContext(), AppResources.Style.coordinatortitle_collapsed);
        }
        final MainTabColorfulView colorfulView = (MainTabColorfulView) rootView.findViewById(AppResources.Id.colorfulview);
        final RecyclerImageView bgImageView = (RecyclerImageView) rootView.findViewById(AppResources.Id.recycleimage);
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) rootView.findViewById(AppResources.Id.collapsing_toolbar_layout);

        // The collapsed title sits left and vertically centered; the expanded title is centered
        // horizontally with a 10dp bottom margin, and there is no scrim color.
        collapsingToolbarLayout.setCollapsedTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        collapsingToolbarLayout.setExpandedTitleGravity(Gravity.CENTER_HORIZONTAL);
        collapsingToolbarLayout.setExpandedTitleMarginBottom(Utility.ThemeAttrHelper.dipToPx(getContext(), 10));
        collapsingToolbarLayout.setContentScrimColor(Color.TRANSPARENT);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(AppResources.Style.coordinatortitle_collapsed);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(AppResources.Style.coordinatortitle_expanded);
        AppBarLayout.LayoutParams scrollLayoutParams = ((AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams());
        // The header scrolls with the list until only its collapsed part is left.
        scrollLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);

        final TextView smallTitleView = (TextView) rootView.findViewById(AppResources.Id.smalltitle);
        AppBarLayout appBarLayout = (AppBarLayout) rootView.findViewById(AppResources.Id.appbarlayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // verticalOffset is 0 when fully expanded and grows negative as the header collapses.
            // With temp = 150px (50dp at 3x density), an offset of -75 gives alpha 0.5 and -150
            // gives 0, so the subtitle fades out over the first 50dp of scrolling.
            float temp = Utility.ThemeAttrHelper.dipToPx(getContext(), 50);
            float baseOffset = 0;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                smallTitleView.setAlpha(1f - (baseOffset - verticalOffset) / temp);
            }
        });
        CollapsingToolbarLayout.LayoutParams downloadLayoutParams = ((CollapsingToolbarLayout.LayoutParams) downloadLayout.getLayoutParams());

        // The download buttons and the toolbar stay pinned, while the background moves at 0.7 of
        // the scroll speed.
        downloadLayoutParams.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);
        CollapsingToolbarLayout.LayoutParams layoutParams = ((CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams());
        layoutParams.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);

        RelativeLayout topBackgroundLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.top_bg_root);
        layoutParams = (CollapsingToolbarLayout.LayoutParams) topBackgroundLayout.getLayoutParams();
        layoutParams.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PARALLAX);
        layoutParams.setParallaxMultiplier(0.7f);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBarLayout.setElevation(0);
        }

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) rootView.findViewById(AppResources.Id.listview_layout).getLayoutParams();
        // ScrollingViewBehavior places the list below the app bar and links its scrolling to the
        // collapse.
        params.setBehavior(new AppBarLayout.ScrollingViewBehavior());

        // Only a SubtitleListInfo fills the header; other list info leaves the title and subtitle
        // unset.
        if (listInfo instanceof SubtitleListInfo) {
            SubtitleListInfo mSubTitleListInfo = (SubtitleListInfo) listInfo;
            collapsingToolbarLayout.setTitle(mSubTitleListInfo.mTitle);
            smallTitleView.setText(mSubTitleListInfo.subtitle);
            // A background URL loads the image; without one, the colorful view shows instead.
            if (!TextUtils.isEmpty(mSubTitleListInfo.bgUrl)) {
                bgImageView.loadImage(AppResources.Color2.topic_detail_titlebar_image_background, mSubTitleListInfo.bgUrl, null);
                bgImageView.setVisibility(View.VISIBLE);
            } else {
                colorfulView.setVisibility(View.VISIBLE);
            }
            // A from value that contains "miniprogram" shows the mini program icon.
            if (mSubTitleListInfo.mFrom.contains("miniprogram")) {
                miniProgramIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        downloadCenterController.destory();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cover == null) {
            cover = DownLoadCover.createCover(mActivity);
        }
        // Registered on resume and unregistered on pause with the same event name and listener
        // instance, so cover animations run only while the page is in the foreground.
        EventManager.getInstance(getContext()).register("com.baidu.appsearch.download.cover.animation", coverListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventManager.getInstance(getContext()).unregister("com.baidu.appsearch.download.cover.animation", coverListener);
    }
}
