package com.baidu.appsearch.stubserver;

/**
 * Part sowhat-pages: the client's self-update check (client_update_online_url and
 * client_update_offline_url, /lcmanage/...&method=upgrade) offers a version newer than the app's
 * (manifest versionCode 1). Its downurl is /download/com.baidu.appsearch.apk, which DownloadHandler
 * serves only for catalogue apps (the app itself is not one yet).
 */
final class ClientUpdateHandler {

    /** The offered version: newer than the app's. */
    static final int VERSION_CODE = 2;

    private final StubServer server;

    ClientUpdateHandler(StubServer server) {
        this.server = server;
    }

    void register() {
        StubServer.Endpoint upgrade = new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                if (!"upgrade".equals(r.param("method", ""))) {
                    return StubServer.fail(1, "unknown method");
                }
                return Json.obj("status", 1, "vcode", VERSION_CODE, "vname", "1.1",
                        "downurl", r.base + "/download/com.baidu.appsearch.apk",
                        "changelog", "修复已知问题", "is_force", false);
            }
        };
        server.register("/lcmanage/", upgrade);
        server.register("/lcmanage/index.php", upgrade);
    }
}
