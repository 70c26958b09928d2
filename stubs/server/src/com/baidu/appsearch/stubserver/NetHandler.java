package com.baidu.appsearch.stubserver;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Part net: hot words, the search page for a query (its result tabs) and the result lists, all
 * computed from the catalogue (an empty query is refused); and the location lookup.
 */
final class NetHandler {

    private static final int HOTWORD_COUNT = 8;

    private final StubServer server;

    NetHandler(StubServer server) {
        this.server = server;
    }

    void register() {
        server.register("/naserver/search/hotword", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                List<Map<String, String>> apps = new ArrayList<Map<String, String>>(server.catalogue.apps);
                Collections.sort(apps, new Comparator<Map<String, String>>() {
                    @Override
                    public int compare(Map<String, String> a, Map<String, String> b) {
                        return Integer.parseInt(b.get("popularity")) - Integer.parseInt(a.get("popularity"));
                    }
                });
                List<Object> words = new ArrayList<Object>();
                for (int i = 0; i < apps.size() && i < HOTWORD_COUNT; i++) {
                    words.add(Json.obj("hotword", apps.get(i).get("name"), "f", "hotword",
                            "icon", r.base + "/image/icon/" + apps.get(i).get("package") + ".png"));
                }
                return StubServer.ok(Json.obj("data", Json.obj("title", "热门搜索", "hotwords", words)));
            }
        });
        // The page for a query: a tab container whose tabs list all matches and the matching games.
        server.register("/naserver/search/query", new StubServer.Endpoint() {
            @Override
            @SuppressWarnings("unchecked")
            public Object answer(StubServer.Request r) throws Exception {
                String word = r.param("word", "").trim();
                if (word.isEmpty()) {
                    return StubServer.fail(1, "搜索词为空");
                }
                String q = URLEncoder.encode(word, "UTF-8");
                // the total tab carries its results in the page ("card_list"), the other tabs load theirs
                List<Object> cards = new ArrayList<Object>();
                for (Map<String, String> app : server.catalogue.search(word)) {
                    cards.add(Json.obj("datatype", 1, "itemdata", server.catalogue.appJson(app, r.base)));
                }
                Map<String, Object> total = tab(word, "综合", "search_total", 26502, "/naserver/search/list?word=" + q);
                ((Map<String, Object>) total.get("data")).put("card_list", cards);
                return StubServer.ok(Json.obj(
                        "queryInfo", Json.obj("query", word),
                        "data", Json.obj("type", 1002, "data", Json.obj(
                                "title", word,
                                "f", "search",
                                "index", 0,
                                "list", Json.arr(
                                        total,
                                        tab(word, "游戏", "search_game", 26503,
                                                "/naserver/search/list?type=game&word=" + q))))));
            }
        });
        server.register("appsrv/getloc", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                return location(r);
            }
        });
        server.register("/naserver/search/list", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                String word = r.param("word", "").trim();
                if (word.isEmpty()) {
                    return StubServer.fail(1, "搜索词为空");
                }
                String type = r.param("type", null);
                List<Map<String, String>> found = new ArrayList<Map<String, String>>();
                for (Map<String, String> app : server.catalogue.search(word)) {
                    if (type == null || type.equals(app.get("type"))) {
                        found.add(app);
                    }
                }
                Map<String, Object> page = HomeHandler.page(server.catalogue, found, r);
                page.put("queryInfo", Json.obj("query", word));
                return StubServer.ok(page);
            }
        });
    }

    /**
     * Location for the coordinates the app sends ("coor": "longitude,latitude"); this stand-in has
     * no map data, so the detail is the coordinates themselves and city and province stay empty.
     */
    private static Object location(StubServer.Request r) {
        String[] coor = r.param("coor", "").split(",");
        if (coor.length != 2) {
            return StubServer.fail(1, "coor");
        }
        return StubServer.ok(Json.obj("data", Json.obj(
                "detail", coor[0].trim() + "," + coor[1].trim(),
                "city", "",
                "province", "",
                "point", Json.obj("x", coor[0].trim(), "y", coor[1].trim()),
                "time", String.valueOf(System.currentTimeMillis() / 1000))));
    }

    private static Map<String, Object> tab(String word, String title, String from, int type, String dataUrl) {
        return Json.obj("type", type, "data", Json.obj(
                "title", title, "word", word, "f", from, "dataurl", dataUrl));
    }
}
