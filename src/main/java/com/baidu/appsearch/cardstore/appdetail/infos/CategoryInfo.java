/*
 * Parses the category block of an app detail page: a title, a flow parameter and a list of
 * title-link entries, all read from the "itemdata" object.
 */
package com.baidu.appsearch.cardstore.appdetail.infos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用详情页中应用的的分类信息
 *
 */

public class CategoryInfo implements Serializable {
    public String categoryTitle; //"分类标题",
    public List <TitleLinkInfo> categories; // "分类内容",
    public String fparam; //"流参数"

    public static CategoryInfo parseFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject data = json.optJSONObject("itemdata");
        if (data == null) {
            return null;
        }
        CategoryInfo info = new CategoryInfo();
        info.categoryTitle = data.optString("categorytitle");
        info.fparam = data.optString("fparam");
        // "f" wins over "fparam" when present: {"fparam":"a","f":"b"} gives "b", while
        // {"fparam":"a"} alone keeps "a".
        info.fparam = data.optString("f", info.fparam); //统一用f

        JSONArray categoryArray = data.optJSONArray("categories");
        // An absent or empty "categories" array still returns the info, with categories left null
        // rather than empty.
        if (categoryArray == null || categoryArray.length() == 0) {
            return info;
        }
        info.categories = new ArrayList<TitleLinkInfo>();
        for (int i = 0; i < categoryArray.length(); i++) {
            info.categories.add(TitleLinkInfo.parse(categoryArray.optJSONObject(i)));
        }
        return info;
    }

}
