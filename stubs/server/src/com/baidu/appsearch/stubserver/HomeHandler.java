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
    private final HomeTopicCards topicCards;
    private final DistributePages distributePages;

    HomeHandler(StubServer server) {
        this.server = server;
        this.topicCards = new HomeTopicCards(server);
        this.distributePages = new DistributePages(server);
    }

    void register() {
        topicCards.register();
        distributePages.register();
        final GameTabCards gameTab = new GameTabCards(server);
        gameTab.register();
        server.register("/naserver/config/foottab", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                return StubServer.ok(Json.obj("data", Json.arr(
                        recommend(r),
                        // the games channel's list is its 推荐 tab (GameRecommendContainer)
                        tab(r, "game", "游戏", 24001, "/naserver/home/list?tab=game"),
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
                if (GameTabCards.asked(r)) {
                    return StubServer.ok(gameTab.page(r));
                }
                Map<String, Object> media = HomeMediaCards.list(server.catalogue, tab, r);
                if (media != null) {
                    return StubServer.ok(media);
                }
                List<Map<String, String>> apps;
                if (tab.equals("game") || tab.equals("soft")) {
                    apps = server.catalogue.apps(tab);
                } else if (tab.equals("recommend")) {
                    apps = server.catalogue.apps(null);
                } else {
                    apps = new ArrayList<Map<String, String>>();
                }
                Map<String, Object> page = page(server.catalogue, apps, r);
                if (tab.equals("recommend") && r.intParam("pn", 0) == 0) {
                    // the topic, subscription and app cards follow the first page's apps
                    List<Object> data = (List<Object>) page.get("data");
                    topicCards.addTo(data.subList(0, data.size() - 1), r);
                    // the high-download guide row heads it; the distribute pages' lines follow the topic cards
                    data.add(0, distributePages.guideRow(r));
                    data.addAll(data.size() - 1, distributePages.lines(r));
                }
                HomeMediaCards.addTo(page, server.catalogue, tab, r);
                return StubServer.ok(page);
            }
        });
        HomeMediaCards.register(server);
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
     * The recommend tab: a column (1003) of the search title bar (2001, SearchTitlebarHeader; its
     * hint is the most popular app's name) over the top tabs (1002, MultiTabListContainer): all
     * apps (the recommend list 2003, HighDownloadRecommendCard, with DistributePages' guide row),
     * then the catalogue's soft and game apps, each a list of /naserver/home/list, and the videos
     * (HomeMediaCards).
     */
    private Map<String, Object> recommend(StubServer.Request r) {
        Map<String, String> top = null;
        for (Map<String, String> app : server.catalogue.apps) {
            if (top == null || Integer.parseInt(app.get("popularity")) > Integer.parseInt(top.get("popularity"))) {
                top = app;
            }
        }
        Map<String, Object> tab = tab(r, "recommend", "推荐", 1003, null);
        Map<String, Object> page = (Map<String, Object>) tab.get("page");
        page.put("data", Json.obj("f", "home_recommend", "list", Json.arr(
                Json.obj("type", 2001, "data", Json.obj("f", "home_recommend", "hint", top.get("name"))),
                Json.obj("type", 1002, "data", Json.obj("f", "home_recommend", "index", 0, "list", Json.arr(
                        Json.obj("type", 2003, "data", Json.obj("title", "精选", "f", "home_recommend",
                                "dataurl", "/naserver/home/list?tab=recommend", "refresh_enable", true)),
                        list("软件", "home_soft", "/naserver/home/list?tab=soft"),
                        list("游戏", "home_game", "/naserver/home/list?tab=game"),
                        HomeMediaCards.videoTab()))))));
        return tab;
    }

    private static Map<String, Object> list(String title, String f, String dataUrl) {
        return Json.obj("type", 1001, "data", Json.obj("title", title, "f", f, "dataurl", dataUrl,
                "refresh_enable", true));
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
