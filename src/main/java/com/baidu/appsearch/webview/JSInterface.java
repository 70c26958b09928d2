/*
 * Bridges JavaScript running in an AppSearchWebView page to native features: login, app download,
 * install and update, sharing, payment, sensors, microphone level, volume, calendar, clipboard and
 * system intents. Exposed methods take plain strings and numbers, often JSON or a JavaScript
 * function name. They hand the work to managers obtained from CoreInterface.getFactory(). They
 * answer either by return value or by loading a "javascript:callback(...)" URL into the web view,
 * posted through mHandler to the main thread when the caller may be on another thread. Many
 * methods return early when isOutUser() is true. Page callbacks kept in the maps and pending-app
 * table only fire after registerDownloadListener() is called, and unregisterListeners() must run
 * when the page is released to stop the listeners, the sensor and the recording thread.
 */
package com.baidu.appsearch.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.Keep;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.JavascriptInterface;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.CommonWebViewActivity;
import com.baidu.appsearch.WebViewActivity;
import com.baidu.appsearch.share.ShareContent;
import com.baidu.appsearch.appdistribute.caller.LoginCallBack;
import com.baidu.appsearch.appdistribute.caller.LoginHelper;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.AppState;
import com.baidu.appsearch.coreservice.interfaces.app.IAppManager;
import com.baidu.appsearch.coreservice.interfaces.app.IAppStateChangedListener;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppSource;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo.DownloadState;
import com.baidu.appsearch.coreservice.interfaces.download.OnDownloadStateChangeListener;
import com.baidu.appsearch.coreservice.interfaces.f.RequestCallback;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.downloadmodule.ApplicationModule;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.myapp.data.helper.FavsDataHelper;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.ClientRequestor;
import com.baidu.appsearch.util.AndroidEmulatorUtils;
import com.baidu.appsearch.util.RouteInfoParser;
import com.baidu.appsearch.util.SettingsHelper;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.util.popup.LoginGuideDialogCreator;
import com.baidu.socialshare.JsonCallback;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * AppSearchWebView对应的JS接口类，所有对外函数都标记JavascriptInterface注解。
 */
@Keep
public final class JSInterface {

    /**
     * Passed under the "extra_fpram" bundle key when downloadFile() opens the download manager
     * page.
     */
    public static final String F_PARAM = "JSpage";

    private static final boolean DEBUG = false;
    private static final String TAG = "AppSearchWebView";

    /**
     * String app-state codes sent to the page by getWebStateByAppState(); their numbering follows
     * the list in the getAppState() javadoc, with UNKNOW used when no rule matched.
     */
    private static final String WILLDOWNLOAD = "0";
    private static final String WAITINGDOWNLOAD = "1";
    private static final String DOWNLOADING = "2";
    private static final String DOWNLOAD_FINISH = "3";
    private static final String UPDATE = "4";
    private static final String UPDATE_DOWNLOAD_FINISH = "5";
    private static final String INSTALLED = "6";
    private static final String INSTALLING = "7";
    private static final String PAUSED = "8";
    private static final String PACKING = "9";
    private static final String PACKING_FAIL = "10";
    private static final String DOWNLOAD_ERROR = "11";
    private static final String DELETE = "12";
    private static final String UINSTALLED = "13";
    private static final String WIFI_ORDER_DOWNLOAD = "14";
    private static final String UNKNOW = "-1";

    /**
     * Values for the shareFrom argument of setShareData(); SHARE_FROM_TITLEBAR additionally makes
     * ShareCallback.onComplete report the chosen media type.
     */
    public static final int SHARE_FROM_PAGE = 0;
    public static final int SHARE_FROM_TITLEBAR = 1;

    /**
     * Taken once from the web view's activity in the constructor; several methods only act when it
     * is an Activity, CommonWebViewActivity or WebViewActivity.
     */
    private Context mContext;
    private AppSearchWebView mWebView;

    /**
     * Keyed by appkey ("package@version"), first = status callback name, second = progress
     * callback name; filled by appCallbackRegister() and read by the listeners built in
     * registerDownloadListener().
     */
    private HashMap<String, Pair<String, String>> mAppsStateAndDownloadCallback = new HashMap<String, Pair<String, String>>();
    /**
     * Apps registered by softRegister(), keyed by PendingAppInfo.key and read by refreshAppState()
     * to find which callback to answer.
     */
    private HashMap<String, PendingAppInfo> appsInPage = new HashMap<String, PendingAppInfo>();
    /**
     * Both listeners are null until registerDownloadListener() and set back to null by
     * unregisterDownloadListener(), so a null value means not registered.
     */
    private OnDownloadStateChangeListener mProgressChangeListener;
    private IAppStateChangedListener mOnStateChangeListener;

    private Handler mHandler;

