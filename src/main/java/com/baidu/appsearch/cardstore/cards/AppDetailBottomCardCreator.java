/*
 * Drives the download button at the bottom of an app detail view. onCreateView finds the button
 * and wraps it in a CardDownloadController with size info hidden, so it must run before
 * onBindView. onBindView stores the AppDetailData, refreshes the button state, routes download
 * clicks to handleDownloadEvent and may start a download at once. While the view is attached, the
 * card also listens for the broadcast action "com.baidu.appsearch.detail.download.change" and
 * feeds those events into the same handler. That handler's only visible effect is a toast when the
 * app can't be downloaded.
 */
package com.baidu.appsearch.cardstore.cards;

import android.os.Bundle;
import android.view.View;

import com.baidu.appsearch.broadcast.EventListener;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.CardStoreResources.Ids;
import com.baidu.appsearch.cardstore.CardStoreResources.Layout2;
import com.baidu.appsearch.cardstore.CardStoreResources.Strings;
import com.baidu.appsearch.cardstore.appdetail.container.AppDetailData;
import com.baidu.appsearch.cardstore.asevent.DownloadChangeEvent;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo.DownloadState;
import com.baidu.appsearch.coreservice.interfaces.download.IDownloadManager;
import com.baidu.appsearch.download.AppDownloadController;
import com.baidu.appsearch.download.CardDownloadController;
import com.baidu.appsearch.download.EllipseDownloadView;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.util.Utility;

public class AppDetailBottomCardCreator extends AbsCardstoreCardCreator implements EventListener {
    private View rootView;
    private IDownloadManager downloadManager;
    private CardDownloadController downloadController;
    private EllipseDownloadView downloadButton;
    private AppDetailData cardData;

    @Override
    public void onBindView(CommonItemInfo itemInfo, int position) {
        cardData = (AppDetailData) itemInfo.getItemData();
        // Removes old listeners before adding a new one, so rebinding a recycled view doesn't pile
        // up listeners that would each call handleDownloadEvent again.
        downloadController.removeAllDownloadButtonListener();
        downloadController.setDownloadStatus(cardData.appInfo);
        // autoDownload reads this field, so it depends on onBindView having run first.
        downloadManager = CoreInterface.getFactory().getDownloadManager();
        downloadController.registerDownloadButtonListener(new AppDownloadController.ButtonListener() {
            @Override
            public void onDownloadButtonTouched(AppDownloadController.ButtonEvent buttonEvent,
                    AppDownloadController controller) {
                // Only DownloadClick events are handled. The event is keyed by cardData's app when
                // the click happens, and cardData is the field, so the key follows the latest
                // bind.
                if (buttonEvent == AppDownloadController.ButtonEvent.DownloadClick) {
                    DownloadChangeEvent event =
                            new DownloadChangeEvent(cardData.appInfo.getKey());
                    handleDownloadEvent(event);
                }
            }
        });

        // The check runs on every bind, so rebinding data that has downloadImmediately set clicks
        // the button again.
        if (cardData.downloadImmediately) {
            autoDownload();
        }
    }

    @Override
    protected void onCreateView(View view) {
        rootView = view;
        downloadButton = (EllipseDownloadView) rootView.findViewById(Ids.app_detail_download_btn);
        downloadController = new CardDownloadController(downloadButton);
        downloadController.setShowSizeInfo(false);
    }

    @Override
    public void onViewAttachedToWindow() {
        // Registration here is paired with unregistration in onViewDetachedFromWindow. The next
        // line reads cardData.appInfo, so onBindView must already have set cardData.
        EventManager.getInstance(getContext()).register("com.baidu.appsearch.detail.download.change", this);
        if (cardData.appInfo != null) {
            // Refreshes the button because the download state may have changed while the view was
            // detached.
            downloadController.setDownloadStatus(cardData.appInfo);
        }
    }

    @Override
    public void onViewDetachedFromWindow() {
        EventManager.getInstance(getContext()).unregister("com.baidu.appsearch.detail.download.change", this);
    }

    public void handleDownloadEvent(DownloadChangeEvent event) {
        // Returns without effect for a null event or an app key that has no download record.
        if (event == null) {
            return;
        }

        DownloadInfo downloadInfo = CoreInterface.getFactory().getDownloadManager()
                .getDownloadAppInfoByKey(event.getAppKey());

        if (downloadInfo == null) {
            return;
        }

        // Acts only while the download is still in WILLDOWNLOAD. It shows the toast only if the
        // package isn't installed and the data is flagged unableDownload. For example, an
        // installed app in that state gets no toast.
        if (downloadInfo.getState() == DownloadState.WILLDOWNLOAD && cardData != null) {
            InstalledAppInfo installedAppInfo = CoreInterface.getFactory().getAppManager()
                    .getInstalledAppByPackageName(cardData.appInfo.getPackageName());
            if (installedAppInfo == null && cardData != null && cardData.unableDownload) {
                Utility.UiUtils.showToast(getContext(),
                        Strings.unable_download_toast, false);
            }

            // The InstalledAppInfo from the lookup goes back through recycle, even when the lookup
            // returned null.
            InstalledAppInfo.recycle(installedAppInfo);
        }

    }

    public void autoDownload() {
        // Starts the download by performing a click on the button, so it follows the same path as
        // a user tap. Installed apps with update info click when the state is WILLDOWNLOAD.
        // Otherwise WILLDOWNLOAD, PAUSED and DOWNLOAD_FINISH click, and every other state does
        // nothing.
        DownloadState downloadState = downloadManager.getSrvAppInfoDownloadState(cardData.appInfo);
        InstalledAppInfo app = CoreInterface.getFactory().getAppManager()
                .getInstalledAppByPackageName(cardData.appInfo.getPackageName());

        if (app != null && (downloadState == DownloadState.WILLDOWNLOAD
                && app.getUpdateInfo() != null)) {
            downloadController.getDownloadView().performClick();
        } else {
            switch (downloadState) {
                case WILLDOWNLOAD:
                case PAUSED:
                case DOWNLOAD_FINISH:
                    downloadController.getDownloadView().performClick();
                    break;
                default:
                    break;
            }

        }
        // Recycled on every path, including when app is null.
        InstalledAppInfo.recycle(app);
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 0;
    }

    @Override
    protected int layout() {
        return Layout2.app_detail_bottom_container_layout;
    }

    @Override
    protected int type() {
        return 16016;
    }

    @Override
    public void onEvent(String action, Bundle extras) {
        // Ignores any other action. The extras Bundle is turned into the event passed to
        // handleDownloadEvent.
        if (action.equals("com.baidu.appsearch.detail.download.change")) {
            handleDownloadEvent(new DownloadChangeEvent(extras));
        }
    }
}
