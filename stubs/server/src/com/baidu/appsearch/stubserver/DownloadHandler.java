package com.baidu.appsearch.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Parts download and myapp: the files of the catalogue's apps, the update check, the high-speed
 * download recommendation, the root page's recommended app, and the download reports (counted).
 *
 * /download/&lt;package&gt;.apk is a small APK made for the app (a binary manifest with its package,
 * version and name) filled by a stored entry of repeatable bytes to the catalogue's size; it is
 * served with Content-Length, an ETag (its md5) and byte ranges (206), so downloads can resume.
 * /download/&lt;package&gt;.apk?versioncode=N is an earlier version (its manifest, the same filler);
 * the update check offers /myapp/patch?package=..&amp;from=N, the patch from it to the catalogue's.
 * /download/file/&lt;name&gt; is a file that is not an app (8 MB, typed by its name, sent as an
 * attachment at about half a megabyte a second), as a web page links it.
 */
final class DownloadHandler implements HttpHandler {

    /** The filler bytes repeat with this period (not a multiple of the usual buffer sizes). */
    private static final int PATTERN = 65521;
    /** The size of a file that is not an app: 8 MB. */
    private static final long FILE_SIZE = 8L * 1024 * 1024;
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    /** An installed app in the update check: ["package",versioncode,"signmd5",... */
    private static final Pattern INSTALLED =
            Pattern.compile("\\[\\s*\"((?:[^\"\\\\]|\\\\.)*)\"\\s*,\\s*(-?\\d+)(?:\\s*,\\s*\"([^\"]*)\")?");
    private static final String[] REPORTS = {"downloaderrorreport", "webdownload", "webupdatedownload",
        "websmartupdatedownload", "downfinish", "updatedownfinish", "smartupdatedownfinish", "downinstalled",
        "downerror", "downcancel", "downloadspecial"};

    private final StubServer server;
    private final Map<String, Apk> apks = new ConcurrentHashMap<String, Apk>();
    private final Map<String, AtomicInteger> reports = new ConcurrentHashMap<String, AtomicInteger>();

    DownloadHandler(StubServer server) {
        this.server = server;
    }

