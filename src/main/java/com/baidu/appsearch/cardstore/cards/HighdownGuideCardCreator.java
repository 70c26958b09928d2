/*
 * Shows a guide card after a high-speed download. When errorType is -1 it shows an app row with a
 * download button and a list of resource rows; any other value shows a failure area whose button
 * opens search. onCreateView caches the views and builds one download controller. onBindView picks
 * the branch, stores appInfo and guideData, and in the success branch calls fillResourceList,
 * which reuses or inflates the resource rows. Attach and detach flip the is_show_highdown_panel
 * setting, attach also rechecks whether the app row may show, and focus refreshes the download
 * button. Displays and clicks are logged as usage statistics.
 */
package com.baidu.appsearch.cardstore.cards;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.model.ResourceErrorInfo;
import com.baidu.appsearch.cardstore.model.ResourceInfo;
import com.baidu.appsearch.cardstore.util.PassportUtils;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.download.AppDownloadController;
import com.baidu.appsearch.download.AppDownloadController2;
import com.baidu.appsearch.download.EllipseDownloadView;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.RoundImageView;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HighdownGuideCardCreator extends AbsCardstoreCardCreator {
    /**
     * These three lists are indexed like guideData.resourceInfos, one entry per resource row.
     * fillResourceList replaces all three together, and only when their size differs from the list
     * it is about to show.
     */
    private List<ImageView> resourceIcons;
    private List<TextView> resourceNames;
    private List<TextView> resourceTitles;
    private LinearLayout resourceRoot;
    /**
     * Created once in onCreateView around downloadView and reused across binds; onBindView
     * registers a new button listener on it each time.
     */
    private AppDownloadController2 downloadController;
    /**
     * Assigned only in the success branch of onBindView and not cleared in the failure branch. It
     * can therefore still hold an app from an earlier bind. The attach, focus and first-attach
     * hooks test it for null.
     */
    private SrvAppInfo appInfo;
    /**
     * Payload of the current bind; fillResourceList and the failure-branch click handlers read it.
     */
    private ResourceErrorInfo guideData;
    private TextView titleView;
    private RoundImageView appIcon;
    private TextView appName;
    private TextView appType;
    private EllipseDownloadView downloadView;
    private ConstraintLayout layoutRoot;
    private TextView failButton;
    private View failArea;

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.highdown_guide_app_card_layout;
    }

    @Override
    protected void onCreateView(View view) {
        titleView = (TextView) view.findViewById(CardStoreResources.Ids.highdown_guide_title);
        appIcon = (RoundImageView) view.findViewById(CardStoreResources.Ids.highdown_guide_app_icon);
        appName = (TextView) view.findViewById(CardStoreResources.Ids.highdown_guide_app_name);
        appType = (TextView) view.findViewById(CardStoreResources.Ids.highdown_guide_app_type);
        downloadView = (EllipseDownloadView) view.findViewById(CardStoreResources.Ids.highdown_guide_app_download_view);
        layoutRoot = (ConstraintLayout) view.findViewById(CardStoreResources.Ids.highdown_guide_app_layout);
        downloadController = new AppDownloadController2(downloadView);
        resourceRoot = (LinearLayout) view.findViewById(CardStoreResources.Ids.highdown_guide_resource_root);
        failButton = (TextView) view.findViewById(CardStoreResources.Ids.highdown_fail_button);
        failArea = view.findViewById(CardStoreResources.Ids.highdown_fail_area);
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int i) {
        final ResourceErrorInfo errorInfo = (ResourceErrorInfo) commonItemInfo.getItemData();
        // Hides the app row early when there is no app data; the branches below then set the final
        // visibility.
        if (errorInfo.appInfo == null) {
            layoutRoot.setVisibility(View.GONE);
        }
        guideData = errorInfo;
        // -1 selects the success layout; every other errorType value shows the failure area
        // instead.
        if (errorInfo.errorType == -1) {
            appInfo = errorInfo.appInfo;
            layoutRoot.setVisibility(View.VISIBLE);
            // The short name goes through PassportUtils.truncateText with a limit of 20 before
            // display.
            appName.setText(PassportUtils.truncateText(errorInfo.appInfo.getSname(), 20));
            ImageLoader2.getInstance().load(errorInfo.appInfo.getIconUrl(), appIcon);
            // The subtitle is the download-count text and the category name joined by one space.
            appType.setText(errorInfo.appInfo.getAllDownload() + " " + errorInfo.appInfo.getCategoryName());
            downloadController.setDownloadStatus(errorInfo.appInfo);
            downloadController.setShowSizeInfo(false);
            titleView.setVisibility(View.GONE);
            // A docid of "-1" sets no click listener here, so tapping the row does not route to
            // the detail page from this bind.
            if (!TextUtils.equals(appInfo.getDocid(), "-1")) {
                layoutRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The enter and exit calls bracket the click body for trace
                        // instrumentation, in the same way in every listener in this class.
                        XrayTraceInstrument.enterViewOnClick(this, v);
                        // Routes to the app detail page and passes the SrvAppInfo in the bundle
                        // under the key extra_app.
                        RoutInfo infoRoutInfo = new RoutInfo(PageId.APP_DETAIL);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("extra_app", errorInfo.appInfo);
                        infoRoutInfo.setBundle(bundle);
                        CoreInterface.getFactory().getPageRouter().routTo(v.getContext(), infoRoutInfo);
                        // Logs the click with the app's package id and from-parameter.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("pid", appInfo.getPackageid());
                        map.put("f", appInfo.getFromParam());
                        CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache(
                                "900087", map);
                        XrayTraceInstrument.exitViewOnClick();
                    }
                });
            }
            // The resource list is filled after appInfo is set above, because each row's
            // statistics read appInfo.
            failArea.setVisibility(View.GONE);
            fillResourceList();
        } else {
            // In failure only the failure area is visible; the resource rows and the app row are
            // hidden, and fillResourceList is not called.
            failArea.setVisibility(View.VISIBLE);
            resourceRoot.setVisibility(View.GONE);
            layoutRoot.setVisibility(View.GONE);
            // With app data, the message names the app and the button searches for it; without it,
            // a generic message and a plain search are used.
            if (guideData.appInfo != null) {
                // The string resource is formatted with the app's short name and the
                // libui_app_name string, and Html.fromHtml renders its markup.
                titleView.setText(Html.fromHtml(getContext().getResources().getString(CardStoreResources.Strings.highdown_guide_fail_guide_search_app, guideData.appInfo.getSname(), getContext().getString(CardStoreResources.Strings.libui_app_name))));
                failButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View the) {
                        XrayTraceInstrument.enterViewOnClick(this, the);
                        RoutInfo searchInfo = new RoutInfo(PageId.SEARCH_PAGE);
                        // Pre-fills the search with the app's short name and tags the route with
                        // the from-param highdownloadfail.
                        searchInfo.setTitle(guideData.appInfo.getSname());
                        searchInfo.setFParam("highdownloadfail");
                        CoreInterface.getFactory().getPageRouter().routTo(getContext(), searchInfo);
                        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                                "900075");
                        XrayTraceInstrument.exitViewOnClick();
                    }
                });
            } else {
                // Without app data the message takes only libui_app_name, and the search opens
                // without a title.
                titleView.setText(getContext().getResources().getString(CardStoreResources.Strings.highdown_guide_fail_guide_search, getContext().getString(CardStoreResources.Strings.libui_app_name)));
                failButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View the) {
                        XrayTraceInstrument.enterViewOnClick(this, the);
                        RoutInfo searchInfo = new RoutInfo(PageId.SEARCH_PAGE);
                        searchInfo.setFParam("highdownloadfail");
                        CoreInterface.getFactory().getPageRouter().routTo(getContext(), searchInfo);
                        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                                "900075");
                        XrayTraceInstrument.exitViewOnClick();
                    }
                });
            }
        }
        // Registered on every bind, in either branch. The callback reads the appInfo field when it
        // runs, so it uses whatever app the latest success bind stored.
        downloadController.registerDownloadButtonListener(new AppDownloadController.ButtonListener() {
            @Override
            public void onDownloadButtonTouched(AppDownloadController.ButtonEvent buttonEvent, AppDownloadController appDownloadController) {
                // Only a download click made while the app's download state is already
                // DOWNLOAD_FINISH is logged, with the app type.
                if (buttonEvent == AppDownloadController.ButtonEvent.DownloadClick) {
                    if (CoreInterface.getFactory().getDownloadManager().getSrvAppInfoDownloadState(appInfo) == DownloadInfo.DownloadState.DOWNLOAD_FINISH) {
                        CoreInterface.getFactory().getUEStatisticProcesser()
                                .addValueListUEStatisticCache("900059"
                                        , appInfo.getType());
                    }
                }
            }
        });
    }

    /**
     * Shows one row per ResourceInfo. appInfo must already be set, because every row logs its
     * package id and from-parameter.
     */
    private void fillResourceList() {
        // A list that Utility.ListUtil.isEmpty reports as empty hides the whole resource area.
        if (Utility.ListUtil.isEmpty(guideData.resourceInfos)) {
            resourceRoot.setVisibility(View.GONE);
        } else {
            // rebuild the item views only when the item count changed
            if (Utility.ListUtil.isEmpty(resourceIcons) || resourceIcons.size() != guideData
                    .resourceInfos.size()) {
                // The three view lists are started fresh and each new row is appended to
                // resourceRoot. For example, binding three resources twice in a row inflates three
                // rows once, and the second bind only refills them.
                resourceIcons = new ArrayList<>();
                resourceNames = new ArrayList<>();
                resourceTitles = new ArrayList<>();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                for (int i = 0; i < guideData.resourceInfos.size(); i++) {
                    // The row is inflated against resourceRoot for its layout params but not
                    // attached; addView below attaches it.
                    View resourceView = inflater.inflate(CardStoreResources.Layout2.high_down_resource_item_layout, resourceRoot, false);
                    ImageView icon = (ImageView) resourceView.findViewById(CardStoreResources.Ids.highdown_resource_icon);
                    TextView nameText = (TextView) resourceView.findViewById(CardStoreResources.Ids.highdown_resource_name);
                    TextView titleText = (TextView) resourceView.findViewById(CardStoreResources.Ids.highdown_resource_title);
                    resourceIcons.add(icon);
                    resourceTitles.add(titleText);
                    resourceNames.add(nameText);
                    resourceRoot.addView(resourceView);
                }
            }
            // Binds by position: row i takes resource i, and its click listener goes on
            // resourceRoot's child at the same index.
            for (int i = 0; i < guideData.resourceInfos.size(); i++) {
                final ResourceInfo resourceInfo = guideData.resourceInfos.get(i);
                ImageLoader2.getInstance().load(resourceInfo.iconUrl,
                        resourceIcons.get(i));
                resourceTitles.get(i).setText(resourceInfo.title);
                resourceNames.get(i).setText(resourceInfo.name);

                // A display statistic is logged for every row on every bind, not only the first
                // time.
                HashMap<String, String> map = new HashMap<>();
                map.put("name", resourceInfo.name);
                map.put("pid", appInfo.getPackageid());
                map.put("f", appInfo.getFromParam());
                CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache(
                        "900088", map);
                // Clicking a row routes to the resource's linkInfo and logs a click statistic with
                // the same name, pid and f fields.
                resourceRoot.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View the) {
                        XrayTraceInstrument.enterViewOnClick(this, the);
                        CoreInterface.getFactory().getPageRouter().routTo(getContext(), resourceInfo.linkInfo);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("name", resourceInfo.name);
                        map.put("pid", appInfo.getPackageid());
                        map.put("f", appInfo.getFromParam());
                        CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache(
                                "900089", map);
                        XrayTraceInstrument.exitViewOnClick();
                    }
                });

            }
        }

    }


    @Override
    protected void onFirstViewAttachedToWindow() {
        // Logs the first display once. With an app it logs a cached JSON event with pid and f plus
        // a realtime event with the app's type and key; without one it logs a single cached event.
        if (appInfo != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("pid", appInfo.getPackageid());
            map.put("f", appInfo.getFromParam());
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addValueJsonUEStatisticCache(
                            "900058",
                            map);
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addValueListUEStatisticRealtime(
                            "0190223",
                            appInfo.getType(), appInfo.getKey());
        } else {
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addValueListUEStatisticCache(
                            "900074");
        }
    }

    @Override
    protected void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        // Attach writes false and detach writes true, so the is_show_highdown_panel setting is
        // false between this card's attach and detach.
        CoreInterface.getFactory().getDefaultAppSettings().putBoolean("is_show_highdown_panel", false);
        if (appInfo == null) {
            layoutRoot.setVisibility(View.GONE);
        } else {
            // While a download is in progress the row is always shown, whatever version is
            // installed.
            if (CoreInterface.getFactory().getDownloadManager().getSrvAppInfoDownloadState(appInfo)
                    == DownloadInfo.DownloadState.DOWNLOADING) {
                layoutRoot.setVisibility(View.VISIBLE);
            } else {
                // hide the app when a newer version is already installed
                InstalledAppInfo apkInfo = CoreInterface.getFactory().getAppManager().getInstalledAppByPackageName(appInfo.getPackageName());
                // The row is shown when nothing is installed or the installed version is not
                // newer. For example, installed 10 against offered 10 shows it, and installed 12
                // against offered 10 hides it.
                if (apkInfo == null || apkInfo.getVersionCode() <= appInfo.getVersionCode()) {
                    layoutRoot.setVisibility(View.VISIBLE);
                } else {
                    layoutRoot.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        CoreInterface.getFactory().getDefaultAppSettings().putBoolean("is_show_highdown_panel", true);
    }

    @Override
    protected void onGetFocus() {
        // On regaining focus the button is reset from appInfo's current download state, which may
        // have changed while the page was away.
        super.onGetFocus();
        if (null != appInfo) {
            downloadController.setDownloadStatus(appInfo);
        }
    }

    @Override
    protected int type() {
        return 5148;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
