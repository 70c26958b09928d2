/*
 * Shows the app detail page's bottom download bar and keeps its button in step with the download
 * state. onCreateView inflates the bar and attaches a CardDownloadController to the button, using
 * the AppDetailData held by the container info. onInitData pins the bar to the bottom, adds a
 * click listener, may start a download at once, and hides the bar on any tab but the first of the
 * MultiTabListContainer found in setDependency. Button clicks, and download-change broadcasts
 * received only between onResume and onPause, both go through dispatchEvent, which can switch tabs
 * and show a toast.
 */
package com.baidu.appsearch.cardstore.appdetail.container;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.asevent.DownloadChangeEvent;
import com.baidu.appsearch.cardstore.commoncontainers.MultiTabListContainer;
import com.baidu.appsearch.core.container.base.BaseContainer;
import com.baidu.appsearch.core.container.base.Containerable;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.download.IDownloadManager;
import com.baidu.appsearch.download.CardDownloadController;
import com.baidu.appsearch.download.AppDownloadController;
import com.baidu.appsearch.download.EllipseDownloadView;
import com.baidu.appsearch.broadcast.EventListener;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.util.Utility;

import java.util.List;

public class AppDetailBottomContainer extends BaseContainer implements EventListener {

    private IDownloadManager downloadManager;
    /**
     * Root of the inflated bar; onInitData resizes it and the tab listener toggles its visibility.
     */
    private View bottomView;
    private EllipseDownloadView downloadView;
    private CardDownloadController downloadButtonHelper;
    private AppDetailData bottomData;
    /**
     * The first MultiTabListContainer among the dependencies, or null if there is none; tab
     * switching and hiding the bar both need it.
     */
    private MultiTabListContainer parentContainer;

    @Override
    public View onCreateView(Bundle savedInstanceState) {
            // The view is inflated without a parent, so onInitData can adjust its layout params
            // only if the view has been attached by then.
            bottomView = LayoutInflater.from(getContext()).inflate(
                    CardStoreResources.Layout2.app_detail_bottom_container_layout, null);

        downloadView = (EllipseDownloadView) bottomView.findViewById(
                CardStoreResources.Ids.app_detail_download_btn
        );
        downloadButtonHelper = new CardDownloadController(downloadView);
        bottomData = (AppDetailData) mInfo.getData();
        // The controller starts with no button listeners; the click listener is added in
        // onInitData once the app info is known to be present.
        downloadButtonHelper.removeAllDownloadButtonListener();
        downloadButtonHelper.setDownloadStatus(bottomData.appInfo);
        return bottomView;
    }

