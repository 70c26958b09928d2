/*
 * Builds an article detail page that adds a bar for one related app and a floating hint panel to
 * the list from DistributeListFragment. initViews finds the bar, wraps its download view in a
 * FeedDownloadButton and stores the panel's two icon views in the panel's tag. When a page result
 * arrives, handleResult passes the requestor's distributeConfig to bindAppInfo, which fills the
 * bar and registers a button listener. When a download starts, that listener requests recommended
 * apps from toastUrl, loads up to two icons, slides the panel up and fades it out 3500 ms later.
 * onResume refreshes the button state from the same config.
 */
package com.baidu.appsearch.distribute.appupdate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.distribute.interpolator.CubicBezierInterpolator;
import com.baidu.appsearch.distribute.data.DownloadToastData;
import com.baidu.appsearch.download.AppDownloadController;
import com.baidu.appsearch.download.EllipseDownloadView;
import com.baidu.appsearch.downloadbutton.FeedDownloadButton;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.lib.ui.loading.LoadingAndFailWidget;
import com.baidu.appsearch.lib.ui.loading.LoadingTrigger;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.DistributeItemRequestor;
import com.baidu.appsearch.requestor.CardListRequestor;
import com.baidu.appsearch.ui.ContainerLoadingWidget;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;

/**
 * 文章详情页，底部展示关联应用
 */
public class ArticleDetailFragment extends DistributeListFragment {

    /**
     * Floating hint panel: closed by its close button, shown by the slide animation and hidden
     * again after the delayed fade-out; its tag holds the IconHolder created in initViews.
     */
    private View floatToastView;
    /**
     * Controller for the bar's download button; bindAppInfo and onResume give it the app from
     * distributeConfig so it can show that app's download state.
     */
    private FeedDownloadButton downloadButtonController;
    /**
     * Related-app bar; bindAppInfo makes it visible only once a result carries both a config and
     * an app.
     */
    private View bottomLayout;

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout2.feed_article_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();

        bottomLayout = rootView.findViewById(AppResources.Id.bottom_layout);
        EllipseDownloadView downloadBtn = (EllipseDownloadView) bottomLayout.findViewById(AppResources.Id.download_btn);
        downloadButtonController = new FeedDownloadButton(downloadBtn);
        if (downloadButtonController != null) {
            downloadBtn.setDownloadController(downloadButtonController);
        }

        // The close button only sets the panel to GONE; the delayed fade-out checks visibility, so
        // a panel closed by the user is not animated again.
        floatToastView = rootView.findViewById(AppResources.Id.float_toast);
        View closeBtn = floatToastView.findViewById(AppResources.Id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                floatToastView.setVisibility(View.GONE);
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        // Keeping the icon views in the panel's tag lets the request callback in bindAppInfo reach
        // them without extra lookups.
        IconHolder iconHolder = new IconHolder();
        iconHolder.firstIcon = (ImageView) floatToastView.findViewById(AppResources.Id.icon_1);
        iconHolder.secondIcon = (ImageView) floatToastView.findViewById(AppResources.Id.icon_2);
        floatToastView.setTag(iconHolder);
    }

    @NonNull
    @Override
    protected LoadingTrigger createLoadingView(Context ctx) {
        // The failure handling comes from LoadingAndFailWidget; only the loading state is swapped
        // for a container widget using the article-specific loading layout.
        LoadingAndFailWidget trigger = new LoadingAndFailWidget(ctx);
        trigger.setLoadingViewWidget(new ContainerLoadingWidget(trigger,
                AppResources.Layout2.feed_article_loading));
        return trigger;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the button state again on return to the page, so a download that changed while the
        // page was hidden shows its current state; nothing happens before a result has filled
        // distributeConfig.
        if (downloadButtonController != null && requestor != null) {
            // Assumes the fragment's requestor is always a DistributeItemRequestor.
            DistributeItemRequestor detailRequestor = (DistributeItemRequestor) requestor;
            if (detailRequestor.distributeConfig != null && detailRequestor.distributeConfig.appInfo != null) {
                downloadButtonController.setDownloadStatus(detailRequestor.distributeConfig.appInfo);
            }
        }
    }

