/*
 * A bottom panel that shows one app's icon, name and subtitle beside a download button; tapping
 * the panel opens the app's detail page, and the ignore icon slides the panel out. bindAppInfo
 * sets the app and fills the views. refreshState runs on attach, window-focus and visibility
 * changes and re-syncs the button and subtitle from the app manager's download map. The panel
 * hides itself once the app's package is installed or its download record is marked DELETE. While
 * attached, it listens for download state changes so it can switch the subtitle to a failure tip.
 */
package com.baidu.appsearch.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo.DownloadState;
import com.baidu.appsearch.coreservice.interfaces.download.OnDownloadStateChangeListener;
import com.baidu.appsearch.distribute.container.AppDetailLauncher;
import com.baidu.appsearch.download.AppDownloadController2;
import com.baidu.appsearch.download.EllipseDownloadView;
import com.baidu.appsearch.downloadbutton.DownloadButtonFactory;
import com.baidu.appsearch.floatview.baywindow.FloatViewManager;
import com.baidu.appsearch.hidownload.HighDownloadRecommendManager;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.lib.ui.download.DownLoadCover;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 高速下载引导底部浮层, 展示应用信息与下载按钮
 */
public class HighSpeedDownloadGuideBottomPanel extends RelativeLayout implements OnDownloadStateChangeListener{
    /**
     * Created in onFinishInflate from the ellipse button in the layout. refreshState returns early
     * while it is null, but bindAppInfo calls it with no such check, so binding must come after
     * inflation.
     */
    private AppDownloadController2 downloadButton;
    private TextView cateView;
    private TextView nameView;
    private ImageView iconView;
    private Context context = null;
    /**
     * The bound server app, or null when nothing is bound. Every click and refresh path does
     * nothing while it is null.
     */
    private SrvAppInfo appInfo;
    private ImageView ignoreView;
    protected View anchorView;

    public HighSpeedDownloadGuideBottomPanel(Context context) {
        super(context);
        this.context = context;
        inflateLayout();
    }

    public HighSpeedDownloadGuideBottomPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflateLayout();
    }

    public HighSpeedDownloadGuideBottomPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout();
    }

    /**
     * Inflates the layout with this panel as the parent, so the children are added directly under
     * this RelativeLayout.
     */
    private void inflateLayout() {
        LayoutInflater mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutInflater.inflate(AppResources.Layout2.highspeeddownload_guide_bottom_panel,
            HighSpeedDownloadGuideBottomPanel.this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In layout-editor previews the method stops here, before the core-service lookups, and
        // every child field stays null.
        if (isInEditMode()) {
            return;
        }

        EllipseDownloadView downloadBtn = (EllipseDownloadView) findViewById(AppResources.Id.app_btn);
        downloadButton = (AppDownloadController2) DownloadButtonFactory.getInstance()
            .createDownloadButton(DownloadButtonFactory.DownloadButtonType.CommonEllipseDownloadButton,
                downloadBtn);


        iconView = (ImageView) findViewById(AppResources.Id.app_icon);
        nameView = (TextView) findViewById(AppResources.Id.app_name);
        cateView = (TextView) findViewById(AppResources.Id.app_cate);
        ignoreView = (ImageView) findViewById(AppResources.Id.app_ignore);
        downloadButton.setFromPage("0190123");
        downloadButton.setShowSizeInfo(false);

        ignoreView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                Animation slideOutAnimation = AnimationUtils.loadAnimation(context,
                    AppResources.AnimRes.sliding_bottom_out_highdownload);
                // startAnimation only schedules the animation for the next draw, so the listener
                // attached just after it still receives onAnimationEnd.
                startAnimation(slideOutAnimation);
                slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The panel is hidden only when the slide-out ends, and the recommended
                        // app held by HighDownloadRecommendManager is cleared at the same time.
                        hidePanel();
                        HighDownloadRecommendManager.getInstance2(getContext()).setRecommendAppInfo((SrvAppInfo) null);
                    }
                });
                // The statistic is logged right away on the click, not when the animation ends.
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addOnlyKeyUEStatisticCache("0190122");
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Until bindAppInfo has supplied an app, tapping the panel does nothing.
                if (appInfo != null) {
                    AppDetailLauncher.launchFromApp(context, appInfo);
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addOnlyKeyUEStatisticCache("0190121");
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }



    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister call in onDetachedFromWindow, so state
        // callbacks arrive only while the panel is attached.
        CoreInterface.getFactory().getDownloadManager().registerOnStateChangeListener(this);
        // Passing null re-reads the current state without changing the stored download record.
        refreshState(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CoreInterface.getFactory().getDownloadManager().unregisterOnStateChangeListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        refreshState(null);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        refreshState(null);
    }

    /**
     * Passing a non-null state overwrites the state of the stored download record before the
     * checks run. With no record, only the button is refreshed and the subtitle and visibility are
     * left as they are.
     */
    public void refreshState(DownloadState state) {
        if (appInfo != null) {
            if (downloadButton == null) {
                return;
            }
            // This local variable shadows the field: the local is the download record, while
            // this.appInfo is the bound server app.
            DownloadAppInfo appInfo = CoreInterface.getFactory().getAppManager()
                    .getAllDownloadAppMap().get(this.appInfo.getKey());
            if (appInfo == null) {
                downloadButton.setDownloadStatus(this.appInfo);
                return;
            }
            if (state != null) {
                appInfo.setState(state);
            }

            InstalledAppInfo mInstalledAppInfo = CoreInterface.getFactory().getAppManager()
                    .getInstalledPnamesList().get(appInfo.getAppInfo().getPackageName());
            String appKey = null;
            // The key is built from the package name plus a version code. That is the pending
            // update's new version code if the package is installed with an update, otherwise the
            // record's own version code. The button is refreshed only when this key equals the
            // bound key. For example, a record for version 5 does not refresh the button of a
            // panel bound to version 6.
            if (mInstalledAppInfo != null && mInstalledAppInfo.getUpdateInfo() != null) {
                appKey = Utility.OpenAppUtil.getAppKey(
                        appInfo.getAppInfo().getPackageName(),
                                mInstalledAppInfo.getUpdateInfo().getNewVersionCode());
            } else {
                appKey = Utility.OpenAppUtil.getAppKey(
                        appInfo.getAppInfo().getPackageName(),
                                appInfo.getAppInfo().getVersionCode());
            }
            if (appKey != null && appKey.equals(this.appInfo.getKey())) {
                downloadButton.setDownloadStatus(this.appInfo);
            }
            // A failed download shows the orange failure tip; any other state restores the
            // download count, a space, and the category name in the theme's action colour.
            if (appInfo.getState() == DownloadState.DOWNLOAD_ERROR) { // 下载失败的
                cateView.setText(AppResources.String.download_fail_tip);
                cateView.setTextColor(context.getResources().getColor(AppResources.Color2.second_txt_orange));
            } else {
                cateView.setText(this.appInfo.getAllDownload() + " " + this.appInfo.getCategoryName());
                cateView.setTextColor(context.getResources().getColor(Utility.ThemeAttrHelper.resolveAttrResId(context,
                        AppResources.Attr.custom_attr_card_action_text_color)));
            }
            DownloadAppInfo latestRecord = CoreInterface.getFactory().getAppManager()
                    .getAllDownloadAppMap().get(this.appInfo.getKey());
            // Any installed copy of the package hides the panel, even one with an update pending.
            // A record in DELETE state also hides it.
            if (mInstalledAppInfo != null ||
                    (latestRecord != null && latestRecord.getState() == DownloadInfo.DownloadState.DELETE)) {
                hidePanel();
            }
        }
    }

    /**
     * Hiding does two things: the view is set to GONE, and the float manager dismisses the bay
     * window of the high-speed download guide type.
     */
    private void hidePanel() {
        setVisibility(View.GONE);
        FloatViewManager.getInstance().dismiss(FloatViewManager.BayWindowType.BAYWINDOW_TYPE_HIGHSPEEDDOWNLOADGUIDE);
    }

    /**
     * A null info clears the binding but leaves the views showing whatever they last displayed.
     */
    public void bindAppInfo(SrvAppInfo info, DownLoadCover downLoadCover, View anchorView) {
        this.appInfo = info;
        this.anchorView = anchorView;
        if (this.appInfo != null) {
            ImageLoader2.getInstance().load(info.getIconUrl(), iconView);
            nameView.setText(this.appInfo.getSname());
            DownloadAppInfo appInfo = CoreInterface.getFactory().getAppManager()
                    .getAllDownloadAppMap().get(this.appInfo.getKey());
            // This uses the same subtitle rule as refreshState, except that a missing download
            // record falls back to the default subtitle.
            if (appInfo != null && appInfo.getState() == DownloadState.DOWNLOAD_ERROR) { // 下载失败的
                cateView.setText(AppResources.String.download_fail_tip);
                cateView.setTextColor(context.getResources().getColor(AppResources.Color2.second_txt_orange));
            } else {
                cateView.setText(this.appInfo.getAllDownload() + " "
                        + this.appInfo.getCategoryName());
                cateView.setTextColor(context.getResources().getColor(Utility.ThemeAttrHelper.resolveAttrResId(context,
                        AppResources.Attr.custom_attr_card_action_text_color)));
            }

            downloadButton.setDownloadStatus(this.appInfo);
        }
    }

    @Override
    public void onDownloadStateChanged(String downloadKey, long downloadId, DownloadState state) {
        // Only the error state is handled here. Leaving the error state does not restore the
        // default subtitle; that waits for the next refreshState.
        if (appInfo != null && TextUtils.equals(appInfo.getKey(), downloadKey)){
            if (state == DownloadState.DOWNLOAD_ERROR) {
                cateView.setText(AppResources.String.download_fail_tip);
                cateView.setTextColor(context.getResources().getColor(AppResources.Color2.second_txt_orange));
            }
        }
    }

    /**
     * Progress updates are ignored; the panel's own views show no progress.
     */
    @Override
    public void onProgressChanged(long totalSize, int percent, long downloadId) {
    }
}
