package com.baidu.appsearch.stubserver;

import java.util.Base64;
import java.util.Map;

/**
 * The client's self-update check (client_update_online_url and
 * client_update_offline_url, /lcmanage/...&method=upgrade). The client sends its version code as
 * "ver" (Base64, as ClientUpdateRequestor sends every parameter); the catalogue's client build is
 * offered only when it is newer, else the answer is "status" 0 (no update). Its downurl is
 * /download/com.baidu.appsearch.apk, which DownloadHandler serves as it serves a catalogue app's
 * file; apk_md5 is that file's md5.
 */
final class ClientUpdateHandler {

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
                Map<String, String> offered = server.catalogue.client;
                int versionCode = Integer.parseInt(offered.get("versioncode"));
                if (versionCode <= sentVersion(r.param("ver", "0"))) {
                    return Json.obj("status", 0);
                }
                return Json.obj("status", 1, "vcode", versionCode, "vname", offered.get("versionname"),
                        "downurl", r.base + "/download/" + offered.get("package") + ".apk",
                        "apk_md5", new DownloadHandler(server).apk(offered).md5,
                        "changelog", offered.get("changelog"), "is_force", false);
            }
        };
        server.register("/lcmanage/", upgrade);
        server.register("/lcmanage/index.php", upgrade);
    }

    /** The version code the client sent: Base64 of its digits, or the digits themselves. */
    private static int sentVersion(String ver) {
        try {
            return Integer.parseInt(new String(Base64.getDecoder().decode(ver.trim()), "UTF-8").trim());
        } catch (Exception e) {
            try {
                return Integer.parseInt(ver.trim());
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }
}
