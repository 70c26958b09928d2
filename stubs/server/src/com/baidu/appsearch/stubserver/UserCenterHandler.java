package com.baidu.appsearch.stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parts util and account: the common client config (CommonConfigManager, "commonconf_url"), whose
 * "settings" are the server-sent settings the BaseServerSettings classes read, and the personal
 * centre's follow/favourite counts. The server keeps no follows or favourites of its own: a
 * signed-in user follows the catalogue's community groups and has no favourites.
 * The real-name check and the login's bdussinfo ping come encrypted (NativeAes, as the bdussid);
 * the server keeps each account's checked name and id card number and its last ping.
 */
final class UserCenterHandler {

    private final StubServer server;
    /** By bduss: "name", "id" of a passed real-name check, "active" the time of the last bdussinfo. */
    private final Map<String, Map<String, String>> accounts = new ConcurrentHashMap<String, Map<String, String>>();

    UserCenterHandler(StubServer server) {
        this.server = server;
    }

    void register() {
        server.register("appsrv/commonconf", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                // Its own host, as the app addressed it, is the web view's trusted domain: its pages
                // get the JS bridge.
                String host = java.net.URI.create(r.base).getHost();
                return StubServer.ok(Json.obj("data", Json.obj(
                        "settings", Json.obj("message_notice_enable", "true"),
                        "webview_domain_white_list", Json.arr(host))));
            }
        });
        // account_real_name_check: /usercenter?action=realname, data = encrypted {"bduss","realname","realid"}
        server.register("usercenter/realname", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                String data = StubServer.user(r.param("data", ""));
                String bduss = field(data, "bduss");
                String name = field(data, "realname").trim();
                String id = field(data, "realid").trim().toUpperCase();
                if (bduss.isEmpty()) {
                    return Json.obj("error_no", 1, "message", "请先登录");
                }
                if (name.isEmpty() || id.isEmpty()) {
                    return Json.obj("error_no", 2, "message", "请填写姓名和身份证号");
                }
                if (!validIdCard(id)) {
                    return Json.obj("error_no", 3, "message", "身份证号有误");
                }
                account(bduss).put("name", name);
                account(bduss).put("id", id);
                return Json.obj("error_no", 0, "message", "认证通过", "data", Json.obj("id", id, "name", name));
            }
        });
        // bdussinfo_v2 (LoginManager.checkBdussInfo): /usercenter?c=ucenter&action=bdussinfo,
        // data = [{"bduss": encrypted bduss}]; answers what the server knows of the account.
        server.register("usercenter/bdussinfo", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                String bduss = StubServer.user(field(r.param("data", ""), "bduss"));
                if (bduss.isEmpty()) {
                    return StubServer.fail(1, "bduss missing");
                }
                Map<String, String> account = account(bduss);
                account.put("active", String.valueOf(System.currentTimeMillis()));
                return StubServer.ok(Json.obj("realname", account.containsKey("name") ? account.get("name") : "",
                        "active_time", Long.parseLong(account.get("active"))));
            }
        });
        // interactive_amount_url (PersonalCenterContainer.loadAmount); only for a signed-in user.
        server.register("/naserver/usercenter/interactiveamount", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                if (r.param("bdussid", null) == null) {
                    return StubServer.fail(1, "未登录");
                }
                return StubServer.ok(Json.obj("data", Json.obj(
                        "focus_count", server.catalogue.groups.size(), "favor_count", 0)));
            }
        });
    }

    private Map<String, String> account(String bduss) {
        Map<String, String> account = accounts.get(bduss);
        if (account == null) {
            accounts.putIfAbsent(bduss, new ConcurrentHashMap<String, String>());
            account = accounts.get(bduss);
        }
        return account;
    }

    /** The string value of a key in a flat JSON text ("" when absent), unescaped. */
    static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        if (!m.find()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        String v = m.group(1);
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            if (c == '\\' && i + 1 < v.length()) {
                char e = v.charAt(++i);
                if (e == 'u' && i + 4 < v.length()) {
                    sb.append((char) Integer.parseInt(v.substring(i + 1, i + 5), 16));
                    i += 4;
                } else {
                    sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** An 18-character resident id card number: 17 digits and the ISO 7064 MOD 11-2 check character. */
    static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }
}
