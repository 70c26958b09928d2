/*
 * Parses a card with a list of screenshot URL strings, the app they belong to and a status tag,
 * all read from the item's "itemdata" object.
 */
package com.baidu.appsearch.cardstore.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScreenshotCard extends BaseAppCard {
    public List<String> screenshots;

    public static ScreenshotCard parse(JSONObject json) {
        ScreenshotCard card;
        if (json == null) {
            return null;
        }
        JSONObject itemData = json.optJSONObject("itemdata");

        card = new ScreenshotCard();

        JSONArray contentJsonShot = itemData.optJSONArray("screenshots");
        card.screenshots = parseStrings(contentJsonShot);

        JSONObject content = itemData.optJSONObject("appinfo");
        card.app = parseAppInfo(content);

        card.statusTag = itemData.optInt("status_tag");
        return card;
    }

    /**
     * Returns null, not an empty list, when the array is missing or has no elements; otherwise
     * each element is kept as a string in order, empty ones included.
     */
    private static List<String> parseStrings(JSONArray arr) {
        List<String> result = null;
        if (arr != null && arr.length() > 0) {
            result = new ArrayList<String>();
            int len = arr.length();
            for (int i = 0; i < len; i++) {
                String content = arr.optString(i);
                result.add(content);
            }
        }
        return result;
    }

}
