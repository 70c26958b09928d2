/*
 * Parses a topic card that shows one full row of apps, three or four depending on datatype, along
 * with title texts and a route. By default, apps that are already installed are left out.
 */
package com.baidu.appsearch.cardstore.model;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicCardItem implements Serializable {

    public String title;
    public String subtitle;
    public String topicId;
    public String fParam;

    public SrvAppInfo[] apps;
    public RoutInfo linkInfo;
    public boolean threeColumn = true; //是否是三列的，否则为四列
    public boolean filterInstall = true;

    public static TopicCardItem parse(JSONObject json, String srcId) {
        if (json == null) {
            return null;
        }
        TopicCardItem item = new TopicCardItem();
        int type = json.optInt("datatype");
        // Datatype 5032 or 9008 selects four columns; any other value, including a missing one,
        // selects three.
        if (type == 5032 || type == 9008) {
            item.threeColumn = false;
            item.apps = new SrvAppInfo[4];
        } else {
            item.threeColumn = true;
            item.apps = new SrvAppInfo[3];
        }

        JSONObject itemData = json.optJSONObject("itemdata");
        item.title = itemData.optString("title");
        item.subtitle = itemData.optString("subt");

        item.topicId = itemData.optString("topicid");
        item.filterInstall = itemData.optBoolean("filterinstall", true);
        item.fParam = itemData.optString("f");

        JSONArray arr = itemData.optJSONArray("content");

        int index = 0;
        for (int i = 0; i < arr.length(); i++) {
            SrvAppInfo appInfo = CoreInterface.getFactory().getCommonTools()
                    .parseSrvAppInfo(null, arr.optJSONObject(i));
            // When filterInstall is on (the default), installed apps are skipped and do not take a
            // slot.
            if (item.filterInstall && CoreInterface.getFactory().getAppManager()
                    .getInstalledAppByPackageName(appInfo.getPackageName()) != null) {
                continue;
            }
            // Slots fill in content order, and the loop stops as soon as the array is full.
            item.apps[index++] = appInfo;
            if (index >= item.apps.length) {
                break;
            }
        }

        // Only full rows pass: three columns need index 3 and four columns need index 4. For
        // example, a four-column card with 6 apps, 3 of them installed, reaches index 3 and gives
        // null.
        if (item.threeColumn && index <= 2) {
            return null;
        }

        if (!item.threeColumn && index <= 3) {
            return null;
        }

        // The route is parsed only after the app check, and a null route does not reject the card.
        item.linkInfo = RouteInfoParser.parseRouteInfo(itemData.optJSONObject("link_info"), srcId);

        return item;
    }


}
