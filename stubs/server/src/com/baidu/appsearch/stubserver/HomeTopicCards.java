package com.baidu.appsearch.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The home page's topic, subscription and app cards (CardStoreCardFactory's kinds), served on the
 * first page of the recommend tab's 精选 list after its app rows, and the pages they open: a
 * topic's app list (/naserver/home/topic?topicid=soft|game, a titled list page, route 45) and an
 * app's web page (/naserver/home/appweb?package=..., route 4, the broad image card's jump), and a
 * game's order page (app_order_detail_data_url, route 80, the subscribe card's tap) with its gifts,
 * and the user's orders (我的预约, PERSONAL_GAME_RESERVATION_v2, route 68 from the personal centre).
 * Every topic is one type of the catalogue's apps, most popular first.
 */
final class HomeTopicCards {

    private final StubServer server;

    HomeTopicCards(StubServer server) {
        this.server = server;
    }

    void register() {
        server.register("/naserver/home/topic", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                return StubServer.ok(HomeHandler.page(server.catalogue, topicApps(r.param("topicid", "soft")), r));
            }
        });
        // app_order_detail_data_url: /naserver/game/gameorder?action=detail&...&packageid=<docid>
        server.register("/naserver/game/gameorder", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                Map<String, String> app = server.catalogue.findApp(r.param("packageid", r.param("docid", "")));
                if (app == null) {
                    return StubServer.fail(1, "no such app");
                }
                return StubServer.ok(Json.obj("data", orderPage(app, r)));
            }
        });
        // PERSONAL_GAME_RESERVATION_v2: /usercenter?c=ucenter&action=userallgameorder, a tip (604
        // TipTitleCardCreator) over the catalogue's orders (605 MySubscribeCardCreator)
        server.register("usercenter/userallgameorder", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                List<Object> data = new ArrayList<Object>();
                data.add(card(604, Json.obj("desc", "游戏上线后将第一时间提醒你下载")));
                for (Map<String, String> order : server.catalogue.orders) {
                    Map<String, String> app = server.catalogue.findApp(order.get("package"));
                    List<Map<String, String>> gifts = Catalogue.where(server.catalogue.gifts, "package", app.get("package"));
                    data.add(card(605, Json.obj("appinfo", server.catalogue.appJson(app, r.base),
                            "order_state", Integer.valueOf(order.get("state")), "order_pid", app.get("docid"),
                            "online_time", order.get("online_time"),
                            "order_num", Integer.parseInt(app.get("popularity")) * 100,
                            "gift", gifts.isEmpty() ? null : gifts.get(0).get("name"))));
                }
                data.add(card(-1, Json.obj("hasNextPage", false)));
                return StubServer.ok(Json.obj("data", data));
            }
        });
        server.register("/naserver/home/appweb", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                Map<String, String> app = server.catalogue.findApp(r.param("package", ""));
                String name = app == null ? "应用" : app.get("name");
                String brief = app == null ? "" : app.get("brief");
                return new StubServer.Raw("text/html;charset=utf-8", ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                        + "<title>" + name + "</title></head>\n<body><h1>" + name + "</h1>\n<p>" + brief
                        + "</p></body></html>\n").getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    /**
     * A game's order page: the detail group (2029) around its list (2024: the gift's title and
     * content, 5087 GameGiftCardCreator, the gifts' pictures, 5086 SpecialGiftCardCreator, and the
     * game's intro) under the header (DetailHandler.withOrderHeader) and the subscribe bar (2031,
     * GameSubscribeContainer).
     */
    private Map<String, Object> orderPage(Map<String, String> app, StubServer.Request r) {
        String pkg = app.get("package");
        List<Object> items = new ArrayList<Object>();
        List<Map<String, String>> gifts = Catalogue.where(server.catalogue.gifts, "package", pkg);
        if (!gifts.isEmpty()) {
            items.add(card(5087, Json.obj("title", gifts.get(0).get("name"), "content", gifts.get(0).get("content"))));
            List<Object> images = new ArrayList<Object>();
            for (Map<String, String> gift : gifts.subList(0, Math.min(4, gifts.size()))) {
                images.add(Json.obj("img", r.base + "/image/gift/" + gift.get("id") + ".png", "title", gift.get("name")));
            }
            items.add(card(5086, Json.obj("arr", images)));
        }
        List<Object> shots = new ArrayList<Object>();
        for (int i = 1; i <= Integer.parseInt(app.get("screenshots")); i++) {
            shots.add(r.base + "/image/shot/" + pkg + "/" + i + ".png");
        }
        items.add(card(5070, Json.obj("brief", app.get("brief"), "screenshots", shots, "screenshots_large", shots,
                "changelog", app.get("versionname"), "is_fold", 1)));
        return DetailHandler.withOrderHeader(server.catalogue, app, r.base, Json.obj("type", 2029, "data", Json.obj(
                "appinfo", server.catalogue.appJson(app, r.base),
                "list", Json.arr(Json.obj("type", 2024, "data", Json.obj("list", items)),
                        Json.obj("type", 2031, "data", Json.obj("subscribe_state", 0))))));
    }

    /** The topic's apps: the catalogue's apps of that type, most popular first. */
    private List<Map<String, String>> topicApps(String topicId) {
        List<Map<String, String>> apps = server.catalogue.apps(topicId);
        Collections.sort(apps, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> a, Map<String, String> b) {
                return Integer.parseInt(b.get("popularity")) - Integer.parseInt(a.get("popularity"));
            }
        });
        return apps;
    }

    private static String topicTitle(String topicId) {
        return topicId.equals("game") ? "热门游戏合集" : "实用软件精选";
    }

    /** The route to a topic's list page (MainLinkPageRouter: 45, a titled list of the url). */
    private static Map<String, Object> topicLink(String topicId) {
        return Json.obj("type", 45, "title", topicTitle(topicId),
                "url", "/naserver/home/topic?topicid=" + topicId, "f", "home_topic_" + topicId);
    }

    private List<Object> appsJson(List<Map<String, String>> apps, StubServer.Request r) {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, String> app : apps) {
            list.add(server.catalogue.appJson(app, r.base));
        }
        return list;
    }

    private static Map<String, Object> card(int datatype, Map<String, Object> itemdata) {
        return Json.obj("datatype", datatype, "itemdata", itemdata);
    }

    /** The cards, in the fields each kind's parser reads, added to the 精选 list's first page. */
    void addTo(List<Object> data, StubServer.Request r) {
        List<Map<String, String>> soft = topicApps("soft");
        List<Map<String, String>> game = topicApps("game");
        String base = r.base;
        // 16014 OperateCardCreator (ImageListItem): a banner per topic
        List<Object> banners = new ArrayList<Object>();
        for (String topic : new String[] {"soft", "game"}) {
            banners.add(Json.obj("img_url", base + "/image/banner/" + topic + ".png", "f", "home_banner_" + topic,
                    "link_info", topicLink(topic)));
        }
        data.add(card(16014, Json.obj("f", "home_banner", "img_list", banners)));
        // 5032 TopicCardCreator and 9008 TopicCardNewCreator (TopicCardItem): four apps in a row
        data.add(card(5032, Json.obj("title", topicTitle("soft"), "subt", soft.size() + "款好用的工具",
                "topicid", "soft", "f", "home_topic_soft", "content", appsJson(soft, r), "link_info", topicLink("soft"))));
        data.add(card(9008, Json.obj("title", topicTitle("game"), "subt", game.size() + "款好玩的游戏",
                "topicid", "game", "f", "home_topic_game", "content", appsJson(game, r), "link_info", topicLink("game"))));
        // 5031 (TopicGroupData): a 5051 TopicCardHeader over three 5052 VerticalTopicAppCard
        data.add(card(5031, Json.obj("title", "今日游戏推荐", "subtitle", game.get(0).get("category"),
                "topicid", "game", "link_info", topicLink("game"), "content", appsJson(game, r))));
        // 5040 TopicRecommendAppsCard (TopicInfo): a topic's icons and categories
        List<Object> icons = new ArrayList<Object>();
        List<Object> tags = new ArrayList<Object>();
        for (Map<String, String> app : soft.subList(0, 4)) {
            icons.add(base + "/image/icon/" + app.get("package") + ".png");
            tags.add(app.get("category"));
        }
        data.add(card(5040, Json.obj("topicid", "soft", "title", topicTitle("soft"), "recommendtext", soft.get(0).get("brief"),
                "appicons", icons, "tags", tags.subList(0, 3), "link_info", topicLink("soft"))));
        // 5054 TopicGuideCard (TopicLinkItem): a line leading into a topic
        data.add(card(5054, Json.obj("title", "查看全部" + game.size() + "款游戏", "subtitle", topicTitle("game"),
                "topicid", "game", "link_info", topicLink("game"))));
        // 9003 VerticalTopicCard (AppGroupInfo): four 9006 app rows under a title
        data.add(card(9003, Json.obj("title", "装机必备", "subtitle", topicTitle("soft"), "f", "home_topic_soft",
                "filterinstall", false, "link_info", topicLink("soft"), "apps", appsJson(soft.subList(0, 4), r))));
        // 9006 AppItemCard and 86 AppItemSourceCardCreator (AppItemInfo): one app each
        data.add(card(9006, server.catalogue.appJson(soft.get(4), base)));
        data.add(card(86, server.catalogue.appJson(game.get(1), base)));
        // 5065 BroadAppImageCardCreator (AppJumpCard): an app over a picture that opens its web page
        Map<String, String> broad = soft.get(1);
        data.add(card(5065, Json.obj("appinfo", server.catalogue.appJson(broad, base),
                "below_img", base + "/image/shot/" + broad.get("package") + "/1.png",
                "jump", Json.obj("type", 4, "title", broad.get("name"),
                        "url", base + "/naserver/home/appweb?package=" + broad.get("package")))));
        // 5143 SubscribeCardCreator (SubscribeCard): a game with gifts to subscribe to (its tap opens
        // the game's order page)
        Map<String, String> order = game.get(game.size() - 1);
        List<Map<String, String>> gifts = new ArrayList<Map<String, String>>();
        for (int i = game.size() - 1; i >= 0 && gifts.isEmpty(); i--) {
            order = game.get(i);
            gifts = Catalogue.where(server.catalogue.gifts, "package", order.get("package"));
        }
        data.add(card(5143, Json.obj("appinfo", server.catalogue.appJson(order, base), "online_time", "即将上线",
                "subscribe_state", 0, "subscribe_num", Integer.parseInt(order.get("popularity")) * 100,
                "subscribe_gift", gifts.isEmpty() ? null : gifts.get(0).get("name"))));
        // 5117 RecommendCardCreator (MarsAppCard): hidden until its app's "show recommend" event;
        // mars_url is the list of the app's topic that it then loads
        data.add(card(5117, Json.obj("appinfo", server.catalogue.appJson(soft.get(0), base),
                "mars_url", "/naserver/home/topic?topicid=soft")));
    }
}
