package com.baidu.appsearch.stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Part sowhat-pages, the pages the community feed opens: a video trend's page (TrendsFragment, 26000),
 * which its comment button opens with the trend's theme, title and video as its default list; and the
 * follow page (FollowInfosContainer, 28010) with the recommended groups (28009, AttentionRecommendContainer)
 * and the groups of the user's apps (26004, GroupRecommendFragment, which sends them as install_package).
 */
final class FeedPageCards {

    private final StubServer server;
    private final CommunityHandler community;

    FeedPageCards(StubServer server, CommunityHandler community) {
        this.server = server;
        this.community = community;
    }

    /** A video trend's comment_link_info: its page (26000), the trend's replies after its default list. */
    static Map<String, Object> commentLink(String trendsId) {
        return Json.obj("type", 89, "f", "community", "bundle", Json.obj("page", Json.obj("type", 26000,
                "data", Json.obj("f", "community", "article_id", trendsId,
                        "data_url", "/naserver/trend/video?trends_id=" + trendsId))));
    }

    /** A video of a group's trend: the group is where it comes from (from_info, its page's title card). */
    static Map<String, Object> fromGroup(Map<String, Object> video, Map<String, String> g) {
        video.put("from_info", g.get("name"));
        return video;
    }

    /** The feed's entry to the follow page, as a group category card (18002). */
    static Map<String, Object> followEntry(Catalogue catalogue, String base) {
        List<String> ids = new ArrayList<String>();
        for (Map<String, String> g : catalogue.groups) {
            ids.add(g.get("id"));
        }
        Map<String, Object> page = Json.obj("type", 28010, "data", Json.obj("f", "community_follow", "index", 0,
                "list", Json.arr(
                        // the recommended groups, which the page marks as not followed (vid_list)
                        Json.obj("type", 28009, "data", Json.obj("title", "推荐", "f", "community_follow",
                                "dataurl", "/naserver/community/recommend?vid_list=" + String.join(",", ids))),
                        Json.obj("type", 26004, "data", Json.obj("title", "我的应用", "f", "community_follow",
                                "dataurl", "/naserver/community/appgroups")))));
        return Json.obj("datatype", 18002, "itemdata", Json.obj("id", "follow", "title", "小组推荐",
                "desc", "按你装的应用找小组", "fans", catalogue.groups.size(), "f", "community",
                "icon", base + "/image/icon/groups.png",
                "link_info", Json.obj("type", 89, "f", "community", "bundle", Json.obj("page", page))));
    }

    void register() {
        // A video trend's page (TrendsFragment): its likes and comments (trends_info, the thread is the
        // trend), the game of its group, and the trend's replies preloaded (preload_urls).
        server.register("/naserver/trend/video", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                String id = r.param("trends_id", "");
                List<Map<String, String>> posts = Catalogue.where(server.catalogue.posts, "id", id);
                if (posts.isEmpty()) {
                    return StubServer.fail(1, "no trend " + id);
                }
                Map<String, String> g = Catalogue.where(server.catalogue.groups, "id", posts.get(0).get("group")).get(0);
                Map<String, String> game = server.catalogue.findApp(g.get("package"));
                return StubServer.ok(Json.obj(
                        "trends_info", Json.obj("thread_id", id, "item_id", id, "item_type", "video", "fav_num", 0),
                        "preload_urls", Json.arr(r.base + "/naserver/trend/replies?post_id=" + id),
                        "data", Json.arr(Json.obj("datatype", 11014, "itemdata", Json.obj("title", game.get("name"),
                                "appinfo", server.catalogue.appJson(game, r.base))))));
            }
        });
        // The recommended groups (AttentionRecommendContainer), each opening its page.
        server.register("/naserver/community/recommend", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                List<Object> data = new ArrayList<Object>();
                for (Map<String, String> g : server.catalogue.groups) {
                    data.add(Json.obj("datatype", 18002, "itemdata", community.group(g, r.base)));
                }
                data.add(Json.obj("datatype", -1, "itemdata", Json.obj("hasNextPage", false)));
                return StubServer.ok(Json.obj("data", data));
            }
        });
        // The groups of the user's apps (GroupRecommendFragment): the groups of the apps it sends
        // (install_package) first, then the others.
        server.register("/naserver/community/appgroups", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                List<String> installed = Arrays.asList(r.param("install_package", "").split(","));
                List<Object> data = new ArrayList<Object>();
                for (Map<String, String> g : server.catalogue.groups) {
                    Map<String, Object> item = Json.obj("datatype", 18002, "itemdata", community.group(g, r.base));
                    data.add(installed.contains(g.get("package")) ? 0 : data.size(), item);
                }
                data.add(Json.obj("datatype", -1, "itemdata", Json.obj("hasNextPage", false)));
                return StubServer.ok(Json.obj("data", data));
            }
        });
    }
}
