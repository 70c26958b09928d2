package com.baidu.appsearch.stubserver;

/**
 * First-run tags: uiserver/boottags answers the tag list on actiontype=get and keeps
 * the chosen tags ("a,b,c") on actiontype=set.
 */
public final class PersonalTagHandler {

    /** The tags last sent with actiontype=set, as sent; null before any. */
    private static volatile String savedTags;

    private final StubServer server;

    PersonalTagHandler(StubServer server) {
        this.server = server;
    }

    public static String getSavedTags() {
        return savedTags;
    }

    void register() {
        server.register("uiserver/boottags", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                if ("set".equals(r.param("actiontype", ""))) {
                    savedTags = r.param("tags", "");
                    return StubServer.ok(Json.obj());
                }
                return StubServer.ok(Json.obj("data", Json.arr("游戏", "影音", "社交", "阅读", "购物", "工具")));
            }
        });
    }
}