    public JSInterface(AppSearchWebView webView) {
        mWebView = webView;
        mContext = mWebView.getActivity();
        // Bound to the main looper explicitly so posting works no matter which thread built this
        // object.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void finishActivity() {
        // Out-of-site users cannot close the page from script; the same early return guards most
        // other exposed methods.
        if (isOutUser()) {
            return;
        }
        try {
            // Only an Activity can be finished; a CommonWebViewActivity first reports its close
            // statistic, and any exception is printed instead of reaching the page.
            if (mContext instanceof Activity) {
                if (mContext instanceof CommonWebViewActivity) {
                    ((CommonWebViewActivity) mContext).reportCloseUE();
                }
                ((Activity) mContext).finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测JavascriptInterface函数是否包含long类型参数
     */
    @SuppressLint("NewApi")
    private void checkParameter() throws RuntimeException {
        // Walks every public method, skips those without @JavascriptInterface or marked
        // @Deprecated, and throws on the first long parameter, naming it by its 1-based position.
        // For example, addReminder(String, long, long, int) is skipped because it is deprecated;
        // only parameter types are checked, so the long return of downloadApp() passes.
        for (final Method method : getClass().getMethods()) {
            final JavascriptInterface annotation = method.getAnnotation(JavascriptInterface.class);
            if (annotation != null) {
                final Deprecated deprecated = method.getAnnotation(Deprecated.class);
                // 过滤掉废弃函数
                if (deprecated != null) {
                    continue;
                }
                final Class<?>[] types = method.getParameterTypes();
                for (int i = 0; i < types.length; i++) {
                    if (types[i] == long.class) {
                        throw new RuntimeException("" + getClass().getSimpleName() + "." + method.getName() + "" + (i + 1)
                                + "个参数  " + "为long类型，目前Android端不支持接收long类型，请改为String类型");
                    }
                }
            }
        }
    }

    //用户是否为站外用户
    private boolean isOutUser() {
        // Delegates the decision to the web view; with no web view the user is treated as in-site.
        if (mWebView != null && mWebView instanceof AppSearchWebView) {
            return mWebView.isOutUser();
        }
        return false;
    }

    /**
     * 统一处理跳转功能
     *
     * @param json 跳转所需信息
     * @return 是否调起
     */
    @JavascriptInterface
    public String linkTo(String json) {
        try {
            // Parses the JSON into a RoutInfo and routes with domain checking turned on. It
            // answers the string "true" whenever a RoutInfo was produced and handed to the router,
            // and "false" when parsing throws or yields null.
            JSONObject jsonObject = new JSONObject(json);
            RoutInfo routInfo = RouteInfoParser.parseRouteInfo(jsonObject, null);
            if (routInfo != null) {
                routInfo.setCheckDomin(true);
                CoreInterface.getFactory().getPageRouter().routTo(mContext, routInfo);
                return Boolean.TRUE.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.FALSE.toString();
    }

    /**
     * h5弹窗提示登录
     */
    @JavascriptInterface
    public void showGuidePopup(String guideString) {
        if (isOutUser()) {
            return;
        }
        // A missing context or an empty guide text means there is nothing to show.
        if (mContext == null || TextUtils.isEmpty(guideString)) {
            return;
        }
        LoginGuideDialogCreator.start(mContext, guideString);
    }

    /**
     * 获取当前应用状态
     *
     * @param appkey # appkey是由packagename和versioncode组成 e.g 106pjpa@838
     * @return string # 应用状态 0:点击下载 1:等待下载 2:下载中 3:下载完成 4:可更新 5:更新下载完成 6:已安装 7:安装中 8:已暂停 9:正在准备安装包 10:安装包准备失败 11:下载失败 12:已删除 13:已卸载
     */
    @JavascriptInterface
    public String getAppState(String appkey) {
        // Keys without '@' are rejected with null; a key such as "106pjpa@838" is looked up
        // through getWebStateByAppState().
        if(!appkey.contains("@")) {
            return null;
        }
        return getWebStateByAppState(appkey);
    }

    /**
     * 获取当前帐号收藏夹内应用总数
     *
     * @param callback # 调用成功的回调
     */
    @JavascriptInterface
    public void softFavorites(final String callback) {
        // The callback name is checked before anything else so a name that could not be called as
        // plain script is dropped.
        if (!isValidCallback(callback)) {
            return;
        }

        if (isOutUser()) {
            return;
        }
        // getUrl() and loadUrl() are run on the main thread through the handler.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String url = mWebView.getUrl();
                // Answers only on the personal index page (URL containing both markers) and only
                // with a non-empty callback, since isValidCallback() also accepts empty names; a
                // favourites count of 5 becomes javascript:cb('5');
                if (!TextUtils.isEmpty(callback) && url != null && url.contains("action=index") && url.contains("tn=personal")) {
                    FavsDataHelper mFavsDataHelper = new FavsDataHelper(mContext);
                    int count = mFavsDataHelper.getFavsCount();
                    mWebView.loadUrl("javascript:" + callback + "('" + (count) + "');");
                }
            }
        });
    }

    /**
     * 获取登录用户信息. 如果用户未登录，返回空字符串.
     *
     * @return 用户信息
     */
    @JavascriptInterface
    public String getAccountInfo() {
        // Returns an empty string for out-of-site users, when not logged in, or when no account
        // JSON is available; otherwise the account JSON is passed through buildKey() with the
        // context before reaching the page.
        if (isOutUser()) {
            return "";
        }
        if (!LoginHelper.isLogin()) {
            return "";
        }
        JSONObject accountInfo = LoginHelper.getAccountInfo();
        if (accountInfo == null) {
            return "";
        }
        return CoreInterface.getFactory().getCommonTools().buildKey(accountInfo.toString(), mContext);
    }

    /**
     * 调用登录框接口
     *
     * @param callback 登录结果的回调
     */
    @JavascriptInterface
    public void toLogin(final String callback) {

        // Validates the callback, sets login source type 4, registers a listener, then starts
        // login; the listener is registered before the login starts so a result delivered during
        // that call is still observed.
        if (!isValidCallback(callback)) {
            return;
        }

        if (isOutUser()) {
            return;
        }
        LoginHelper.setLoginFromType(4);
        LoginHelper.registerListener(new LoginCallBack() {
            @Override
            public void login(String dumpMsg, Integer callBackType) {
                // The listener removes itself on its first call, so each toLogin() answers once.
                LoginHelper.unregisterListener(this);
                if (!TextUtils.isEmpty(callback)) {
                    String msg = "";
                    // callBackType 1 is treated as logged in, 2 stops after the direct callback,
                    // and any other value falls to the "logoutFail" event callback below.
                    if (callBackType == 1) {
                        msg = "";
                    } else if (callBackType == 2) {
                        msg = "";
                    } else if (callBackType == 0) {
                        msg = "";
                    }
                    mWebView.loadUrl("javascript:" + callback + "('" + msg + "');");
                }

                // Type 2 only informs the direct callback and skips the event callbacks registered
                // through setEventCallBack().
                if (callBackType == 2) {
                    return;
                }

                // Picks the event callback from mEventCallbackMap by outcome; a missing entry
                // leaves the name empty so nothing is loaded.
                boolean isLogin = (callBackType == 1);
                String callbackString = "";
                if (isLogin) {
                    if (mEventCallbackMap.get("loginSuccess") != null) {
                        callbackString = mEventCallbackMap.get("loginSuccess");
                    }
                } else {
                    if (mEventCallbackMap.get("logoutFail") != null) {
                        callbackString = mEventCallbackMap.get("logoutFail");
                    }
                }
                if (!TextUtils.isEmpty(callbackString)) {
                    mWebView.loadUrl("javascript:" + callbackString + "();");
                }
            }
        });
        // Starts the login flow whose result arrives in the listener registered above.
        LoginHelper.loginOrLoginOut(true);
    }

    /**
     * Forwards with a null callback, which isValidCallback() accepts; the direct callback is then
     * skipped by its empty check while the event callbacks still fire.
     */
    @Deprecated
    @JavascriptInterface
    public void toLogin() {
        if (isOutUser()) {
            return;
        }
        toLogin(null);
    }

    /**
     * 退出登录
     */
    @JavascriptInterface
    public void logout() {
        if (isOutUser()) {
            return;
        }
        // The confirmation dialog needs an Activity. Statistics are recorded when the dialog
        // opens, on each button and once more at the end of the method, even when no dialog was
        // shown.
        if (mContext instanceof Activity) {
            CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("");
            Resources res = ApplicationModule.getAppContext().getResources();
            new CommonDialog.Builder(ApplicationModule.getAppContext(), mContext)
                    .setTitle(res.getString(AppResources.String.logout))
                    .setMessage(res.getString(AppResources.String.logoutformessage)).setPositiveButton(res.getString(AppResources.String.logout),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The positive button performs the logout and confirms it with a
                            // toast.
                            LoginHelper.loginOrLoginOut(false);
                            Utility.ThemeAttrHelper.showToast(mContext, AppResources.String.successlogout, true);
                            CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("");
                        }
                    }).setNegativeButton(res.getString(AppResources.String.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("");
                }
            }).setPositiveButtonStyle(1).build().show();
        }
        CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("");
    }

    /**
     * 调用系统设置工具跳转指定页面
     * @param intentString #intent字符串
     * @return ture #调用成功 false #调用失败
     */
    @JavascriptInterface
    public boolean startActivityIntent(String intentString) {
        if (isOutUser()) {
            return false;
        }
        // Hands the raw intent string to the COMMON_ACTIVITY page under the "intent" bundle key
        // and returns the router's own result.
        RoutInfo routInfo = new RoutInfo(PageId.COMMON_ACTIVITY);
        Bundle mbunble = new Bundle();
        mbunble.putString("intent", intentString);
        routInfo.setBundle(mbunble);
        return CoreInterface.getFactory().getPageRouter().routTo(mContext, routInfo);
    }

    /**
     * 是否为模拟机
     * @return 检测结果
     */
    @JavascriptInterface
    public String isAndroidEmulator() {
        // Out-of-site users get a fixed JSON array string rather than a real check.
        if (isOutUser()) {
            return "[\"false\"]";
        }
        return AndroidEmulatorUtils.detectEmulator(mContext);
    }

    /**
     * 下载app，安装app，更新app，都是用该接口
     * @param appInfo # app的json字符串
     * @param callback #回调函数名
     */
    @JavascriptInterface
    public long downloadApp(String appInfo, String callback) {
        // Returns -1 for out-of-site users, bad callback names, unparsable JSON or an unknown app.
        // An app already in the download list is resumed, installed or just reported; an installed
        // app is reported or updated when the page asks for the version its update offers;
        // anything else becomes a fresh download. The id returned is only what was known
        // synchronously; downloads started inside start() report their id through the callback.
        if (isOutUser()) {
            return -1;
        }
        if (!isValidCallback(callback)) {
            return -1;
        }
        long downloadAppId = -1;
        SrvAppInfo app = null;
        try {
            JSONObject jsonObject = new JSONObject(appInfo);
            // The JSON is turned into a SrvAppInfo by the common tools; a null result ends the
            // call with -1.
            app = CoreInterface.getFactory().getCommonTools().parseSrvAppInfo("", jsonObject);
            if (app == null) {
                return downloadAppId;
            }
            final IAppManager appManager = CoreInterface.getFactory().getAppManager();
            boolean isDownload = false;
            // Branch on whether the exact key (package plus version) already has a download entry.
            if (appManager.getAllDownloadAppMap().containsKey(app.getKey())) {
                // 已经在下载列表中
                final DownloadAppInfo downloadAppInfo = appManager.getAllDownloadAppMap().get(app.getKey());
                final DownloadState state = downloadAppInfo.getState();
                // Paused or failed entries restart through start() of the source handed to
                // showDownloadHintInSpecialNetType(), so the restart is deferred to the download
                // manager.
                if (state == DownloadState.PAUSED || state == DownloadState.DOWNLOAD_ERROR) {
                    // 需要继续下载或者失败的重新下载
                    CoreInterface.getFactory().getDownloadManager().showDownloadHintInSpecialNetType(mContext, new DownloadAppSource() {
                        @Override
                        public void stop() {
                        }

                        @Override
                        public SrvAppInfo getAppInfo() {
                            return downloadAppInfo.getAppInfo();
                        }

                        @Override
                        public void start() {
                            // Restarts the item and cancels any Wi-Fi-only order on it, then tells
                            // the user it is starting.
                            CoreInterface.getFactory().getDownloadManager().redownload(downloadAppInfo.getAppInfo());
                            CoreInterface.getFactory().getDownloadManager().cancelWifiOrder(downloadAppInfo.getAppInfo());
                            Utility.ThemeAttrHelper.showToast(mContext, AppResources.String.webview_download_starting, true);
                        }
                    });
                } else if (state == DownloadState.DOWNLOAD_FINISH) {
                    // A finished download is installed directly from its key.
                    handleInstall(appManager, downloadAppInfo);
                } else {
                    // Any other state, such as downloading or waiting, only shows a toast with the
                    // app's short name.
                    Utility.ThemeAttrHelper.showToastText(ApplicationModule.getAppContext(), ApplicationModule.getAppContext().getString(
                            AppResources.String.push_noneed_download_downloaded_notification, app.getSname()), true);
                }
                // For every state in this branch the existing download id is returned and sent to
                // the page callback right away, even when the restart is still pending.
                downloadAppId = downloadAppInfo.getDownloadId();
                if (!TextUtils.isEmpty(callback)) {
                    downloadAppCallback(callback, "javascript:" + callback + "('" + downloadAppId + "');");
                }
            } else {
                // No entry for the exact key: first check the installed list by package name, then
                // by exact key.
                if (appManager.getInstalledPnamesList().containsKey(app.getPackageName())) {
                    // The requested version is already installed, so only a toast is shown;
                    // isDownload stays false and the result stays -1.
                    if (appManager.getInstalledKeysList().containsKey(app.getKey())) {
                        Utility.ThemeAttrHelper.showToast(ApplicationModule.getAppContext(), AppResources.String.installed, true);
                    } else {
                        final InstalledAppInfo installedAppInfo = appManager.getInstalledPnamesList().get(app.getPackageName());
                        // The update path is taken only when the installed app has update info
                        // whose new version equals the requested one. Example: installed v100 with
                        // an update to v120; a request for v120 updates, while a request for v110
                        // falls through to a fresh download.
                        if (installedAppInfo.getUpdateInfo() != null && installedAppInfo.getUpdateInfo().getNewVersionCode() == app.getVersionCode()) {

                            // The download entry is looked up by the installed app's key, not by
                            // the requested key.
                            final DownloadAppInfo downloadAppInfo = appManager.getAllDownloadAppMap().get(installedAppInfo.getKey());
                            if (downloadAppInfo != null) {
                                // Only an entry with a positive id is resumed and returned;
                                // otherwise downloadAppId stays -1 and the callback below receives
                                // -1.
                                if (downloadAppInfo.getDownloadId() > 0) {
                                    CoreInterface.getFactory().getDownloadManager()
                                            .showDownloadHintInSpecialNetType(mContext, new DownloadAppSource() {
                                                @Override
                                                public void stop() {
                                                }

                                                @Override
                                                public SrvAppInfo getAppInfo() {
                                                    return downloadAppInfo.getAppInfo();
                                                }

                                                @Override
                                                public void start() {
                                                    CoreInterface.getFactory().getDownloadManager()
                                                            .resume(downloadAppInfo.getDownloadId(), true);
                                                }
                                            });
                                    downloadAppId = downloadAppInfo.getDownloadId();
                                }
                                Utility.ThemeAttrHelper.showToastText(ApplicationModule.getAppContext(), ApplicationModule.getAppContext().getString(
                                        AppResources.String.push_noneed_download_downloaded_notification, app.getSname()), true);
                                if (!TextUtils.isEmpty(callback)) {
                                    downloadAppCallback(callback, "javascript:" + callback + "('" + downloadAppId + "');");
                                }
                            } else {
                                // No entry yet, so the update is started from the server info of
                                // the requested key inside start(); stop() loads only the callback
                                // name, with no id argument.
                                final SrvAppInfo srvAppInfo = CoreInterface.getFactory().getAppManager()
                                        .getSrvAppInfoByKey(app.getKey());
                                CoreInterface.getFactory().getDownloadManager().showDownloadHintInSpecialNetType(mContext,
                                        new DownloadAppSource() {
                                            @Override
                                            public void stop() {
                                                if (!TextUtils.isEmpty(callback)) {
                                                    downloadAppCallback(callback, "javascript:" + callback + "");
                                                }
                                            }

                                            @Override
                                            public SrvAppInfo getAppInfo() {
                                                return srvAppInfo;
                                            }

                                            @Override
                                            public void start() {
                                                // Tags the update's origin before
                                                // updateFromSrvAppInfo() creates the download, then
                                                // the new id goes to the page and to
                                                // forbidSilentInstall().
                                                srvAppInfo.setFromParam("webView_update");
                                                long downloadAppId = CoreInterface.getFactory().getAppManager()
                                                        .updateFromSrvAppInfo(srvAppInfo);
                                                Utility.ThemeAttrHelper.showToast(mContext, AppResources.String.webview_download_starting, true);
                                                if (!TextUtils.isEmpty(callback)) {
                                                    downloadAppCallback(callback, "javascript:" + callback + "('" + downloadAppId + "');");
                                                }
                                                forbidSilentInstall(downloadAppId);// 不允许静默下载状态下安装
                                            }
                                        });
                            }
                        } else {
                            // 不可更新
                            isDownload = true;
                        }
                    }
                } else {
                    isDownload = true;
                }
            }

            // Final copy so the anonymous DownloadAppSource can capture the parsed app.
            final SrvAppInfo appToDownload = app;
            if (isDownload) {
                // Fresh download: start() asks the download manager for the download, reports the
                // new id to the page and marks the item so it is not installed silently; stop()
                // loads only the callback name.
                CoreInterface.getFactory().getDownloadManager().showDownloadHintInSpecialNetType(mContext, new DownloadAppSource() {
                    @Override
                    public void stop() {
                        if (!TextUtils.isEmpty(callback)) {
                            downloadAppCallback(callback, "javascript:" + callback + "");
                        }
                    }

                    @Override
                    public SrvAppInfo getAppInfo() {
                        return appToDownload;
                    }

                    @Override
                    public void start() {
                        long downloadAppId = CoreInterface.getFactory().getDownloadManager().downloadApp(appToDownload);
                        if (!TextUtils.isEmpty(callback)) {
                            downloadAppCallback(callback, "javascript:" + callback + "('" + downloadAppId + "');");
                        }
                        Utility.ThemeAttrHelper.showToast(mContext, AppResources.String.webview_download_starting, true);
                        forbidSilentInstall(downloadAppId);// 不允许静默下载状态下安装
                    }
                });
            }
            // Covers ids assigned synchronously above; ids created later inside start() are
            // handled there. With -1 only an item whose id is -1 could match.
            forbidSilentInstall(downloadAppId);// 不允许静默下载状态下安装
        } catch (Exception e) {
        }
        // Any exception inside the try is swallowed, so the id assigned before it, or -1, is still
        // returned.
        return downloadAppId;
    }

    /**
     * 静默下载状态下安装时需设置不静默
     * @param downloadAppId
     */
    private void forbidSilentInstall(long downloadAppId) {
        // Linear scan of all download entries; the first with a matching id gets the bit with
        // value 4 added to its flag (a flag of 1 becomes 5) and is passed to downloadApp() again
        // so the download manager takes in the new flag.
        IAppManager appManager = CoreInterface.getFactory().getAppManager();
        Collection<DownloadAppInfo> downList = appManager.getAllDownloadAppMap().values();
        for (DownloadAppInfo item : downList) {
            if (downloadAppId == item.getDownloadId()) {
                item.setFlag(item.getFlag() | 4L);// 设置状态为禁止静默状态
                CoreInterface.getFactory().getDownloadManager().downloadApp(item.getAppInfo());
                break;
            }
        }
    }

    /**
     * 安装应用
     * @param manager 应用管理器
     * @param downloadAppInfo 下载项信息
     */
    private void handleInstall(IAppManager manager, DownloadAppInfo downloadAppInfo) {
        // Installs by the key of the download entry's app info.
        manager.installApk(downloadAppInfo.getAppInfo().getKey());
    }

    /**
     * 通过传下来的url和路径，下载文件
     * @param url  入参
     * @param path 下载的实际路径
     * @return -1 失败 正整数表示成功
     */
    @JavascriptInterface
    public long downloadFile(String url, String path) {
        if (isOutUser()) {
            return -1;
        }
        // Downloads to the given path with the APK MIME type, shows the starting toast and opens
        // the download manager page with "backtohome" set, whatever id the download manager
        // returned.
        String mimeType = "application/vnd.android.package-archive";
        long downloadId = CoreInterface.getFactory().getDownloadManager().downloadWithPath(url, path, mimeType, false);
        Utility.ThemeAttrHelper.showToast(mContext, AppResources.String.webview_download_starting, true);

        RoutInfo routInfo = new RoutInfo(PageId.DOWNLOAD_MANAGER);
        Bundle mBundle = new Bundle();
        mBundle.putString("extra_fpram", F_PARAM);
        mBundle.putBoolean("backtohome", true);
        routInfo.setBundle(mBundle);
        CoreInterface.getFactory().getPageRouter().routTo(mContext, routInfo);
        return downloadId;
    }

    /**
     * 同updateApp接口
     * @param packageName 包名
     * @return -1 失败 正整数表示成功
     */
    @JavascriptInterface
    public long udpateApp(String packageName) {
        // Forwards unchanged to updateApp().
        return updateApp(packageName);
    }

    /**
     * 更新应用，如果下载完成则安装，如果下载未完成则重新下载，没有下载项则投放给下载管理
     * @param packageName
     * @return -1 失败 正整数表示成功.
     */
    @JavascriptInterface
    public long updateApp(String packageName) {
        // Looks up the installed app by package name and the server info for its installed key. An
        // existing download entry is restarted, or installed if already finished; with no entry an
        // update download is started. Returns the download id, or -1 with a toast when the app is
        // not installed or has no server info.
        IAppManager appManager = CoreInterface.getFactory().getAppManager();
        InstalledAppInfo installedAppInfo = appManager.getInstalledPnamesList().get(packageName);
        long downloadAppId = -1;
        if (installedAppInfo != null) {
            SrvAppInfo app = appManager.getSrvAppInfoByKey(installedAppInfo.getKey());
            if (app != null) {
                DownloadAppInfo downloadAppInfo = appManager.getAllDownloadAppMap().get(installedAppInfo.getKey());
                if (downloadAppInfo != null) {
                    // Any state other than finished restarts the download and cancels its
                    // Wi-Fi-only order.
                    if (downloadAppInfo.getState() != DownloadState.DOWNLOAD_FINISH) {
                        CoreInterface.getFactory().getDownloadManager().redownload(downloadAppInfo.getAppInfo());
                        CoreInterface.getFactory().getDownloadManager().cancelWifiOrder(downloadAppInfo.getAppInfo());
                        Utility.ThemeAttrHelper.showToast(mContext, AppResources.String.webview_download_starting, true);
                    } else {
                        CoreInterface.getFactory().getAppManager().installApk(downloadAppInfo.getAppInfo().getKey());
                    }
                    downloadAppId = downloadAppInfo.getDownloadId();

                } else {
                    // Resets the origin tag before updateFromSrvAppInfo() creates the download.
                    app.setFromParam("");
                    downloadAppId = CoreInterface.getFactory().getAppManager().updateFromSrvAppInfo(app);
                    Utility.ThemeAttrHelper.showToast(mContext, AppResources.String.webview_download_starting, true);
                }
            } else {
                Utility.ThemeAttrHelper.showToast(mContext, AppResources.String.webview_app_unable_update, true);
            }
        } else {
            Utility.ThemeAttrHelper.showToast(mContext, AppResources.String.webview_app_uninstalled, true);
        }
        return downloadAppId;
    }

    /**
     * 暂停应用下载
     * @param downloadIdStr 对应getAppInfo接口所返回的download_id
     */
    @JavascriptInterface
    public void pauseAppDownload(String downloadIdStr) {
        // Unparsable ids leave -1 and end the call; "12" parses to 12.
        long downloadId = -1;
        try {
            downloadId = Long.valueOf(downloadIdStr);
        } catch (Exception e) {
        }
        if (downloadId == -1) {
            return;
        }
        IAppManager appManager = CoreInterface.getFactory().getAppManager();
        DownloadAppInfo appItem = null;
        Collection<DownloadAppInfo> downList = appManager.getAllDownloadAppMap().values();
        // Looks for an app download with that id; a match is paused as an app item and its Wi-Fi
        // order cancelled, otherwise the raw id is paused, which covers downloads not tied to an
        // app entry, such as those from downloadFile().
        for (DownloadAppInfo item : downList) {
            if (downloadId == item.getDownloadId()) {
                appItem = item;
                break;
            }
        }
        if (appItem != null) {
            CoreInterface.getFactory().getDownloadManager().pauseItemDownload(appItem.getAppInfo(), true);
            CoreInterface.getFactory().getDownloadManager().cancelWifiOrder(appItem.getAppInfo());
        } else {
            CoreInterface.getFactory().getDownloadManager().pause(downloadId);
        }
    }

    /**
     * 取消下载
     * @param downloadIdStr 对应getAppInfo接口所返回的download_id
     */
    @JavascriptInterface
    public void cancelDownload(String downloadIdStr) {
        // Same id parsing and lookup as pauseAppDownload(); an unparsable id ends the call with
        // nothing cancelled.
        long downloadId = -1;
        try {
            downloadId = Long.valueOf(downloadIdStr);
        } catch (Exception e) {
        }
        if (downloadId == -1) {
            return;
        }
        IAppManager appManager = CoreInterface.getFactory().getAppManager();
        DownloadAppInfo appItem = null;
        Collection<DownloadAppInfo> downList = appManager.getAllDownloadAppMap().values();
        for (DownloadAppInfo item : downList) {
            if (downloadId == item.getDownloadId()) {
                appItem = item;
                break;
            }
        }
        // App downloads are removed through deleteFromAppItemDao() with all three flags set, while
        // other ids are cancelled directly by the download manager.
        if (appItem != null) {
            appManager.deleteFromAppItemDao(appItem.getAppInfo(), true, true, true);
        } else {
            CoreInterface.getFactory().getDownloadManager().cancle(downloadId);
        }
    }

    /**
     * 获取应用下载信息，没有下载信息时返回空字符串
     * @param packageName 包名
     * @param versionCode 版本号
     * @return JSON格式字符串，包括应用信息以及下载信息
     */
    @JavascriptInterface
    public String getAppInfo(String packageName, int versionCode) {
        // Builds the key from package and version and converts the download entry's app info to
        // JSON; without a download entry for that key the page gets an empty string.
        JSONObject result = null;
        IAppManager appManager = CoreInterface.getFactory().getAppManager();
        DownloadAppInfo downloadAppInfo = appManager.getAllDownloadAppMap().get(Utility.OpenAppUtil.getAppKey(packageName, versionCode));
        if (downloadAppInfo != null) {
            result = convertAppItemToJson(downloadAppInfo.getAppInfo());
        }
        final InstalledAppInfo installedAppInfo = appManager.getInstalledPnamesList().get(packageName);

        if (downloadAppInfo != null && installedAppInfo != null) {
            result = convertAppItemToJson(downloadAppInfo.getAppInfo());
        }

        return result == null ? "" : result.toString();
    }

    /**
     * 获取已安装应用列表
     * @return JSON格式字符串，全部已安装应用信息的列表
     */
    @JavascriptInterface
    public String getInstalledAppList() {
        if (isOutUser()) {
            return "";
        }

        // Collects package names that have a launcher activity; if the query throws, the set stays
        // empty and every app reports is_has_launcher false.
        Set<String> launcherPnames = new HashSet<String>();
        try {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            PackageManager pm = mContext.getPackageManager();
            List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
            for (ResolveInfo riInfo : apps) {
                launcherPnames.add(riInfo.activityInfo.packageName);
            }

        } catch (Exception e) {
        }
        JSONArray array = new JSONArray();
        IAppManager appManager = CoreInterface.getFactory().getAppManager();
        Collection<InstalledAppInfo> installedList = appManager.getInstalledPnamesList().values();
        // Each installed app is converted from the server info of its key. When that info is null,
        // the conversion throws inside its own try and returns null, so the app is left out of the
        // array.
        for (InstalledAppInfo installedAppInfo : installedList) {
            JSONObject object = convertAppItemToJson(CoreInterface.getFactory().getAppManager()
                    .getSrvAppInfoByKey(installedAppInfo.getKey()));
            if (object != null) {
                try {
                    object.put("is_has_launcher", launcherPnames.contains(installedAppInfo.getPackageName()));
                    array.put(object);
                } catch (JSONException e) {
                }
            }
        }
        return array.toString();
    }

    /**
     * 应用安装
     * @param apkPath 安装包所在路径
     */
    @JavascriptInterface
    public void installApp(String apkPath) {
        if (isOutUser()) {
            return;
        }
        // Hands the APK path to the system installer through the app manager.
        CoreInterface.getFactory().getAppManager().installAPKBySystem(apkPath, true);
    }

    /**
     * 卸载应用
     * @param packageName 包名
     */
    @JavascriptInterface
    public void uninstallApp(String packageName) {
        if (isOutUser()) {
            return;
        }
        CoreInterface.getFactory().getAppManager().uninstallApk(packageName);
    }

    /**
     * 启动应用
     * @param packageName 包名
     */
    @JavascriptInterface
    public void launchApp(String packageName) {
        if (isOutUser()) {
            return;
        }
        // Launches by package name and records the package in the statistics cache.
        Utility.OpenAppUtil.launchApp(mContext,packageName);
        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("", packageName);
    }

    /**
     * 调节系统音量
     * @param type 音量类型，由getAudioType转换为AudioManager的音频流类型
     * @param volume 音量
     * @return 成功还失败
     */
    @JavascriptInterface
    @SuppressLint("ServiceCast")
    public boolean setVolume(final int type, int volume) {
        // Maps the page's type through getAudioType() and rejects results that are not positive;
        // the flags value 0 changes the volume without showing the system volume UI.
        if (isOutUser()) {
            return false;
        }
        AudioManager audioMgr;
        audioMgr = (AudioManager) mContext.getSystemService(android.content.Context.AUDIO_SERVICE);
        if (audioMgr != null) {
            // Example: type 3 maps to STREAM_MUSIC; a type outside 1 to 7 passes through unchanged
            // and is used as is when positive.
            int audioType = getAudioType(type);

            if (audioType > 0) {
                audioMgr.setStreamVolume(audioType, volume, 0);
            } else {
                return false;
            }

            return true;
        }
        return false;
    }

    /**
     * 获取系统音量
     * @param type 音量类型，由getAudioType转换为AudioManager的音频流类型
     * @return 当前音量，失败返回-1
     */
    @JavascriptInterface
    @SuppressLint("ServiceCast")
    public int getVolume(final int type) {
        // Same type mapping as setVolume(); -1 means out-of-site user, no audio service or a
        // rejected type.
        if (isOutUser()) {
            return -1;
        }
        AudioManager audioMgr;
        audioMgr = (AudioManager) mContext.getSystemService(android.content.Context.AUDIO_SERVICE);
        if (audioMgr != null) {

            int audioType = getAudioType(type);

            if (audioType > 0) {
                return audioMgr.getStreamVolume(audioType);
            }
        }
        return -1;
    }

    /**
     * 获取系统最大音量
     * @param type 音量类型，由getAudioType转换为AudioManager的音频流类型
     * @return 最大音量，失败返回-1
     */
    @JavascriptInterface
    @SuppressLint("ServiceCast")
    public int getMaxVolume(int type) {
        // Same mapping and -1 failure value as getVolume(), reporting the stream's maximum
        // instead.
        if (isOutUser()) {
            return -1;
        }
        AudioManager audioMgr;
        audioMgr = (AudioManager) mContext.getSystemService(android.content.Context.AUDIO_SERVICE);
        if (audioMgr != null) {
            int audioType = getAudioType(type);
            if (audioType > 0) {
                return audioMgr.getStreamMaxVolume(audioType);
            }
        }
        return -1;
    }

    /**
     * 侦测陀螺仪传感器数值
     * @param callback 接收x y z三个方向陀螺仪数值的回调
     */
    @JavascriptInterface
    public void detectGyroscopeSensor(String callback) {
        // The callback name is kept in a field that the listener reads on each event, so a second
        // call with a new name redirects the existing listener. The listener object is built once
        // and registered again on every call.
        if (!isValidCallback(callback)) {
            return;
        }

        if (isOutUser()) {
            return;
        }
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        mGgyroscopeSensorCallback = callback;
        if (mSensroeventlistener == null) {
            mSensroeventlistener = new SensorEventListener() {

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }

                @Override
                public void onSensorChanged(SensorEvent event) {
                    if (event.sensor == null) {
                        return;
                    }
                    // Only gyroscope events are forwarded, and only while a callback name is set.
                    if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                        if (!TextUtils.isEmpty(mGgyroscopeSensorCallback)) {
                            // 适当减少精度，便于html5解析小数
                            float x, y, z;
                            // Rounds to two decimals: 0.12345 becomes round(12.345) = 12, then
                            // 0.12; -1.236 becomes round(-123.6) = -124, then -1.24.
                            x = Math.round(event.values[0] * 100) / 100f;
                            y = Math.round(event.values[1] * 100) / 100f;
                            z = Math.round(event.values[2] * 100) / 100f;

                            // Registered without a Handler, so events arrive on the main thread
                            // and loadUrl is called directly.
                            mWebView.loadUrl("javascript:" + mGgyroscopeSensorCallback + "(" + x + ", " + y + ", " + z + ");");
                        }
                    }
                }
            };
        }
        SensorManager mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            Sensor mGyroscopeSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (mGyroscopeSensor != null) {
                mSensorManager.registerListener(mSensroeventlistener, mGyroscopeSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    /**
     * 撤销侦测陀螺仪传感器数值
     */
    @JavascriptInterface
    public void cancelDetectGyroscopeSensor() {
        if (isOutUser()) {
            return;
        }
        // Removes the listener from all sensors and clears the field, so the next detect call
        // builds a new listener.
        SensorManager mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null && mSensroeventlistener != null) {
            mSensorManager.unregisterListener(mSensroeventlistener);
            mSensroeventlistener = null;
        }
    }

    /**
     * 判断是否支持陀螺仪
     * @return 是否支持
     */
    @JavascriptInterface
    public boolean isSupportGyroscopeSensor() {
        if (isOutUser()) {
            return false;
        }
        // Reports whether a default gyroscope sensor exists.
        SensorManager mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            Sensor mGyroscopeSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (mGyroscopeSensor != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 简单探测麦克风声音
     * @param callback #调用后，会一直响应回调函数，直到调用{@link #cancelVoiceLevel()}
     * @return 成功还失败 #只返回是否调用成功，不关心探测结果
     */
    @JavascriptInterface
    public boolean detectVoiceLevel(final String callback) {
        // A running detection only switches to the new callback name and reports success.
        // Otherwise a mono 8000 Hz 16-bit recorder is created and a worker thread reports a level
        // about every 200 ms until cancelVoiceLevel() runs.
        if (!isValidCallback(callback)) {
            return false;
        }
        if (isOutUser()) {
            return false;
        }

        if (misGetVoiceRun) {
            mVoiceLevelDetectCallback = callback;
            return true;
        }
        int bufferSize;
        bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);

        final AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_DEFAULT,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // The running flag is set before the thread starts, so a second call in between only
        // replaces the callback name.
        misGetVoiceRun = true;
        mVoiceLevelDetectCallback = callback;
        mDetectVoiceLevelThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // startRecording() throws IllegalStateException when the recorder cannot
                    // start; the recorder is released and the flag cleared so a later call can try
                    // again.
                    recorder.startRecording();
                } catch (IllegalStateException e) {
                    // 麦克风不可用或无录音权限
                    recorder.release();
                    misGetVoiceRun = false;
                    return;
                }
                short[] buffer = new short[bufferSize];
                // Stops when the flag is cleared or the thread is interrupted.
                while (misGetVoiceRun && !Thread.currentThread().isInterrupted()) {
                    final int readCount = recorder.read(buffer, 0, bufferSize);
                    long sumOfSquares = 0;
                    for (int i = 0; i < buffer.length; i++) {
                        sumOfSquares += buffer[i] * buffer[i];
                    }
                    // Level is ten times log10 of the sum of squares divided by readCount,
                    // truncated to int. Example: a sum of 1,000,000 over 100 samples gives a mean
                    // of 10,000 and a level of 40.
                    double decibels = Math.log10((double) sumOfSquares / readCount) * 10d;

                    int level = (int) decibels;
                    // Posted to the main thread from this worker; the callback field is read on
                    // every pass, so a renamed callback takes effect on the next report.
                    loadUrlOnUIThread("javascript:" + mVoiceLevelDetectCallback + "(" + level + ");");

                    try {
                        // An interrupt during the sleep throws and breaks the loop, so the
                        // recorder is stopped and released below.
                        Thread.sleep(200);
                    } catch (Exception e) {
                        break;
                    }
                }
                recorder.stop();
                recorder.release();
            }
        }, "jsinterace_detectvoice");
        mDetectVoiceLevelThread.start();
        return true;
    }

    /**
     * 取消探测麦克风声音
     */
    @JavascriptInterface
    public void cancelVoiceLevel() {
        if (isOutUser()) {
            return;
        }
        // Clearing the flag ends the loop at its next check, and interrupt() wakes the thread from
        // its 200 ms sleep.
        misGetVoiceRun = false;
        if (mDetectVoiceLevelThread != null) {
            mDetectVoiceLevelThread.interrupt();
        }
    }

    /**
     * 拨打电话,并保持电话为拨号界面
     * @param number 电话号码
     */
    @JavascriptInterface
    public boolean openCallTel(String number) {
        if (isOutUser()) {
            return false;
        }
        try {
            // ACTION_DIAL only opens the dialer with the number filled in; NEW_TASK is set for
            // contexts that are not an Activity, and any failure to start returns false.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("" + number));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 打开手机发送短信窗口,不会发送，只会调到系统短信窗口，由用户确认是否发送
     * @param phoneNum 短信号码
     * @param body 短信内容，只显示，不会直接发送
     */
    @JavascriptInterface
    public boolean openSendSMS(String phoneNum, String body) {
        if (isOutUser()) {
            return false;
        }
        // An empty number returns true without opening anything.
        if (TextUtils.isEmpty(phoneNum)) {
            return true;
        }
        try {
            // The smsto: URI picks the recipient and "sms_body" pre-fills the text, which the user
            // still has to send.
            Uri uri = Uri.parse("smsto:" + phoneNum);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body", body);
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 打开邮件客户端
     * @param receiver 邮件接收者地址
     * @param CC 抄送人
     * @param subject 邮件主题
     * @param content 邮件内容
     */
    @JavascriptInterface
    public boolean openSendMail(String receiver, String CC, String subject, String content) {
        if (isOutUser()) {
            return false;
        }
        // A receiver is required; CC is passed as a single string extra together with subject and
        // text, and a failure to start returns false.
        if (TextUtils.isEmpty(receiver)) {
            return false;
        }

        try {
            Uri uri = Uri.parse("mailto:" + receiver);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, content);
            intent.putExtra(Intent.EXTRA_CC, CC);
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 打开地图,调到某个地址
     * @param address 地址
     */
    @JavascriptInterface
    public boolean openMap(String address) {
        if (isOutUser()) {
            return false;
        }
        // TextUtils.isEmpty also catches null, so a null address never turns into the text "null"
        // in the concatenation below.
        try {
            if (TextUtils.isEmpty(address)) {
                address = "";
            }
            Uri uri = Uri.parse("" + address);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 打开照相机,路径一定要有效,否则拍照保存失败
     * @param savePath 保存路径的绝对路径
     */
    @JavascriptInterface
    public boolean openCamera(String savePath) {
        if (isOutUser()) {
            return false;
        }
        try {
            // EXTRA_OUTPUT is set only when a path is given, through a URI from FileUriUtil; the
            // activity is started without a result, so the page learns only whether the camera
            // opened.
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            if (!TextUtils.isEmpty(savePath)) {
                File f = new File(savePath);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Utility.FileUriUtil.getUriForFile(mContext, f));
            }
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 打开系统相册,选择某张照片
     */
    @JavascriptInterface
    public boolean openAlbum() {
        if (isOutUser()) {
            return false;
        }
        try {
            // Opens an image picker with startActivity(), not for a result, so the chosen image is
            // not returned to the page.
            Intent intent = new Intent("android.intent.action.GET_CONTENT");
            intent.setType("image/*");
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 注册应用状态和下载进度的回调，状态变化时通过回调通知页面
     * @param appkey # appkey是由packagename和versioncode组成 e.g 106pjpa@838
     * @param statusCallback # 当应用状态改变时的回调
     * @param prograssCallback # 当下载进度改变时的回调
     */
    @JavascriptInterface
    public void appCallbackRegister(String appkey, String statusCallback, String prograssCallback) {
        // Both callback names must pass validation and the key must contain '@'; a new
        // registration for the same key replaces the earlier pair. Nothing fires until
        // registerDownloadListener() has been called.
        if (!isValidCallback(statusCallback) || !isValidCallback(prograssCallback)) {
            return;
        }

        if (isOutUser()) {
            return;
        }
        if(!appkey.contains("@")) {
            return;
        }
        Pair<String, String> pair = new Pair<String, String>(statusCallback, prograssCallback);
        mAppsStateAndDownloadCallback.put(appkey, pair);
    }

    /**
     * 注册下载状态和应用状态监听
     */
    public void registerDownloadListener() {
        // Builds the download-state, progress and app-state listeners that translate manager
        // events into calls of the callbacks in mAppsStateAndDownloadCallback, then registers
        // them.
        mProgressChangeListener = new OnDownloadStateChangeListener() {

            @Override
            public void onDownloadStateChanged(String packageName, long downloadId,
                                               DownloadState state) {
                // With no registered callbacks there is nothing to notify.
                if (mAppsStateAndDownloadCallback.size() <= 0) {
                    return;
                }

                if (!TextUtils.isEmpty(packageName)) {
                    // The map is keyed by appkey, so an entry is found only when the passed value
                    // equals a registered key such as "pkg@838"; the page receives
                    // cb('key','state').
                    Pair<String, String> pair = mAppsStateAndDownloadCallback.get(packageName);
                    if (pair != null && !TextUtils.isEmpty(pair.first)) {
                        String outerState = getWebStateByAppState(packageName);
                        String msg = "javascript:" + pair.first + "('" + packageName + "','" + outerState + "');";

                        loadUrlOnUIThread(msg);
                    }
                }
            }

            @Override
            public void onProgressChanged(long downloadId, int downloadPercent, long downloadSpeed) {
                if (mAppsStateAndDownloadCallback.size() <= 0) {
                    return;
                }
                // Progress arrives by download id, so the item and its key are looked up first; an
                // unknown id is ignored.
                DownloadAppInfo downItem = CoreInterface.getFactory().getDownloadManager().getDownloadAppInfoById(downloadId);
                if (downItem == null) {
                    return;
                }
                String key = downItem.getAppInfo().getKey();

                if (!TextUtils.isEmpty(key)) {
                    String finalKey = key;
                    // If the key belongs to an updatable app, the last match in the list supplies
                    // package and version, and any registered key starting with that package whose
                    // version is at least the update version replaces the key. Example: update to
                    // v120 with keys pkg@120 and pkg@100 registered picks pkg@120; when several
                    // qualify, the last in the map's iteration order wins.
                    List<SrvAppInfo> appList = CoreInterface.getFactory().getAppManager().getUpDatebleAppList();
                    SrvAppInfo srvAppInfo = null;
                    for (SrvAppInfo app : appList) {
                        if (TextUtils.equals(finalKey, app.getKey())) {
                            srvAppInfo = app;
                        }
                    }
                    if (srvAppInfo != null) {
                        String packageName = srvAppInfo.getPackageName();
                        if (!TextUtils.isEmpty(packageName)) {
                            int versionCode = srvAppInfo.getVersionCode();
                            Set<String> keySet = mAppsStateAndDownloadCallback.keySet();
                            for (String appKey : keySet) {
                                if (appKey != null && appKey.startsWith(packageName)) {
                                    int tempVersionCode = CoreInterface.getFactory().getAppManager().getVersioncodeFromAppKey(appKey);
                                    if (tempVersionCode >= versionCode) {
                                        key = appKey;
                                    }
                                }
                            }
                        }
                    }

                    // Sends cb('key','percent'), for example cb('pkg@120','45'), using the
                    // progress callback.
                    Pair<String, String> pair = mAppsStateAndDownloadCallback.get(key);
                    if (pair != null && !TextUtils.isEmpty(pair.second)) {
                        String msg = "javascript:" + pair.second + "('" + key + "','" + downloadPercent + "');";
                        loadUrlOnUIThread(msg);
                    }
                }
            }
        };

        // Same lookup and message shape as onDownloadStateChanged(), triggered by app-manager
        // state changes.
        mOnStateChangeListener = new IAppStateChangedListener() {
            @Override
            public void onAppStateChanged(String packageName, AppState state) {
                if (mAppsStateAndDownloadCallback.size() <= 0) {
                    return;
                }

                if (!TextUtils.isEmpty(packageName)) {
                    Pair<String, String> pair = mAppsStateAndDownloadCallback.get(packageName);
                    if (pair != null && !TextUtils.isEmpty(pair.first)) {
                        String outerState = getWebStateByAppState(packageName);

                        String msg = "javascript:" + pair.first + "('" + packageName + "','" + outerState + "');";

                        loadUrlOnUIThread(msg);
                    }
                }
            }
        };

        // Registration happens last, after both fields hold their listeners, so
        // unregisterDownloadListener() can always find them.
        CoreInterface.getFactory().getDownloadManager().registerOnStateChangeListener(mProgressChangeListener);
        CoreInterface.getFactory().getAppManager().registerStateChangedListener(mOnStateChangeListener);
    }

    /**
     * 注销下载监听
     */
    public void unregisterDownloadListener() {
        // Each listener is removed and cleared only if present, so repeated calls are harmless.
        if (mProgressChangeListener != null) {
            CoreInterface.getFactory().getDownloadManager().unregisterOnStateChangeListener(mProgressChangeListener);
            mProgressChangeListener = null;
        }
        if (mOnStateChangeListener != null) {
            CoreInterface.getFactory().getAppManager().unregisterStateChangedListener(mOnStateChangeListener);
            mOnStateChangeListener = null;
        }
    }

    /**
     * 注册应用和回调，在应用状态变化时，上报回调函数
     * @param appKeyArrayString 格式为：{"packagename":"package1","versioncode":111,"signmd5":"xxxx"}
     * @param stateCallBack # 当应用状态改变时的回调
     */
    @JavascriptInterface
    public void softRegister(String appKeyArrayString, String stateCallBack) {
        // Expects one JSON object; a missing versioncode becomes 0 through optInt. The entry is
        // stored under its "package@version" key and its state is computed on the AsyncTask thread
        // pool, which posts the result back through loadUrlOnUIThread().
        try {
            if (!isValidCallback(stateCallBack)) {
                return;
            }
            if (isOutUser()) {
                return;
            }
            JSONTokener token = new JSONTokener(appKeyArrayString);
            JSONObject jsonobj = null;
            jsonobj = (JSONObject) token.nextValue();
            PendingAppInfo pending = new PendingAppInfo(jsonobj.optString("packagename"), jsonobj.optInt("versioncode"));
            pending.signMd5 = jsonobj.optString("signmd5");
            pending.callback = stateCallBack;
            appsInPage.put(pending.key, pending);
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    refreshAppState(pending.key);
                }
            });

        } catch (JSONException e) {
        }
    }

    /**
     * Needs registered apps and an '@' key. When the installed app has an update whose key is also
     * registered, that entry and its callback are used. The state starts from the download entry,
     * is adjusted for installed and updatable apps, and is posted as cb('key','state').
     */
    private void refreshAppState(String appkey) {
        if (appsInPage.size() <= 0 || !appkey.contains("@")) {
            return;
        }
        SrvAppInfo srvAppInfo = CoreInterface.getFactory().getAppManager().getSrvAppInfoByKey(appkey);
        PendingAppInfo pending = appsInPage.get(appkey);
        if (srvAppInfo != null) {
            InstalledAppInfo installed = CoreInterface.getFactory().getAppManager().getInstalledPnamesList().get(srvAppInfo.getPackageName());
            if (installed != null && installed.getUpdateInfo() != null) {
                PendingAppInfo op = appsInPage.get(installed.getUpdateInfo().getKey());
                if (op != null) {
                    pending = op;
                }
            }
        }
        if (pending != null) {
            String state = "";
            if (srvAppInfo != null) {
                DownloadAppInfo downloadAppInfo = CoreInterface.getFactory().getAppManager().getAllDownloadAppMap()
                        .get(srvAppInfo.getKey());
                if (downloadAppInfo == null) {
                    state = "";
                } else {
                    DownloadState appState = downloadAppInfo.getState();
                    switch (appState) {
                        case WILLDOWNLOAD:
                            state = "";
                            break;
                        case WAITINGDOWNLOAD:
                            state = "";
                            break;
                        case DOWNLOADING:
                            state = "";
                            break;
                        case DOWNLOAD_FINISH:
                            state = "";
                            break;
                        case PAUSED:
                            state = "";
                            break;
                        case PACKING:
                            state = "";
                            break;
                        case PACKING_FAIL:
                            state = "";
                            break;
                        case DOWNLOAD_ERROR:
                            state = "";
                            break;
                        default:
                            break;
                    }
                }
                InstalledAppInfo installed = CoreInterface.getFactory().getAppManager().getInstalledPnamesList()
                        .get(srvAppInfo.getPackageName());
                if (installed != null) {
                    if (installed.getUpdateInfo() != null) {
                        if (state == DOWNLOAD_FINISH) {
                            state = "";
                        } else if (downloadAppInfo == null) {
                            state = "";
                        }
                    } else {
                        state = "";
                    }
                }
            }
            // Reports the key of the entry chosen above, which can be the update's key rather than
            // the one asked for.
            loadUrlOnUIThread("javascript:" + pending.callback + "('" + pending.key + "','" + state + "');");
        }
    }

    /**
     * 日历提醒
     * @Param JSON entity={"call_id":"1","event_title":"title","begin_time":"1355444190000","end_time":"1355444200000","remind_minutes":"10",
     * "description":"description"}
     * call_id ：默认值为1 event_title：提醒的title begin_time：开始时间，精确到毫秒 end_time：结束时间，精确到毫秒 remind_minutes：提前提醒的时间，单位分钟 description：详情
     * @return True 插入日历成功。 False 插入日历失败
     */
    @JavascriptInterface
    public boolean addCalendarRemind(String JSONString) {
        // Parses the reminder JSON; fromJson() yields null when a required field is missing, and
        // any exception leaves the result false.
        if (isOutUser()) {
            return false;
        }
        boolean flag = false;
        try {
            JSONObject calendarAppWidget = new JSONObject(JSONString);
            CalendarRemind Remind = CalendarRemind.fromJson(calendarAppWidget);
            if (Remind != null) {
                flag = CoreInterface.getFactory().getCommonTools().addCalendarEvent(mContext, Remind.callId, Remind.title, Remind.beginTime,
                        Remind.endTime, Remind.remindMinutes, Remind.description);
            }

        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * 加入日历提醒
     * @Param title 提醒的名称，beginTime 开始时间，精确到毫秒数 endTime 结束时间，精确到毫秒数 remind
     * 提前多少分钟提醒，以分钟为单位
     * @return True 插入日历成功。 False 插入日历失败
     */
    @Deprecated
    @JavascriptInterface
    public boolean addReminder(String title, long beginTime, long endTime, int remind) {
        if (isOutUser()) {
            return false;
        }
        // Fixed group id 1 and no description are passed to addCalendarEvent().
        long groudId = 1;
        return CoreInterface.getFactory().getCommonTools().addCalendarEvent(mContext, groudId, title, beginTime, endTime, remind, null);
    }

    /**
     * Posts the prepared javascript: URL to the main thread, since download callbacks can run off
     * it.
     */
    private void downloadAppCallback(String callback, String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(message);
            }
        });
    }

    /**
     * Used from worker threads, such as the recorder and thread-pool tasks, and from listener
     * callbacks.
     */
    private void loadUrlOnUIThread(final String url) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(url);
            }
        });
    }

    /**
     * 标准定义的应用状态
     */
    // 0:点击下载
    // 1:等待下载
    // 2:下载中
    // 3:下载完成
    // 4:可更新
    // 5:更新下载完成
    // 6:已安装
    // 7:安装中
    // 8:已暂停
    // 9:正在准备安装包
    // 10:安装包准备失败
    // 11:下载失败
    // 12:已删除
    // 13:已卸载

    private static String getWebStateByAppState(String packagenameAndVerisonCode) {
        // The download entry decides first: no entry gives WILLDOWNLOAD even for an installed app,
        // and each listed download state maps to its code. Only an entry in some other state falls
        // through to the installed check by exact key, which gives UPDATE, INSTALLED or UNKNOW.
        DownloadAppInfo downloadAppInfo = CoreInterface.getFactory().getAppManager().getAllDownloadAppMap()
                .get(packagenameAndVerisonCode);
        if (downloadAppInfo == null) {
            return WILLDOWNLOAD;
        }

        DownloadState appState = downloadAppInfo.getState();
        if (appState == DownloadState.WILLDOWNLOAD) {
            return WILLDOWNLOAD;
        } else if (appState == DownloadState.WAITINGDOWNLOAD) {
            return WAITINGDOWNLOAD;
        } else if (appState == DownloadState.DOWNLOADING) {
            return DOWNLOADING;
        } else if (appState == DownloadState.DOWNLOAD_FINISH) {
            return DOWNLOAD_FINISH;
        } else if (appState == DownloadState.PAUSED) {
            return PAUSED;
        } else if (appState == DownloadState.PACKING) {
            return PACKING;
        } else if (appState == DownloadState.PACKING_FAIL) {
            return PACKING_FAIL;
        } else if (appState == DownloadState.DOWNLOAD_ERROR) {
            return DOWNLOAD_ERROR;
        } else if (appState == DownloadState.DELETE) {
            return DELETE;
        } else if (appState == DownloadState.WIFI_ORDER_DOWNLOAD) {
            return WIFI_ORDER_DOWNLOAD;
        }

        // Installed under the exact key: UPDATE when update info exists, otherwise INSTALLED; not
        // installed gives UNKNOW.
        InstalledAppInfo installedInfo = CoreInterface.getFactory().getAppManager().getInstalledKeysList()
                .get(packagenameAndVerisonCode);
        if (installedInfo != null) {
            if (installedInfo.getUpdateInfo() != null) {
                return UPDATE;
            }

            return INSTALLED;
        }

        return UNKNOW;
    }

    /**
     * 页面释放的时候调用此函数
     *
     */
    public void unregisterListeners() {
        // Stops download and app listeners, then the gyroscope listener and the recording thread
        // if they were started.
        unregisterDownloadListener();
        if (mSensroeventlistener != null) {
            cancelDetectGyroscopeSensor();
        }
        if (mDetectVoiceLevelThread != null) {
            cancelVoiceLevel();
        }
    }

    /**
     * Read by the recording thread on every pass, written by detectVoiceLevel().
     */
    private String mVoiceLevelDetectCallback;
    private String mGgyroscopeSensorCallback;
    private SensorEventListener mSensroeventlistener;
    private Thread mDetectVoiceLevelThread;
    /**
     * volatile because it is written on the calling threads and read by the recording thread.
     */
    private volatile boolean misGetVoiceRun;

    /**
     * Holds the parsed reminder fields passed to addCalendarEvent().
     */
    private static class CalendarRemind {
        private long callId;
        private String title;
        private long beginTime;
        private long endTime;
        private int remindMinutes;
        private String description;

        /**
         * 生成日历提醒实体方法
         * @param JSONString
         * @return 日历实体，解析失败返回null
         */
        public static CalendarRemind fromJson(final JSONObject JSONString) {
            CalendarRemind calendarRemindEntity = new CalendarRemind();
            try {
                // call_id defaults to 1 and description is optional; the other four fields use
                // getX calls that throw when missing, which makes fromJson() return null.
                calendarRemindEntity.callId = JSONString.optLong("call_id", 1);
                calendarRemindEntity.title = JSONString.getString("event_title");
                calendarRemindEntity.beginTime = JSONString.getLong("begin_time");
                calendarRemindEntity.endTime = JSONString.getLong("end_time");
                calendarRemindEntity.remindMinutes = JSONString.getInt("remind_minutes");
                calendarRemindEntity.description = JSONString.optString("description");
            } catch (Exception e) {
                calendarRemindEntity = null;
            }
            return calendarRemindEntity;

        }
    }

    /**
     * Requires title, icon URL and route data to be non-empty, and the route data's "jump" object
     * to parse into a RoutInfo; otherwise false.
     */
    private boolean addShortcutCheckParams(String title, String iconUrl, String rmpData) {
        if (TextUtils.isEmpty(title)) {
            return false;
        }

        if (TextUtils.isEmpty(iconUrl)) {
            return false;
        }

        if (TextUtils.isEmpty(rmpData)) {
            return false;
        }

        // 验证rmpData中跳转参数的合法性
        RoutInfo rmpInfo;
        try {
            JSONObject json = new JSONObject(rmpData);
            JSONObject rmp = json.optJSONObject("jump");
            rmpInfo = RouteInfoParser.parseRouteInfo(rmp, null);
        } catch (JSONException e) {
            return false;
        }
        if (rmpInfo == null) {
            return false;
        }
        return true;
    }

    /**
     * 转换应用的Item为Json对象，内部函数
     * @param srvAppInfo
     * @return JSON Object，转换失败返回null
     */
    private JSONObject convertAppItemToJson(SrvAppInfo srvAppInfo) {
        // Keys: package_name and version_code always; is_installed, is_updatable,
        // updatable_version_code and is_system_app only when installed under the exact key;
        // download_id and download_path from the download entry. A null or failing input returns
        // null.
        JSONObject value = new JSONObject();
        try {
            final InstalledAppInfo installedAppInfo = CoreInterface.getFactory().getAppManager().getInstalledKeysList()
                    .get(srvAppInfo.getKey());
            final DownloadAppInfo downloadAppInfo = CoreInterface.getFactory().getAppManager().getAllDownloadAppMap()
                    .get(srvAppInfo.getKey());

            value.put("package_name", srvAppInfo.getPackageName());
            value.put("version_code", srvAppInfo.getVersionCode());
            if (installedAppInfo != null) {
                value.put("is_installed", true);
                value.put("is_updatable", installedAppInfo.getUpdateInfo() != null);
                if (installedAppInfo.getUpdateInfo() != null) {
                    value.put("updatable_version_code", installedAppInfo.getUpdateInfo().getNewVersionCode());
                }
                value.put("is_system_app", installedAppInfo.isSys());
            }

            // 没有下载项时，download_id为-1
            value.put("download_id", downloadAppInfo != null ? downloadAppInfo.getDownloadId() : -1);
            // Without a download entry the path is an empty string, matching the -1 id above.
            value.put("download_path", downloadAppInfo != null ? downloadAppInfo.getFilePath() : "");

        } catch (Exception e) {
            return null;
        }

        return value;
    }

    /**
     * 复制文字到剪贴板，仅支持文字
     * @param text 欲复制的数据
     */
    @JavascriptInterface
    public void copy(String text) {
        // 禁止复制链接地址
        if (!TextUtils.isEmpty(text) && text.toLowerCase().startsWith("http")) {
            Utility.ThemeAttrHelper.showToastText(mContext, "不支持复制链接地址文本", true);
            return;
        }
        // Uses the application context's clipboard service through the text ClipboardManager, then
        // shows the copy hint toast.
        ClipboardManager clipboard = (ClipboardManager) ApplicationModule.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(text);
        Utility.ThemeAttrHelper.showToastText(ApplicationModule.getAppContext(), ApplicationModule.getAppContext().getString(AppResources.String.gift_copy_hint_title), true);
    }

    @JavascriptInterface
    public void setUserRightEnable(String webSiteTag) {
        // Stores the site tag through SettingsHelper; getUserRightState() reads the result back.
        SettingsHelper.setUserRightsAccess(mContext, webSiteTag);
    }

    /**
     * 查询用户是否已经与网站签署协议
     * @return 1 已同意协议，0 未同意
     */
    @JavascriptInterface
    public int getUserRightState() {
        // Converts the stored flag to 1 or 0 for the page.
        return SettingsHelper.isUserRightsAccess(mContext) ? 1 : 0;
    }

    /**
     * 使用WebView进行分享的接口，指定分享数据
     * @param shareInfo 分享内容组装成的JSonObject
     */
    @JavascriptInterface
    public void setShareData(String shareInfo) {
        // Overload chain: no callback, then SHARE_FROM_PAGE as the source.
        setShareData(shareInfo, null);
    }

    /**
     * 使用WebView进行分享的接口，指定分享数据
     * @param jsonText 分享内容组装成的JSonObject
     * @param callback 回调函数
     */
    @JavascriptInterface
    public void setShareData(String jsonText, String callback) {
        setShareData(jsonText, callback, SHARE_FROM_PAGE);
    }

    /**
     * 使用WebView进行分享的接口，指定分享数据
     * @param jsonText 分享内容组装成的JSonObject
     * @param callback 回调函数
     * @param shareFrom 0--来自webview分享、1--来自titlebar的分享
     */
    @JavascriptInterface
    public void setShareData(String jsonText, String callback, int shareFrom) {
        // A null callback passes validation, so shares without a callback still proceed.
        if (!isValidCallback(callback)) {
            return;
        }
        if (!TextUtils.isEmpty(jsonText)) {
            try {
                JSONObject jsonObj = new JSONObject(jsonText);

                final ShareContent content = new ShareContent();

                // 设置分享具体内容
                content.setTitle(jsonObj.optString("title"));
                // Fields come from title, content, imageUri and linkUrl; optString returns an
                // empty string instead of null for missing keys.
                content.setText(jsonObj.optString("content"));

                String imageUri;
                imageUri = jsonObj.optString("imageUri");

                if ((imageUri != null)) {
                    content.setImageUri(Uri.parse(imageUri));
                }
                content.setUrl(jsonObj.optString("linkUrl"));
                final String mediaType = jsonObj.optString("mediaType", "");
                // 设置分享UI显示内容
                mHandler.post(new Runnable() {
                    // The share UI is opened on the main thread through the handler.
                    @Override
                    public void run() {
                        showShareUI(content, mediaType, callback, shareFrom);
                    }
                });
            } catch (JSONException e) {
            }
        }
    }

    /**
     * 调起分享界面
     * @param shareContent 分享内容，包装成的ShareContent
     * @param mediaType 分享渠道
     * @param callback 回调函数
     * @param shareFrom 0--来自webview分享、1--来自titlebar的分享
     */
    protected void showShareUI(ShareContent shareContent, String mediaType, final String callback, int shareFrom) {

        // A null content fails at once; an empty title or URL is filled from resource defaults
        // before the share manager is called with a ShareCallback for the result.
        if (shareContent == null) {
            shareFail(callback);
            return;
        }
        if (TextUtils.isEmpty(shareContent.getTitle())) {
            shareContent.setTitle(ApplicationModule.getAppContext().getResources().getString(AppResources.String.share_title));
        }
        if (TextUtils.isEmpty(shareContent.getUrl())) {
            shareContent.setUrl(ApplicationModule.getAppContext().getResources().getString(AppResources.String.share_default_url));
        }

        // 通过分享统一处理调起分享界面
        CoreInterface.getFactory().getShareManager().showShare(shareContent, mWebView.getContext(), new ShareCallback(callback, shareFrom), "", "", shareFrom,
                false, mediaType);

    }

    /**
     * Shows the failure toast and calls back with 'fail' on the main thread.
     */
    private void shareFail(final String callback) {
        // 处理分享失败结果
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                Utility.ThemeAttrHelper.showToast(ApplicationModule.getAppContext(), AppResources.String.share_fail, true);
                mWebView.loadUrl("javascript:" + callback + "('fail');");
            }
        });

    }

    /**
     * Cancel calls back with 'cancel' without a toast.
     */
    private void shareCancel(final String callback) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mWebView.loadUrl("javascript:" + callback + "('cancel');");
            }
        });

    }

    /**
     * Maps share results to page callbacks: the three completion forms report success, onCancel
     * reports cancel and onError reports fail.
     */
    private class ShareCallback implements JsonCallback {

        private String callback;
        private int shareFrom;

        ShareCallback(String callback, int shareFrom) {
            this.callback = callback;
            this.shareFrom = shareFrom;
        }

        @Override
        public void onComplete(JSONObject result) {
            shareComplete(callback);

            // 工具栏触发的分享，上报分享渠道
            if (shareFrom == SHARE_FROM_TITLEBAR && result != null) {

                // Title-bar shares also record the chosen media type when the result carries one.
                String mediatype = result.optString("mediatype");
                if (!TextUtils.isEmpty(mediatype)) {
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("", mediatype);
                }
            }

        }

        @Override
        public void onCompleteWithArray(JSONArray mediaTypes) {
            shareComplete(callback);

        }

        @Override
        public void onCompleteWithoutData() {
            shareComplete(callback);
        }

        @Override
        public void onCancel() {
            shareCancel(callback);

        }

        @Override
        public void onError(Exception e) {
            shareFail(callback);

        }
    }

    /**
     * Shows the success toast and calls back with 'success' on the main thread.
     */
    private void shareComplete(final String callback) {
        // 处理分享成功的结果
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                Utility.ThemeAttrHelper.showToast(ApplicationModule.getAppContext(), AppResources.String.share_succ, true);
                mWebView.loadUrl("javascript:" + callback + "('success');");
            }
        });

    }

    /**
     * 在标题栏显示可支持的分享渠道
     * @param enable true 显示自定义分享，false 隐藏自定义分享
     * @param callback 分享按钮点击回调方法
     */
    @JavascriptInterface
    public void showTitleBarShare(final boolean enable, final String callback) {
        // Posted to the main thread because it changes the activity's title bar; only a
        // CommonWebViewActivity receives the flag and callback.
        if (!isValidCallback(callback)) {
            return;
        }
        if (isOutUser()) {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext instanceof CommonWebViewActivity) {
                    ((CommonWebViewActivity) mContext).setShareJsCallback(enable, callback);
                }
            }
        });
    }

    /**
     * 动态设置标题栏“下载”按钮的可见性
     * @param enable 显示或隐藏
     */
    @JavascriptInterface
    public void showTitleBarDownload(final boolean enable) {
        // Only a WebViewActivity can show or hide the download-center icon; the change runs on the
        // main thread.
        if (isOutUser()) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext instanceof WebViewActivity) {
                    WebViewActivity activity = (WebViewActivity) mContext;
                    activity.showDownloadCenterIcon(enable);
                }
            }
        });
    }

    /**
     * 选择支付方式，并发起支付
     * @param payType 支付方式
     * @param productId 商品ID
     * @param productName 商品名称
     * @param desc 商品描述
     * @param amount 商品单价（元）
     * @param reserve 透传信息
     * @param callbackFun JS中设置的回调函数
     */
    @JavascriptInterface
    public void sendPayment(final int payType, String productId, String productName, String desc, String amount, String reserve,
                            final String callbackFun) {
        // The amount must parse as a number, for example "9.90" becomes 9.9; a bad amount or an
        // empty callback ends the call without any answer to the page.
        if (!isValidCallback(callbackFun)) {
            return;
        }
        if (isOutUser()) {
            return;
        }
        final Double price;
        try {
            price = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            return;
        }

        if (TextUtils.isEmpty(callbackFun)) {
            return;
        }

        CoreInterface.getFactory().getPayManager().sendPayment(payType, productId, productName, desc, price, reserve, new RequestCallback() {
            @Override
            public void onResponse(int status, String msg, String responseData) {
                // Calls back as cb(status,"msg",data) with data inserted as is; status 0, msg ok
                // and data {"a":1} give cb(0,"ok",{"a":1}).
                String callbackMsg = "javascript:" + callbackFun + "(" + status + ",\"" + msg + "\"," + responseData + ")";
                mWebView.loadUrl(callbackMsg);
            }
        });

    }

    /**
     * 获取当前用户的支付帐号
     * 本接口与{@link #getAccountInfo()}的区别在于后者用于获取账号身份，该接口用于查询支付uid
     * @param payType 支付方式
     * @param reserve 透传信息
     * @param callbackFun JS中设置的回调函数
     */
    @JavascriptInterface
    public void getPaymentUser(int payType, String reserve, final String callbackFun) {

        // Same checks and callback format as sendPayment(), without the amount.
        if (!isValidCallback(callbackFun)) {
            return;
        }
        if (isOutUser()) {
            return;
        }
        if (TextUtils.isEmpty(callbackFun)) {
            return;
        }

        CoreInterface.getFactory().getPayManager().getPaymentUser(payType, reserve, new RequestCallback() {
            @Override
            public void onResponse(int status, String msg, String responseData) {
                String callbackMsg = "javascript:" + callbackFun + "(" + status + ",\"" + msg + "\"," + responseData + ")";
                mWebView.loadUrl(callbackMsg);
            }
        });
    }

    /**
     * 注册用户从页面退出时的回调
     * @param callback 返回时回调的Js方法
     */
    @JavascriptInterface
    public void quitDialogRegister(String callback) {
        // Stores the callback on a CommonWebViewActivity, which uses it when the user leaves the
        // page; other contexts ignore it.
        if (!isValidCallback(callback)) {
            return;
        }

        if (isOutUser()) {
            return;
        }

        if (mContext instanceof CommonWebViewActivity) {
            ((CommonWebViewActivity) mContext).setPageCallback(callback);
        }
    }

    /**
     * 调用系统设置接口
     */
    @JavascriptInterface
    public void systemSettings() {
        // Opens settings through the common tools with fixed arguments.
        CoreInterface.getFactory().getCommonTools().openSettings(4, "");
    }

    /**
     * 获取登录状态
     * @return 登录状态
     */
    @JavascriptInterface
    public int getLoginState() {
        // Returns the login state from LoginHelper unchanged.
        return LoginHelper.getLoginState();
    }

    @JavascriptInterface
    public void clientRequest(String ua, String cookie, String json, final String callback) {
        // Needs a valid callback and a non-blank user agent; success and failure both call back
        // with the requestor's result inside single quotes.
        if (!isValidCallback(callback)) {
            return;
        }

        if (Utility.StringUtil.isBlank(ua)) {
            return;
        }

        ClientRequestor clientRequest = new ClientRequestor(mContext, ua, cookie, json);

        clientRequest.request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor requestor) {
                ClientRequestor request = (ClientRequestor) requestor;
                mWebView.loadUrl("javascript:" + callback + "('" + request.getResult() + "');");
            }

            @Override
            public void onFailed(AbstractRequestor requestor, int errorCode) {
                ClientRequestor request = (ClientRequestor) requestor;
                mWebView.loadUrl("javascript:" + callback + "('" + request.getResult() + "');");
            }
        });
    }

    @Deprecated
    @JavascriptInterface
    public void gotoActivity(String type) {
        // "login" registers one listener the first time and only starts login on later calls,
        // "finish" closes an Activity, "bind" routes to the bind guide page, and other values do
        // nothing.
        if (isOutUser()) {
            return;
        }
        if ("login".equals(type)) {
            if (mLoginListner4Callback != null) {
                LoginHelper.loginOrLoginOut(true);
                return;
            }
            LoginCallBack callback = new LoginCallBack() {
                @Override
                public void login(String uuid, Integer loginState) {

                    // State 2 is ignored, 1 fires the "loginSuccess" event callback and other
                    // values fire "logoutSuccess".
                    if (loginState == 2) {
                        return;
                    }

                    boolean isLogin = (loginState == 1);
                    String callback = "";
                    if (isLogin) {
                        if (mEventCallbackMap.get("loginSuccess") != null) {
                            callback = mEventCallbackMap.get("loginSuccess");
                        }
                    } else {
                        if (mEventCallbackMap.get("logoutSuccess") != null) {
                            callback = mEventCallbackMap.get("logoutSuccess");
                        }
                    }
                    if (!TextUtils.isEmpty(callback)) {
                        mWebView.loadUrl("javascript:" + callback + "();");
                    }
                }
            };
            // The listener is kept in a field and is not removed here, so it keeps reporting later
            // login changes.
            mLoginListner4Callback = callback;
            LoginHelper.registerListener(callback);
            LoginHelper.loginOrLoginOut(true);
        } else if ("finish".equals(type)) {
            if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
        } else if ("bind".equals(type)) {
            RoutInfo routInfo = new RoutInfo(PageId.BIND_GUIDE_ACTIVITY);
            CoreInterface.getFactory().getPageRouter().routTo(mContext, routInfo);
        }
    }

    @JavascriptInterface
    public void forceUpdate(boolean forceInstall, String downloadUrl, String downloadMd5) {
        if (isOutUser()) {
            return;
        }
    }

    /**
     * js向App注册各种状态回调函数
     */
    @Deprecated
    @JavascriptInterface
    public void setEventCallBack(final String type, final String callback) {
        // Stores the callback name by event type; the login listeners in toLogin() and
        // gotoActivity() read the "loginSuccess", "logoutFail" and "logoutSuccess" entries.
        if (!isValidCallback(callback)) {
            return;
        }

        if (isOutUser()) {
            return;
        }

        mEventCallbackMap.put(type, callback);

    }

    /**
     * Both maps are handed out by the getters below without copying, so holders see later changes.
     */
    private Map<String, String> mEventCallbackMap = new HashMap<String, String>();
    private Map<String, Boolean> mSettingsMap = new HashMap<String, Boolean>();

    /**
     * Set on the first "login" call of gotoActivity() and reused after that.
     */
    private LoginCallBack mLoginListner4Callback = null;

    @Deprecated
    @JavascriptInterface
    public void setSetting(String key, boolean value) {
        if (isOutUser()) {
            return;
        }

        // Stores the flag; other code reads it through getSettingsMap().
        mSettingsMap.put(key, value);
    }

    public Map<String, String> getEventCallbackMap() {
        return mEventCallbackMap;
    }

    public Map<String, Boolean> getSettingsMap() {
        return mSettingsMap;
    }

    // 回调名只允许字母、数字和下划线
    private boolean isValidCallback(String callback) {
        // Null or empty names are accepted; otherwise every character must be a letter, a digit or
        // '_'. "on_done1" passes, while "alert(1)" fails at '('.
        if (!TextUtils.isEmpty(callback)) {
            for (int i = 0; i < callback.length(); i++) {
                if (!Character.isDigit(callback.charAt(i)) && !Character.isLetter(callback.charAt(i)) && callback.charAt(i) != '_') {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Maps the page's codes 1 to 7 to AudioManager streams; any other value is returned unchanged
     * for the callers to check.
     */
    private int getAudioType(final int type) {
        int audioType = type;
        switch (type) {
            case 1: {
                audioType = AudioManager.STREAM_SYSTEM;
                break;
            }

            case 2: {
                audioType = AudioManager.STREAM_RING;
                break;
            }
            case 3: {
                audioType = AudioManager.STREAM_MUSIC;
                break;
            }
            case 4: {
                audioType = AudioManager.STREAM_ALARM;
                break;
            }
            case 5: {
                audioType = AudioManager.STREAM_NOTIFICATION;
                break;
            }
            case 6: {
                audioType = AudioManager.STREAM_VOICE_CALL;
                break;
            }
            case 7: {
                audioType = AudioManager.STREAM_DTMF;
                break;
            }
        }
        return audioType;
    }

    /**
     * Built by softRegister(); the key is derived in the constructor with
     * Utility.OpenAppUtil.getAppKey, and callback and signMd5 are set afterwards.
     */
    private static final class PendingAppInfo {
        PendingAppInfo(String packagename, int versioncode) {
            this.packageName = packagename;
            this.versionCode = versioncode;
            this.key = Utility.OpenAppUtil.getAppKey(packageName, versionCode);
        }

        String packageName;
        int versionCode;
        String callback;
        String key; // packagename@version
        String signMd5;

        @Override
        public String toString() {
            // Lists package, version, signature and callback for debugging.
            return "appinfo:[" + packageName + "," + versionCode + "," + signMd5 + "," + callback + ",]";
        }
    }

}
