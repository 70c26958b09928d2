package com.baidu.appsearch.stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The push bindings. The app reports the push channel it was bound to (binddevice,
 * after the bind) and the bind info with its version (bindreg); both are kept by device (cuid)
 * while the server runs. A report without a channel id is refused.
 */
final class PushHandler {

    private final StubServer server;
    /** cuid -> the last reported binding. */
    final Map<String, Map<String, String>> bindings = new ConcurrentHashMap<String, Map<String, String>>();

    PushHandler(StubServer server) {
        this.server = server;
    }

    void register() {
        server.register("/naserver/usercenter/binddevice", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                return bind(r, "channel_id");
            }
        });
        server.register("appsrv/bindreg", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                return bind(r, "ch_channelid");
            }
        });
    }

    private Object bind(StubServer.Request r, String channelKey) {
        String channel = r.param(channelKey, null);
        if (channel == null) {
            return StubServer.fail(1, "缺少channel id");
        }
        bindings.put(r.param("cuid", ""), new ConcurrentHashMap<String, String>(r.params));
        return StubServer.ok(Json.obj("channel_id", channel));
    }
}
