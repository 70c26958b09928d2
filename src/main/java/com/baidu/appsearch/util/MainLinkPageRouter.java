/*
 * Routes a RoutInfo to a screen of the main app by its page id. gotoPage casts the untyped context
 * and intent, then switches on the page id. It returns null for a missing route, or for a
 * plugin-typed route while plugins are off. Most cases set a target class and extras on
 * launcherIntent and return RoutResult(true, false). Cases that launch a page themselves, directly
 * or through helpers such as startDownloadPage and startTransitionActivity, return (true, true).
 * Ids the switch does not return for go to routeByPageId, which handles only the search page and
 * otherwise returns null.
 */
package com.baidu.appsearch.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.appsearch.AppDetailShotViewActivity;
import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.CommonWebViewActivity;
import com.baidu.appsearch.H5GameWebViewActivity;
import com.baidu.appsearch.MainActivity;
import com.baidu.appsearch.SettingsPageActivity;
import com.baidu.appsearch.ShowTlsCertConfirmDialogActivity;
import com.baidu.appsearch.ViewDialogActivity;
import com.baidu.appsearch.appcontent.AppDeveloperActivity;
import com.baidu.appsearch.appcontent.DetailsMoreVersionActivity;
import com.baidu.appsearch.appcontent.DetailsPermissionActivity;
import com.baidu.appsearch.appcontent.FloatingDisplayWidgetActivity;
import com.baidu.appsearch.appuninstall.AppUninstallActivity;
import com.baidu.appsearch.cardstore.appdetail.infos.DeveloperInfo;
import com.baidu.appsearch.core.CommonActivity;
import com.baidu.appsearch.core.TransitionActivity;
import com.baidu.appsearch.core.container.base.ContainerInfo;
import com.baidu.appsearch.core.container.info.ListInfo;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.IInjectablePageRouter;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutResult;
import com.baidu.appsearch.coreservice.interfaces.plugin.IPluginManager;
import com.baidu.appsearch.distribute.ImageViewLocation;
import com.baidu.appsearch.distribute.appupdate.TodayDetailFragment;
import com.baidu.appsearch.distribute.appupdate.UpdateNotifyContainer;
import com.baidu.appsearch.distribute.container.AppDetailLauncher;
import com.baidu.appsearch.hotword.HotWordJumper;
import com.baidu.platformsdk.pay.relay.PayRelayActivity;
import com.baidu.plugin.hostdemo.TestGPTActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MainLinkPageRouter implements IInjectablePageRouter {

    /**
     * Fixed at construction. When false, gotoPage returns null for any route whose accessory
     * "type" is "plugin".
     */
    private boolean pluginEnabled;

    public MainLinkPageRouter(boolean mIsPluginEnabled) {
        pluginEnabled = mIsPluginEnabled;
    }

    /**
     * Returns null when the route is rejected or its id is unmatched. Otherwise it returns a
     * RoutResult whose second flag is true where this method or a helper has already started the
     * page.
     */
    @Override
    public RoutResult gotoPage(Object context, Object intentObject, RoutInfo routInfo) {
        Context ctx = (Context) context;
        Intent launcherIntent = (Intent) intentObject;
        final IPluginManager pluginManager = CoreInterface.getFactory().getPluginManager();
        if (routInfo == null) {
            return null;
        }
        // TextUtils.equals tolerates null, so a route with no "type" entry is not treated as a
        // plugin route.
        if (TextUtils.equals((CharSequence) routInfo.getAccessoryData().get("type"), "plugin") &&
            !pluginEnabled) {
            return null;
        }
        // 页面 id 定义见 PageId
        switch (routInfo.getPageId()) {
            // The launcher starts the detail page itself, so launcherIntent is left untouched and
            // the result is (true, true).
            case PageId.APP_DETAIL:
            case PageId.GAME_ORDER_DETAIL:
                AppDetailLauncher.launchFromRoute(ctx, routInfo);
                return new RoutResult(true, true);
            // Builds info_json as
            // {"type":1003,"data":{"list":[{"type":2033},{"type":2034,"data":{title, dataurl,
            // f}}]}}, with the 2033 entry placed before the 2034 entry.
            case PageId.MY_ORDER_GAME:
                try {
                    JSONObject json = new JSONObject();
                    json.put("type", 1003);
                    JSONObject jsRec = new JSONObject();
                    jsRec.put("type", 2033);

                    JSONObject jsRes = new JSONObject();
                    jsRes.put("type", 2034);
                    JSONObject jsResData = new JSONObject();
                    jsResData.put("title", "我的预约");
                    // Resolves the PERSONAL_GAME_RESERVATION_v2 key through the config singleton,
                    // whose injection maps it to the server address plus the usercenter path.
                    jsResData.put("dataurl", ClientUpdateConfigURL.getInstance(ctx).getUrl(
                            "PERSONAL_GAME_RESERVATION_v2"));
                    jsResData.put("f", routInfo.getFParam());
                    jsRes.put("data", jsResData);

                    JSONArray jsAry = new JSONArray();
                    jsAry.put(jsRec);
                    jsAry.put(jsRes);

                    JSONObject jsData = new JSONObject();
                    jsData.put("list", jsAry);
                    json.put("data", jsData);
                    launcherIntent.putExtra("info_json", json.toString());
                } catch (JSONException e) {
                    // On a JSON error info_json is not added, but the intent is still pointed at
                    // CommonActivity and the route reports success.
                    e.printStackTrace();
                }
                launcherIntent.setClass(ctx, CommonActivity.class);
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addOnlyKeyUEStatisticCache("0114429");
                return new RoutResult(true, false);
            case PageId.WEB:
                // 若能以比特浏览器打开，则强制以比特浏览器打开
                String uselQ = null; // ?usellq= 参数值
                // Uri.parse throws on a null url, and any failure is swallowed. That leaves uselQ
                // null, so the browser branch is skipped.
                try {
                    Uri webUrlUri = Uri.parse(routInfo.getUrl());
                    uselQ = webUrlUri.getQueryParameter("usellq");
                } catch(Throwable th) {}
                // The browser branch needs the browser plugin installed and a usellq value equal
                // to bdbrowser after trimming. For example, ?usellq=%20bdbrowser decodes to "
                // bdbrowser", trims, and matches.
                if (pluginManager.isPluginInstalled("com.baidu.browser.lit") && !TextUtils.isEmpty(uselQ) && uselQ.trim().equals("bdbrowser")) {
                    // Here the plugin manager runs the intent itself, so the result is (true,
                    // true) and the web view path below is not taken.
                    launcherIntent.setClassName("com.baidu.browser.lite", "com.baidu.browser.explorer.MainActivity");
                    launcherIntent.putExtra("url", routInfo.getUrl());
                    pluginManager.loadTargetAndRun(launcherIntent);
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addOnlyKeyUEStatisticCache("014502");
                    return new RoutResult(true, true);
                }

                // The serialized app info is read from the Bundle only when a url is present. A
                // null bundle, a wrong type or a missing key all leave srvApp null.
                SrvAppInfo srvApp = null;
                try {
                    if (routInfo.getUrl() != null) {
                        srvApp = (SrvAppInfo) ((Bundle) routInfo.getBundle()).getSerializable("extra_srv_app");
                    }
                } catch (Throwable th) {

                }

                // Falls back to the "appinfo" object in the bundle JSON. optJSONObject gives null
                // when that key is absent, and that null is passed on to parseSrvAppInfo.
                if (srvApp == null && !TextUtils.isEmpty(routInfo.getBundleJsonStr())) {
                    try {
                        JSONObject object = new JSONObject(routInfo.getBundleJsonStr());
                        JSONObject appInfoJson = object.optJSONObject("appinfo");
                        srvApp = CoreInterface.getFactory().getCommonTools().parseSrvAppInfo("", appInfoJson);
                    } catch (JSONException e) {

                    }
                }
                if (srvApp != null) {
                    launcherIntent.putExtra("app_info", srvApp);
                }
                // load_url, title and f are always put, even when null, and the f value is also
                // recorded in the statistic cache.
                launcherIntent.putExtra("load_url", routInfo.getUrl());
                launcherIntent.putExtra("webview_title", routInfo.getTitle());
                launcherIntent.putExtra("extra_fpram", routInfo.getFParam());
                launcherIntent.setClass(ctx, CommonWebViewActivity.class);
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueListUEStatisticCache("014503", routInfo.getFParam());
                return new RoutResult(true, false);
            // The statistic is recorded before the launch attempt. handleLaunchPlugin may fill
            // launcherIntent, and the result is (true, false) whatever it returns.
            case PageId.PLUGIN:
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueListUEStatisticCache("017862", routInfo.getFParam());
                if (pluginManager.handleLaunchPlugin(routInfo, launcherIntent)) {
                    return new RoutResult(true, false);
                }
                return new RoutResult(true, false);
            case PageId.PLUGIN_DOWNLOAD_ACTIVITY:
                return routePlugin(routInfo, ctx);
            case PageId.COMMON_TAB_ACTIVITY:
                return routeContainerPage(routInfo, ctx, launcherIntent);
            // These three ids share the JSON that routeTitledList builds from the route's title,
            // url and f.
            case PageId.APP_LIST_NEW:
            case PageId.COMMON_ITEM_LIST:
            case PageId.GAME_GIFT_DETAIL:
                return routeTitledList(routInfo, ctx, launcherIntent);
            case PageId.MY_FAVORITE:
                return new RoutResult(true, false);
            case PageId.SETTING:
                launcherIntent.setClass(ctx, SettingsPageActivity.class);
                return new RoutResult(true, false);
            case PageId.HOME_PAGE:
                // the bundle's page_key (put on the intent by the caller) picks the home tab
                launcherIntent.setClass(ctx, MainActivity.class);
                return new RoutResult(true, false);
            // Same target as HOME_PAGE, but page_key is forced to personal instead of coming from
            // the caller.
            case PageId.PERSIONAL_CENTER:
                launcherIntent.setClass(ctx, MainActivity.class);
                launcherIntent.putExtra("page_key", "personal");
                return new RoutResult(true, false);
            // Index 1 is passed directly, so the download page opens with that index whatever the
            // app lists hold.
            case PageId.OPEN_APPUPDATE:
                return startDownloadPage(ctx, 1);
            case PageId.DOWNLOAD_MANAGER:
                // A bundle whose index is >= 0 passes that index, and a missing key reads as 0. A
                // null bundle or a negative index passes -1, so startDownloadPage chooses. For
                // example, index 3 gives 3 and index -5 gives -1.
                return startDownloadPage(ctx, routInfo.getBundle() != null && ((Bundle) routInfo.getBundle()).getInt("index") >= 0 ? ((Bundle) routInfo.getBundle()).getInt("index") : -1);
            case PageId.APP_UNINSTALL:
                launcherIntent.setClass(ctx, AppUninstallActivity.class);
                return new RoutResult(true, false);
            case PageId.FLOATING_DISPLAY_WIDGET:
                launcherIntent.setClass(ctx, FloatingDisplayWidgetActivity.class);
                launcherIntent.putExtra("extra_fpram", routInfo.getFParam());
                return new RoutResult(true, false);
            // The source intent is parsed from the bundle's "intent" URI string. A null bundle or
            // a parse error leaves launcherIntent unchanged and still reports (true, false).
            case PageId.COMMON_ACTIVITY:
                if (routInfo.getBundle() != null) {
                    try {
                        Intent srcIntent = Intent.parseUri(((Bundle) routInfo.getBundle()).getString("intent"), 0);
                        // fillIn ORs the source flags into launcherIntent, so component and
                        // selector are cleared and the URI grant flags masked out first. No
                        // fill-in flags are passed, so fields already set on launcherIntent are
                        // kept. Only its empty fields, plus the extras, come from the parsed
                        // intent.
                        srcIntent.setComponent(null);
                        srcIntent.setSelector(null);
                        srcIntent.setFlags(srcIntent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                        launcherIntent.fillIn(srcIntent, 0);
                    } catch (Exception e) {

                    }
                }
                return new RoutResult(true, false);
            case PageId.WEB_WITH_GIFT_ICON:
                launcherIntent.putExtra("show_goods", true);
                launcherIntent.putExtra("load_url", routInfo.getUrl());
                launcherIntent.setClass(ctx, CommonWebViewActivity.class);
                return new RoutResult(true, false);
            // Only the action is set and no class, so the target is whatever resolves for that
            // action.
            case PageId.LAUNCHER_ACTIVITY:
                launcherIntent.setAction("com.baidu.appsearch.LAUNCHER");
                return new RoutResult(true, false);
            // All bundle entries are copied onto launcherIntent as extras before the class is set.
            case PageId.VIEW_DIALOG_ACTIVITY:
                if (routInfo.getBundle() != null) {
                    launcherIntent.putExtras((Bundle) routInfo.getBundle());
                }
                launcherIntent.setClass(ctx, ViewDialogActivity.class);
                return new RoutResult(true, false);
            // These three cases start their activity from the bundle themselves. They return
            // (true, true) even when the bundle is null and nothing starts.
            case PageId.APP_DETAIL_VERSION_PAGE:
                if (routInfo.getBundle() != null) {
                    DetailsMoreVersionActivity.start(ctx, (Bundle) routInfo.getBundle());
                }
                return new RoutResult(true, true);
            case PageId.APP_DETAIL_PERMISSION_PAGE:
                if (routInfo.getBundle()!= null) {
                    DetailsPermissionActivity.start(ctx, ((Bundle) routInfo.getBundle()).getStringArray(
                            "permission"));
                }
                return new RoutResult(true, true);
            case PageId.APP_DETAIL_DEV_PAGE:
                if (routInfo.getBundle() != null) {
                    // The developer info comes from the "dev_info" serializable. Its fields are
                    // passed one by one, with the boolean argument fixed to false.
                    DeveloperInfo developerInfo = (DeveloperInfo) ((Bundle) routInfo.getBundle()).getSerializable("dev_info");
                    AppDeveloperActivity.startWithScoreText(ctx, developerInfo.devid, developerInfo.devname, developerInfo.devscore,
                            developerInfo.devlevel, developerInfo.devf, false, developerInfo.authlevel);
                }
                return new RoutResult(true, true);
            case PageId.TLS_CERT_CONFIRM_ACTIVITY:
                launcherIntent.setClass(ctx, ShowTlsCertConfirmDialogActivity.class);
                return new RoutResult(true, false);
            case PageId.SHOT_VIEW_ACTIVITY:
                if (routInfo.getBundle() != null) {
                    // The viewer's arguments come from the bundle: the start index, the image
                    // list, the ShotData, and is_long_image defaulting to false.
                    AppDetailShotViewActivity.start(ctx, ((Bundle) routInfo.getBundle()).getInt(
                            "shot_image_index"),
                            ((Bundle) routInfo.getBundle()).getStringArray("shot_image_list"),
                            (AppDetailShotViewActivity.ShotData) ((Bundle) routInfo.getBundle()).getSerializable(
                                    "shot_data_list"),
                            ((Bundle) routInfo.getBundle()).getBoolean("is_long_image", false));
                }
                return new RoutResult(true, true);
            case PageId.TRANSITION_ACTIVITY:
                return routeTransition(routInfo, ctx);
            case PageId.H5_GAME_WEB_ACTIVITY:
                // H5游戏开始
                launcherIntent.putExtra("load_url", routInfo.getUrl());
                launcherIntent.putExtra("webview_title", routInfo.getTitle());
                launcherIntent.putExtra("extra_fpram", routInfo.getFParam());
                launcherIntent.setClass(ctx, H5GameWebViewActivity.class);
                return new RoutResult(true, false);
            // The list data url is a relative path; no server address is added to it in this
            // class.
            case PageId.COMMENT_DETAILS:
                ContainerInfo info = new ContainerInfo();
                info.setType(2028);
                ListInfo listInfo = new ListInfo();
                listInfo.mDataUrl = "/naserver/proxy/forward?module=uiserver&action=detail&part=replycomment";
                info.setData(listInfo);
                launcherIntent.putExtra("info", info);
                launcherIntent.setClass(ctx, CommonActivity.class);
                return new RoutResult(true, false);
            case PageId.PLUGIN_TEST:
                launcherIntent.setClass(ctx, TestGPTActivity.class);
                return new RoutResult(true, false);
            case PageId.PAY_RELAY:
                launcherIntent.setClass(ctx, PayRelayActivity.class);
                // Setting the package limits resolution of this intent to the app's own package.
                launcherIntent.setPackage(ctx.getPackageName());
                return new RoutResult(true, false);
            case PageId.MINI_PROGRAM_ACTIVITY:
                Bundle miniProgramBundle = (Bundle) routInfo.getBundle();
                String key = miniProgramBundle.getString("app_key", "");
                boolean isMiniGame = miniProgramBundle.getBoolean("isMiniGame");
                // An empty or missing app_key counts as handled without opening anything.
                // Otherwise the plugin manager opens the mini program, or mini game, by key.
                if(TextUtils.isEmpty(key)){
                    return new RoutResult(true, true);
                }
                CoreInterface.getFactory().getPluginManager().openMiniProgram(key, isMiniGame);
                return new RoutResult(true, true);
            case PageId.FEED_VIDEO_PLAY_ACTIVITY:
                return routeVideoPage(routInfo, ctx, launcherIntent);
            // This case starts CommonActivity itself with transition_type -1, so it returns (true,
            // true), unlike the other CommonActivity cases.
            case PageId.SEARCH_MIDDLE_PAGE:
                if (routInfo.getBundle() != null) {
                    Bundle bundle = ((Bundle) routInfo.getBundle());
                    launcherIntent.putExtra("info_json",
                            bundle.getString("info_json"));
                }
                launcherIntent.setClass(ctx, CommonActivity.class);
                launcherIntent.putExtra("transition_type",
                        -1);
                Utility.ActivityUtility.startActivitySafely(ctx, launcherIntent);
                return new RoutResult(true, true);
            // UNKNOWN is reported as handled, with no action taken.
            case PageId.UNKNOWN:
                return new RoutResult(true, true);
        }
        // Reached only by ids that none of the cases above return for.
        return routeByPageId(ctx, launcherIntent, routInfo);
    }

    /**
     * Second dispatch for ids gotoPage does not handle. Only SEARCH_PAGE is handled here, and both
     * of its branches start the page themselves.
     */
    private RoutResult routeByPageId(Context ctx, Intent launcherIntent, RoutInfo routInfo) {
        switch (routInfo.getPageId()) {
            case PageId.SEARCH_PAGE:
                // With no title, the search page opens through CommonActivity with type 26504 and
                // the f param. With a title, the title goes to HotWordJumper together with the f
                // param, adv param and bundle.
                if (TextUtils.isEmpty(routInfo.getTitle())) {
                    JSONObject object = new JSONObject();
                    JSONObject dataObject = new JSONObject();
                    try {
                        object.put("type", 26504);
                        dataObject.put("f", routInfo.getFParam());
                        object.put("data", dataObject);
                    } catch (Exception e) {
                    }
                    // A JSON error is ignored, so info_json may hold only the fields put before
                    // the failure.
                    launcherIntent.putExtra("info_json", object.toString());
                    launcherIntent.putExtra("transition_type",
                            -1);
                    launcherIntent.setClass(ctx, CommonActivity.class);
                    Utility.ActivityUtility.startActivitySafely(ctx, launcherIntent);
                } else {
                    HotWordJumper.jumpBySource(ctx, routInfo.getTitle(),
                            HotWordJumper.JumpSource.COMMON_JUMP, routInfo.getFParam(),
                            routInfo.getAdvParam(),
                            (Bundle) routInfo.getBundle());
                }
                return new RoutResult(true, true);
        }
        // Callers get null, not a failed RoutResult, for any other id.
        return null;
    }

    /**
     * Needs the bundle JSON, an ImageView under trans_activity_image and a View under
     * trans_activity_title. If any one is missing, it returns (true, true) without starting
     * anything. For example, a TextView under trans_activity_image fails the instanceof check and
     * ends the route there.
     */
    private RoutResult routeTransition(RoutInfo routInfo, Context ctx) {
        if (TextUtils.isEmpty(routInfo.getBundleJsonStr())) {
            return new RoutResult(true, true);
        }
        Object object = routInfo.getAccessoryData().get("trans_activity_image");
        View imageView, titleView;
        if (object instanceof ImageView) {
            imageView = (ImageView) object;
        } else {
            return new RoutResult(true, true);
        }
        object = routInfo.getAccessoryData().get("trans_activity_title");
        if (object instanceof View) {
            titleView = (View) object;
        } else {
            return new RoutResult(true, true);
        }
        // need_back2home defaults to false when the bundle or the key is absent.
        boolean needBack2home = false;
        if (routInfo.getBundle() != null) {
            needBack2home = ((Bundle) routInfo.getBundle()).getBoolean("need_back2home", false);
        }
        startTransitionActivity(ctx, imageView, titleView, routInfo.getBundleJsonStr(), needBack2home);
        return new RoutResult(true, true);
    }

    /**
     * Builds and starts TransitionActivity. The shared-element animation is used only with an
     * Activity context and an image that has a drawable.
     */
    private static void startTransitionActivity(
            Context context,
            View imageView, View titleView, String dataStr, boolean needBack2home) {
        Intent intent = new Intent(context, TransitionActivity.class);
        final boolean contextIsActivity = context instanceof Activity;
        // A context that is not an Activity cannot start an activity without a new task.
        if (!contextIsActivity) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (needBack2home) {
            intent.putExtra("need_back2home", true);
        }
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                JSONObject object = new JSONObject(dataStr);
                JSONObject pageObject = object.optJSONObject("page");
                // If the JSON has no "page" object, pageObject is null and the NullPointerException
                // is caught, so the transition starts without info_json.
                intent.putExtra("info_json", pageObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared first, so a bitmap left by an earlier transition is not reused when this image
        // is not a BitmapDrawable or the animated path is skipped.
        TodayDetailFragment.setPreloadedBitmap((Bitmap) null);
        if (imageView instanceof ImageView && ((ImageView) imageView).getDrawable() != null
                && contextIsActivity) {
            Drawable drawable = ((ImageView) imageView).getDrawable();
            if (drawable instanceof BitmapDrawable) {
                TodayDetailFragment.setPreloadedBitmap(((BitmapDrawable) drawable).getBitmap());
            }
            // From Lollipop on, the image and title are paired with shared-element names from
            // string resources, and the options bundle drives the scene transition.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityOptionsCompat optionsCompat;
                optionsCompat =
                        ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                                new Pair<View, String>(imageView,
                                        context.getString(AppResources.String.transition_activity_image)),
                                new Pair<View, String>(titleView,
                                        context.getString(AppResources.String.transition_activity_title))
                        );
                context.startActivity(intent, optionsCompat.toBundle());
            } else {
                // Before Lollipop, the image position is measured and passed as VIEW_INFO_EXTRA
                // only when measure succeeds. overridePendingTransition(0, 0) turns off the
                // default window animation.
                ImageViewLocation imageViewLocation = new ImageViewLocation();
                if (imageViewLocation.measure((ImageView) imageView)) {
                    intent.putExtra("VIEW_INFO_EXTRA", imageViewLocation);
                }
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(0, 0);
            }
        } else {
            // Plain start, with no animation and no preloaded bitmap.
            context.startActivity(intent);
        }
    }

    /**
     * Built by string concatenation. JSONObject.quote escapes each value, and String.valueOf turns
     * null into the text null, so a null title becomes "null" in quotes, not a JSON null. The
     * structure is type 1003 with a list holding a 2004 entry (title, show_search_icon true) and a
     * 1001 entry (title, dataurl, f).
     */
    private RoutResult routeTitledList(RoutInfo routInfo, Context ctx, Intent intent) {
        String today = "{\"type\":1003,\"data\":{\"list\":[{\"type\":2004,\"data\":{\"title\":"
                + JSONObject.quote(String.valueOf(routInfo.getTitle())) + ",\"show_search_icon\":true}},{\"type\":1001,\"data\":{\"title\":" +
                JSONObject.quote(String.valueOf(routInfo.getTitle())) + ",\"dataurl\":" + JSONObject.quote(String.valueOf(routInfo.getUrl()))
                + ",\"f\":" + JSONObject.quote(String.valueOf(routInfo.getFParam())) + "}}]}}";
        intent.putExtra("info_json", today);
        intent.setClass(ctx, CommonActivity.class);
        return new RoutResult(true, false);
    }

    /**
     * 路由进入插件页面
     */
    @NonNull
    private RoutResult routePlugin(RoutInfo routInfo, Context context) {
        // Forwards the route as a plugin route (30) through the general page router, which opens
        // the plugin's download page. The caller's bundle is changed in place to add plugin_name.
        // That route has already started the page, so the result is (true, true) and the caller
        // does not start its own launcherIntent, which has no target.
        RoutInfo info = new RoutInfo(PageId.PLUGIN);
        if (routInfo.getBundle() != null) {
            Bundle bundle = (Bundle) routInfo.getBundle();
            bundle.putString("plugin_name", routInfo.getTitle());
            info.setBundle(bundle);
        }
        CoreInterface.getFactory().getPageRouter().routTo(context, info);
        return new RoutResult(true, true);
    }

    /**
     * 路由进入有容器的页面
     */
    @NonNull
    private RoutResult routeContainerPage(RoutInfo routInfo, Context ctx, Intent launcherIntent) {
        try {
            // A bundle JSON without "page" makes pageObject null, and the toString throws. The
            // catch then skips the f param and the bundle extras, but CommonActivity is still set
            // below.
            if (!TextUtils.isEmpty(routInfo.getBundleJsonStr())) {
                JSONObject object = new JSONObject(routInfo.getBundleJsonStr());
                JSONObject pageObject = object.optJSONObject("page");
                launcherIntent.putExtra("info_json", pageObject.toString());
            }
            launcherIntent.putExtra("extra_fpram", routInfo.getFParam());
            if (routInfo.getBundle() != null) {
                Bundle bundle = (Bundle) routInfo.getBundle();
                ContainerInfo containerInfo = (ContainerInfo) bundle.getSerializable("info");
                if (containerInfo != null) {
                    launcherIntent.putExtra("info", containerInfo);
                }
                // transition_type reads as 0 when the bundle lacks the key.
                launcherIntent.putExtra("transition_type",
                        bundle.getInt("transition_type"));
            }
        } catch (Exception e) {

        }
        launcherIntent.setClass(ctx, CommonActivity.class);
        return new RoutResult(true, false);
    }

    @NonNull
    private RoutResult routeVideoPage(RoutInfo routInfo, Context ctx, Intent launcherIntent) {
        // Any exception, such as no "page" object or a null bundle, stops adding extras at that
        // point, and the class is still set below.
        if (!TextUtils.isEmpty(routInfo.getBundleJsonStr())) {
            try {
                JSONObject object = new JSONObject(routInfo.getBundleJsonStr());
                JSONObject pageObject = object.optJSONObject("page");
                launcherIntent.putExtra("info_json", pageObject.toString());
                launcherIntent.putExtra("transition_type",
                        -1);
                launcherIntent.putExtra("enable_swipe", false);
                Bundle bundle = (Bundle) routInfo.getBundle();
                String url = bundle.getString("key_video");
                launcherIntent.putExtra("key_video", url);
            } catch (Exception e) {

            }
        }
        launcherIntent.setClass(ctx, CommonActivity.class);
        return new RoutResult(true, false);
    }

    /**
     * Starts CommonActivity itself with info_json from UpdateNotifyContainer. A non-negative index
     * is used as is, and a negative one is replaced by 1 or 0.
     */
    private static RoutResult startDownloadPage(Context mContext, int index) {
        Intent intent = new Intent(mContext, CommonActivity.class);
        if (index >= 0) {
            intent.putExtra("info_json", UpdateNotifyContainer.getGameManageJson(
                    index));
        } else {
            // With a negative index, no downloads in progress and at least one updatable app picks
            // 1. Anything else, for example one active download, picks 0.
            if (CoreInterface.getFactory().getAppManager().getDownloadingAppList().size() == 0 &&
                    CoreInterface.getFactory().getAppManager().getUpDatebleAppList().size() > 0) {
                intent.putExtra("info_json", UpdateNotifyContainer.getGameManageJson(
                        1));
            } else {
                intent.putExtra("info_json", UpdateNotifyContainer.getGameManageJson(
                        0));
            }
        }
        // The flag is added for contexts that are not Activities, which cannot start an activity
        // in their own task.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
        return new RoutResult(true, true);
    }

    /**
     * Returns MainLinkPageType as the class holding this router's page id definitions.
     */
    @Override
    public Class<?> getPageIdDefineClass() {
        return MainLinkPageType.class;
    }

}