    @Override
    public void onInitData() {
        super.onInitData();

        // Without app info the rest of this method does not run: there is no resizing, no click
        // listener, no auto download and no tab listener.
        if (bottomData.appInfo == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParam = bottomView.getLayoutParams();
        layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // This height uses the same dimen that AppDetailCoordinatorContainer uses as its bottom
        // margin, so the content ends where the bar begins.
        layoutParam.height = getContext().getResources().getDimensionPixelOffset(
                CardStoreResources.Dimen.appdetail_bottom_height);
        // The gravity or rules are set according to the parent's layout type; for any other parent
        // type only the width and height change.
        if (layoutParam instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParam).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else if (layoutParam instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParam).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ((RelativeLayout.LayoutParams) layoutParam).addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (layoutParam instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParam).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        bottomView.setLayoutParams(layoutParam);

        downloadManager = CoreInterface.getFactory().getDownloadManager();

        // Only a DownloadClick is forwarded, as a DownloadChangeEvent keyed by the app, to
        // dispatchEvent; other button events are ignored.
        downloadButtonHelper.registerDownloadButtonListener(new AppDownloadController.ButtonListener() {

            @Override
            public void onDownloadButtonTouched(AppDownloadController.ButtonEvent event,
                                                AppDownloadController helper) {
                if (event == AppDownloadController.ButtonEvent.DownloadClick) {
                    dispatchEvent(new DownloadChangeEvent(bottomData.appInfo.getKey()));
                }

            }
        });

        // triggerDownload needs downloadManager, so this check has to stay after the assignment
        // above.
        if (bottomData.downloadImmediately) {
            triggerDownload();
        }
        // parentContainer is set only by setDependency, so the page listener is added only if that
        // call came before onInitData.
        if(parentContainer != null){
            parentContainer.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // The bar shows only on tab 0. For example, selecting tab 2 sets it to GONE,
                    // and going back to tab 0 makes it visible again.
                    if(position == 0){
                        bottomView.setVisibility(View.VISIBLE);
                    } else {
                        bottomView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    @Override
    public void setDependency(List<Containerable> dependency) {
        // The loop stops at the first MultiTabListContainer, so any later ones are ignored.
        for(int i = 0; i<dependency.size();i++){
            Containerable containerable = dependency.get(i);
            if(containerable instanceof MultiTabListContainer){
                parentContainer = (MultiTabListContainer) containerable;
               break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered only while the container is resumed, so the status is read
        // again on each resume to pick up changes made while paused.
        EventManager.getInstance(getContext()).registerListener("com.baidu.appsearch.detail.download.change", this);
        if(bottomData.appInfo != null){
            downloadButtonHelper.setDownloadStatus(bottomData.appInfo);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventManager.getInstance(getContext()).unregisterListener("com.baidu.appsearch.detail.download.change", this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The controller exists only once onCreateView has run, hence the null check.
        if (downloadButtonHelper != null) {
            downloadButtonHelper.removeAllDownloadButtonListener();
        }
    }
    /**
     * Looks up the download record by the event's app key. It acts only when the state is
     * WILLDOWNLOAD: it jumps to tab jumpPageIndex and, if the app is not installed and the data is
     * marked unable to download, shows a toast. A null event or an unknown key does nothing.
     */
    public void dispatchEvent(DownloadChangeEvent event) {
        if (event == null) {
            return;
        }

        DownloadInfo appInfo = CoreInterface.getFactory().getDownloadManager()
                .getDownloadAppInfoByKey(event.getAppKey());
        if (appInfo == null) {
            return;
        }
        DownloadInfo.DownloadState downloadState = appInfo.getState();
        if (downloadState == DownloadInfo.DownloadState.WILLDOWNLOAD) {
            if (bottomData != null) {
                if(parentContainer != null){
                    parentContainer.selectTab(bottomData.jumpPageIndex);
                }
                InstalledAppInfo installedInfo = CoreInterface.getFactory().getAppManager()
                        .getInstalledAppByPackageName(bottomData.appInfo.getPackageName());
                if (installedInfo == null && bottomData != null && bottomData.unableDownload) {
                    Utility.UiUtility.showToast(getContext(),
                            CardStoreResources.Strings.unable_download_toast, false);
                }
                // This call runs whether or not an installed app was found.
                InstalledAppInfo.recycle(installedInfo);

            }
        }
    }

    /**
     * Starts a download by simulating a tap on the button, so the controller's normal click
     * handling runs. An installed app with update info in state WILLDOWNLOAD is clicked; otherwise
     * only the WILLDOWNLOAD, PAUSED and DOWNLOAD_FINISH states click, and any other state leaves
     * the button alone.
     */
    public void triggerDownload() {
        DownloadInfo.DownloadState downloadState = downloadManager.getSrvAppInfoDownloadState(bottomData.appInfo);
        InstalledAppInfo installedInfo = CoreInterface.getFactory().getAppManager()
                .getInstalledAppByPackageName(bottomData.appInfo.getPackageName());
        if (installedInfo != null && downloadState == DownloadInfo.DownloadState.WILLDOWNLOAD
                && installedInfo.getUpdateInfo() != null) {
            downloadButtonHelper.getDownloadView().performClick();
        } else {
            switch (downloadState) {
                case WILLDOWNLOAD:
                case PAUSED:
                case DOWNLOAD_FINISH:
                    downloadButtonHelper.getDownloadView().performClick();
                    break;
                default:break;
            }
        }
        InstalledAppInfo.recycle(installedInfo);
    }

    @Override
    public void onEvent(String action, Bundle extras) {
        // The event is rebuilt from the broadcast extras; other actions are ignored.
        if (action.equals("com.baidu.appsearch.detail.download.change")) {
            dispatchEvent(new DownloadChangeEvent(extras));
        }
    }
}
