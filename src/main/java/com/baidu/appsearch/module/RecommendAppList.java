/*
 * Builds a list of recommended apps from a JSON array, skipping entries that are not objects or
 * that RecommendApp.parse rejects.
 */
package com.baidu.appsearch.module;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class RecommendAppList implements Serializable {
    public List<RecommendApp> items = new ArrayList<RecommendApp>();

    public static RecommendAppList parse(JSONArray array) {
        // A null or empty array gives null, while an array whose entries all fail gives an empty
        // list.
        if (array == null || array.length() <= 0) {
            return null;
        }
        RecommendAppList list = new RecommendAppList();
        for (int i = 0; i < array.length(); ++i) {
            RecommendApp app = RecommendApp.parse(array.optJSONObject(i));
            if (app != null) {
                list.items.add(app);
            }
        }
        return list;
    }
}
