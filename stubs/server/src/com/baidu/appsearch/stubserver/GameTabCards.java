package com.baidu.appsearch.stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The games tab's own cards (GameCardFactory's kinds), put before the game rows on the first page
 * of /naserver/home/list?tab=game when the games tab page asks for it (f=home_game): the game
 * categories as top entrances (9001), the H5 games (9001, each opening its page in the H5 game web
 * view, route 102), the games in three slots (5039), the orders rank (8008), the most ordered game
 * to subscribe to (5144), and the games' community posts as strategies (14001 title, 14002 grid,
 * 14003 look-more). Also the pages their taps open: a category's or all games' list
 * (/naserver/game/list), the strategies page (24000, GameStrategiesContainer: the games with
 * strategies under their initials, each opening its group); a game's order detail page (route 80)
 * is HomeTopicCards'.
 */
final class GameTabCards {

    private final StubServer server;

    GameTabCards(StubServer server) {
        this.server = server;
    }

    /** Whether a home list request is the games tab page's first page. */
    static boolean asked(StubServer.Request r) {
        return "game".equals(r.param("tab", "")) && "home_game".equals(r.param("f", "")) && r.intParam("pn", 0) == 0;
    }

    void register() {
        // a category's games (cateid) or all games, as app rows
        server.register("/naserver/game/list", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                List<Map<String, String>> games = server.catalogue.apps("game");
                if (r.param("cateid", null) != null) {
                    games = Catalogue.where(games, "cateid", r.param("cateid", null));
                }
                return StubServer.ok(HomeHandler.page(server.catalogue, games, r));
            }
        });
        // the strategies page (CategoryListRequestor): per initial a group item, then its games
        server.register("/naserver/game/strategies", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                List<Map<String, String>> games = new ArrayList<Map<String, String>>();
                for (Map<String, String> group : server.catalogue.groups) {
                    Map<String, String> game = server.catalogue.findApp(group.get("package"));
                    if (game != null && "game".equals(game.get("type"))) {
                        games.add(game);
                    }
                }
                games.sort(Comparator.comparing((Map<String, String> g) -> g.get("initial")));
                List<Object> data = new ArrayList<Object>();
                String letter = null;
                for (Map<String, String> game : games) {
                    if (!game.get("initial").equals(letter)) {
                        letter = game.get("initial");
                        data.add(Json.obj("type", "group", "title", letter, "abridge", letter));
                    }
                    Map<String, String> group = Catalogue.where(server.catalogue.groups, "package", game.get("package")).get(0);
                    data.add(Json.obj("type", "game", "title", game.get("name"), "abridge", letter,
                            "icon", r.base + "/image/icon/" + game.get("package") + ".png",
                            "link_info", groupPage(group, "game_strategy")));
                }
                return StubServer.ok(Json.obj("data", data));
            }
        });
    }

    /** The first page: the cards, then the game rows and the paging item. */
    Map<String, Object> page(StubServer.Request r) {
        List<Map<String, String>> games = server.catalogue.apps("game");
        Map<String, Object> page = HomeHandler.page(server.catalogue, games, r);
        List<Object> cards = new ArrayList<Object>();
        cards.add(card(9001, entrances(games, r.base)));
        List<Object> h5 = new ArrayList<Object>();
        for (Map<String, String> game : server.catalogue.h5games) {
            h5.add(Json.obj("title", game.get("name"), "icon", r.base + "/image/h5game/" + game.get("id") + ".png",
                    "link_info", Json.obj("type", 102, "title", game.get("name"), "f", "home_game",
                            "url", r.base + "/h5game?id=" + game.get("id"))));
        }
        cards.add(card(9001, Json.obj("title", "H5小游戏", "entrances", h5)));
        List<Object> slots = new ArrayList<Object>();
        for (Map<String, String> game : games) {
            slots.add(server.catalogue.appJson(game, r.base));
        }
        cards.add(card(5039, Json.obj("name", "热门游戏", "type", 1, "new_p_app_list", slots,
                "jump", list("热门游戏", "/naserver/game/list"))));
        List<Map<String, String>> ordered = new ArrayList<Map<String, String>>(games);
        Collections.sort(ordered, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> a, Map<String, String> b) {
                return Integer.parseInt(b.get("orders")) - Integer.parseInt(a.get("orders"));
            }
        });
        for (int i = 0; i < 3; i++) {
            Map<String, String> game = ordered.get(i);
            cards.add(card(8008, Json.obj("appinfo", server.catalogue.appJson(game, r.base), "rank", i + 1,
                    "order_num", Integer.valueOf(game.get("orders")), "order_state", 0, "tag", game.get("category"))));
        }
        Map<String, String> top = ordered.get(0);
        Map<String, Object> topInfo = server.catalogue.appJson(top, r.base);
        cards.add(card(5144, Json.obj("appinfo", topInfo, "online_time", top.get("online"),
                "subscribe_num", Integer.valueOf(top.get("orders")), "subscribe_state", 0,
                "screenshots", topInfo.get("screenshots"))));
        cards.add(card(14001, Json.obj("title", "游戏攻略", "f", "game_strategy",
                "link_info", Json.obj("type", 111, "f", "game_strategy", "bundle", Json.obj("info_json",
                        Json.obj("type", 26000, "data", Json.obj("data_url", "/naserver/trend/list")))))));
        for (Map<String, String> group : server.catalogue.groups) {
            Map<String, String> game = server.catalogue.findApp(group.get("package"));
            if (game == null || !"game".equals(game.get("type"))) {
                continue;
            }
            List<Object> items = new ArrayList<Object>();
            for (Map<String, String> post : Catalogue.where(server.catalogue.posts, "group", group.get("id"))) {
                items.add(Json.obj("strategy_name", post.get("title"), "f", "game_strategy",
                        "link_info", Json.obj("type", 89, "bundle", Json.obj("page", Json.obj("type", 28004,
                                "data", Json.obj("dataurl", r.base + "/naserver/trend/replies?post_id=" + post.get("id"),
                                        "f", "game_strategy"))))));
            }
            cards.add(card(14002, Json.obj("desc", game.get("name"), "f", "game_strategy", "items", items)));
            cards.add(card(14003, Json.obj("more_txt", "查看更多", "f", "game_strategy",
                    "link_info", Json.obj("type", 111, "f", "game_strategy", "bundle", Json.obj("info_json",
                            Json.obj("type", 1003, "data", Json.obj("list", Json.arr(
                                    Json.obj("type", 2004, "data", Json.obj("title", "游戏攻略")),
                                    Json.obj("type", 24000, "data", Json.obj("title", "游戏攻略",
                                            "dataurl", "/naserver/game/strategies", "f", "game_strategy"))))))))));
        }
        ((List<Object>) page.get("data")).addAll(0, cards);
        return page;
    }

    /** Each game category once, its icon and name, opening the category's games. */
    private static Map<String, Object> entrances(List<Map<String, String>> games, String base) {
        Map<String, Object> byCategory = new LinkedHashMap<String, Object>();
        for (Map<String, String> game : games) {
            if (!byCategory.containsKey(game.get("cateid"))) {
                byCategory.put(game.get("cateid"), Json.obj("title", game.get("category"),
                        "icon", base + "/image/category/" + game.get("cateid") + ".png",
                        "link_info", list(game.get("category"), "/naserver/game/list?cateid=" + game.get("cateid"))));
            }
        }
        return Json.obj("title", "游戏分类", "entrances", new ArrayList<Object>(byCategory.values()));
    }

    /** A route (89) to a group's page. */
    private static Map<String, Object> groupPage(Map<String, String> group, String f) {
        return Json.obj("type", 89, "f", f, "bundle", Json.obj("page", Json.obj("type", 28003, "data", Json.obj(
                "data_url", "/naserver/community/communitydetails?community_id=" + group.get("id"), "f", f))));
    }

    /** A route (111) to a list page of the data URL. */
    private static Map<String, Object> list(String title, String dataUrl) {
        return Json.obj("type", 111, "f", "home_game", "bundle", Json.obj("info_json", Json.obj("type", 1001,
                "data", Json.obj("title", title, "dataurl", dataUrl, "f", "home_game"))));
    }

    private static Map<String, Object> card(int datatype, Map<String, Object> itemdata) {
        return Json.obj("datatype", datatype, "itemdata", itemdata);
    }
}
