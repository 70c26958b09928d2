package com.baidu.appsearch.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app detail page (intro, screenshots, entries to versions and permissions, comments,
 * recommendations), the developer page's app list, and posting a comment, a changed comment or a
 * reply; posted comments are kept while the server runs and shown with the catalogue's comments.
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
     * bar (type 2023, AppDetailBottomContainer) with the app's download button.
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
        for (Map<String, String> other : server.catalogue.apps(app.get("type"))) {
            if (!other.get("package").equals(pkg)) {
                items.add(Json.obj("datatype", 1, "itemdata", server.catalogue.appJson(other, r.base)));
            }
        }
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

    /** The posted comments of a package (newest first), then the catalogue's. */
    private List<Map<String, String>> comments(String pkg) {
        List<Map<String, String>> result = new ArrayList<Map<String, String>>(Catalogue.where(posted, "package", pkg));
        result.addAll(Catalogue.where(server.catalogue.comments, "package", pkg));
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
