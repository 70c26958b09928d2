package com.baidu.appsearch.stubserver;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The start of the app: the foot tabs (home tabs) and the home page's lists, and the placeholder
 * images (icons, screenshots, tab icons) that the catalogue's URLs point at.
 */
final class HomeHandler {

    /** Items per list page. */
    static final int PAGE_SIZE = 6;

    private final StubServer server;

    HomeHandler(StubServer server) {
        this.server = server;
    }

    void register() {
        server.register("/naserver/config/foottab", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                return StubServer.ok(Json.obj("data", Json.arr(
                        tab(r, "recommend", "推荐", 1001, "/naserver/home/list?tab=recommend"),
                        tab(r, "game", "游戏", 1001, "/naserver/home/list?tab=game"),
                        tab(r, "personal", "我的", 27003, "/naserver/home/list?tab=personal"),
                        // the community feed as a card list; 26000 (TrendsFragment) is an article
                        // page, made for CommonActivity (it sets its root to the title bar's height)
                        tab(r, "community", "社区", 1001, "/naserver/trend/list"))));
            }
        });
        server.register("/naserver/home/list", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                String tab = r.param("tab", "recommend");
                List<Map<String, String>> apps;
                if (tab.equals("game")) {
                    apps = server.catalogue.apps("game");
                } else if (tab.equals("recommend")) {
                    apps = server.catalogue.apps(null);
                } else {
                    apps = new ArrayList<Map<String, String>>();
                }
                return StubServer.ok(page(server.catalogue, apps, r));
            }
        });
        server.register("/image/", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) throws Exception {
                // /image/icon/<package>.png, /image/shot/<package>/<n>.png, /image/tab/<key>_<state>.png
                String name = r.path.substring("/image/".length());
                boolean shot = name.startsWith("shot/");
                return new StubServer.Raw("image/png", image(name, shot ? 180 : 96, shot ? 320 : 96));
            }
        });
    }

    private static Map<String, Object> tab(StubServer.Request r, String key, String name, int type, String dataUrl) {
        return Json.obj(
                "key", key,
                "name", name,
                "img_normal", r.base + "/image/tab/" + key + "_normal.png",
                "img_pressed", r.base + "/image/tab/" + key + "_pressed.png",
                "page", Json.obj("type", type, "data", Json.obj(
                        "title", name,
                        "f", "home_" + key,
                        "dataurl", dataUrl,
                        "refresh_enable", true)));
    }

    /**
     * One page (request parameter "pn", from 0) of app cards, followed by the paging item that
     * tells whether another page follows.
     */
    static Map<String, Object> page(Catalogue catalogue, List<Map<String, String>> apps, StubServer.Request r) {
        int pn = Math.max(0, r.intParam("pn", 0));
        List<Object> data = new ArrayList<Object>();
        int end = Math.min(apps.size(), (pn + 1) * PAGE_SIZE);
        for (int i = pn * PAGE_SIZE; i < end; i++) {
            data.add(Json.obj("datatype", 1, "itemdata", catalogue.appJson(apps.get(i), r.base)));
        }
        data.add(Json.obj("datatype", -1, "itemdata", Json.obj("hasNextPage", end < apps.size())));
        return Json.obj("data", data);
    }

    /** A plain PNG in a colour taken from the name, with the name's first letter on it. */
    static byte[] image(String name, int width, int height) throws Exception {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.min(width, height) / 2));
        // "icon/com.example.notes.png" is lettered N, "shot/com.example.notes/2.png" 2
        String base = name.replaceAll("\\.png$", "");
        base = base.substring(Math.max(base.lastIndexOf('/'), base.lastIndexOf('.')) + 1);
        String letter = base.isEmpty() ? "?" : base.substring(0, 1).toUpperCase();
        g.drawString(letter, width / 4, height / 2 + Math.min(width, height) / 6);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
