package com.baidu.appsearch.stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Hot words, the search page for a query (its result tabs and the total tab's cards), the
 * result lists, the popular apps' tab and the web search page with its auth, all computed from the
 * catalogue (an empty query is refused); and the location lookup.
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
                for (int i = 0; i < apps.size() && i < HOTWORD_COUNT - 1; i++) {
                    Map<String, Object> word = Json.obj("hotword", apps.get(i).get("name"), "f", "hotword",
                            "icon", r.base + "/image/icon/" + apps.get(i).get("package") + ".png");
                    if (i == 0) {
                        // the top word searches through its page id (44, the word as title)
                        word.put("jump", Json.obj("type", 44, "title", apps.get(i).get("name"), "f", "hotword"));
                    } else if (i == 1) {
                        // the second opens the app's mini program (103), as the applets do
                        word.put("jump", Json.obj("type", 103, "title", apps.get(i).get("name"), "f", "hotword",
                                "bundle", Json.obj("app_key", "mp" + apps.get(i).get("docid"), "isMiniGame", false)));
                    }
                    words.add(word);
                }
                // the last opens the plugin's page (109), which downloads and starts it
                Map<String, String> plugin = server.catalogue.plugins.get(0);
                words.add(Json.obj("hotword", plugin.get("name"), "f", "hotword", "jump", Json.obj("type", 109,
                        "title", plugin.get("name"), "f", "hotword", "bundle", Json.obj("package", plugin.get("package")))));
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
                Map<String, Object> total = tab(word, "综合", "search_total", 26502, "/naserver/search/list?word=" + q);
                ((Map<String, Object>) total.get("data")).put("card_list", totalCards(word, r));
                List<Object> tabs = Json.arr(total,
                        tab(word, "应用", "search_soft", 26503, "/naserver/search/list?type=soft&word=" + q),
                        tab(word, "游戏", "search_game", 26503, "/naserver/search/list?type=game&word=" + q),
                        // the popular apps, loaded into the tab when it shows (28005 loads the page at its dataurl)
                        Json.obj("type", 28005, "data", Json.obj("title", "热门", "f", "search_hot",
                                "dataurl", "/naserver/search/hot?word=" + q)));
                // a plugin whose name holds the word shows in its own tab (2050): its page once
                // installed, until then its download
                for (Map<String, String> plugin : server.catalogue.plugins) {
                    if (plugin.get("name").contains(word)) {
                        tabs.add(Json.obj("type", 2050, "data", Json.obj("title", plugin.get("name"),
                                "plugin_name", plugin.get("name"), "pkg_name", plugin.get("package"),
                                "page", plugin.get("page"), "f", "search_plugin", "background_color", "#ffffff")));
                    }
                }
                return StubServer.ok(Json.obj(
                        "queryInfo", Json.obj("query", word),
                        "data", Json.obj("type", 1002, "data", Json.obj(
                                "title", word,
                                "f", "search",
                                "index", 0,
                                "list", tabs))));
            }
        });
        // the popular tab's page: the most popular apps side by side (2015), one card a screen
        server.register("/naserver/search/hot", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                List<Map<String, String>> apps = popular(server.catalogue.apps);
                List<Object> cards = new ArrayList<Object>();
                for (Map<String, String> app : apps.subList(0, Math.min(HOTWORD_COUNT, apps.size()))) {
                    cards.add(Json.obj("datatype", 11017, "itemdata", Json.obj("appinfo", server.catalogue.appJson(app, r.base))));
                }
                return StubServer.ok(Json.obj("data", Json.obj("type", 2015, "data", Json.obj(
                        "title", "热门", "word", r.param("word", ""), "f", "search_hot", "card_list", cards))));
            }
        });
        // the auth that the web search page's address carries, for a word
        server.register("/naserver/search/auth", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                return StubServer.ok(Json.obj("auth", auth(r.param("word", ""))));
            }
        });
        // the web search for a word that the foot and empty cards link to: the catalogue's matches as a
        // page, ten from "pn" on; an address without the word's auth is refused
        server.register("/naserver/search/web", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                String word = r.param("word", "").trim();
                if (!auth(word).equals(r.param("Auth", ""))) {
                    return StubServer.fail(2, "auth");
                }
                List<Map<String, String>> found = server.catalogue.search(word);
                int pn = Math.max(0, r.intParam("pn", 0));
                StringBuilder rows = new StringBuilder();
                for (Map<String, String> app : found.subList(Math.min(pn, found.size()), Math.min(pn + 10, found.size()))) {
                    rows.append("<li>").append(html(app.get("name"))).append(" - ")
                            .append(html(app.get("brief"))).append("</li>\n");
                }
                String title = "“" + html(word) + "”的网页结果 第 " + (pn / 10 + 1) + " 页";
                String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n"
                        + "<body><h1>" + title + "</h1>\n<ul>\n" + rows + "</ul></body></html>\n";
                return new StubServer.Raw("text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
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

    /**
     * The total tab's cards for a word: the line that tells what was searched (360), the matching
     * apps (11009), the matching games under their title (11020, 11017), popular apps that did not
     * match (5121) and the foot that leads to the web search (11019); for no match, the empty card
     * (11018) and the popular apps.
     */
    private List<Object> totalCards(String word, StubServer.Request r) throws Exception {
        List<Map<String, String>> found = server.catalogue.search(word);
        List<Object> soft = new ArrayList<Object>();
        List<Object> cards = new ArrayList<Object>();
        // the web search page (26501) pages the results by "pn"; its address carries the word's auth
        Map<String, Object> web = Json.obj("search_word", word, "link_info", Json.obj("type", 89, "f", "search_web",
                "bundle", Json.obj("page", Json.obj("type", 26501, "data", Json.obj("title", "网页搜索", "word", word,
                        "f", "search_web", "auth", auth(word), "auth_url", r.base + "/naserver/search/auth",
                        "url", r.base + "/naserver/search/web?word=" + URLEncoder.encode(word, "UTF-8")
                                + "&Auth=" + auth(word))))));
        if (found.isEmpty()) {
            cards.add(Json.obj("datatype", 11018, "itemdata", web));
        } else {
            cards.add(Json.obj("datatype", 360, "itemdata", Json.obj("as_doc",
                    "为您找到“<font color=\"#3b8cff\">" + html(word) + "</font>”的相关结果 " + found.size() + " 个")));
            List<Object> games = new ArrayList<Object>();
            for (Map<String, String> app : found) {
                Map<String, Object> json = server.catalogue.appJson(app, r.base);
                if ("game".equals(app.get("type"))) {
                    games.add(Json.obj("datatype", 11017, "itemdata", Json.obj("appinfo", json)));
                } else {
                    soft.add(json);
                }
            }
            if (!soft.isEmpty()) {
                // the card shows three; its more button turns to the apps tab
                cards.add(Json.obj("datatype", 11009, "itemdata", Json.obj("title", "应用", "f", "search_total",
                        "app_list", soft, "show_more", soft.size() > 3, "more_index", 1)));
            }
            if (!games.isEmpty()) {
                // the title turns to the games tab
                cards.add(Json.obj("datatype", 11020, "itemdata", Json.obj("title", "游戏", "f", "search_total",
                        "right_btn", games.size() > 3 ? "更多" : "", "index", 2)));
                cards.addAll(games.subList(0, Math.min(3, games.size())));
            }
        }
        List<Map<String, String>> others = new ArrayList<Map<String, String>>(server.catalogue.apps);
        others.removeAll(found);
        Collections.sort(others, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> a, Map<String, String> b) {
                return Integer.parseInt(b.get("popularity")) - Integer.parseInt(a.get("popularity"));
            }
        });
        // the card pages two apps at a time through six
        if (others.size() >= 6) {
            List<Object> apps = new ArrayList<Object>();
            for (Map<String, String> app : others.subList(0, 6)) {
                apps.add(server.catalogue.appJson(app, r.base));
            }
            cards.add(Json.obj("datatype", 5121, "itemdata", Json.obj("recommend_title", "大家都在用",
                    "recommend_apps", apps)));
        }
        if (!found.isEmpty()) {
            cards.add(Json.obj("datatype", 11019, "itemdata", web));
        }
        return cards;
    }

    /** The auth of a word's web search address. */
    private static String auth(String word) {
        return "auth" + Integer.toHexString(word.hashCode());
    }

    private static List<Map<String, String>> popular(List<Map<String, String>> apps) {
        List<Map<String, String>> sorted = new ArrayList<Map<String, String>>(apps);
        Collections.sort(sorted, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> a, Map<String, String> b) {
                return Integer.parseInt(b.get("popularity")) - Integer.parseInt(a.get("popularity"));
            }
        });
        return sorted;
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, Object> tab(String word, String title, String from, int type, String dataUrl) {
        return Json.obj("type", type, "data", Json.obj(
                "title", title, "word", word, "f", from, "dataurl", dataUrl));
    }
}
