/*
 * Parses a category card from a server JSON object and round-trips it through Java
 * externalization. parseFromJson reads the card fields from the "itemdata" object and builds one
 * CategoryItem per named entry in its "data" array. Each item gets a route derived from the
 * category's own "jump" object. writeExternal and readExternal store the four category strings,
 * then a count, then the items, each item going through its own writeExternal and readExternal, so
 * both sides must keep the same order. Route info and item data indexes are not part of the
 * serialized form.
 */
package com.baidu.appsearch.module;

import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryInfo extends BaseItemInfo implements Externalizable {
    private static final String TAG = "e";

    /** 分类名称 */
    public String categoryName;

    /** 分类图片链接地址 */
    public String iconUrl;

    /** 条目高亮文字 */
    public String highlight;

    /** 条目右方图标链接地址 */
    public String arrowIconUrl;

    /** 条目下子项目列表 */
    public List<CategoryItem> items = new ArrayList<CategoryItem>();
    /** category 的跳转信息 */
    public RoutInfo jumpInfo;

    /**
     * 解析分类信息，子项目的跳转信息由分类跳转信息替换 index 得到
     */
    public static CategoryInfo parseFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        // Fields read with optString come back as empty strings when absent, so missing keys leave
        // no nulls here; the emptiness check at the end decides whether the card is kept.
        JSONObject data = json.optJSONObject("itemdata");
        CategoryInfo info = new CategoryInfo();
        info.categoryName = data.optString("catename");
        info.iconUrl = data.optString("icon");
        info.highlight = data.optString("high_light");
        info.arrowIconUrl = data.optString("icon_arrow");
        info.jumpInfo = RouteInfoParser.parseRouteInfo(data.optJSONObject("jump"), null);
        JSONArray items = data.optJSONArray("data");
        if (null != items) {
            for (int i = 0; i < items.length(); ++i) {
                CategoryItem item = new CategoryItem();
                JSONObject curItem = items.optJSONObject(i);
                if (null != curItem) {
                    String name = curItem.optString("name");
                    // Entries without a name are dropped entirely, so items.size() can be smaller
                    // than the JSON array length.
                    if (!TextUtils.isEmpty(name)) {
                        item.name = name;
                        item.iconUrl = curItem.optString("icon");
                        item.highlight = curItem.optString("high_light");
                        item.dataIndex = curItem.optInt("data_index");
                        try {
                            if (null != data.optJSONObject("jump")) {
                                // The item route is built by rewriting the serialized jump object
                                // as text: each "index":0 becomes the item's index, so
                                // {"index":0,"page":"x"} with data_index 3 parses as
                                // {"index":3,"page":"x"}. The match depends on
                                // JSONObject.toString() writing no space after the colon. If the
                                // jump has no index of 0, the item gets the same route as the
                                // category.
                                item.jumpInfo = RouteInfoParser.parseRouteInfo(new JSONObject(data.optJSONObject("jump")
                                        .toString().replace("\"index\":0", "\"index\":" + item.dataIndex)), null);
                            }
                        } catch (JSONException e) {
                            // A parse failure only leaves this item's jumpInfo null; the item is
                            // still added below.
                            e.printStackTrace();
                        }
                        info.items.add(item);
                    }
                }
            }
        }
        // A card is rejected when its name or arrow icon is empty, even if items were parsed.
        if (TextUtils.isEmpty(info.categoryName) || TextUtils.isEmpty(info.arrowIconUrl)) {
            return null;
        }
        return info;

    }

    /**
     * One sub-entry of a category. Its writeExternal stores only name, iconUrl and highlight, so
     * after readExternal dataIndex is 0 and jumpInfo is null.
     */
    public static class CategoryItem extends BaseItemInfo implements Externalizable {
        /** 分类名称 */
        public String name;

        /** 分类图片链接地址 */
        public String iconUrl;

        /** 分类高亮词 */
        public String highlight;

        public int dataIndex;

        public RoutInfo jumpInfo;

        /**
         * Reads the three strings in exactly the order writeExternal writes them.
         */
        @Override
        public void readExternal(ObjectInput is) throws IOException, ClassNotFoundException {
            name = (String) is.readObject();
            iconUrl = (String) is.readObject();
            highlight = (String) is.readObject();
        }

        @Override
        public void writeExternal(ObjectOutput os) throws IOException {
            os.writeObject(name);
            os.writeObject(iconUrl);
            os.writeObject(highlight);
        }
    }

    @Override
    public void readExternal(ObjectInput is) throws IOException, ClassNotFoundException {
        categoryName = (String) is.readObject();
        iconUrl = (String) is.readObject();
        highlight = (String) is.readObject();
        arrowIconUrl = (String) is.readObject();

        // The count written first says how many item objects follow; null entries are skipped, so
        // the list may end up shorter than the count.
        int numItems = is.readInt();
        for (int i = 0; i < numItems; i++) {
            CategoryItem curItem = (CategoryItem) is.readObject();
            if (null != curItem) {
                items.add(curItem);
            }
        }

    }

    @Override
    public void writeExternal(ObjectOutput os) throws IOException {
        os.writeObject(categoryName);
        os.writeObject(iconUrl);
        os.writeObject(highlight);
        os.writeObject(arrowIconUrl);

        // Writing the size before the items lets readExternal know how many objects to read back.
        int numItems = items.size();
        os.writeInt(numItems);
        for (int i = 0; i < numItems; i++) {
            os.writeObject(items.get(i));
        }

    }
}
