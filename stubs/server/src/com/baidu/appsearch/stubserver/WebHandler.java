package com.baidu.appsearch.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Web pages that the app opens in its web view (help, update log); each page's script asks the
 * app through the JS bridge ("appclient") for the state of the catalogue's apps; each links the
 * manual, a file that is not an app.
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
