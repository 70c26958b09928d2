package com.baidu.appsearch.stubserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

/**
 * The statistics uploads. A batch arrives as the form field "data" (statistics
 * manager) or "records" (statistic data sender), as the app encodes it: gzip whose two header bytes
 * are replaced by 'u','{', then base64. The server decodes it and counts batches, UE events (one
 * "key" each) and download records (one "downloadid" each) per route; the monitoring agent's
 * uploads are counted as batches; "/stubserver/statistics" shows the counts.
 */
final class StatsHandler {

    private final StubServer server;
    private final Map<String, AtomicInteger> batches = new ConcurrentHashMap<String, AtomicInteger>();
    private final Map<String, AtomicInteger> events = new ConcurrentHashMap<String, AtomicInteger>();
    private final Map<String, AtomicInteger> downloads = new ConcurrentHashMap<String, AtomicInteger>();

    StatsHandler(StubServer server) {
        this.server = server;
    }

    void register() {
        StubServer.Endpoint upload = new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                String payload = r.param("data", r.param("records", null));
                if (payload == null) {
                    return StubServer.fail(1, "no data");
                }
                String route = r.params.get("module") + "/" + r.params.get("action");
                String text = decode(payload);
                count(batches, route, 1);
                count(events, route, occurrences(text, "\"key\":"));
                count(downloads, route, occurrences(text, "\"downloadid\":"));
                return Json.obj("error_no", 0);
            }
        };
        server.register("statistic/clientstatistic", upload);
        server.register("appsrv/log", upload);
        // The monitoring agent (xray): its collection settings, switched on with a one-day upload
        // period, and its data and log uploads, counted as batches.
        server.register("/api/mobile/config", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                return Json.obj("code", 0, "retData", Json.obj("period_days", 1, "interval", 60));
            }
        });
        StubServer.Endpoint agentUpload = new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                count(batches, r.path, 1);
                return Json.obj("code", 0, "retData", Json.obj("config", Json.arr(0)));
            }
        };
        server.register("/api/mobile/upload-data", agentUpload);
        server.register("/api/mobile/upload-user-log", agentUpload);
        server.register("/stubserver/statistics", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                return StubServer.ok(Json.obj("batches", snapshot(batches), "events", snapshot(events),
                        "downloads", snapshot(downloads)));
            }
        });
    }

    private static int occurrences(String text, String field) {
        int n = 0;
        for (int i = text.indexOf(field); i >= 0; i = text.indexOf(field, i + 1)) {
            n++;
        }
        return n;
    }

    private static void count(Map<String, AtomicInteger> map, String route, int n) {
        AtomicInteger c = map.get(route);
        if (c == null) {
            map.putIfAbsent(route, new AtomicInteger());
            c = map.get(route);
        }
        c.addAndGet(n);
    }

    private static Map<String, Object> snapshot(Map<String, AtomicInteger> map) {
        Map<String, Object> out = Json.obj();
        for (Map.Entry<String, AtomicInteger> e : map.entrySet()) {
            out.put(e.getKey(), e.getValue().get());
        }
        return out;
    }

    /** The app's upload encoding undone; a plain JSON body is taken as it is. */
    static String decode(String payload) {
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(payload.trim());
            if (bytes.length > 2 && bytes[0] == 'u' && bytes[1] == '{') {
                bytes[0] = (byte) 0x1f;
                bytes[1] = (byte) 0x8b;
                InputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IllegalArgumentException | IOException e) {
            // not the app's encoding
        }
        return payload;
    }
}
