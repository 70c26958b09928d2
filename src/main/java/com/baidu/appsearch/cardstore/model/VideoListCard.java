/*
 * Parses a video list card from "itemdata": up to three feed items from "video_list", plus the
 * title, more-link settings, extra text and a route link. A card is returned only when exactly
 * three items parse.
 */
package com.baidu.appsearch.cardstore.model;

import com.baidu.appsearch.cardstore.appdetail.infos.VideoFeedListItemInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoListCard implements Serializable {
    public List<VideoFeedListItemInfo> items;
    public String title;
    public int moreIndex;
    public boolean showMore;
    public String extra;
    public RoutInfo linkInfo;

    public static VideoListCard parse(JSONObject json, String source) {
        if (json == null) {
            return null;
        }

        JSONObject itemData = json.optJSONObject("itemdata");
        if (itemData == null) {
            return null;
        }

        VideoListCard card = new VideoListCard();
        JSONArray jEpisodes = itemData.optJSONArray("video_list");
        if (jEpisodes != null) {
            card.items = new ArrayList<VideoFeedListItemInfo>();
            // Null parse results are skipped and scanning stops at three kept items, so with
            // entries [v1, bad, v2, v3, v4] the card holds v1, v2 and v3.
            for (int i = 0; i < jEpisodes.length() && card.items.size() != 3; i++) {
                JSONObject jItem = jEpisodes.optJSONObject(i);
                VideoFeedListItemInfo item = VideoFeedListItemInfo.parse(jItem);
                if (item != null) {
                    card.items.add(item);
                }
            }
        }
        card.title = itemData.optString("title");

        card.moreIndex = itemData.optInt("more_index");
        card.showMore = itemData.optBoolean("show_more");
        card.linkInfo = RouteInfoParser.parseRouteInfo(itemData.optJSONObject("link_info"), source);
        card.extra = itemData.optString("f");

        // All other fields are parsed first, but a list of fewer than three items, or a missing
        // "video_list", discards them by returning null.
        if (card.items == null || card.items.size() != 3) {
            return null;
        }
        return card;
    }
}
