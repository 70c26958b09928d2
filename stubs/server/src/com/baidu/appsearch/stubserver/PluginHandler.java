package com.baidu.appsearch.stubserver;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * The plugin list and the plugin config. The plugins are the apks shipped in
 * stubs/server/plugins (file name = package name); each is listed with its download address
 * "/plugin/&lt;package&gt;.apk" and its md5, and served there.
 */
final class PluginHandler {

    private final StubServer server;

    PluginHandler(StubServer server) {
        this.server = server;
    }

    private static File[] apks() {
        File[] files = new File("stubs/server/plugins").listFiles();
        return files == null ? new File[0] : files;
    }

    void register() {
        server.register("appsrv/pluginlist", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) throws Exception {
                List<Object> items = new ArrayList<Object>();
                for (File apk : apks()) {
                    String pkg = apk.getName().replaceAll("\\.apk$", "");
                    items.add(Json.obj("pkg", pkg, "name", pkg, "description", pkg, "accessable", "1",
                            "icon_normal", r.base + "/image/plugin/" + pkg + ".png",
                            "download_url", r.base + "/plugin/" + apk.getName(), "removable", "1",
                            "version", 1, "min_v", "0", "visible", "1", "cmd_list", "", "update_v", "1",
                            "is_new", "0", "md5", md5(apk), "apksize", String.valueOf(apk.length()), "type", 1));
                }
                return Json.obj("errno", 0, "data", Json.obj("api", Json.obj("pluginlist", Json.obj(
                        "status", "0", "dataset", Json.obj("version", "1", "items", items)))));
            }
        });
        server.register("appsrv/pluginclasspath", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                return Json.obj("errno", 0, "result", Json.obj("data", Json.obj()));
            }
        });
        for (final File apk : apks()) {
            server.register("/plugin/" + apk.getName(), new StubServer.Endpoint() {
                @Override
                public Object answer(StubServer.Request r) throws IOException {
                    return new StubServer.Raw("application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
                }
            });
        }
    }

    private static String md5(File file) throws IOException, NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
