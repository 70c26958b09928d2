package com.baidu.appsearch.stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The distribute pages, reached from the recommend tab's 精选 list (2003,
 * HighDownloadRecommendCard): its first page opens with the high-download guide row (5148) of the
 * most popular app, whose resources open the app's web page (1003: 2004 title bar over 2043,
 * HyperlinkContainer), its topic (2008, TopicDetailContainer), the daily picks (2018,
 * TodayDedupContainer: a date title, 5037, over that day's pictures, 5074) and the rank (2045 tabs
 * of 2044 TabListContainer, each a column of 2046 lists). Lines (5054) after the topic cards open a
 * topic's theme page (2048: 26001 ThemeHeaderContainer over the topic's tabs), the new apps page
 * (2025 SlideCloseContainer around 2049, whose data url gives 2040 NestedLoadingContainer), a gift
 * shop web page (route 19), the download page's updates (route 34) and an app by a sowhat intent
 * (route 41).
 */
final class DistributePages {

    private final StubServer server;

    DistributePages(StubServer server) {
        this.server = server;
    }

    void register() {
        // the daily picks: one day a page, newest first, two apps a day
        server.register("/naserver/home/daily", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                int pn = Math.max(0, r.intParam("pn", 0));
                List<Map<String, String>> apps = byPopularity(server.catalogue.apps);
                LocalDate day = LocalDate.now().minusDays(pn);
                String date = day.getMonthValue() + "月" + day.getDayOfMonth() + "日";
                List<Object> data = new ArrayList<Object>();
                data.add(card(5037, Json.obj("title", date, "center_horizontal", false, "title_paddingleft", 16)));
                for (Map<String, String> app : apps.subList(Math.min(apps.size(), pn * 2), Math.min(apps.size(), pn * 2 + 2))) {
                    data.add(card(5074, Json.obj("list", Json.arr(Json.obj("title", app.get("name") + "：" + app.get("brief"),
                            "image", r.base + "/image/shot/" + app.get("package") + "/1.png", "type", 1, "location", 2,
                            "time", date, "f", "home_daily", "appinfo", server.catalogue.appJson(app, r.base),
                            "jump", detail(app))))));
                }
                data.add(card(-1, Json.obj("hasNextPage", (pn + 1) * 2 < apps.size())));
                return StubServer.ok(Json.obj("data", data));
            }
        });
        // the new apps page's content (2049 DetailPageContainer loads it): the apps, newest first
        server.register("/naserver/home/newapps", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                List<Map<String, String>> apps = new ArrayList<Map<String, String>>(server.catalogue.apps);
                Collections.reverse(apps);
                List<Object> items = new ArrayList<Object>();
                for (Map<String, String> app : apps) {
                    items.add(card(1, server.catalogue.appJson(app, r.base)));
                }
                return StubServer.ok(Json.obj("data", Json.obj("type", 2040, "data", Json.obj("title", "新品速递",
                        "f", "home_newapps", "list", items))));
            }
        });
    }

    /** The guide row that heads the 精选 list's first page. */
    Map<String, Object> guideRow(StubServer.Request r) {
        Map<String, String> top = byPopularity(server.catalogue.apps).get(0);
        String type = top.get("type");
        String topic = type.equals("game") ? "热门游戏合集" : "实用软件精选";
        List<Object> resources = Json.arr(
                resource("官网", top.get("name"), r, page(Json.obj("type", 1003, "data", Json.obj("list", Json.arr(
                        Json.obj("type", 2004, "data", Json.obj("title", top.get("name") + "官网")),
                        Json.obj("type", 2043, "data", Json.obj("url", r.base + "/naserver/home/appweb?package="
                                + top.get("package"), "hyperlink_jump_times_limit", 3))))))),
                resource("专题", topic, r, page(Json.obj("type", 2008, "data", Json.obj("title", topic,
                        "subtitle", server.catalogue.apps(type).size() + (type.equals("game") ? "款好玩的游戏" : "款好用的工具"),
                        "bgurl", r.base + "/image/banner/" + type + ".png", "f", "home_topic_" + type,
                        "dataurl", "/naserver/home/topic?topicid=" + type)))),
                resource("每日", "每日推荐", r, page(Json.obj("type", 1003, "data", Json.obj("list", Json.arr(
                        Json.obj("type", 2004, "data", Json.obj("title", "每日推荐")),
                        Json.obj("type", 2018, "data", Json.obj("title", "每日推荐", "f", "home_daily",
                                "dataurl", "/naserver/home/daily"))))))),
                resource("排行", "排行榜", r, page(Json.obj("type", 2045, "data", Json.obj("title", "排行榜", "f", "home_rank",
                        "list", Json.arr(rank("软件", "soft"), rank("游戏", "game")))))));
        return card(5148, Json.obj("appinfo", server.catalogue.appJson(top, r.base), "error_type", -1,
                "resource_infos", resources));
    }

    /** The lines after the 精选 list's topic cards. */
    List<Object> lines(StubServer.Request r) {
        List<Map<String, String>> soft = byPopularity(server.catalogue.apps("soft"));
        Map<String, String> shop = null;
        for (Map<String, String> game : byPopularity(server.catalogue.apps("game"))) {
            if (shop == null && !Catalogue.where(server.catalogue.gifts, "package", game.get("package")).isEmpty()) {
                shop = game;
            }
        }
        Map<String, String> last = server.catalogue.apps.get(server.catalogue.apps.size() - 1);
        String open = Json.write(Json.obj("type", 3, "f", "home_intent", "bundle", Json.obj("packageid", last.get("docid"))));
        List<Object> lines = new ArrayList<Object>();
        Map<String, Object> header = Json.obj("type", 26001, "data", Json.obj("theme_info", Json.obj("id", "soft",
                "title", "实用软件精选", "brief", soft.get(0).get("brief") + "，" + soft.get(1).get("brief"),
                "count", soft.size() * 100, "icon", r.base + "/image/icon/" + soft.get(0).get("package") + ".png")));
        Map<String, Object> tabs = Json.obj("type", 1002, "data", Json.obj("f", "home_theme_soft", "list", Json.arr(
                Json.obj("type", 1001, "data", Json.obj("title", "热门", "f", "home_theme_soft",
                        "dataurl", "/naserver/home/topic?topicid=soft")))));
        lines.add(line("实用软件精选专题", "关注专题，看看大家都在用什么", page(Json.obj("type", 1004, "data", Json.obj("list",
                Json.arr(Json.obj("type", 2048, "data", Json.obj("list", Json.arr(header, tabs)))))))));
        lines.add(line("新品速递", "下滑关闭", page(Json.obj("type", 2025, "data", Json.obj("list", Json.arr(
                Json.obj("type", 2049, "data", Json.obj("data_url", "/naserver/home/newapps", "f", "home_newapps"))))))));
        lines.add(line(shop.get("name") + "礼包商城", "礼包与周边", Json.obj("type", 19, "f", "home_goods",
                "url", r.base + "/naserver/home/appweb?package=" + shop.get("package"))));
        lines.add(line("应用更新", "查看可更新的应用", Json.obj("type", 34, "f", "home_update")));
        lines.add(line("打开" + last.get("name"), last.get("brief"), Json.obj("type", 41, "f", "home_intent",
                "bundle", Json.obj("intent", "intent://open?link_info=" + java.net.URLEncoder.encode(open, java.nio.charset.StandardCharsets.UTF_8)
                        + "#Intent;scheme=sowhat;action=android.intent.action.VIEW;end"))));
        return lines;
    }

    private Map<String, Object> rank(String title, String type) {
        return Json.obj("type", 2044, "data", Json.obj("title", title, "f", "home_rank_" + type, "list", Json.arr(
                Json.obj("type", 2046, "data", Json.obj("title", "热门榜", "f", "home_rank_" + type,
                        "dataurl", "/naserver/home/topic?topicid=" + type)),
                Json.obj("type", 2046, "data", Json.obj("title", "新品榜", "f", "home_rank_" + type,
                        "dataurl", "/naserver/home/list?tab=" + type)))));
    }

    private static Map<String, Object> resource(String name, String title, StubServer.Request r, Map<String, Object> link) {
        return Json.obj("name", name, "title", title, "icon", r.base + "/image/resource/" + name.hashCode() + ".png",
                "link_info", link);
    }

    private static Map<String, Object> line(String title, String subtitle, Map<String, Object> link) {
        return card(5054, Json.obj("title", title, "subtitle", subtitle, "link_info", link));
    }

    private static Map<String, Object> page(Map<String, Object> page) {
        return Json.obj("type", 89, "f", "home_recommend", "bundle", Json.obj("page", page));
    }

    private static Map<String, Object> detail(Map<String, String> app) {
        return Json.obj("type", 3, "f", "home_daily", "bundle", Json.obj("packageid", app.get("docid")));
    }

    private static Map<String, Object> card(int datatype, Map<String, Object> itemdata) {
        return Json.obj("datatype", datatype, "itemdata", itemdata);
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
