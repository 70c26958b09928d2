/*
 * Binds one updatable installed app into a row showing its title, version, sizes and recommend
 * reason, with an ignore button, a detail link and a download controller. onCreateView looks up
 * the views once. onBindView stores the AppInstallState in itemData, builds an AppUpdateItemHolder
 * for the text views and ends with bindUpdateInfo, which derives the download key and from-param
 * on the server SrvAppInfo and hands it to the download button. While the card has focus it is
 * registered with the download manager, and a state change for this app's key shows the download
 * view in place of the size. onGetFocus rebinds from itemData and itemHelper, so onBindView must
 * first have bound an item whose installedInfo is non-null.
 */
package com.baidu.appsearch.myapp.card;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo.DownloadState;
import com.baidu.appsearch.coreservice.interfaces.download.OnDownloadStateChangeListener;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.download.HorizontalDownloadController;
import com.baidu.appsearch.download.HorizontalDownloadView;
import com.baidu.appsearch.downloadbutton.DownloadButtonFactory;
import com.baidu.appsearch.downloadbutton.ViewBoundButton;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.myapp.model.AppInstallState;
import com.baidu.appsearch.ui.AppUpdateItemHolder;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.util.serverconfig.ServerUrlConfig;

import java.util.HashSet;

/**
 * 应用更新列表单item
 *
 */
public class UpdateAppCard extends BaseCardCreator implements OnDownloadStateChangeListener {

    /**
     *   应用单个列表项
     * */
    View appItem;
    /**
     * 右侧操作按钮，点击后忽略该更新
     * */
    TextView detailAction;
    /** 应用名称和icon的区域 */
    View appClickArea;
    /** 下载按钮 ，集成状态更新的进度*/
    public HorizontalDownloadController downloadButton;
    /**
     *   更新项视图的绑定辅助对象
     * */
    public AppUpdateItemHolder itemHelper;

    /**
     * 装在数据的对象
     * */
    public AppInstallState itemData;

    /**
     * Made visible when a different installedInfo is bound, and given a background according to
     * whether the item has a label.
     */
    public View bottomView;
    /**
     * 包名集合，忽略更新时移除对应包名
     */
    public HashSet<String> ignoredPackages = new HashSet<String>();

    @Override
    protected int layout() {
        return AppResources.Layout2.myapp_item_update;
    }

    @Override
    protected void onCreateView(View contentView) {
        isNeedPadding = false;
        appItem = contentView.findViewById(AppResources.Id.app_item);
        detailAction = (TextView) contentView.findViewById(AppResources.Id.detail_action);
        appClickArea = contentView.findViewById(AppResources.Id.app_item_app);
        HorizontalDownloadView downloadView = (HorizontalDownloadView) contentView
                .findViewById(AppResources.Id.app_download_info);
        // The factory wraps the HorizontalDownloadView in a horizontal controller; its progress
        // listener and status are set again on every bind.
        downloadButton = (HorizontalDownloadController) DownloadButtonFactory.getInstance()
                .createDownloadButton(DownloadButtonFactory.DownloadButtonType.CommonHorizontalDownloadLayout, downloadView);
        bottomView = contentView.findViewById(AppResources.Id.btm_view);
    }

