/*
 * Parses a server-sent operation popup config, works out what its action button should say and do,
 * and opens OperateDialogActivity when the app is visible and popups are allowed. parseData fills
 * the fields, then resolveButton picks the button text and state from the installed and download
 * lists, then showPopup applies the package filter, starts the dialog and stores the shown version
 * code. The singleton keeps all results in fields that the getters expose afterwards, and values
 * from an earlier parse stay unless a later one overwrites them.
 */
package com.baidu.appsearch.operate;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.cardstore.model.AppItemInfo;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.myapp.AppState;
import com.baidu.appsearch.popup.PopupManager;
import com.baidu.appsearch.util.CommonGloabalVar;
import com.baidu.appsearch.util.RouteInfoParser;
import com.baidu.appsearch.util.Utility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OperatePopupManager {
    private static OperatePopupManager instance;
    private Context context;
    /**
     * Set true by showPopup, and otherwise changed only through setPopupShowing.
     */
    private boolean popupShowing;
    private String title;
    private String iconUrl;
    private String webUrl = "";
    private String iconHint;
    private String textDis;
    private String buttonText;
    private List<String> pnames;
    /**
     * 1 means the popup downloads an app directly. parseData only raises it to 1, or lowers it to
     * 0 when app data is missing, so otherwise it keeps its value from a previous call.
     */
    private int downloadSwitch = 0;
    private boolean hasWebUrl = false;
    private RoutInfo jumpInfo = null;

    private InstalledAppInfo installedApp;
    private DownloadAppInfo downloadApp;
    /**
     * Button codes: 0 open, 1 download, 2 downloading or downloading the update, 3 update, 4
     * install.
     */
    private int buttonState;


    private OperatePopupManager(final Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized OperatePopupManager getInstance(final Context context) {
        if (instance == null) {
            instance = new OperatePopupManager(context);
        }
        return instance;
    }

    public void setPopupShowing(boolean popupShowing) {
        this.popupShowing = popupShowing;
    }

    public boolean isPopupShowing() {
        return popupShowing;
    }

    /**
     * Stores the raw string in the default settings under "operatepopup_save_data". getSaveData
     * returns "" when nothing is stored.
     */
    public static void saveData(final Context context, final String data) {
        CoreInterface.getFactory().getDefaultAppSettings().putString("operatepopup_save_data", data);
    }

    public static String getSaveData(final Context context) {
        return CoreInterface.getFactory().getDefaultAppSettings().getString("operatepopup_save_data", "");
    }

    private AppItemInfo operateAppData;

    /**
     * {
     * "title":"", --弹窗标题
     * "iconurl":"", --弹窗图标
     * "weburl"："",--需要打开的网页
     * "iconhint":"", --icon的信息说明
     * "textdis" : "", --提示文本
     * "buttontext" : "", --按钮文本
     * "download_switch" : "", --1表示直接下载
     * "pname":[
     * ], --pname列表，列表为空或其中有pname在下载列表中时才弹出弹窗
     * "jump":"", --跳转的路由（不直接下载时使用）
     * "extended_app_info":"", --服务器下发的appitem字段
     * "vercode":"" --弹窗展示后保存的版本号
     * }
     */

    public void parseData(JSONObject result) {
        // A null or empty object leaves every field untouched and shows nothing.
        if (result == null || result.length() == 0) {
            return;
        }
        try {
            title = result.optString("title");
            iconUrl = result.optString("iconurl");
            webUrl = result.optString("weburl");
            iconHint = result.optString("iconhint");
            // Unlike optString, getString throws when textdis or buttontext is missing. The outer
            // catch then ends parsing, and no popup is shown.
            textDis = result.getString("textdis");
            buttonText = result.getString("buttontext");

            String mDownloadSwithc = result.optString("download_switch");
            if (!TextUtils.isEmpty(mDownloadSwithc) && mDownloadSwithc.equals("1")) {
                downloadSwitch = 1; //直接下载
            }

            JSONArray jsonArray = null;
            // When "pname" is present, pnames is replaced by a new list, which is empty if the
            // value is not a non-empty array. When it is absent, the previous list (null at first)
            // is kept.
            if (result.has("pname")) {
                try {
                    jsonArray = result.getJSONArray("pname");
                } catch (Exception e) {
                    jsonArray = null;
                }
                pnames = new ArrayList<>();
                if (jsonArray != null && jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String pname = jsonArray.optString(i);
                        pnames.add(pname);
                    }
                }
            }

            // A direct download needs extended_app_info. Without it, the switch falls back to 0
            // and the jump route is used instead.
            JSONObject object = result.optJSONObject("extended_app_info");
            if (object == null) {
                downloadSwitch = 0;
            }

            if (downloadSwitch == 1) {  //直接下载的
                operateAppData = AppItemInfo.parse(object);
                if (operateAppData != null) {
                    // This key, built from package name and version code, is what resolveButton
                    // later looks up in the download map, so it has to be set before resolveButton
                    // runs.
                    operateAppData.getAppInfo().setKey(Utility.OpenAppUtil.generateKey(
                            operateAppData.getAppInfo().getPackageName(), operateAppData.getAppInfo().getVersionCode()));
                } else {
                    // If the app item cannot be parsed, the popup behaves as a non-download popup
                    // and uses the jump route.
                    downloadSwitch = 0;
                    object = result.optJSONObject("jump");
                    jumpInfo = RouteInfoParser.parseRouteInfo(object, null);
                }
            } else {
                object = result.optJSONObject("jump");
                jumpInfo = RouteInfoParser.parseRouteInfo(object, null);
            }

            // resolveButton returns false only when the target package is in the installed map but
            // no installed entry matches it. In that case no popup is shown.
            if (!resolveButton()) {
                return;
            }
            showPopup(result);

        } catch (Exception e) {

        }
    }

    private boolean resolveButton() {
        // A web URL takes precedence over every download case and keeps the server's button text.
        // Once set, hasWebUrl stays true in later calls.
        if (!TextUtils.isEmpty(webUrl)) {
            hasWebUrl = true;
            return true;
        }
        if (downloadSwitch == 1) {     //常规的下载app情况
            boolean installedApple = CoreInterface.getFactory().getAppManager().getInstalledPnamesList() != null && CoreInterface.getFactory().getAppManager().getInstalledPnamesList().containsKey(operateAppData.getAppInfo().getPackageName());
            if (installedApple) {
                Collection<InstalledAppInfo> installedApps = CoreInterface.getFactory().getAppManager().getInstalledPnamesList().values();
                // The installed map is searched again by value to get the matching
                // InstalledAppInfo. Entries with an empty package name are skipped.
                for (InstalledAppInfo appInfo : installedApps) {
                    if (TextUtils.isEmpty(appInfo.getPackageName())) {
                        continue;
                    }
                    if (appInfo.getPackageName().equals(operateAppData.getAppInfo().getPackageName())) {
                        installedApp = appInfo;
                        break;
                    }
                }
                if (installedApp != null) {
                    // Example: with the installed version at 12 and the target at 12, the button
                    // opens the app (state 0). An installed version of 10 takes the update path.
                    if (installedApp.getVersionCode() >= operateAppData.getAppInfo().getVersionCode()) {
                        buttonText = context.getString(AppResources.String.launcher);
                        buttonState = 0;  //打开
                        return true;
                    } else {  //更新的情况
                        // Looks for a download of the same package whose version is new enough.
                        // For an installed app, the pending update's new version code is compared;
                        // otherwise the downloaded version is compared. Example: target 12,
                        // installed app with a finished download of an update to 12 → install,
                        // state 4.
                        DownloadAppInfo downloadAppInfo = null;
                        ConcurrentHashMap<String, DownloadAppInfo> downloadAppInfoMap = CoreInterface.getFactory().getAppManager().getAllDownloadAppMap();
                        ConcurrentHashMap<String, InstalledAppInfo> installedAppInfoMap = CoreInterface.getFactory().getAppManager().getInstalledPnamesList();

                        if (downloadAppInfoMap != null) {
                            Set<String> keySet = downloadAppInfoMap.keySet();
                            Iterator<String> iterator = keySet.iterator();
                            while (iterator.hasNext()) {
                                DownloadAppInfo mDownloadAppInfo = downloadAppInfoMap.get(iterator.next());
                                InstalledAppInfo installedAppInfo = installedAppInfoMap.get(mDownloadAppInfo.getAppInfo().getPackageName());
                                if (mDownloadAppInfo.getAppInfo() != null && TextUtils.equals(mDownloadAppInfo.getAppInfo().getPackageName(), operateAppData.getAppInfo().getPackageName())
                                        && ((installedAppInfo != null && installedAppInfo.getUpdateInfo() != null && installedAppInfo.getUpdateInfo().getNewVersionCode() >= operateAppData.getAppInfo().getVersionCode())
                                        || (installedAppInfo == null && mDownloadAppInfo.getAppInfo().getVersionCode() >= operateAppData.getAppInfo().getVersionCode()))) {
                                    downloadAppInfo = mDownloadAppInfo;
                                    break;
                                }
                            }
                        }

                        if (downloadAppInfo != null) { //已经下载
                            if (downloadAppInfo.getState().equals(AppState.DOWNLOAD_FINISH)) { //已经下载完成
                                buttonText = context.getString(AppResources.String.install);
                                buttonState = 4;  //安装
                                downloadApp = downloadAppInfo;
                                return true;
                            } else if (!downloadAppInfo.getState().equals(AppState.WILLDOWNLOAD)) {  //正在下载
                                buttonText = context.getString(AppResources.String.update);
                                buttonState = 2;  //下载更新
                                downloadApp = downloadAppInfo;
                                return true;
                            }
                        }

                        // If the installed app's key appears in the updatable list, installedApp
                        // is fetched again from the app manager by package name.
                        List<SrvAppInfo> upList = CoreInterface.getFactory().getAppManager().getUpDatebleAppList();
                        for (SrvAppInfo upItem : upList) {
                            if (TextUtils.equals(upItem.getKey(), installedApp.getKey())) {
                                installedApp = CoreInterface.getFactory().getAppManager().getInstalledAppByPackageName(installedApp.getPackageName());
                            }
                        }
                        // Update, state 3, is the fallback when no usable download matches.
                        buttonText = context.getString(AppResources.String.update);
                        buttonState = 3; //更新
                        return true;
                    }

                } else {   //没有找到已安装的应用，不展示
                    return false;
                }

            } else {  //没有安装
                // For an app that is not installed, the download map is looked up by the key set
                // in parseData. A finished download gives install (4), any other state gives
                // downloading (2), and no entry gives download (1).
                ConcurrentHashMap<String, DownloadAppInfo> downloadAppInfoArrayList = CoreInterface.getFactory().getAppManager().getAllDownloadAppMap();
                if (downloadAppInfoArrayList != null && downloadAppInfoArrayList.containsKey(operateAppData.getAppInfo().getKey())) {
                    if (downloadAppInfoArrayList.get(operateAppData.getAppInfo().getKey()).getState().equals(DownloadInfo.DownloadState.DOWNLOAD_FINISH)) {  //已下载
                        downloadApp = downloadAppInfoArrayList.get(operateAppData.getAppInfo().getKey());
                        buttonText = context.getString(AppResources.String.install);
                        buttonState = 4;  //安装
                    } else {  //下载
                        downloadApp = downloadAppInfoArrayList.get(operateAppData.getAppInfo().getKey());
                        buttonText = context.getString(AppResources.String.download_immediately);
                        buttonState = 2;  //下载
                    }
                } else {  //没有下载过
                    buttonText = context.getString(AppResources.String.download_immediately);
                    buttonState = 1; //下载
                }
            }

        }
        // With no web URL and direct download off, this returns true and keeps the button text
        // sent by the server.
        return true;
    }

    private void showPopup(JSONObject result) throws JSONException {
        // Shows only when the app is in the foreground or has at least one live activity, and the
        // global popup block is off.
        if ((CoreInterface.getFactory().getActivityLifecycleManager().isForeground() || CoreInterface.getFactory().getActivityLifecycleManager().getActivityCount() > 0) && !CommonGloabalVar.isPopupBlocked()) {
            // This is set before the package filter, so it stays true even when no dialog is
            // started.
            popupShowing = true;

            // PopupManager is told the operate popup is now displaying before the activity is
            // started.
            if (isPnameDownloading()) {
                PopupManager.getInstance().requestPopup(PopupManager.PopupType.POPUP_TYPE_OPERATE, PopupManager.PopupState.POPUP_STATE_NOWDISPLAYING);
                Intent intent = new Intent(context, OperateDialogActivity.class);
                if (hasWebUrl && !TextUtils.isEmpty(webUrl)) {
                    intent.putExtra("load_url", webUrl);
                }
                intent.setPackage(context.getPackageName());
                // NEW_TASK is required because the activity is started from the application
                // context, not from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Once the activity is started, a missing "vercode" makes getInt throw, which
                // skips the statistic below and is absorbed by parseData's catch.
                context.startActivity(intent);
                //保存已展示弹窗的版本号
                saveVercode(result.getInt("vercode"));
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticRealtime("019201");
            }
        }
    }

    /**
     * pname列表为空，或其中有pname在下载列表中时返回true
     */
    private boolean isPnameDownloading() {
        // A null or empty pnames means no filter, so the result is true. Otherwise the result is
        // true only when some download's package name equals a listed name. Example: pnames
        // ["a.b"] plus a download of "a.b" gives true.
        if (!Utility.ListUtil.isEmpty(pnames)) {
            for (DownloadAppInfo app : CoreInterface.getFactory().getAppManager().getAllDownloadAppMap().values()) {
                for (String pname : pnames) {
                    if (app.getAppInfo().getPackageName().equals(pname)) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return true;
        }
    }

    public AppItemInfo getOperateAppData() {
        return operateAppData;
    }

    private void saveVercode(int vercode) {
        // The version code is stored in the "operate_shared_settings" settings, under a key of the
        // same name.
        CoreInterface.getFactory().getAppSettings("operate_shared_settings").putInt("operate_shared_settings", vercode);
    }

    public static String getSavedVercode(final Context context) {
        // Returns the stored version code as a string, "0" when none has been saved.
        return "" + CoreInterface.getFactory().getAppSettings("operate_shared_settings").getInt("operate_shared_settings", 0);
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getIconHint() {
        return iconHint;
    }

    public String getTextDis() {
        return textDis;
    }

    public String getButtonText() {
        return buttonText;
    }

    public RoutInfo getJumpInfo() {
        return jumpInfo;
    }

    public InstalledAppInfo getInstalledApp() {
        return installedApp;
    }

    public static void clearInstance() {
        // The next getInstance call builds a fresh manager with default field values.
        instance = null;
    }

    public DownloadAppInfo getDownloadApp() {
        return downloadApp;
    }

    public int getButtonState() {
        return buttonState;
    }

    public int getDownloadSwitch() {
        return downloadSwitch;
    }
}
