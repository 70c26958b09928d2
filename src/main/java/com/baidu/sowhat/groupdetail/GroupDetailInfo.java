/*
 * Turns a page response into a ListInfo whose items are cards built from the entries of data.list,
 * in array order, and leaves out entries the card factory cannot parse.
 */
package com.baidu.sowhat.groupdetail;

import com.baidu.appsearch.core.card.base.CardFactoryWrapper;
import com.baidu.appsearch.core.container.base.ContainerField;
import com.baidu.appsearch.core.container.info.ListInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.module.CommonItemInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Desc : 动态卡片列表
 */

public class GroupDetailInfo extends ListInfo {
    @ContainerField(name = "detail_appinfo", enabled = false)
    public SrvAppInfo appInfo;
    public List<CommonItemInfo> items = new ArrayList<>();

    public GroupDetailInfo() {
    }

    /**
     * Returns null when the response has no "data" object, and returns an info with no items when
     * "data" has no "list" array.
     */
    public static GroupDetailInfo parseFromJson(JSONObject jsonObject) {
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return null;
        }

        GroupDetailInfo point = new GroupDetailInfo();
        // The base fields are read from the whole response, not from the inner data object.
        ListInfo.parseFromJson(jsonObject, point);

        JSONArray jsonArray = data.optJSONArray("list");

        if (jsonArray == null) {
            return point;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            // optJSONObject gives null for an entry that is not an object; that value is still
            // handed to the parser, and any null result is dropped.
            JSONObject itemObj = jsonArray.optJSONObject(i);
            CommonItemInfo itemInfo =
                    CardFactoryWrapper.getInstance().parseItemFromJson(itemObj, null);
            if (itemInfo != null) {
                point.items.add(itemInfo);
            }
        }
        return point;
    }
}
