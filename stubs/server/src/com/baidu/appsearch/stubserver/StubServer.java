package com.baidu.appsearch.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the store's server. It answers the app's requests from the catalogue it ships.
 * Endpoints are registered by handler classes (one per part of the app) under a route: the path,
 * e.g. "/naserver/config/foottab", or for the forwarding proxy path "/naserver/proxy/forward" the
 * module and action, e.g. "appsrv/getloc".
 *
 * Start: java -cp &lt;classes&gt;:stubs/server com.baidu.appsearch.stubserver.StubServer [port]
 * (port 0 or none takes a free port); it prints the address the app must be pointed at.
 */
public final class StubServer implements HttpHandler {

    /** One endpoint: returns a JSON value (Map, List...) or a Raw body. */
    public interface Endpoint {
        Object answer(Request request) throws Exception;
    }

    /** A body that is not JSON, e.g. an image. */
    public static final class Raw {
        final String contentType;
        final byte[] bytes;

        public Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A request: path, query and form parameters merged, and the address the app used. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        /** "http://host:port" as the app addressed this server. */
        public final String base;

        Request(String method, String path, Map<String, String> params, String base) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.base = base;
        }

        public String param(String name, String fallback) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? fallback : v;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name, String.valueOf(fallback)).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    public final Catalogue catalogue;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<String, Endpoint>();
    private final HttpServer server;

    private StubServer(HttpServer server, Catalogue catalogue) {
        this.server = server;
        this.catalogue = catalogue;
    }

    /** Starts the server on 127.0.0.1 at the port (0 = a free one) with every handler registered. */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer stub = new StubServer(http, Catalogue.load());
        new HomeHandler(stub).register();
        new NetHandler(stub).register();
        new MessageHandler(stub).register();
        new StatsHandler(stub).register();
        new PluginHandler(stub).register();
        new PushHandler(stub).register();
        new DownloadHandler(stub).register(http);
        new GameHandler(stub).register();
        new WebHandler(stub).register();
        new DetailHandler(stub).register();
        new CommunityHandler(stub).register();
        new UserCenterHandler(stub).register();
        new PersonalTagHandler(stub).register();
        new ClientUpdateHandler(stub).register();
        http.createContext("/", stub);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return stub;
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(stub.getAddress());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The server address setting for the app: "http://127.0.0.1:port". */
    public String getAddress() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void register(String route, Endpoint endpoint) {
        endpoints.put(route, endpoint);
    }

    /** The usual answer: {"error_no":0,"result":result}. */
    public static Map<String, Object> ok(Object result) {
        return Json.obj("error_no", 0, "result", result);
    }

    /** A refusal: {"error_no":code,"error_msg":message}. */
    public static Map<String, Object> fail(int code, String message) {
        return Json.obj("error_no", code, "error_msg", message);
    }

    /**
     * The user behind a "bdussid": the app sends the login token through NativeAes (Base64 of a
     * 16-byte IV and AES/CBC text; key from "security_key", here its default), with a fresh IV each
     * time, so the token is decrypted to tell one user's requests apart. A value that does not
     * decrypt is its own user.
     */
    public static String user(String bdussid) {
        try {
            byte[] data = java.util.Base64.getDecoder().decode(bdussid.replace("\\/", "/"));
            byte[] key = java.security.MessageDigest.getInstance("SHA-256").digest("appsearch-local-key".getBytes("UTF-8"));
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, 0, 16, "AES"),
                    new javax.crypto.spec.IvParameterSpec(data, 0, 16));
            return new String(cipher.doFinal(data, 16, data.length - 16), "UTF-8");
        } catch (Exception e) {
            return bdussid;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = new HashMap<String, String>();
            parseQuery(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            }
            String path = exchange.getRequestURI().getPath();
            String route = path;
            if (path.equals("/naserver/proxy/forward")) {
                route = params.get("module") + "/" + params.get("action");
            }
            Endpoint endpoint = endpoints.get(route);
            if (endpoint == null && route.startsWith("/image/")) {
                endpoint = endpoints.get("/image/");
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
            if (endpoint == null) {
                send(exchange, 404, "application/json", Json.write(fail(404, "no such endpoint: " + route))
                        .getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object answer = endpoint.answer(new Request(exchange.getRequestMethod(), path, params, base));
            if (answer instanceof Raw) {
                send(exchange, 200, ((Raw) answer).contentType, ((Raw) answer).bytes);
            } else {
                send(exchange, 200, "application/json;charset=utf-8",
                        Json.write(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "application/json",
                    Json.write(fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        if (!head) {
            out.write(bytes);
        }
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!into.containsKey(key)) {
                into.put(key, value);
            }
        }
    }
}