    @Override
    public void onBindView(CommonItemInfo itemInfo, int position) {
        //如果传过来的baseItemModel有误那么不往后设置数据
        final AppInstallState itemData = (AppInstallState) itemInfo.getItemData();
        // This local shadows the itemData field; the early return below happens before the field
        // is stored, so the field keeps the previously bound item.
        final InstalledAppInfo installedApp = itemData.installedInfo ;
        if (installedApp == null) {
            return;
        }

        // Stored for the ignore click, onDownloadStateChanged and onGetFocus, which all read it
        // later.
        this.itemData = itemData;

        //右侧按钮点击忽略该更新
        detailAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so it uses whatever item is bound when the button
                // is pressed.
                SrvAppInfo srvAppInfo = UpdateAppCard.this.itemData.srvAppInfo;
                CoreInterface.getFactory().getAppManager()
                        .deleteFromAppItemDao(srvAppInfo, true, true, false);

                // After the server entry is removed from the app item store, the installed app is
                // marked ignored and a toast is shown.
                ignoreUpdate(installedApp);
                //ks 011452 清单
                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("011452", installedApp.getKey(), installedApp.getUpdateInfo().getUpdateType() + "");
            }
        });
        //设置点击App的Icon和名称 打开详情
        appClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the local itemData captured at this bind, unlike the ignore click, which
                // reads the field.
                openDetail(v, itemData);
            }
        });
        // The tag holds the last bound installedInfo, compared with equals: the bottom view is
        // made visible only when a different app is bound, and rebinding the same app leaves its
        // visibility as it was.
        if (appItem.getTag(AppResources.Id.app_item) == null ||
                !appItem.getTag(AppResources.Id.app_item).equals(itemData.installedInfo)) {
            bottomView.setVisibility(View.VISIBLE);
            appItem.setTag(AppResources.Id.app_item, itemData.installedInfo);
        }

        // A new holder is built on every bind; Handler() attaches to the calling thread's Looper,
        // the main thread when views are bound.
        itemHelper = new AppUpdateItemHolder(getContext(), appItem,
                itemData, new Handler(), itemData.label, this);
        // When progress becomes visible the size view is hidden, and the reverse, so size and
        // progress never show together.
        downloadButton.setProgressListener(new ViewBoundButton(itemHelper.getSizeView()) {

            @Override
            public void applyToView(View view, boolean visible) {
                view.setVisibility(visible ? View.GONE : View.VISIBLE);
                itemHelper.setSizeVisibility(visible ? View.GONE : View.VISIBLE);
            }
        });
        itemHelper.bindInstalledInfo(installedApp);
        itemHelper.refreshSizeVisibility();
        
        itemHelper.bindUpdateNum();
        // A checked item belongs to the ignored list, so its size and ignore button are hidden.
        if (itemData.checked) {
            itemHelper.setSizeVisibility(View.INVISIBLE);
            detailAction.setVisibility(View.GONE);
        } else {
            // Looks up the download by the installed app's key, not by the server SrvAppInfo key.
            DownloadAppInfo downloadAppInfo = CoreInterface.getFactory().getDownloadManager().getDownloadAppInfoByKey(installedApp.getKey());

            itemHelper.setSizeVisibility(View.VISIBLE);

            DownloadState downloadState;
            if (downloadAppInfo != null) {
                downloadState = downloadAppInfo.getState();
                if (downloadState == DownloadState.WILLDOWNLOAD) {
                    itemHelper.setSizeVisibility(View.VISIBLE);
                } else if (downloadState == DownloadState.PACKING) {
                    itemHelper.setSizeVisibility(View.INVISIBLE);
                } else if (installedApp != null ) {
                    // installedApp is non-null after the early return, so every state other than
                    // WILLDOWNLOAD and PACKING, null included, ends here and hides the size.
                    itemHelper.setSizeVisibility(View.INVISIBLE);
                } else if ((downloadState == DownloadState.DOWNLOADING)
                        || (downloadState == DownloadState.WAITINGDOWNLOAD)
                        || downloadState == DownloadState.ADD_TO_DOWNLOAD_LIST) {

                    itemHelper.setSizeVisibility(View.INVISIBLE);
                } else if (downloadState == DownloadState.PAUSED) {
                    itemHelper.setSizeVisibility(View.VISIBLE);
                }
            }
        }

        // 本地版本号和服务器版本号相同，需要显示build号
        if (installedApp.getVersionName() != null
                && installedApp.getUpdateInfo() != null
                && TextUtils.equals(installedApp.getVersionName(), installedApp.getUpdateInfo().getNewVersionName())) {
            // When the local and server version names match, the version code is appended to tell
            // them apart: name "2.1.0" and code 215 give "2.1.0(215)".
            itemHelper.setUpdateDate(installedApp.getUpdateInfo().getNewVersionName()
                    + "(" + installedApp.getUpdateInfo().getNewVersionCode() + ")");
        } else if (!TextUtils.isEmpty(installedApp.getUpdateInfo().getNewVersionName())){
            itemHelper.setUpdateDate(installedApp.getUpdateInfo().getNewVersionName());
        } else {
            itemHelper.setUpdateDate(" ");
        }

        // Size priority: a positive patch size shows both the patch and the full package size;
        // otherwise a positive package size; otherwise the installed APK size.
        if (installedApp.getUpdateInfo().getPatchSize() > 0) {
            itemHelper.setPatchSize(android.text.format.Formatter.formatFileSize(
                    getContext(), installedApp.getUpdateInfo().getPatchSize()));
            itemHelper.setSize(android.text.format.Formatter.formatFileSize(
                    getContext(), installedApp.getUpdateInfo().getNewPackageSize()));

        } else if (installedApp.getUpdateInfo().getNewPackageSize() > 0) {
            itemHelper.setSize(android.text.format.Formatter.formatFileSize(
                    getContext(), installedApp.getUpdateInfo().getNewPackageSize()));

        } else {
            itemHelper.setSize(android.text.format.Formatter.formatFileSize(
                    getContext(), installedApp.getApkSizeLong()));
        }
        itemHelper.setTitle(installedApp.getAppName());

        if (TextUtils.isEmpty(installedApp.getUpdateInfo().getRecommendReason())) {
            // The recommend-reason view is hidden when the text is empty and shown with the text
            // otherwise.
            appItem.findViewById(AppResources.Id.recommendreason).setVisibility(View.GONE);
        } else {
            TextView recommandreason = (TextView) appItem.findViewById(AppResources.Id.recommendreason);
            recommandreason.setVisibility(View.VISIBLE);
            recommandreason.setText(installedApp.getUpdateInfo().getRecommendReason());
        }

        // The download status is reset before ignored mode is applied, so ignored mode is set on a
        // clean state.
        itemHelper.resetDownloadStatus();
        itemHelper.setIgnoredMode(itemData.checked);
        if (TextUtils.isEmpty(itemData.label)) {
            // No label gives a transparent bottom; any label gives one fixed opaque colour.
            bottomView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            bottomView.setBackgroundDrawable(new ColorDrawable
                    (0xFFF5FAFF));
        }
        // Passes the stored srvAppInfo, which bindUpdateInfo changes in place.
        bindUpdateInfo(itemData.installedInfo,itemData.srvAppInfo);
    }

    /**
     * card绑定更新信息（主要绑定下载相关状态）
     * @param installedAppInfo 本地app的信息
     * @param appInfo 服务器端app信息
     **/
    public void bindUpdateInfo(InstalledAppInfo installedAppInfo,SrvAppInfo appInfo) {
            // The key is built from the package name and the new version code when update info
            // exists, otherwise from the installed version code; the new code is also written into
            // appInfo so its version matches the key.
            String key;
            if (installedAppInfo.getUpdateInfo() != null) {
                key = Utility.OpenAppUtil.buildAppKey(installedAppInfo.getPackageName(),
                        installedAppInfo.getUpdateInfo().getNewVersionCode());
                appInfo.setVersionCode(installedAppInfo.getUpdateInfo().getNewVersionCode());
            } else {
                key = Utility.OpenAppUtil.buildAppKey(installedAppInfo.getPackageName(),
                        installedAppInfo.getVersionCode());
            }
            // appInfo is changed in place; from onBindView and onGetFocus it is
            // itemData.srvAppInfo, so the new key and version persist on the stored item.
            appInfo.setKey(key);
        // The update-type tag is added once: an empty param with update type 1 becomes
        // "updatetype_1", "abc" becomes "abc@updatetype_1", and later binds leave a tagged param
        // unchanged.
        if(TextUtils.isEmpty(appInfo.getFromParam())) {
            appInfo.setFromParam("updatetype_"+ installedAppInfo.getUpdateInfo().getUpdateType());
        } else {
            if(!appInfo.getFromParam().contains("updatetype_")){
                appInfo.setFromParam(appInfo.getFromParam() + "@updatetype_"+ installedAppInfo.getUpdateInfo().getUpdateType());
            }
        }
        // Listeners left on the shared controller by a previous bind are cleared before it is
        // pointed at this appInfo.
        downloadButton.removeAllDownloadButtonListener();
        downloadButton.setDownloadStatus(appInfo);//服务器端的srvAppInfo
        // The state is read for itemData.srvAppInfo, the same object both callers pass as appInfo;
        // only WILLDOWNLOAD hides the download view and shows the size.
        DownloadState downloadState = CoreInterface.getFactory().getDownloadManager().getSrvAppInfoDownloadState(itemData.srvAppInfo);
        if (downloadState == DownloadState.WILLDOWNLOAD) {
            setDownloadVisible(false);
        } else {
            setDownloadVisible(true);
        }
    }

    private void openDetail(View v, AppInstallState itemData) {
        // Shows pressed feedback on the tapped area before navigating away.
        v.setPressed(true);
        v.invalidate();

        final InstalledAppInfo installedAppInfo = itemData.installedInfo;

        final StringBuilder url = new StringBuilder();
        // Yields the configured base URL followed by "&package=<package>&pversion=<code>", using
        // the new version code when update info exists.
        url.append(ServerUrlConfig.getUrlByKey("app_detail_data_url"));
        url.append("&package=");
        url.append(installedAppInfo.getPackageName());
        url.append("&pversion=");
        if (installedAppInfo.getUpdateInfo() != null) {
            url.append(installedAppInfo.getUpdateInfo().getNewVersionCode());
        } else {
            url.append(installedAppInfo.getVersionCode());
        }
        // Prefixes the stored from-param, so "updatetype_1" becomes "cupdate@updatetype_1".
        final String fromparam = "cupdate@" + itemData.srvAppInfo.getFromParam();

        RoutInfo info = new RoutInfo(PageId.APP_DETAIL);
        info.setUrl(url.toString());
        info.setFParam(fromparam);

        Bundle bundle = new Bundle();
        // The server app info travels to the detail page as a serializable extra under
        // "extra_app".
        bundle.putSerializable("extra_app", itemData.srvAppInfo);
        info.setBundle(bundle);
        CoreInterface.getFactory().getPageRouter().routTo(getContext(), info);

        // The statistic key depends on checked: one key for the normal update list and another for
        // the ignored list, each carrying the app key, detail URL and update type.
        if (!itemData.checked) {
            //ks 011418 清单
            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("011418", installedAppInfo.getKey(), url.toString(), installedAppInfo.getUpdateInfo().getUpdateType() + "");
        } else {
            //忽略清单，ks 011436
            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("011436", installedAppInfo.getKey(), url.toString(), installedAppInfo.getUpdateInfo().getUpdateType() + "");
        }

    }

    /**
     * 忽略一个升级项
     * */
    private void ignoreUpdate(final InstalledAppInfo updatableApp) {
        // Marks the app ignored in the app manager, then resets the common tools, shows the ignore
        // toast and drops the package name from ignoredPackages.
        CoreInterface.getFactory().getAppManager().changeUpdateableAppIgnoreState(updatableApp, true);

        CoreInterface.getFactory().getCommonTools().reset();

        String formString = getContext().getString(AppResources.String.myapp_list_dialog_ignore_toast);
        Utility.ThemeAttrHelper.showToast(getContext(), formString, true);
        ignoredPackages.remove(updatableApp.getPackageName());
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        // Same divider mapping as other cards: 5dp F1F1F1 before a card of type 5109, none for key
        // -1.
        SparseArray<IDividerStyle> result = new SparseArray<IDividerStyle>();
        result.append(5109,
                DividerStyle.F1F1F1_5DP);
        result.append(-1,
                DividerStyle.NONE);
        return result;
    }

    @Override
    protected int type() {
        return 11010;
    }

    @Override
    public void onDownloadStateChanged(String key,
                                       long currentSize,
                                       DownloadState state) {
        // Nothing happens before a bind has stored itemData, or for WILLDOWNLOAD; this listener
        // can only show the download view, never hide it.
        if (itemData != null && state != DownloadState.WILLDOWNLOAD) {
            // && binds tighter than ||: it matches either the server key, or the installed key
            // when update info exists. Events for any other key leave the views as they are.
            final boolean keyEqualed = itemData.srvAppInfo != null &&
                    TextUtils.equals(itemData.srvAppInfo.getKey(), key) ||
                    itemData.installedInfo != null &&
                            itemData.installedInfo.getUpdateInfo() != null &&
                            TextUtils.equals(itemData.installedInfo.getKey(), key);
            if (keyEqualed) {
                setDownloadVisible(true);
            }
        } else {
            return;
        }
    }

    private void setDownloadVisible(boolean visible) {
        // The download view and the size view are kept mutually exclusive; itemHelper must already
        // exist from onBindView.
        if (visible) {
            downloadButton.getDownloadView().setVisibility(View.VISIBLE);
            itemHelper.setSizeVisibility(View.GONE);
        } else {
            downloadButton.getDownloadView().setVisibility(View.GONE);
            itemHelper.setSizeVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgressChanged(long totalSize, int percentage, long speed) {
        // 此处不用，downloadbutton
    }

    @Override
    protected void onGetFocus() {
        super.onGetFocus();
        // Registration here pairs with unregistration in onLostFocus, so the download manager
        // holds this card only while it has focus.
        CoreInterface.getFactory().getDownloadManager().registerOnStateChangeListener(this);
        // Rebinds so that state changes made while the card was unregistered are reflected; throws
        // if no item has been bound yet.
        bindUpdateInfo(itemData.installedInfo, itemData.srvAppInfo);
        itemHelper.resetDownloadStatus();
    }
    @Override
    protected void onLostFocus() {
        super.onLostFocus();
        CoreInterface.getFactory().getDownloadManager().unregisterOnStateChangeListener(this);
    }
}
