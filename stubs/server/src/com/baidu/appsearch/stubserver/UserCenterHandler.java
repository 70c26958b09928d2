package com.baidu.appsearch.stubserver;

/**
 * Parts util and account: the common client config (CommonConfigManager, "commonconf_url"), whose
 * "settings" are the server-sent settings the BaseServerSettings classes read, and the personal
 * centre's follow/favourite counts. The server keeps no follows or favourites of its own: a
 * signed-in user follows the catalogue's community groups and has no favourites.
 */
final class UserCenterHandler {

    private final StubServer server;

    UserCenterHandler(StubServer server) {
        this.server = server;
    }

    void register() {
        server.register("appsrv/commonconf", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                return StubServer.ok(Json.obj("data", Json.obj(
                        "settings", Json.obj("message_notice_enable", "true"))));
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
}
