/*
 * Builds a card from itemdata: the header fields are copied, and each community_list entry is
 * parsed into a ThemeItem and indexed by id. The app-wide FocusManager is then told which ids
 * appeared, and its focused list decides which entries go into items and in what order. The card
 * is dropped when it ends up with no items and no dataurl.
 */
package com.baidu.sowhat.community;

import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;
import com.baidu.appsearch.personalcenter.PersonalCenterModule;
import com.baidu.sowhat.comment.FocusManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区列表卡片：解析 itemdata 中的 community_list，并按关注管理器给出的顺序保留其中的条目
 */
public class CommunityCard implements Serializable {

    public String title;

    public String from;

    public String dataUrl;

    public RoutInfo linkInfo;

    public List<TopicItem> items = new ArrayList<TopicItem>();

    public static CommunityCard parse(JSONObject jsonObject) {
        if (jsonObject == null)
            return null;
        JSONObject itemData = jsonObject.optJSONObject("itemdata");
        if (itemData == null)
            return null;

        CommunityCard ret = new CommunityCard();
        ret.dataUrl = itemData.optString("dataurl", "");
        ret.title = itemData.optString("title");
        ret.from = itemData.optString("f");
        ret.linkInfo = RouteInfoParser.parseRouteInfo(itemData.optJSONObject("link_info"), "");

        JSONArray communityItems = itemData.optJSONArray("community_list");
        if (communityItems != null && communityItems.length() > 0) {
            // Keyed by id, so a later entry with the same id replaces an earlier one.
            Map<String, ThemeItem> map = new HashMap();
            for (int i = 0; i < communityItems.length(); i++) {
                try {
                    ThemeItem communityItem = ThemeItem.parse(communityItems.getJSONObject(i));
                    if (communityItem != null) {
                        map.put(communityItem.getId(), communityItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            FocusManager.getInstance(PersonalCenterModule.getAppContext()).sortFocused(map.keySet());
            List<String> list = FocusManager.getInstance(PersonalCenterModule.getAppContext()).getFocusedList();
            // Example: entries with ids a, b and c and a focused list [c, x, a] give items [c, a].
            // The entry b and the unknown id x are left out.
            for (String communityId : list) {
                if (map.containsKey(communityId)) {
                    ret.items.add(map.get(communityId));
                }
            }
        }
        if (ret.items.isEmpty() && TextUtils.isEmpty(ret.dataUrl)) {
            return null;
        }
        return ret;
    }


}
