package com.baidu.appsearch.stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The home page's image, video, theme, novel and mini program cards, built from the
 * catalogue in the fields each kind's parser reads (CardStoreCardFactory):
 * <ul>
 * <li>the recommend tab's 精选 list (its first page, after the apps): a picture card (11001), a
 * screenshots card (11002), a title entry (11013), an app topic (11005), the groups as themes
 * (11011), the novels (13001, 13000) and the mini programs (15001, 15003);</li>
 * <li>the recommend tab's 视频 list (container 2037, InstallListContainer, the video feed whose
 * cards share its player): a video with its app (11003), a video card (11008), three videos
 * (12001) and a video group of two videos (5122, giving the video list card 5116);</li>
 * <li>the mini program list that the mini program card (15001) opens: one item card (5163) per
 * mini program and the "more" entry (an item without headline);</li>
 * <li>a novel's page (/naserver/novel/read?id=..), which a novel card opens in the web view.</li>
 * </ul>
 * Videos are the catalogue games' /video/ addresses (not served: the players are the device's stand-in);
 * a mini program is a catalogue app's ("mp" + docid), opened by the swan plugin.
 */
final class HomeMediaCards {

    private HomeMediaCards() {
    }

    static void register(final StubServer server) {
        server.register("/naserver/novel/read", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                List<Map<String, String>> found = Catalogue.where(server.catalogue.novels, "id", r.param("id", ""));
                if (found.isEmpty()) {
                    return StubServer.fail(1, "no novel");
                }
                Map<String, String> n = found.get(0);
                String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + n.get("title")
                        + "</title></head>\n<body><h1>" + n.get("title") + "</h1>\n<p>" + n.get("author") + "</p>\n<p>"
                        + n.get("brief") + "</p></body></html>\n";
                return new StubServer.Raw("text/html;charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        });
    }

    /** The 视频 top tab of the recommend tab: a video feed list (2037) of /naserver/home/list?tab=video. */
    static Map<String, Object> videoTab() {
        return Json.obj("type", 2037, "data", Json.obj("title", "视频", "f", "home_video",
                "dataurl", "/naserver/home/list?tab=video", "refresh_enable", true));
    }

    /** The lists of this file's own tabs (video, miniprogram); null for another tab. */
    static Map<String, Object> list(Catalogue c, String tab, StubServer.Request r) {
        List<Object> data = new ArrayList<Object>();
        if (tab.equals("video")) {
            List<Map<String, String>> games = byPopularity(c.apps("game"));
            Map<String, String> first = games.get(0);
            data.add(item(11003, Json.obj("appinfo", c.appJson(first, r.base), "videoinfo", video(first, r.base),
                    "status_tag", 1)));
            Map<String, String> second = games.get(1);
            data.add(item(11008, Json.obj("appinfo", c.appJson(second, r.base), "videoinfo", video(second, r.base),
                    "trends_id", second.get("package"))));
            List<Object> three = new ArrayList<Object>();
            for (Map<String, String> game : games.subList(2, 5)) {
                three.add(Json.obj("appinfo", c.appJson(game, r.base), "videoinfo", video(game, r.base)));
            }
            data.add(item(12001, Json.obj("title", "游戏视频", "video_list", three, "f", "home_video")));
            Map<String, String> last = games.get(games.size() - 1);
            Map<String, Object> content = video(last, r.base);
            content.put("appinfo", c.appJson(last, r.base));
            Map<String, String> other = games.get(games.size() - 2);
            Map<String, Object> next = video(other, r.base);
            next.put("appinfo", c.appJson(other, r.base));
            data.add(item(5122, Json.obj("title", last.get("category"), "topicid", last.get("cateid"),
                    "link_info", titledList(last.get("category"), "game"), "content", Json.arr(content, next))));
        } else if (tab.equals("miniprogram")) {
            for (Map<String, String> app : byPopularity(c.apps)) {
                data.add(Json.obj("datatype", 5163, "f", "home_miniprogram", "itemdata", Json.obj("id", "mp" + app.get("docid"),
                        "headline", app.get("name"), "icon", icon(app, r.base), "brief", app.get("brief"))));
            }
            data.add(Json.obj("datatype", 5163, "f", "home_miniprogram", "itemdata", Json.obj("id", "more")));
        } else {
            return null;
        }
        data.add(item(-1, Json.obj("hasNextPage", false)));
        return Json.obj("data", data);
    }

    /** Adds the 精选 list's cards to its first page, before the paging item. */
    @SuppressWarnings("unchecked")
    static void addTo(Map<String, Object> page, Catalogue c, String tab, StubServer.Request r) {
        if (!tab.equals("recommend") || r.intParam("pn", 0) > 0) {
            return;
        }
        List<Object> data = (List<Object>) page.get("data");
        List<Object> cards = new ArrayList<Object>();
        List<Map<String, String>> games = byPopularity(c.apps("game"));
        List<Map<String, String>> softs = byPopularity(c.apps("soft"));
        // a new game over its first screenshot; an app with three screenshots
        cards.add(item(11001, Json.obj("appinfo", c.appJson(games.get(0), r.base), "status_tag", 1,
                "detail_background", r.base + "/image/shot/" + games.get(0).get("package") + "/1.png")));
        Map<String, Object> shots = c.appJson(softs.get(0), r.base);
        cards.add(item(11002, Json.obj("appinfo", shots, "screenshots", shots.get("screenshots"))));
        // a title entry opening the games' list, and a topic of the four most popular soft apps opening theirs
        cards.add(item(11013, Json.obj("title", "热门游戏", "tips", "更多", "f", "home_recommend",
                "link_info", titledList("热门游戏", "game"))));
        List<Object> four = new ArrayList<Object>();
        for (Map<String, String> app : softs.subList(0, 4)) {
            four.add(c.appJson(app, r.base));
        }
        cards.add(item(11005, Json.obj("title", "热门软件", "content", four, "link_info", titledList("热门软件", "soft"))));
        // the community groups as themes, each opening its group's page
        List<Object> themes = new ArrayList<Object>();
        for (Map<String, String> g : c.groups) {
            themes.add(Json.obj("id", g.get("id"), "title", g.get("name"), "brief", g.get("intro"),
                    "icon", r.base + "/image/icon/" + g.get("package") + ".png", "count",
                    Catalogue.where(c.posts, "group", g.get("id")).size(),
                    "link_info", Json.obj("type", 89, "f", "home_recommend", "bundle", Json.obj("page", Json.obj("type", 28003,
                            "data", Json.obj("data_url", "/naserver/community/communitydetails?community_id=" + g.get("id"),
                                    "f", "home_recommend"))))));
        }
        cards.add(item(11011, Json.obj("title", "推荐圈子", "theme_list", themes)));
        // the novels: a list of all but the first, then the first alone
        List<Object> novels = new ArrayList<Object>();
        for (Map<String, String> n : c.novels.subList(1, c.novels.size())) {
            novels.add(novel(n, r.base));
        }
        cards.add(item(13001, Json.obj("title", "热门小说", "f", "home_recommend", "novel_list", novels)));
        cards.add(item(13000, novel(c.novels.get(0), r.base)));
        // the mini programs: eight in a card that opens their list, and the most popular alone
        List<Object> programs = new ArrayList<Object>();
        List<Map<String, String>> apps = byPopularity(c.apps);
        for (Map<String, String> app : apps.subList(0, 8)) {
            programs.add(Json.obj("id", "mp" + app.get("docid"), "icon", icon(app, r.base), "headline", app.get("name")));
        }
        cards.add(item(15001, Json.obj("id", "miniprogram", "f", "home_recommend", "content", programs,
                "link_info", Json.obj("type", 89, "f", "home_recommend", "bundle", Json.obj("page", Json.obj("type", 1001,
                        "data", Json.obj("title", "小程序", "f", "home_miniprogram",
                                "dataurl", "/naserver/home/list?tab=miniprogram")))))));
        Map<String, String> top = apps.get(0);
        cards.add(item(15003, Json.obj("id", "mp" + top.get("docid"), "icon", icon(top, r.base), "headline", top.get("name"),
                "desc", top.get("brief"), "f", "home_recommend")));
        data.addAll(data.size() - 1, cards);
    }

    private static Map<String, Object> item(int datatype, Map<String, Object> itemdata) {
        return Json.obj("datatype", datatype, "itemdata", itemdata);
    }

    private static String icon(Map<String, String> app, String base) {
        return base + "/image/icon/" + app.get("package") + ".png";
    }

    /** A titled list page (route 16) of the home list of a type ("soft" or "game"). */
    private static Map<String, Object> titledList(String title, String type) {
        return Json.obj("type", 16, "title", title, "url", "/naserver/home/list?tab=" + type, "f", "home_recommend");
    }

    /** A catalogue novel in the fields NovelItem reads; it opens its page in the web view (route 4). */
    private static Map<String, Object> novel(Map<String, String> n, String base) {
        return Json.obj("id", n.get("id"), "title", n.get("title"), "brief", n.get("brief"), "author", n.get("author"),
                "icon_url", base + "/image/shot/novel/" + n.get("id") + ".png", "f", "home_recommend",
                "link_info", Json.obj("type", 4, "title", n.get("title"), "url", base + "/naserver/novel/read?id=" + n.get("id")));
    }

    /** A game's video in the fields VideoInfo reads; its first screenshot is the cover. */
    private static Map<String, Object> video(Map<String, String> game, String base) {
        return Json.obj("id", game.get("package"), "videourl", base + "/video/" + game.get("package") + ".mp4",
                "coverurl", base + "/image/shot/" + game.get("package") + "/1.png", "title", game.get("name") + " 试玩",
                "source", game.get("category"), "sourcename", game.get("category"), "duration", "60",
                "width", 1280, "height", 720, "f", "home_video");
    }

    private static List<Map<String, String>> byPopularity(List<Map<String, String>> apps) {
        List<Map<String, String>> sorted = new ArrayList<Map<String, String>>(apps);
        Collections.sort(sorted, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> a, Map<String, String> b) {
                return Integer.parseInt(b.get("popularity")) - Integer.parseInt(a.get("popularity"));
            }
        });
        return sorted;
    }
}