    @Override
    protected void handleResult(int page, ArrayList<CommonItemInfo> dataList, AbstractRequestor requestor) {
        // The base class handles the list items first; the bar is then bound from the same
        // requestor's config.
        super.handleResult(page, dataList, requestor);

        DistributeItemRequestor detailRequestor = (DistributeItemRequestor) requestor;
        bindAppInfo(detailRequestor);
    }

    /**
     * Fills the bar from the requestor's config and hooks the download-start hint; if the config
     * or its appInfo is null it returns before touching any view, so the bar keeps the visibility
     * the layout gives it.
     */
    private void bindAppInfo(DistributeItemRequestor detailRequestor) {
        if (detailRequestor.distributeConfig == null) {
            return;
        }
        final DownloadToastData toastData = detailRequestor.distributeConfig;
        final SrvAppInfo appInfo = toastData.appInfo;
        if (appInfo == null) {
            return;
        }

        bottomLayout.setVisibility(View.VISIBLE);
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                RoutInfo routInfo = new RoutInfo(PageId.APP_DETAIL);
                Bundle bundle = new Bundle();
                // The app is read from toastData when clicked and passed to the app detail page
                // under "extra_app".
                bundle.putSerializable("extra_app", toastData.appInfo);
                routInfo.setBundle(bundle);
                CoreInterface.getFactory().getPageRouter().routTo(view.getContext(), routInfo);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        final ImageView icon = (ImageView) bottomLayout.findViewById(AppResources.Id.icon);
        ImageLoader2.getInstance().load(appInfo.getIconUrl(), icon);
        TextView name = (TextView) bottomLayout.findViewById(AppResources.Id.name);
        name.setText(appInfo.getSname());
        TextView content = (TextView) bottomLayout.findViewById(AppResources.Id.content);
        // Joins total downloads and size with " / ", for example values "1000" and "20MB" give
        // "1000 / 20MB".
        String contentString = appInfo.getAllDownload() + " / " + appInfo.getSize();
        content.setText(contentString);
        downloadButtonController.setDownloadStatus(appInfo);
        // Every button touch reaches this listener, but only a DownloadStart event with showToast
        // on and a non-empty toastUrl leads to a request.
        downloadButtonController.registerDownloadButtonListener(new AppDownloadController.ButtonListener() {
            @Override
            public void onDownloadButtonTouched(AppDownloadController.ButtonEvent buttonEvent, AppDownloadController appDownloadController) {
                if (!toastData.showToast || Utility.ImageUrlChecker.isEmpty(toastData.toastUrl)) {
                    return;
                }
                // 开始下载时拉取推荐应用图标，并弹出浮层提示
                if (buttonEvent == AppDownloadController.ButtonEvent.DownloadStart) {
                    // A fresh requestor is made on each download start, so every start fetches the
                    // list again and replays the panel animation; a failed request leaves the
                    // panel untouched.
                    new DistributeItemRequestor(getContext(), toastData.toastUrl).request(new AbstractRequestor.OnRequestListener() {
                        @Override
                        public void onSuccess(AbstractRequestor requestor) {
                            CardListRequestor cardListRequestor = (CardListRequestor) requestor;
                            ArrayList<CommonItemInfo> dataList = (ArrayList<CommonItemInfo>) cardListRequestor.getDataList();
                            String iconUrl1 = null;
                            String iconUrl2 = null;
                            // Takes at most the first two items: a list of 5 gives count 2, a list
                            // of 1 gives count 1 and leaves iconUrl2 null, and an empty list
                            // leaves both null.
                            int count = 2;
                            if (dataList.size() < 2) {
                                count = dataList.size();
                            }
                            for (int index = 0; index < count; index++) {
                                // Each item's data is cast to SrvAppInfo to read its icon URL.
                                String url = ((SrvAppInfo) dataList.get(index).getItemData()).getIconUrl();
                                if (index == 0) {
                                    iconUrl1 = url;
                                } else if (index == 1) {
                                    iconUrl2 = url;
                                }
                            }
                            IconHolder iconHolder = (IconHolder) floatToastView.getTag();
                            // Whether a null URL hides its icon depends on ImageUrlChecker.isEmpty
                            // in loadToastIcon; a non-empty URL shows the icon and loads it.
                            loadToastIcon(iconUrl1, iconHolder.firstIcon);
                            loadToastIcon(iconUrl2, iconHolder.secondIcon);

                            // The click handler is set again on each success; it routes to
                            // toastData.jumpInfo and does nothing when that is null.
                            floatToastView.findViewById(AppResources.Id.toast_layout).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    XrayTraceInstrument.enterViewOnClick(this, view);
                                    if (toastData.jumpInfo != null) {
                                        CoreInterface.getFactory().getPageRouter().routTo(view.getContext(), toastData.jumpInfo);
                                    }
                                    XrayTraceInstrument.exitViewOnClick();
                                }
                            });

                            ValueAnimator animator = createSlideAnimator(floatToastView.getContext());
                            animator.setTarget(floatToastView);
                            // The animator has no property name, so this listener applies each
                            // animated value to the panel's Y position itself.
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    float newY = (Float) valueAnimator.getAnimatedValue();
                                    floatToastView.setY(newY);
                                }
                            });
                            animator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    floatToastView.setVisibility(View.VISIBLE);
                                    // Alpha is reset to 1 because an earlier fade-out ends at 0,
                                    // and a panel shown again would otherwise stay invisible.
                                    floatToastView.setAlpha(1);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The panel holds its raised position for 3500 ms after the
                                    // slide ends before the fade begins.
                                    floatToastView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Skips the fade when the panel was closed during the
                                            // wait.
                                            if (floatToastView.getVisibility() == View.VISIBLE) {
                                                ObjectAnimator animator = createFadeOutAnimator();
                                                animator.setTarget(floatToastView);
                                                animator.addListener(new AnimatorListenerAdapter() {
                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        // After the fade the panel is set to GONE, so the
                                                        // transparent view no longer takes up layout space
                                                        // or receives touches.
                                                        floatToastView.setVisibility(View.GONE);
                                                    }
                                                });
                                                animator.start();
                                            }
                                        }
                                    }, 3500);
                                }
                            });
                            animator.start();
                        }

                        @Override
                        public void onFailed(AbstractRequestor requestor, int errorCode) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Slides from 60 dp to 140 dp above the screen bottom over 1000 ms; on a 1920 px screen at 3
     * px per dp that is Y 1740 to Y 1500, moving up 240 px. The curve with control points 0.75, 0
     * and 0.25, 1 starts slowly, speeds up mid-way and eases into the end.
     */
    private static ValueAnimator createSlideAnimator(Context ctx) {
        int screenHeight = ctx.getResources().getDisplayMetrics().heightPixels;
        ValueAnimator animator = ValueAnimator.ofFloat(
                screenHeight - Utility.ThemeAttrHelper.dpToPx(ctx, 60.0f),
                screenHeight - Utility.ThemeAttrHelper.dpToPx(ctx, 140.0f));
        animator.setDuration(1000);
        animator.setInterpolator(new CubicBezierInterpolator(0.75f, 0, 0.25f, 1));
        return animator;
    }

    private static ObjectAnimator createFadeOutAnimator() {
        // Created with no target; the caller sets the panel as target before starting, and the
        // animation runs alpha from 1 to 0 over 600 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(null, "alpha", 1, 0);
        animator.setDuration(600);
        return animator;
    }

    /**
     * Hides the icon when ImageUrlChecker treats the URL as empty, otherwise shows it and loads
     * the image, so a short list leaves no empty icon slot.
     */
    private static void loadToastIcon(String url, ImageView view) {
        if (Utility.ImageUrlChecker.isEmpty(url)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            ImageLoader2.getInstance().load(url, view);
        }
    }

    /**
     * Holds the panel's two icon views for the first and second recommended apps.
     */
    private static class IconHolder {
        public ImageView firstIcon;
        public ImageView secondIcon;
    }
}
