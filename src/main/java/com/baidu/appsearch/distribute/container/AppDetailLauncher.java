/*
 * Opens the app detail screen by packing the request into a JSON description and starting
 * CommonActivity with it. launchFromRoute gathers query parameters from the route and its bundle
 * and then from the app; launchFromApp uses the app alone. Each entry point picks a data URL and
 * hands off to startDetailActivity. That method drops any call that comes within 500 ms of the
 * last accepted launch, appends the parameters to the URL and builds a list of typed sections,
 * adding an app button and a description only when an app is known. It then wraps everything under
 * the "info_json" extra. lastLaunchTime is static, so the debounce spans every caller.
 */
package com.baidu.appsearch.distribute.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.appsearch.cardstore.model.AppItemInfo;
import com.baidu.appsearch.cardstore.util.AppInfoUtils;
import com.baidu.appsearch.core.CommonActivity;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.serverconfig.ServerUrlConfig;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppDetailLauncher {

    /**
     * Wall-clock time of the last launch that passed the debounce. It starts at 0, so the first
     * launch passes.
     */
    private static long lastLaunchTime;

    /**
     * The app comes from the "extra_app" bundle entry. It is used directly when it is a SrvAppInfo
     * and unwrapped when it is an AppItemInfo. Any other type, or a missing bundle, leaves it
     * null, and the detail page is then built without the app sections.
     */
    public static void launchFromRoute(
            Context context, RoutInfo routInfo) {
        SrvAppInfo appInfo = null;
        if (routInfo.getBundle() != null && ((Bundle) routInfo.getBundle()).get("extra_app") != null) {
            Object app = ((Bundle) routInfo.getBundle()).get("extra_app");
            if (app instanceof SrvAppInfo) {
                appInfo = (SrvAppInfo) app;
            } else if (app instanceof AppItemInfo) {
                appInfo = ((AppItemInfo) app).getAppInfo();
            }
        }

        HashMap<String, String> params = new HashMap<>();
        // Route parameters are written first and app parameters second, so on a shared key such as
        // "f", "packageid" or "adv_item" the app's non-empty value wins. Example: route f "a" and
        // app from-param "b" send f=b.
        putRouteParams(params, routInfo);
        putAppParams(params, appInfo);

        String url = null;
        // URL precedence: an explicit route URL comes first, then the order-detail URL for
        // GAME_ORDER_DETAIL pages, and otherwise the regular detail URL.
        if (!TextUtils.isEmpty(routInfo.getUrl())) {
            // 自定义url
            url = routInfo.getUrl();
        } else if (routInfo.getPageId() == PageId.GAME_ORDER_DETAIL) {
            // 预订详情页
            url = ServerUrlConfig.getUrlByKey("app_order_detail_data_url");
        } else {
            // 其他
            url = ServerUrlConfig.getUrlByKey("app_detail_data_url");
        }

        // isFromBack is passed on as the need_back2home intent extra, and a new task is not
        // forced.
        startDetailActivity(
                context,
                url,
                params,
                routInfo.isFromBack(),
                (Bundle)routInfo.getBundle(),
                false,
                appInfo,
                routInfo.getPageId());
    }

    /**
     * Returns without launching when the app has none of a package name, docid or package id to
     * identify it. The pageId of -1 never equals 80, so the regular description section is used.
     */
    public static void launchFromApp(Context context, SrvAppInfo appInfo) {
        if (TextUtils.isEmpty(appInfo.getPackageName())
                && TextUtils.isEmpty(appInfo.getDocid())
                && TextUtils.isEmpty(appInfo.getPackageid())) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        putAppParams(params, appInfo);
        String dateUrl = ServerUrlConfig.getUrlByKey("app_detail_data_url");
        startDetailActivity(context, dateUrl, params, false, null, false, appInfo, -1);
    }

    private static void startDetailActivity(Context context, String url,
                                           HashMap<String, String> params,
                                           boolean isNeedBack2Home, Bundle srcExtras,
                                           boolean isStartNewTaskForActivity,
                                           SrvAppInfo suspendAppInfo,
                                           int pageId) {
        // 减少重复启动行为
        long now = System.currentTimeMillis();
        // Math.abs also rejects a launch when the clock has moved back by less than 500 ms.
        // Example: after a launch at 10000 ms, one at 10300 ms is dropped and one at 10600 ms goes
        // through. The time is recorded before the JSON is built, so a launch that then fails with
        // a JSONException still blocks the next 500 ms.
        if (Math.abs(now - lastLaunchTime) < 500) {
            return;
        }
        lastLaunchTime = now;

        // Each pair is written as "&key=value" with the value URI-encoded, in HashMap iteration
        // order. Example: docid 12 and f "x y" add "&docid=12&f=x%20y".
        StringBuilder paramsStr = new StringBuilder();
        ArrayList<String> keys = new ArrayList<>();
        for (String key : params.keySet()) {
            if (keys.contains(key)) {
                continue;
            }
            keys.add(key);
            paramsStr.append("&");
            paramsStr.append(key);
            paramsStr.append("=");
            paramsStr.append(Uri.encode(params.get(key)));
        }
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray propsArray = new JSONArray();
            JSONObject js = new JSONObject();
            // This first section is always present, with the focus view turned off.
            js.put("type", 2021);
            JSONObject headData = new JSONObject();
            headData.put("is_show_focus_view", false);
            js.put("data", headData);
            propsArray.put(js);
            // The button and description sections are added only when an app is known. Both share
            // one appinfo JSON object, built once from AppInfoUtils.toJson.
            if (suspendAppInfo != null) {
                js = new JSONObject();
                js.put("type", 2022);
                JSONObject buttonJsData = new JSONObject();
                JSONObject appInfoObject = new JSONObject(AppInfoUtils.toJson(suspendAppInfo));
                buttonJsData.put("appinfo", appInfoObject);
                buttonJsData.put("is_show_focus_view", false);
                buttonJsData.put("is_toolbar_gone", true);
                js.put("data", buttonJsData);
                propsArray.put(js);

                js = new JSONObject();
                js.put("type", 2023);
                // Page id 80 changes the description section's type from 2023 to 2031; its data
                // stays the same.
                if (pageId == 80) {
                    js.put("type", 2031);
                }
                JSONObject descriptionData = new JSONObject();
                descriptionData.put("appinfo", appInfoObject);
                js.put("data", descriptionData);
                propsArray.put(js);
            }

            // The data URL is the base URL followed by the appended parameters. "f" is also copied
            // to the top level, and org.json drops the key when the value is null, so it is absent
            // when no f was collected.
            jsonObject.put("data_url", url + paramsStr);
            jsonObject.put("list", propsArray);
            jsonObject.put("f", params.get("f"));
            JSONObject intentJson = new JSONObject();
            intentJson.put("type", 2049);
            intentJson.put("data", jsonObject);
            Intent intent = new Intent(context, CommonActivity.class);
            intent.putExtra("info_json", intentJson.toString());
            if (!(context instanceof Activity) || isStartNewTaskForActivity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 非Activity上下文时需在新任务中启动
            }
            intent.putExtra("need_back2home", isNeedBack2Home);
            context.startActivity(intent);
        } catch (JSONException e) {
            // On a JSON error no activity is started and the error is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Any exception is printed and swallowed; entries added before it stay in the map.
     */
    private static void putRouteParams(
            HashMap<String, String> params, RoutInfo routInfo) {
        try {
            String f = routInfo.getFParam();
            if (!TextUtils.isEmpty(routInfo.getAdvParam())) {
                params.put("adv_item", routInfo.getAdvParam());
            }

            // The two values are compared ignoring case, against the route's f parameter only and
            // not against the bundle's "f".
            if ("ala.com.baidu.searchbox".equalsIgnoreCase(routInfo.getFParam())
                    || "com.baidu.m.alading".equalsIgnoreCase(routInfo.getFParam())) {
                params.put("from_aladdin", "1"); // 来源于阿拉丁
            }
            if (routInfo.getBundle() != null) {
                Bundle data = (Bundle)routInfo.getBundle();

                if (data.getBoolean("is_from_mission", false)) {
                    params.put("is_from_mission", "1");
                }

                // 从加速指导页来的
                if (data.getBoolean("startFromSpeedGuide", false)) {
                    params.put("from_speed_guide", "1");
                }

                if (data.getBoolean("download_immediatly", false)) {
                    params.put("download_immediatly", "1");
                }

                if (!TextUtils.isEmpty(data.getString("packageid"))) {
                    params.put("packageid", data.getString("packageid"));
                }

                // A missing tabindex reads as 0, so tabindex=0 is sent by default; only a stored
                // negative value leaves it out.
                if (data.getInt("tabindex", 0) >= 0) {
                    params.put("tabindex", String.valueOf(data.getInt("tabindex", 0)));
                }

                // The route's own f takes precedence; the bundle's "f" is used only when the
                // route's is empty.
                if (TextUtils.isEmpty(f) && !TextUtils.isEmpty(data.getString("f"))) {
                    f = data.getString("f");
                }
            }
            if (!TextUtils.isEmpty(f)) {
                params.put("f", f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void putAppParams(HashMap<String, String> params,
                                     SrvAppInfo info) {
        // A null app adds nothing, and only non-empty fields are written, each overwriting any
        // value already put for the same key.
        if (info == null) {
            return;
        }
        if (!TextUtils.isEmpty(info.getDocid())) {
            params.put("docid", info.getDocid());
        }
        if (!TextUtils.isEmpty(info.getPackageid())) {
            params.put("packageid", info.getPackageid());
        }
        if (!TextUtils.isEmpty(info.getPackageName())) {
            params.put("package", info.getPackageName());
        }
        if (!TextUtils.isEmpty(info.getFromParam())) {
            params.put("f", info.getFromParam());
        }
        if (!TextUtils.isEmpty(info.getAdvParam())) {
            params.put("adv_item", info.getAdvParam());// 广告定投
        }
        if ("ala.com.baidu.searchbox".equalsIgnoreCase(info.getFromParam())
                || "com.baidu.m.alading".equalsIgnoreCase(info.getFromParam())) {
            params.put("from_aladdin", "1"); // 来源于阿拉丁
        }
        // The try-play URL is sent only when the app has one.
        if (!TextUtils.isEmpty(info.getTryPlayUrl())) {
            params.put("try_play_url", info.getTryPlayUrl());
        }
    }
}
