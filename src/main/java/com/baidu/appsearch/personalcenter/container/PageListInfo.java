/*
 * Builds a PageListInfo from a response object. The common list fields come from
 * ListInfo.parseFromJson on the whole object, while f, title and page_type come from its data
 * child. Returns null when the object is null, lacks a data object, or the base parse fails.
 */
package com.baidu.appsearch.personalcenter.container;

import com.baidu.appsearch.core.container.info.ListInfo;

import org.json.JSONObject;

public class PageListInfo extends ListInfo {

    private int pageType;

    public static PageListInfo fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        JSONObject content = jsonObject.optJSONObject("data");
        if (content == null) {
            return null;
        }

        PageListInfo info = new PageListInfo();

        ListInfo listInfo = ListInfo.parseFromJson(jsonObject);
        if (listInfo == null) {
            return null;
        } else {
            info.mIsFooterViewVisible = listInfo.mIsFooterViewVisible;
            info.mDataUrl = listInfo.mDataUrl;
            info.mBackgroundColor = listInfo.mBackgroundColor;
            info.mHasFirstPositionDivider = listInfo.mHasFirstPositionDivider;
        }

        info.mFrom = content.optString("f");
        info.mTitle = content.optString("title");
        // A missing page_type yields 0 through optInt.
        info.pageType = content.optInt("page_type");

        return info;
    }

    public int getPageType() {
        return pageType;
    }
}
