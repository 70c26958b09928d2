package com.baidu.appsearch.stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The game category subscriptions (the catalogue's game categories; the chosen ones
 * are kept per device while the server runs), a game's gift section of its detail page and its gift
 * list, a gift's detail (with detail type 2, other games' gifts recommended), and ordering, cancelling and taking
 * a gift (mygift, data=base64 of {"bdussid","gift_id","op"}; op "order", "corder" or "getcode").
 * Orders and taken codes are kept per user; a taken code lowers the gift's stock (its catalogue
 * entry "left").
 */
final class GameHandler {

    private static final Pattern QUOTED = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");

    private final StubServer server;
    /** cuid -> subscribed category names. */
    private final Map<String, Set<String>> subscribed = new ConcurrentHashMap<String, Set<String>>();
    /** "user/gift id" of the orders. */
    private final Set<String> ordered = ConcurrentHashMap.newKeySet();
    /** "user/gift id" -> the code taken. */
    private final Map<String, String> codes = new ConcurrentHashMap<String, String>();

    GameHandler(StubServer server) {
        this.server = server;
    }

    void register() {
        // game_category_subscribe_list: {"data":{"subscribed":[..],"unsubscribe":[..]}}
        server.register("appsrv/gamecateentrylist", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                return StubServer.ok(Json.obj("data", categories(r)));
            }
        });
        // game_category_subscribe_add: entryname=["name",...] replaces the subscriptions.
        server.register("appsrv/gamecateentrysubscribe", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                Set<String> names = new LinkedHashSet<String>();
                Matcher m = QUOTED.matcher(r.param("entryname", "[]"));
                while (m.find()) {
                    if (!Catalogue.where(server.catalogue.apps("game"), "category", m.group(1)).isEmpty()) {
                        names.add(m.group(1));
                    }
                }
                subscribed.put(r.param("cuid", ""), names);
                return StubServer.ok(Json.obj("data", categories(r)));
            }
        });
        // gift_detail_url: gift_id, detailtype (2 adds a recommended game), bdussid.
        server.register("appsrv/gamegiftdetail", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                Map<String, String> gift = gift(r.param("gift_id", ""));
                if (gift == null) {
                    return StubServer.fail(1, "礼包不存在");
                }
                Map<String, Object> detail = giftJson(gift, StubServer.user(r.param("bdussid", "")), r.base);
                int type = r.intParam("detailtype", 0);
                detail.put("detailtype", type);
                if (type == 2) {
                    detail.put("recommendB", recommended(gift, r.base));
                }
                return StubServer.ok(Json.obj("data", detail));
            }
        });
        // a game's gifts as a list page (the gift count card's link): a gift row (336) per gift
        server.register("appsrv/gamegiftlist", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                List<Object> data = new ArrayList<Object>();
                for (Map<String, String> gift : Catalogue.where(server.catalogue.gifts, "package", r.param("package", ""))) {
                    data.add(giftRow(server.catalogue, gift, r.base));
                }
                data.add(Json.obj("datatype", -1, "itemdata", Json.obj("hasNextPage", false)));
                return StubServer.ok(Json.obj("data", data));
            }
        });
        // gift_order_config_url
        server.register("appsrv/mygift", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) throws Exception {
                return myGift(r);
            }
        });
    }

    private Map<String, Object> categories(StubServer.Request r) {
        Set<String> chosen = subscribed.get(r.param("cuid", ""));
        List<Object> yes = new ArrayList<Object>();
        List<Object> no = new ArrayList<Object>();
        Set<String> seen = new LinkedHashSet<String>();
        for (Map<String, String> game : server.catalogue.apps("game")) {
            if (seen.add(game.get("category"))) {
                Map<String, Object> item = Json.obj("title", game.get("category"),
                        "image", r.base + "/image/category/" + game.get("cateid") + ".png");
                (chosen != null && chosen.contains(game.get("category")) ? yes : no).add(item);
            }
        }
        return Json.obj("subscribed", yes, "unsubscribe", no);
    }

    private Map<String, String> gift(String id) {
        List<Map<String, String>> found = Catalogue.where(server.catalogue.gifts, "id", id);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The gift section of a game's detail page: a title (5056), a row (336, AppGiftItemCreator) per
     * gift, and the gift count card (9013, GiftCardCreator) whose link opens the game's gift list (a
     * title bar over the detail page's gift list container, 2030 GameGiftContinaer).
     * None for an app without gifts.
     */
    static List<Object> giftSection(Catalogue catalogue, Map<String, String> app, String base) {
        List<Object> items = new ArrayList<Object>();
        List<Map<String, String>> gifts = Catalogue.where(catalogue.gifts, "package", app.get("package"));
        if (gifts.isEmpty()) {
            return items;
        }
        items.add(Json.obj("datatype", 5056, "itemdata", Json.obj("title", "礼包")));
        for (Map<String, String> gift : gifts) {
            items.add(giftRow(catalogue, gift, base));
        }
        items.add(Json.obj("datatype", 9013, "itemdata", Json.obj(
                "title", app.get("name") + "礼包",
                "count", gifts.size(),
                "link_info", Json.obj("type", 89, "f", "appdetail_gift", "bundle", Json.obj("page", Json.obj(
                        "type", 1003, "data", Json.obj("list", Json.arr(
                                Json.obj("type", 2004, "data", Json.obj("title", app.get("name") + "礼包")),
                                Json.obj("type", 2030, "data", Json.obj("title", app.get("name") + "礼包", "f", "appdetail_gift",
                                        "dataurl", base + "/naserver/proxy/forward?module=appsrv&action=gamegiftlist&package="
                                                + app.get("package")))))))))));
        return items;
    }

    /** A gift row (336): the gift, its remaining count as the row's line under the title. */
    private static Map<String, Object> giftRow(Catalogue catalogue, Map<String, String> gift, String base) {
        Map<String, Object> row = giftFields(catalogue, gift, base);
        row.put("intro", "剩余：" + gift.get("left"));
        return Json.obj("datatype", 336, "itemdata", row);
    }

    /**
     * The gift page's recommended card (26, GiftRecommendCreator): the other games' gifts, the most
     * taken first (top_hot) and the most valuable first (top_value).
     */
    private Map<String, Object> recommended(Map<String, String> gift, String base) {
        List<Map<String, String>> others = new ArrayList<Map<String, String>>();
        for (Map<String, String> g : server.catalogue.gifts) {
            if (!g.get("package").equals(gift.get("package"))) {
                others.add(g);
            }
        }
        List<Map<String, String>> hot = new ArrayList<Map<String, String>>(others);
        hot.sort(Comparator.comparing((Map<String, String> g) ->
                Integer.parseInt(g.get("total")) - Integer.parseInt(g.get("left"))).reversed());
        List<Map<String, String>> value = new ArrayList<Map<String, String>>(others);
        value.sort(Comparator.comparing((Map<String, String> g) -> Integer.parseInt(g.get("price"))).reversed());
        return Json.obj("datatype", 26, "itemdata", Json.obj(
                "top_hot", recommendRows(hot, base), "top_value", recommendRows(value, base)));
    }

    private List<Object> recommendRows(List<Map<String, String>> gifts, String base) {
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, String> g : gifts) {
            Map<String, Object> row = giftFields(server.catalogue, g, base);
            row.put("intro", row.get("from") + "：" + g.get("name"));
            row.put("typeicon", row.get("icon"));
            rows.add(row);
        }
        return rows;
    }

    /** A gift in the fields of GiftInfo.fill, with the user's order and code. */
    private Map<String, Object> giftJson(Map<String, String> gift, String user, String base) {
        String key = user + "/" + gift.get("id");
        Map<String, Object> json = giftFields(server.catalogue, gift, base);
        json.putAll(Json.obj("code", codes.get(key), "is_ordered", ordered.contains(key)));
        return json;
    }

    /** A gift in the fields of GiftInfo.fill, as the catalogue holds it (no user's order or code). */
    private static Map<String, Object> giftFields(Catalogue catalogue, Map<String, String> gift, String base) {
        Map<String, String> app = catalogue.findApp(gift.get("package"));
        String icon = base + "/image/icon/" + gift.get("package") + ".png";
        return Json.obj(
                "gift_id", gift.get("id"),
                "gift_name", gift.get("name"),
                "title", gift.get("name"),
                "intro", gift.get("content"),
                "remain_num", Integer.valueOf(gift.get("left")),
                "total_num", Integer.valueOf(gift.get("total")),
                "count", 1,
                "icon", icon,
                "from", app == null ? null : app.get("name"),
                "from_icon", icon,
                "price", gift.get("price"),
                "appinfo", app == null ? null : catalogue.appJson(app, base),
                "is_timeout", false);
    }

    /**
     * Order (error 21 when already ordered), cancel (23 when not ordered) or take a code (the one
     * already taken, or a new one while stock lasts).
     */
    private Object myGift(StubServer.Request r) throws Exception {
        String data = r.param("data", "");
        if (data.contains("%")) {
            data = URLDecoder.decode(data, "UTF-8");
        }
        String json = new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8);
        Map<String, String> gift = gift(field(json, "gift_id"));
        if (gift == null) {
            return Json.obj("error_no", 1, "message", "礼包不存在");
        }
        String id = gift.get("id");
        String key = StubServer.user(field(json, "bdussid")) + "/" + id;
        String op = field(json, "op");
        Map<String, Object> result = Json.obj("gift_id", id);
        if (op.equals("order")) {
            return ordered.add(key) ? StubServer.ok(result) : Json.obj("error_no", 21, "message", "已预约", "result", result);
        } else if (op.equals("corder")) {
            return ordered.remove(key) ? StubServer.ok(result) : Json.obj("error_no", 23, "message", "未预约", "result", result);
        } else if (op.equals("getcode")) {
            synchronized (codes) {
                if (!codes.containsKey(key)) {
                    int left = Integer.parseInt(gift.get("left"));
                    if (left <= 0) {
                        return Json.obj("error_no", 22, "message", "礼包已领完", "result", result);
                    }
                    gift.put("left", String.valueOf(left - 1));
                    codes.put(key, String.format("%s-%08X", id, key.hashCode()));
                }
            }
            result.put("code", codes.get(key));
            result.put("remain_num", Integer.valueOf(gift.get("left")));
            return StubServer.ok(result);
        }
        return Json.obj("error_no", 1, "message", "op");
    }

    /** A string or number field of a flat JSON object; "" when absent. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|(-?\\d+))").matcher(json);
        return !m.find() ? "" : m.group(1) != null ? m.group(1) : m.group(2);
    }
}
