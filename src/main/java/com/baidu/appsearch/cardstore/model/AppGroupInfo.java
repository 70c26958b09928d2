/*
 * Builds a group of app entries from a server item's "itemdata". It reads the title, subtitle,
 * link and flags, then walks the "apps" array, optionally dropping apps already installed on the
 * device. The group is kept only when it has a title and four apps. The installed-package map is
 * fetched once from the core app manager before the loop and reused for every app.
 */
package com.baidu.appsearch.cardstore.model;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;
import com.baidu.appsearch.util.Utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppGroupInfo implements Serializable {
    public ArrayList<AppItemInfo> apps = new ArrayList<AppItemInfo>();
    public String title;
    public RoutInfo linkInfo;
    public String subtitle;
    public String extra;
    public boolean filterInstall;

    public static AppGroupInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        AppGroupInfo info = new AppGroupInfo();
        JSONObject itemData = json.optJSONObject("itemdata");
        try {
            // getString, getJSONObject and getJSONArray throw when their key is absent, so a
            // missing "subtitle", "link_info" or "apps" jumps to the catch and skips the title and
            // size check below.
            info.title = itemData.getString("title");
            info.subtitle = itemData.getString("subtitle");
            info.extra = itemData.optString("f");
            info.filterInstall = itemData.optBoolean("filterinstall");
            JSONObject jLinkInfo = itemData.getJSONObject("link_info");
            info.linkInfo = RouteInfoParser.parseRouteInfo(jLinkInfo, "");
            ConcurrentHashMap<String, InstalledAppInfo> packageList = CoreInterface.getFactory().getAppManager()
                    .getInstalledPnamesList();
            JSONArray apps = itemData.getJSONArray("apps");
            for (int i = 0; i < apps.length(); i++) {
                JSONObject appJson = apps.optJSONObject(i);
                // The source tag is the index in the JSON array, not the position among kept apps:
                // if index 1 is filtered out, the app at index 2 is kept second but tagged "2".
                String source = String.valueOf(i);
                AppItemInfo app = AppItemInfo.parseWithSource(appJson, source);
                if (app != null) {
                    if (info.filterInstall && packageList.containsKey(app.getAppInfo().getPackageName())) {
                        continue;
                    }
                    info.apps.add(app);

                    // Collection stops at four, so together with the check below a group returned
                    // from the loop holds exactly four apps.
                    if (info.apps.size() >= 4) {
                        break;
                    }
                }
            }

            if (Utility.StringUtility.isEmpty(info.title) || info.apps.size() < 4) {
                return null;
            }
        } catch (Exception e) {
            // return what has been parsed so far
        }
        return info;
    }
}
