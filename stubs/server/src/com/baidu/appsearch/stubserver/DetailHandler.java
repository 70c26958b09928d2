package com.baidu.appsearch.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app detail page (intro, screenshots, entries to versions and permissions, comments,
 * recommendations; a game's page also its videos, categories, group, posts and today's pick, and its
 * similar games through a shell card), a comment's reply page, the developer page's app list, and
 * posting a comment, a changed comment or a reply; posted comments are kept while the server runs
 * and shown with the catalogue's comments.
 */
final class DetailHandler {

    private final StubServer server;
    /** Comments posted to this server, newest first; the same fields as the catalogue's. */
    private final List<Map<String, String>> posted = new CopyOnWriteArrayList<Map<String, String>>();
    private final AtomicInteger nextId = new AtomicInteger(1000);

    DetailHandler(StubServer server) {
        this.server = server;
    }

    void register() {
        // app_detail_data_url: /naserver/game/gameintro?docid=..&package=..
        server.register("/naserver/game/gameintro", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                Map<String, String> app = findApp(r);
                if (app == null) {
                    return StubServer.fail(1, "no such app");
                }
                return StubServer.ok(Json.obj("data", detailPage(app, r)));
            }
        });
        // a comment's reply page (route 51, CommentReplyContainer): the comment, its replies and the app's download bar
        server.register("uiserver/detail", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                Map<String, String> app = findApp(r);
                List<Map<String, String>> comment = Catalogue.where(server.catalogue.comments, "id", r.param("comment_id", null));
                if (app == null || comment.isEmpty()) {
                    return StubServer.fail(1, "no such comment");
                }
                return StubServer.ok(replyPage(app, comment.get(0), r));
            }
        });
        // the shell card's list on a game's page: the other games, each with its manual brief and online date
        server.register("/naserver/game/similar", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                Map<String, String> app = findApp(r);
                if (app == null) {
                    return StubServer.fail(1, "no such app");
                }
                List<Object> data = new ArrayList<Object>();
                data.add(Json.obj("datatype", 5056, "itemdata", Json.obj("title", "同类游戏")));
                for (Map<String, String> other : others(app)) {
                    Map<String, Object> json = server.catalogue.appJson(other, r.base);
                    json.put("online_time", other.get("onlinetime") + "上线");
                    data.add(Json.obj("datatype", 5089, "itemdata", json));
                }
                return StubServer.ok(Json.obj("data", data));
            }
        });
        // developer: the developer page's list, the catalogue's apps of the developer "devid"
        server.register("appsrv/developer", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                List<Object> data = new ArrayList<Object>();
                for (Map<String, String> app : Catalogue.where(server.catalogue.apps, "devid", r.param("devid", null))) {
                    data.add(server.catalogue.appJson(app, r.base));
                }
                return StubServer.ok(Json.obj("data", data));
            }
        });
        // app_comment_add_data_url_v2, app_comment_modify_data_url_v2, app_comment_reply_url_v2:
        // /usercenter?c=ucenter&action=addcomment|modifycomment|addreply
        StubServer.Endpoint post = new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                return StubServer.ok(postComment(r));
            }
        };
        server.register("/usercenter", post);
        // the same calls as the app sends them through the forwarding proxy
        for (String action : new String[] {"addcomment", "modifycomment", "addreply"}) {
            server.register("usercenter/" + action, post);
        }
    }

    private Map<String, String> findApp(StubServer.Request r) {
        for (String key : new String[] {"docid", "packageid", "package"}) {
            String v = r.param(key, null);
            if (v != null && server.catalogue.findApp(v) != null) {
                return server.catalogue.findApp(v);
            }
        }
        return null;
    }

    /**
     * A group holding the app's info (type 2029) around the detail list (type 2024) and the bottom
     * bar (type 2023, AppDetailBottomContainer) with the app's download button. A game's list holds
     * its own sections and, in place of the other apps' rows, a shell (1001) for its similar games.
     */
    private Map<String, Object> detailPage(Map<String, String> app, StubServer.Request r) {
        String pkg = app.get("package");
        List<Object> items = new ArrayList<Object>();
        List<Object> shots = new ArrayList<Object>();
        for (int i = 1; i <= Integer.parseInt(app.get("screenshots")); i++) {
            shots.add(r.base + "/image/shot/" + pkg + "/" + i + ".png");
        }
        items.add(Json.obj("datatype", 5070, "itemdata", Json.obj(
                "brief", app.get("brief"),
                "screenshots", shots,
                "screenshots_large", shots,
                "changelog", app.get("versionname"),
                "is_fold", 1)));
        items.add(Json.obj("datatype", 5072, "itemdata", entrance(app)));
        items.addAll(GameHandler.giftSection(server.catalogue, app, r.base));
        boolean game = "game".equals(app.get("type"));
        if (game) {
            items.addAll(gameSections(app, r));
        }
        for (Map<String, String> c : comments(pkg)) {
            items.add(Json.obj("datatype", 5061, "itemdata", Json.obj(
                    "comment_id", c.get("id"),
                    "comment_type", 1,
                    "user_name", c.get("user"),
                    "content", c.get("content"),
                    "score", Integer.parseInt(c.get("score")) * 2,
                    "docid", app.get("docid"),
                    "package", pkg,
                    "packageid", app.get("docid"),
                    "versionname", app.get("versionname"))));
        }
        if (game) {
            // a shell (1001) that puts the similar games in its place
            items.add(Json.obj("datatype", 1001, "itemdata", Json.obj(
                    "dataurl", "/naserver/game/similar?docid=" + app.get("docid"))));
        } else {
            for (Map<String, String> other : others(app)) {
                items.add(Json.obj("datatype", 1, "itemdata", server.catalogue.appJson(other, r.base)));
            }
        }
        CommentPageCards.addScore(items, server.catalogue, app);
        Map<String, Object> list = Json.obj("type", 2024, "data", Json.obj("list", items));
        Map<String, Object> bottom = Json.obj("type", 2023, "data", Json.obj(
                "appinfo", server.catalogue.appJson(app, r.base)));
        return Json.obj("type", 2029, "data", Json.obj(
                "appinfo", server.catalogue.appJson(app, r.base),
                "list", Json.arr(list, bottom)));
    }

    /**
     * The entry card's data (ContentSimpleEntranceInfo): the app's earlier versions, each a group
     * of one build from the app's developer, and its permissions as types with their guides.
     */
    private Map<String, Object> entrance(Map<String, String> app) {
        List<Object> versions = new ArrayList<Object>();
        for (Map<String, String> v : Catalogue.where(server.catalogue.versions, "package", app.get("package"))) {
            versions.add(Json.obj("version", v.get("versionname"), "versioncode", v.get("versioncode"),
                    "content", Json.arr(Json.obj(
                            "sname", app.get("name"),
                            "groupid", app.get("docid"),
                            "packageid", app.get("docid"),
                            "sourcename", app.get("devname"),
                            "size", String.format(Locale.ROOT, "%.1fM", Long.parseLong(v.get("sizeb")) / 1048576.0),
                            "updatetime", v.get("updatetime")))));
        }
        List<Object> types = new ArrayList<Object>();
        List<Object> guides = new ArrayList<Object>();
        for (Map<String, String> p : Catalogue.where(server.catalogue.permissions, "package", app.get("package"))) {
            types.add(p.get("type"));
            guides.add(p.get("guide"));
        }
        return Json.obj("app_moreversion", versions, "sourcename", app.get("devname"),
                "permission_type", types, "permission_guide", guides);
    }

    /** The other apps of the app's type. */
    private List<Map<String, String>> others(Map<String, String> app) {
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        for (Map<String, String> other : server.catalogue.apps(app.get("type"))) {
            if (!other.get("package").equals(app.get("package"))) {
                result.add(other);
            }
        }
        return result;
    }

    /**
     * A game's own sections: its video (5120), the other games' videos (9011), the game categories
     * (9018), its group (5075, opening the group's pager) and the group's posts (5073), today's pick among the other games
     * (5074), and a title over the comments that opens the first replied comment's replies (route 51).
     */
    private List<Object> gameSections(Map<String, String> app, StubServer.Request r) {
        List<Object> items = new ArrayList<Object>();
        String pkg = app.get("package");
        Map<String, Object> appJson = server.catalogue.appJson(app, r.base);
        items.add(Json.obj("datatype", 5056, "itemdata", Json.obj("title", "游戏视频")));
        items.add(Json.obj("datatype", 5120, "itemdata", Json.obj("appinfo", appJson, "videoinfo", video(app, r.base))));
        List<Object> videos = new ArrayList<Object>();
        List<Object> categories = new ArrayList<Object>();
        List<String> names = new ArrayList<String>();
        for (Map<String, String> other : others(app)) {
            videos.add(Json.obj("title", other.get("name"), "article_id", other.get("docid"), "f", "detail",
                    "videoinfo", video(other, r.base), "link_info", detailJump(other)));
        }
        for (Map<String, String> g : server.catalogue.apps("game")) {
            if (!names.contains(g.get("category"))) {
                names.add(g.get("category"));
                categories.add(Json.obj("title", g.get("category"), "link_info", Json.obj("type", 16,
                        "title", g.get("category"), "f", "detail",
                        "url", "/naserver/search/list?type=game&word=" + encode(g.get("category")))));
            }
        }
        items.add(Json.obj("datatype", 9011, "itemdata", Json.obj("f", "detail", "list", videos)));
        items.add(Json.obj("datatype", 9018, "itemdata", Json.obj("categorytitle", "游戏分类", "f", "detail",
                "categories", categories)));
        for (Map<String, String> g : Catalogue.where(server.catalogue.groups, "package", pkg)) {
            items.add(Json.obj("datatype", 5056, "itemdata", Json.obj("title", "玩家圈子")));
            items.add(Json.obj("datatype", 5075, "itemdata", Json.obj("title", g.get("name") + "：" + g.get("intro"),
                    "img", r.base + "/image/icon/" + pkg + ".png",
                    "jump", GroupPageCards.pagerLink(g, "detail"))));
            List<Map<String, String>> posts = Catalogue.where(server.catalogue.posts, "group", g.get("id"));
            for (int i = 0; i < posts.size(); i++) {
                Map<String, String> p = posts.get(i);
                items.add(Json.obj("datatype", 5073, "itemdata", Json.obj("type", 1, "part", "post",
                        "title", p.get("title"), "src", g.get("name") + " · " + p.get("user"),
                        "img", r.base + "/image/shot/" + pkg + "/" + (i % Integer.parseInt(app.get("screenshots")) + 1) + ".png",
                        "jump", Json.obj("type", 89, "f", "detail", "bundle", Json.obj("page", Json.obj("type", 28004,
                                "data", Json.obj("dataurl", r.base + "/naserver/trend/replies?post_id=" + p.get("id"),
                                        "f", "detail")))))));
            }
        }
        List<Object> picks = new ArrayList<Object>();
        for (Map<String, String> other : others(app)) {
            picks.add(Json.obj("id", other.get("docid"), "type", 1, "title", other.get("name") + "：" + other.get("brief"),
                    "image", r.base + "/image/shot/" + other.get("package") + "/1.png",
                    "appinfo", server.catalogue.appJson(other, r.base), "jump", detailJump(other)));
        }
        items.add(Json.obj("datatype", 5056, "itemdata", Json.obj("title", "今日推荐")));
        items.add(Json.obj("datatype", 5074, "itemdata", Json.obj("list", picks)));
        for (Map<String, String> c : comments(pkg)) {
            List<Map<String, String>> replies = Catalogue.where(server.catalogue.comments, "reply_to", c.get("id"));
            if (!replies.isEmpty()) {
                items.add(Json.obj("datatype", 5056, "itemdata", Json.obj("title", "热门评论",
                        "jump", Json.obj("type", 51, "f", "detail", "bundle", Json.obj("docid", app.get("docid"),
                                "packageid", app.get("docid"), "packagename", pkg, "version", app.get("versionname"),
                                "groupid", app.get("docid"), "commentid", c.get("id"),
                                "replyid", replies.get(0).get("id"))))));
                break;
            }
        }
        return items;
    }

    /**
     * A game's order page (a detail page, 2029) with its header: its list goes under an app bar
     * (2048) below the header (2032, GameSubscribeHeader: the orders, online date and the rank among
     * the games by orders; the game's first screenshot as the header's picture).
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> withOrderHeader(Catalogue catalogue, Map<String, String> app, String base, Map<String, Object> page) {
        if (app.get("orders") == null) {
            return page;
        }
        Map<String, Object> data = (Map<String, Object>) page.get("data");
        ((Map<String, Object>) data.get("appinfo")).put("detail_background", base + "/image/shot/" + app.get("package") + "/1.png");
        List<Object> list = (List<Object>) data.get("list");
        int rank = 1;
        for (Map<String, String> g : catalogue.apps("game")) {
            if (Integer.parseInt(g.get("orders")) > Integer.parseInt(app.get("orders"))) {
                rank++;
            }
        }
        Map<String, Object> header = Json.obj("type", 2032, "data", Json.obj("subscribe_num", Integer.valueOf(app.get("orders")),
                "release_time", app.get("online") + "上线", "game_tag", app.get("category"), "rank", "预约榜第" + rank + "名"));
        list.set(0, Json.obj("type", 2048, "data", Json.obj("list", Json.arr(header, list.get(0)))));
        return page;
    }

    /** A link to an app's detail page (page 3). */
    private static Map<String, Object> detailJump(Map<String, String> app) {
        return Json.obj("type", 3, "f", "detail", "bundle", Json.obj("packageid", app.get("docid")));
    }

    /** A game's video in the fields VideoInfo reads: its first screenshot is the cover. */
    private static Map<String, Object> video(Map<String, String> game, String base) {
        return Json.obj("id", game.get("package"), "videourl", base + "/video/" + game.get("package") + ".mp4",
                "coverurl", base + "/image/shot/" + game.get("package") + "/1.png", "title", game.get("name") + "：" + game.get("brief"),
                "sourcename", game.get("category"), "duration", "60", "width", 1280, "height", 720, "f", "detail");
    }

    private static String encode(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A comment's reply page (CommentReplyRequestor): the comment (5061), its replies (5063, a
     * reply's date from the catalogue as seconds; its user's name is its uid) and the app's
     * download bar (16016).
     */
    private Map<String, Object> replyPage(Map<String, String> app, Map<String, String> c, StubServer.Request r) {
        List<Object> data = new ArrayList<Object>();
        data.add(Json.obj("datatype", 5061, "itemdata", Json.obj("comment_id", c.get("id"), "comment_type", 2,
                "user_name", c.get("user"), "content", c.get("content"), "score", Integer.parseInt(c.get("score")) * 2,
                "docid", app.get("docid"), "package", app.get("package"), "packageid", app.get("docid"),
                "versionname", app.get("versionname"))));
        List<Map<String, String>> replies = Catalogue.where(server.catalogue.comments, "reply_to", c.get("id"));
        // the signed-in user's name (the uid its own replies carry), none for a guest
        String self = null;
        for (Map<String, String> user : Catalogue.where(server.catalogue.users, "bduss",
                StubServer.user(r.param("bdussid", "")))) {
            self = user.get("name");
        }
        for (Map<String, String> reply : replies) {
            data.add(Json.obj("datatype", 5063, "itemdata", Json.obj("comment_id", c.get("id"), "reply_id", reply.get("id"),
                    "user_name", reply.get("user"), "user_id", reply.get("user"), "self_uid", self,
                    "machine", reply.get("machine"), "content", reply.get("content"),
                    "create_time", String.valueOf(java.time.LocalDate.parse(reply.get("time"))
                            .atStartOfDay(java.time.ZoneOffset.UTC).toEpochSecond()),
                    "versionname", app.get("versionname"))));
        }
        data.add(Json.obj("datatype", 16016, "itemdata", Json.obj("appinfo", server.catalogue.appJson(app, r.base))));
        return Json.obj("data", data, "start", replies.size(), "total_count", replies.size());
    }

    /** The posted comments of a package (newest first), then the catalogue's. */
    private List<Map<String, String>> comments(String pkg) {
        List<Map<String, String>> result = new ArrayList<Map<String, String>>(Catalogue.where(posted, "package", pkg));
        for (Map<String, String> c : Catalogue.where(server.catalogue.comments, "package", pkg)) {
            if (c.get("reply_to") == null) {
                result.add(c);
            }
        }
        return result;
    }

    /** Keeps a comment or reply; one without text is refused. Scores come as half stars (0-10). */
    private Map<String, Object> postComment(StubServer.Request r) {
        String content = r.param("content", "").trim();
        if (content.isEmpty()) {
            return Json.obj("result_code", 1, "err_no", 1, "err_msg", "评论内容不能为空");
        }
        Map<String, String> app = findApp(r);
        if (app == null) {
            return Json.obj("result_code", 1, "err_no", 2, "err_msg", "no such app");
        }
        String action = r.param("action", "addcomment");
        String id = action.equals("modifycomment") ? r.param("comment_id", "") : String.valueOf(nextId.incrementAndGet());
        if (action.equals("modifycomment")) {
            for (Map<String, String> c : posted) {
                if (c.get("id").equals(id)) {
                    posted.remove(c);
                }
            }
        }
        int score = Math.max(0, Math.min(10, r.intParam("score", 0)));
        Map<String, String> c = new java.util.HashMap<String, String>();
        c.put("package", app.get("package"));
        c.put("user", r.param("user", "我"));
        c.put("score", String.valueOf((score + 1) / 2));
        c.put("content", content);
        c.put("id", id);
        posted.add(0, c);
        return Json.obj("result_code", 0, "err_no", 0, "comment_id", id,
                "reply_id", action.equals("addreply") ? Integer.parseInt(id) : 0,
                "self_content", content, "self_score", score,
                "display_count", comments(app.get("package")).size());
    }
}
