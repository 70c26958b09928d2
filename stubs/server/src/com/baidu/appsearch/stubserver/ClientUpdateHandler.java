package com.baidu.appsearch.stubserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Part sowhat-pages: the client's self-update check (client_update_online_url and
 * client_update_offline_url, /lcmanage/...&method=upgrade) offers a version newer than the app's
 * (manifest versionCode 1). Its downurl is /download/com.baidu.appsearch.apk, which DownloadHandler
 * serves as it serves a catalogue app's file, made from OFFERED; apk_md5 is that file's md5.
 */
final class ClientUpdateHandler {

    /** The offered version: newer than the app's. */
    static final int VERSION_CODE = 2;
    /** The offered build of the app itself, in the catalogue's fields. */
    static final Map<String, String> OFFERED = new HashMap<String, String>();

    static {
        OFFERED.put("package", "com.baidu.appsearch");
        OFFERED.put("versioncode", String.valueOf(VERSION_CODE));
        OFFERED.put("versionname", "1.1");
        OFFERED.put("name", "AppSearch");
        OFFERED.put("sizeb", "1048576");
    }

    private final StubServer server;

    ClientUpdateHandler(StubServer server) {
        this.server = server;
    }

    void register() {
        StubServer.Endpoint upgrade = new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) throws Exception {
                if (!"upgrade".equals(r.param("method", ""))) {
                    return StubServer.fail(1, "unknown method");
                }
                return Json.obj("status", 1, "vcode", VERSION_CODE, "vname", "1.1",
                        "downurl", r.base + "/download/com.baidu.appsearch.apk",
                        "apk_md5", new DownloadHandler(server).apk(OFFERED).md5,
                        "changelog", "修复已知问题", "is_force", false);
            }
        };
        server.register("/lcmanage/", upgrade);
        server.register("/lcmanage/index.php", upgrade);
    }
}
