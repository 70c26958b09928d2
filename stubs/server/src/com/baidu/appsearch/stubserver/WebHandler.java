package com.baidu.appsearch.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Web pages that the app opens in its web view: the help and update log pages, whose script asks the
 * app through the JS bridge ("appclient") for the state of the catalogue's apps; each links the
 * manual, a file that is not an app; and the H5 games' pages (the catalogue's H5 games).
 */
final class WebHandler {

    /** The manual that the pages link to, served by DownloadHandler as a file that is not an app. */
    static final String MANUAL = "appsearch-manual.pdf";

    private final StubServer server;

    WebHandler(StubServer server) {
        this.server = server;
    }

    void register() {
        // /app?action=clienthelp (help), /app?action=instruction (update log)
        server.register("/app", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                String action = r.param("action", "clienthelp");
                String title = action.equals("instruction") ? "更新日志" : "帮助";
                return new StubServer.Raw("text/html;charset=utf-8", page(title).getBytes(StandardCharsets.UTF_8));
            }
        });
        // an H5 game (route 102, H5GameWebViewActivity): its start page (id) and the game (appid)
        server.register("/h5game", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                String id = r.param("appid", r.param("id", ""));
                List<Map<String, String>> found = Catalogue.where(server.catalogue.h5games, "id", id);
                if (found.isEmpty()) {
                    return StubServer.fail(1, "no h5 game " + id);
                }
                Map<String, String> game = found.get(0);
                String body = r.param("appid", null) != null
                        ? "<canvas id=\"game\" width=\"320\" height=\"480\"></canvas>\n"
                        : "<p>" + game.get("brief") + "</p>\n<p><a href=\"/h5game?appid=" + id + "\">开始游戏</a></p>\n";
                return new StubServer.Raw("text/html;charset=utf-8", ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                        + "<title>" + game.get("name") + "</title></head>\n<body><h1>" + game.get("name") + "</h1>\n"
                        + body + "</body></html>\n").getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    private String page(String title) {
        StringBuilder rows = new StringBuilder();
        for (Map<String, String> app : server.catalogue.apps) {
            String key = app.get("package") + "@" + app.get("versioncode");
            rows.append("<li data-key=\"").append(key).append("\">").append(app.get("name"))
                    .append(" <span class=\"state\"></span></li>\n");
        }
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n"
                + "<body><h1>" + title + "</h1>\n<ul id=\"apps\">\n" + rows + "</ul>\n"
                + "<p><a href=\"/download/file/" + MANUAL + "\">下载使用手册（PDF）</a></p>\n"
                + "<script>\n"
                + "var items = document.querySelectorAll('#apps li');\n"
                + "for (var i = 0; i < items.length; i++) {\n"
                + "  var state = window.appclient ? appclient.getAppState(items[i].getAttribute('data-key')) : '';\n"
                + "  items[i].querySelector('.state').textContent = state;\n"
                + "}\n"
                + "</script></body></html>\n";
    }
}