    void register(HttpServer http) {
        http.createContext("/download/", this);
        // appupdate: the installed apps come as data=base64(gzip(JSON)); the answer lists the
        // catalogue's newer versions.
        server.register("appsrv/appupdate", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) throws Exception {
                return appUpdate(r);
            }
        });
        // patch: PatchApplier's format (version 4), from the installed version to the catalogue's.
        server.register("/myapp/patch", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) throws Exception {
                return new StubServer.Raw("application/octet-stream",
                        patch(server.catalogue.findApp(r.param("package", "")), r.intParam("from", 0)));
            }
        });
        // highdownloadrecommend: the app of the docids first (a resource info card), then others.
        server.register("/naserver/app/hdownloadentry", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                return recommend(r);
            }
        });
        // rootappinfo: the tool recommended on the root page.
        server.register("appsrv/rootappinfo", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                for (Map<String, String> app : server.catalogue.apps("soft")) {
                    if (app.get("category").equals("系统工具")) {
                        Map<String, Object> info = server.catalogue.appJson(app, r.base);
                        info.put("root_desc", app.get("brief"));
                        return StubServer.ok(info);
                    }
                }
                return StubServer.fail(1, "no app");
            }
        });
        // download_error_report and the download statistics: accepted and counted.
        for (final String action : REPORTS) {
            server.register("appsrv/" + action, new StubServer.Endpoint() {
                @Override
                public Object answer(StubServer.Request r) {
                    reports.putIfAbsent(action, new AtomicInteger());
                    reports.get(action).incrementAndGet();
                    return Json.obj("error_no", 0);
                }
            });
        }
        server.register("/stubserver/downloads", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                Map<String, Object> counts = Json.obj();
                for (Map.Entry<String, AtomicInteger> e : reports.entrySet()) {
                    counts.put(e.getKey(), e.getValue().get());
                }
                return StubServer.ok(counts);
            }
        });
    }

    private Object appUpdate(StubServer.Request r) throws IOException {
        String data = r.param("data", null);
        if (data == null) {
            return Json.obj("retcode", "1");
        }
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(data)));
        String json = new String(readAll(in), StandardCharsets.UTF_8);
        List<Object> list = new ArrayList<Object>();
        Matcher m = INSTALLED.matcher(json);
        while (m.find()) {
            Map<String, String> app = server.catalogue.findApp(m.group(1));
            if (app == null || !app.get("package").equals(m.group(1))
                    || Integer.parseInt(app.get("versioncode")) <= Long.parseLong(m.group(2))) {
                continue;
            }
            // The catalogue names no signer: the new version is signed as the installed one.
            String sign = m.group(3) == null ? "" : m.group(3);
            byte[] patch = patch(app, Integer.parseInt(m.group(2)));
            list.add(Json.obj(
                    "packagename", app.get("package"),
                    "versioncode", Integer.valueOf(app.get("versioncode")),
                    "versionname", app.get("versionname"),
                    "type", app.get("type"),
                    "downurl", r.base + "/download/" + app.get("package") + ".apk",
                    "size", Long.valueOf(app.get("sizeb")),
                    "md5", apk(app).md5,
                    "patch", r.base + "/myapp/patch?package=" + app.get("package") + "&from=" + m.group(2),
                    "patch_size", patch.length,
                    "signmd5", sign,
                    "usersignmd5", sign,
                    "changelog", app.get("versionname"),
                    "popu_index", Integer.valueOf(app.get("popularity"))));
        }
        return Json.obj("retcode", "0", "data", Json.arr(Json.obj("apptype", 0, "applist", list)));
    }

    private Object recommend(StubServer.Request r) {
        Map<String, String> app = null;
        for (String id : r.param("docids", "").split(",")) {
            if (app == null && !id.trim().isEmpty()) {
                app = server.catalogue.findApp(id.trim());
            }
        }
        List<Object> data = new ArrayList<Object>();
        if (app == null) {
            data.add(Json.obj("datatype", 5148, "itemdata", Json.obj("error_type", 1)));
        } else {
            data.add(Json.obj("datatype", 5148, "itemdata", Json.obj(
                    "error_type", 0, "appinfo", server.catalogue.appJson(app, r.base))));
            for (Map<String, String> other : server.catalogue.apps(app.get("type"))) {
                if (other != app) {
                    data.add(Json.obj("datatype", 1, "itemdata", server.catalogue.appJson(other, r.base)));
                }
            }
        }
        data.add(Json.obj("datatype", -1, "itemdata", Json.obj("hasNextPage", false)));
        return StubServer.ok(Json.obj("data", data));
    }

    /** GET or HEAD /download/&lt;package&gt;.apk, whole or one byte range. */
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring("/download/".length());
            // /download/file/<name>: a file that is not an app, linked from a web page; its bytes
            // repeat a pattern made from its name, sent slowly so that its download is seen running
            boolean file = name.startsWith("file/");
            Map<String, String> app = file ? null : name.endsWith(".apk")
                    ? server.catalogue.findApp(name.substring(0, name.length() - 4)) : null;
            if (app == null && name.equals(server.catalogue.client.get("package") + ".apk")) {
                app = server.catalogue.client;
            }
            if (app == null && !file) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String query = exchange.getRequestURI().getQuery();
            Apk apk = file ? file(name.substring(5)) : query != null && query.startsWith("versioncode=")
                    ? apk(app, Integer.parseInt(query.substring(12))) : apk(app);
            long total = apk.length();
            long from = 0;
            long to = total - 1;
            int status = 200;
            String etag = "\"" + apk.md5 + "\"";
            String range = exchange.getRequestHeaders().getFirst("Range");
            String ifRange = exchange.getRequestHeaders().getFirst("If-Range");
            Matcher m = range == null ? null : RANGE.matcher(range.trim());
            if (m != null && m.matches() && !(m.group(1) + m.group(2)).isEmpty()
                    && (ifRange == null || ifRange.equals(etag))) {
                if (m.group(1).isEmpty()) {
                    from = Math.max(0, total - Long.parseLong(m.group(2)));
                } else {
                    from = Long.parseLong(m.group(1));
                    to = m.group(2).isEmpty() ? to : Math.min(to, Long.parseLong(m.group(2)));
                }
                if (from >= total || from > to) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + total);
                    exchange.sendResponseHeaders(416, -1);
                    return;
                }
                status = 206;
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
            }
            if (file) {
                String type = URLConnection.guessContentTypeFromName(name);
                exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
                exchange.getResponseHeaders().set("Content-Disposition", "attachment");
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            }
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            exchange.getResponseHeaders().set("ETag", etag);
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
                exchange.sendResponseHeaders(status, -1);
                return;
            }
            exchange.sendResponseHeaders(status, to - from + 1);
            OutputStream body = exchange.getResponseBody();
            if (file) {
                // about half a megabyte a second
                body = new java.io.FilterOutputStream(body) {
                    @Override
                    public void write(byte[] b, int off, int len) throws IOException {
                        out.write(b, off, len);
                        out.flush();
                        try {
                            Thread.sleep(len * 1000L / (512 * 1024));
                        } catch (InterruptedException e) {
                            throw new IOException(e);
                        }
                    }
                };
            }
            apk.write(from, to - from + 1, body);
        } catch (IOException e) {
            // the app closed the connection (pause, cancel)
        } finally {
            exchange.close();
        }
    }

    /** A file of FILE_SIZE bytes whose pattern is made from its name; its ETag is the name's hash. */
    private Apk file(String name) {
        byte[] pattern = new byte[PATTERN];
        new Random(name.hashCode()).nextBytes(pattern);
        return new Apk(new byte[0], pattern, FILE_SIZE, new byte[0], Integer.toHexString(name.hashCode()));
    }

    /** The app's file, made on first use. */
    Apk apk(Map<String, String> app) throws IOException {
        return apk(app, Integer.parseInt(app.get("versioncode")));
    }

    /** The app's file at a version (an earlier one is named by its code), made on first use. */
    private Apk apk(Map<String, String> app, int versionCode) throws IOException {
        Apk apk = apks.get(app.get("package") + "@" + versionCode);
        if (apk == null) {
            boolean current = versionCode == Integer.parseInt(app.get("versioncode"));
            byte[] manifest = manifest(app.get("package"), versionCode,
                    current ? app.get("versionname") : String.valueOf(versionCode), app.get("name"));
            byte[] pattern = new byte[PATTERN];
            new Random(app.get("package").hashCode()).nextBytes(pattern);
            long fill = Math.max(0, Long.parseLong(app.get("sizeb")) - Apk.zip(manifest, pattern, 0, 0).length());
            CRC32 crc = new CRC32();
            new Apk(new byte[0], pattern, fill, new byte[0], null).write(0, fill,
                    new CheckedOutputStream(OutputStream.nullOutputStream(), crc));
            apk = Apk.zip(manifest, pattern, fill, crc.getValue());
            apks.put(app.get("package") + "@" + versionCode, apk);
        }
        return apk;
    }

    /**
     * The patch from the app's earlier version to the catalogue's: the new headers as a literal, the
     * old filler copied, the rest (filler tail, directory) as a literal.
     */
    private byte[] patch(Map<String, String> app, int from) throws IOException {
        Apk old = apk(app, from);
        Apk apk = apk(app);
        long copy = Math.min(old.fill, apk.fill);
        long rest = apk.length() - apk.prefix.length - copy;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(0xd1ffd1ff);
        out.writeByte(4);
        // 0xf8: a literal with a 4-byte length; 0xff: a copy from an 8-byte offset, 4-byte length
        out.writeByte(0xf8);
        out.writeInt(apk.prefix.length);
        out.write(apk.prefix);
        out.writeByte(0xff);
        out.writeLong(old.prefix.length);
        out.writeInt((int) copy);
        out.writeByte(0xf8);
        out.writeInt((int) rest);
        apk.write(apk.prefix.length + copy, rest, out);
        out.writeByte(0);
        return bytes.toByteArray();
    }

    /** An APK laid out as prefix (headers, manifest), the filler entry's bytes, suffix (directory). */
    static final class Apk {
        final byte[] prefix;
        final byte[] pattern;
        final long fill;
        final byte[] suffix;
        final String md5;

        Apk(byte[] prefix, byte[] pattern, long fill, byte[] suffix, String md5) {
            this.prefix = prefix;
            this.pattern = pattern;
            this.fill = fill;
            this.suffix = suffix;
            this.md5 = md5;
        }

        long length() {
            return prefix.length + fill + suffix.length;
        }

        /** Writes count bytes of the file from the offset. */
        void write(long pos, long count, OutputStream out) throws IOException {
            long end = pos + count;
            long dataEnd = prefix.length + fill;
            if (pos < prefix.length) {
                int n = (int) (Math.min(end, prefix.length) - pos);
                out.write(prefix, (int) pos, n);
                pos += n;
            }
            byte[] buf = new byte[64 * 1024];
            while (pos < end && pos < dataEnd) {
                int n = (int) Math.min(buf.length, Math.min(end, dataEnd) - pos);
                int at = (int) ((pos - prefix.length) % pattern.length);
                for (int done = 0; done < n; ) {
                    int c = Math.min(n - done, pattern.length - at);
                    System.arraycopy(pattern, at, buf, done, c);
                    done += c;
                    at = 0;
                }
                out.write(buf, 0, n);
                pos += n;
            }
            if (pos < end) {
                out.write(suffix, (int) (pos - dataEnd), (int) (end - pos));
            }
        }

        /** Zips the manifest and a stored filler entry (crc given), splitting out the filler. */
        static Apk zip(byte[] manifest, byte[] pattern, long fill, long crc) throws IOException {
            final ByteArrayOutputStream prefix = new ByteArrayOutputStream();
            final ByteArrayOutputStream suffix = new ByteArrayOutputStream();
            final MessageDigest md5;
            try {
                md5 = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                throw new IOException(e);
            }
            final ByteArrayOutputStream[] part = {prefix};
            ZipOutputStream zip = new ZipOutputStream(new OutputStream() {
                @Override
                public void write(int b) {
                    write(new byte[] {(byte) b}, 0, 1);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    md5.update(b, off, len);
                    if (part[0] != null) {
                        part[0].write(b, off, len);
                    }
                }
            });
            ZipEntry entry = new ZipEntry("AndroidManifest.xml");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(manifest);
            zip.closeEntry();
            ZipEntry data = new ZipEntry("assets/data.bin");
            data.setMethod(ZipEntry.STORED);
            data.setSize(fill);
            data.setCompressedSize(fill);
            data.setCrc(crc);
            data.setTime(0);
            zip.putNextEntry(data);
            zip.flush();
            part[0] = null;
            Apk filler = new Apk(new byte[0], pattern, fill, new byte[0], null);
            filler.write(0, fill, zip);
            part[0] = suffix;
            zip.closeEntry();
            zip.close();
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return new Apk(prefix.toByteArray(), pattern, fill, suffix.toByteArray(), hex.toString());
        }
    }

    /**
     * AndroidManifest.xml in Android's binary XML: &lt;manifest package versionCode versionName&gt;
     * with &lt;uses-sdk&gt; and &lt;application android:label&gt;.
     */
    static byte[] manifest(String pkg, int versionCode, String versionName, String label) throws IOException {
        // Strings 0-4 are attribute names, mapped to the framework's attribute ids in that order.
        String[] strings = {"versionCode", "versionName", "minSdkVersion", "targetSdkVersion", "label",
            "android", "http://schemas.android.com/apk/res/android", "package", "manifest", "uses-sdk",
            "application", pkg, versionName, label};
        int[] ids = {0x0101021b, 0x0101021c, 0x0101020c, 0x01010270, 0x01010001};
        Bin pool = new Bin();
        Bin text = new Bin();
        for (String s : strings) {
            pool.i32(text.size());
            text.i16(s.length());
            for (char c : s.toCharArray()) {
                text.i16(c);
            }
            text.i16(0);
        }
        while (text.size() % 4 != 0) {
            text.write(0);
        }
        Bin body = new Bin();
        body.chunk(0x0001, 28, 28 + pool.size() + text.size());
        body.i32(strings.length);
        body.i32(0);
        body.i32(0);
        body.i32(28 + pool.size());
        body.i32(0);
        body.write(pool.toByteArray());
        body.write(text.toByteArray());
        body.chunk(0x0180, 8, 8 + 4 * ids.length);
        for (int id : ids) {
            body.i32(id);
        }
        body.node(0x0100, 24);
        body.i32(5);
        body.i32(6);
        // attributes: namespace, name, raw string (-1 none), type (0x03 string, 0x10 int), data
        body.element(8, new int[][] {{-1, 7, 11, 0x03, 11}, {6, 0, -1, 0x10, versionCode}, {6, 1, 12, 0x03, 12}});
        body.element(9, new int[][] {{6, 2, -1, 0x10, 21}, {6, 3, -1, 0x10, 28}});
        body.end(9);
        body.element(10, new int[][] {{6, 4, 13, 0x03, 13}});
        body.end(10);
        body.end(8);
        body.node(0x0101, 24);
        body.i32(5);
        body.i32(6);
        Bin xml = new Bin();
        xml.chunk(0x0003, 8, 8 + body.size());
        xml.write(body.toByteArray());
        return xml.toByteArray();
    }

    /** Little-endian writer for the binary XML chunks. */
    private static final class Bin extends ByteArrayOutputStream {
        void i16(int v) {
            write(v & 0xff);
            write((v >> 8) & 0xff);
        }

        void i32(int v) {
            i16(v);
            i16(v >>> 16);
        }

        void chunk(int type, int headerSize, int size) {
            i16(type);
            i16(headerSize);
            i32(size);
        }

        /** A tree node header: line 1, no comment. */
        void node(int type, int size) {
            chunk(type, 16, size);
            i32(1);
            i32(-1);
        }

        void element(int name, int[][] attrs) {
            node(0x0102, 36 + 20 * attrs.length);
            i32(-1);
            i32(name);
            i16(20);
            i16(20);
            i16(attrs.length);
            i16(0);
            i16(0);
            i16(0);
            for (int[] a : attrs) {
                i32(a[0]);
                i32(a[1]);
                i32(a[2]);
                i16(8);
                write(0);
                write(a[3]);
                i32(a[4]);
            }
        }

        void end(int name) {
            node(0x0103, 24);
            i32(-1);
            i32(name);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
