/*
 * Binds one DownloadItem2 to a download list row: icon, title, a progress line or an info line, a
 * download action button and a delete button. onCreateView finds the views once and wires a
 * progress controller and a download button to them. onBindView fills them for each item, but only
 * after setListener has supplied the list's callbacks, which report edit mode and the all-checked
 * state and receive deletions. onGetFocus refreshes the progress of the last bound item.
 */
package com.baidu.appsearch.myapp.card;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.ThrottledClickListener;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.distribute.container.AppDetailLauncher;
import com.baidu.appsearch.download.DownloadActiveState;
import com.baidu.appsearch.download.EllipseDownloadView;
import com.baidu.appsearch.download.HorizontalDownloadController;
import com.baidu.appsearch.download.HorizontalDownloadView;
import com.baidu.appsearch.downloadbutton.DefaultDownloadButton;
import com.baidu.appsearch.imageloaderframework.options.NoopLoadCallback;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.imageloaderframework.loader.ImageSource;
import com.baidu.appsearch.lib.ui.AlwaysMarqueeTextView;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.myapp.DownloadListAdapter;
import com.baidu.appsearch.myapp.model.DownloadItem2;

public class DownloadingCard extends BaseCardCreator {

    TextView sizeView;
    DefaultDownloadButton downloadButton;
    EllipseDownloadView actionView;
    TextView titleView;
    ImageView iconView;
    Button deleteButton;
    /**
     * Drives downloadInfoView from the app's download state and reports whether a download is
     * active through the listener set in onBindView.
     */
    HorizontalDownloadController progressHelper;
    View itemView;
    AlwaysMarqueeTextView dateView;

    private HorizontalDownloadView downloadInfoView;

    /**
     * The last item bound, kept so onGetFocus can refresh its progress.
     */
    private DownloadItem2 itemData;
    /**
     * Callbacks from the owning list; while this is null, onBindView leaves the row unbound.
     */
    private DownloadListAdapter.DownloadActions listener;
    @Override
    protected int layout() {
        return AppResources.Layout2.downloading_item_card;
    }

    @Override
    protected void onCreateView(View rootView) {
        isNeedPadding = false;
        itemView = rootView;
        iconView = (ImageView) rootView.findViewById(AppResources.Id.appitem_icon);
        titleView = (TextView) rootView.findViewById(AppResources.Id.appitem_title);
        sizeView = (TextView) rootView.findViewById(AppResources.Id.appitem_appsize);
        deleteButton = (Button) rootView.findViewById(AppResources.Id.deletebtn);
        dateView = (AlwaysMarqueeTextView) rootView.findViewById(AppResources.Id.appitem_update_date);
        downloadInfoView = (HorizontalDownloadView) rootView.findViewById(AppResources.Id.app_download_info);
        progressHelper = new HorizontalDownloadController(downloadInfoView);
        actionView = (EllipseDownloadView) rootView.findViewById(AppResources.Id.app_action);

        // The button wraps the ellipse action view and is updated together with the progress
        // controller in updateDownloadStatus.
        downloadButton = new DefaultDownloadButton(actionView);
    }

