package com.baidu.appsearch.stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The store's data: apps and games, their comments, earlier versions, permissions and gifts,
 * community groups and posts, game orders, the signed-in accounts (bduss) and the name each posts under, read
 * from catalogue.properties (entries "app.1.package=...", "comment.3.content=..." and so on). Lists
 * that the app adds to (comments, posts) are kept in memory while the server runs.
 */
public final class Catalogue {

    public final List<Map<String, String>> apps;
    public final List<Map<String, String>> comments;
    public final List<Map<String, String>> versions;
    public final List<Map<String, String>> permissions;
    public final List<Map<String, String>> gifts;
    public final List<Map<String, String>> groups;
    public final List<Map<String, String>> posts;
    public final List<Map<String, String>> users;
    /** The user's game orders (我的预约). */
    public final List<Map<String, String>> orders;
    /** The novels that the home page's novel cards show (entries "novel.1.title=..."). */
    public final List<Map<String, String>> novels;
    /** The H5 games that the games tab's H5 game card opens (entries "h5game.1.name=..."). */
    public final List<Map<String, String>> h5games;
    /** Replies with a video to posts, and users' star ratings of apps (CommentPageCards). */
    public final List<Map<String, String>> replies;
    public final List<Map<String, String>> ratings;
    /** The plugins' names and pages (entries "plugin.1.package=..."). */
    public final List<Map<String, String>> plugins;
    /** The newest build of the client itself (entries "client.1.versioncode=..."). */
    public final Map<String, String> client;

    private Catalogue(Properties p) {
        apps = section(p, "app");
        comments = section(p, "comment");
        versions = section(p, "version");
        permissions = section(p, "permission");
        gifts = section(p, "gift");
        groups = section(p, "group");
        posts = section(p, "post");
        users = section(p, "user");
        orders = section(p, "order");
        novels = section(p, "novel");
        h5games = section(p, "h5game");
        replies = section(p, "reply");
        ratings = section(p, "rating");
        plugins = section(p, "plugin");
        client = section(p, "client").get(0);
    }

    public static Catalogue load() throws IOException {
        InputStream in = Catalogue.class.getResourceAsStream("/catalogue.properties");
        if (in == null) {
            in = new java.io.FileInputStream("stubs/server/catalogue.properties");
        }
        try {
            Properties p = new Properties();
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            return new Catalogue(p);
        } finally {
            in.close();
        }
    }

    private static List<Map<String, String>> section(Properties p, String name) {
        TreeMap<Integer, Map<String, String>> byIndex = new TreeMap<Integer, Map<String, String>>();
        for (String key : p.stringPropertyNames()) {
            String[] parts = key.split("\\.", 3);
            if (parts.length == 3 && parts[0].equals(name)) {
                int index = Integer.parseInt(parts[1]);
                Map<String, String> item = byIndex.get(index);
                if (item == null) {
                    item = new TreeMap<String, String>();
                    byIndex.put(index, item);
                }
                item.put(parts[2], p.getProperty(key));
            }
        }
        return new CopyOnWriteArrayList<Map<String, String>>(byIndex.values());
    }

    /** Apps of one type ("soft" or "game"), or all apps for null. */
    public List<Map<String, String>> apps(String type) {
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        for (Map<String, String> app : apps) {
            if (type == null || type.equals(app.get("type"))) {
                result.add(app);
            }
        }
        return result;
    }

    /** Finds an app by package name or docid; null when none has it. */
    public Map<String, String> findApp(String packageOrDocid) {
        for (Map<String, String> app : apps) {
            if (app.get("package").equals(packageOrDocid) || app.get("docid").equals(packageOrDocid)) {
                return app;
            }
        }
        return null;
    }

    /** Apps whose name, package or category contains the word, ignoring case. */
    public List<Map<String, String>> search(String word) {
        String w = word.trim().toLowerCase(Locale.ROOT);
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        for (Map<String, String> app : apps) {
            if (app.get("name").toLowerCase(Locale.ROOT).contains(w)
                    || app.get("package").toLowerCase(Locale.ROOT).contains(w)
                    || app.get("category").toLowerCase(Locale.ROOT).contains(w)) {
                result.add(app);
            }
        }
        return result;
    }

    /** Items of a list whose field has the value, e.g. where(comments, "package", pkg). */
    public static List<Map<String, String>> where(List<Map<String, String>> list, String field, String value) {
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        for (Map<String, String> item : list) {
            if (value != null && value.equals(item.get(field))) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * An app in the fields the app's parser reads (SrvAppInfoJson); icon, screenshots and download
     * point at this server (base is "http://host:port").
     */
    public Map<String, Object> appJson(Map<String, String> app, String base) {
        String pkg = app.get("package");
        long sizeb = Long.parseLong(app.get("sizeb"));
        List<Object> shots = new ArrayList<Object>();
        int shotCount = Integer.parseInt(app.get("screenshots"));
        for (int i = 1; i <= shotCount; i++) {
            shots.add(base + "/image/shot/" + pkg + "/" + i + ".png");
        }
        return Json.obj(
                "sname", app.get("name"),
                "docid", app.get("docid"),
                "groupid", app.get("docid"),
                "packageid", app.get("docid"),
                "package", pkg,
                "type", app.get("type"),
                "versionname", app.get("versionname"),
                "versioncode", Integer.valueOf(app.get("versioncode")),
                "sizeb", sizeb,
                "size", String.format(Locale.ROOT, "%.1fM", sizeb / 1048576.0),
                "icon", base + "/image/icon/" + pkg + ".png",
                "catename", app.get("category"),
                "cateid", app.get("cateid"),
                "popularity", Integer.valueOf(app.get("popularity")),
                "all_download", app.get("downloads"),
                "manual_short_brief", app.get("brief"),
                "manual_brief", app.get("brief"),
                "score_count", where(comments, "package", pkg).size(),
                "download_inner", base + "/download/" + pkg + ".apk",
                "screenshots", shots,
                "f", app.get("type"));
    }
}