    @Override
    public void onBindView(final CommonItemInfo commonItemInfo, int position) {


        // Without the list callbacks there is no edit state or delete handling, so binding stops
        // here and the row keeps whatever it showed before.
        if (listener == null) {
            return;
        }
        // The item data must be a DownloadItem2, or this cast fails.
        itemData = (DownloadItem2) commonItemInfo.getItemData();
        final DownloadAppInfo downloadInfo = itemData.getAppInfo();
        if (downloadInfo.getAppInfo() != null) {
            titleView.setText(downloadInfo.getAppInfo().getSname());
        }


        // Progress and button state are set before the visibility branches below, whichever branch
        // runs.
        updateDownloadStatus(downloadInfo);

        boolean isAllChecked = listener.isAllChecked();
        final boolean isEditMode = listener.isEditMode();


        // Wi-Fi-only items show the static info line instead of progress. Here the delete button
        // follows edit mode, while in the other branch it follows the all-checked state.
        if (itemData.isWifiOnly()) {
            downloadInfoView.setVisibility(View.GONE);
            dateView.setVisibility(View.VISIBLE);
            String appInfo = "";
            // The info line is built only when the inner app info is present, like the title above;
            // "/" only goes between non-empty parts, e.g. "10000/5MB" or "Games".
            if (itemData.getAppInfo().getAppInfo() != null) {
                if (!TextUtils.isEmpty(itemData.getAppInfo().getAppInfo().getAllDownload())) {
                    appInfo += itemData.getAppInfo().getAppInfo().getAllDownload();
                }
                if (!TextUtils.isEmpty(itemData.getAppInfo().getAppInfo().getSize())) {
                    if (!TextUtils.isEmpty(appInfo)) {
                        appInfo += "/";
                    }
                    appInfo += itemData.getAppInfo().getAppInfo().getSize();
                }
                if (!TextUtils.isEmpty(itemData.getAppInfo().getAppInfo().getCategoryName())) {
                    if (!TextUtils.isEmpty(appInfo)) {
                        appInfo += "/";
                    }
                    appInfo += itemData.getAppInfo().getAppInfo().getCategoryName();
                }
            }
            dateView.setText(appInfo);
            sizeView.setVisibility(View.GONE);
            // INVISIBLE keeps the hidden view's space, so the row layout does not shift when the
            // delete and action views swap.
            if (isEditMode) {
                this.deleteButton.setVisibility(View.VISIBLE);
                actionView.setVisibility(View.INVISIBLE);
            } else {
                this.deleteButton.setVisibility(View.INVISIBLE);
                actionView.setVisibility(View.VISIBLE);
            }
        } else {

            downloadInfoView.setVisibility(View.VISIBLE);
            dateView.setVisibility(View.GONE);
            sizeView.setVisibility(View.VISIBLE);
            // Finished downloads show the app's size in light gray; in other states this code
            // leaves the size text and color unchanged.
            if (downloadInfo.getState() == DownloadInfo.DownloadState.DOWNLOAD_FINISH) {
                sizeView.setTextColor(getContext().getResources().getColor(
                        AppResources.Color2.libui_custom_light_gray));
                if (downloadInfo.getAppInfo() != null) {
                    sizeView.setText(downloadInfo.getAppInfo().getSize());
                }
            }
            // Hides the size while a download is active and shows it otherwise, so the size gives
            // way to the progress text while a download runs.
            progressHelper.setProgressListener(new DownloadActiveState() {

                @Override
                public void setActive(boolean active) {
                    if (sizeView != null) {
                        sizeView.setVisibility(active ? View.GONE : View.VISIBLE);
                    }
                }
            });

            if (isAllChecked) {
                this.deleteButton.setVisibility(View.VISIBLE);
                actionView.setVisibility(View.INVISIBLE);
            } else {
                this.deleteButton.setVisibility(View.INVISIBLE);
                actionView.setVisibility(View.VISIBLE);
            }

        }
        // Icon loading runs in both branches using the inner app info, which may be null.
        loadIcon(downloadInfo.getAppInfo());

        this.deleteButton.setOnClickListener(new ThrottledClickListener() {


            @Override
            public void onThrottledClick(View v) {
                // Logs a statistic with the current network type name, then passes the deletion to
                // DownloadListAdapter.confirmDeleteApp along with the listener, the row view and
                // the activity.
                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("791713",
                        com.baidu.appsearch.util.Utility.NetUtility.getNetworkTypeName(getContext()));
                DownloadListAdapter.confirmDeleteApp(downloadInfo, listener, itemView, getActivity());
            }
        });

        // Each bind makes the row visible again, whatever state a reused view was left in.
        this.itemView.setVisibility(View.VISIBLE);

        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row opens the detail page for the inner app info.
                AppDetailLauncher.launchFromApp(getContext(), downloadInfo.getAppInfo());
            }
        });

    }

    /**
     * Both the progress controller and the button read the inner app info.
     */
    private void updateDownloadStatus(DownloadAppInfo downloadInfo) {
        progressHelper.setDownloadStatus(downloadInfo.getAppInfo());
        downloadButton.setDownloadStatus(downloadInfo.getAppInfo());
    }

    public void loadIcon(SrvAppInfo appInfo) {

        // The placeholder goes in first, so a reused view does not show the previous app's icon
        // while loading or when no source is found.
        iconView.setImageResource(AppResources.Drawable2.tempicon);
        if (appInfo == null) {
            return;
        }
        String iconUrl = appInfo.getIconUrl();
        String key = appInfo.getKey();
        // Without a URL, the icon comes from the APK source wrapping the key, except for this
        // application's own package, which uses the built-in icon. With neither a URL nor a key,
        // the placeholder stays.
        if (TextUtils.isEmpty(iconUrl)) {
            if (!TextUtils.isEmpty(key)) {
                if (TextUtils.equals(appInfo.getPackageName(), getContext().getPackageName())) {
                    // 本应用自身使用内置图标
                    iconView.setImageResource(AppResources.Drawable2.libui_icon);
                } else {
                    ImageLoader2.getInstance().load(ImageSource.UriScheme.APK.wrap(key), iconView,
                            new NoopLoadCallback() {
                                @Override
                                public void onLoadStarted() {
                                    iconView.setImageResource(AppResources.Drawable2.tempicon);
                                }
                            });
                }

            }
        } else {
            // Icons loaded from a URL show the placeholder when loading starts and again if it
            // fails.
            ImageLoader2.getInstance().load(iconUrl, iconView, new NoopLoadCallback() {
                @Override
                public void onLoadFailed() {
                    iconView.setImageResource(AppResources.Drawable2.tempicon);
                }

                @Override
                public void onLoadStarted() {
                    iconView.setImageResource(AppResources.Drawable2.tempicon);
                }
            });
        }


    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        // A next card of type 5109 gets a 5dp divider, and key -1 gets none.
        SparseArray<IDividerStyle> dividerStyleSparseArray = new SparseArray<>();
        dividerStyleSparseArray.append(5109, DividerStyle.F1F1F1_5DP);
        dividerStyleSparseArray.append(-1, DividerStyle.NONE);
        return dividerStyleSparseArray;
    }

    @Override
    protected int type() {
        return 11004;
    }

    public void setListener(DownloadListAdapter.DownloadActions listener) {
        this.listener = listener;

    }

    @Override
    protected void onGetFocus() {
        super.onGetFocus();
        // Focus can arrive before any bind, so the item and its app info are checked first.
        if(itemData !=null && itemData.getAppInfo() != null){
            progressHelper.setDownloadStatus(itemData.getAppInfo().getAppInfo());
        }
    }


}
