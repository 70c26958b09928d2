package com.baidu.appsearch.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Parts account and push: the message centre. The user's messages are the catalogue's comments
 * (newest first), each a comment on the app it belongs to; listing them marks them read, and the
 * unread count is what is left. A deleted message is neither listed nor counted.
 */
final class MessageHandler {

    private final StubServer server;
    /** Ids of the comments whose message has been listed. */
    private final Set<String> read = ConcurrentHashMap.newKeySet();
    /** Ids of the comments whose message has been deleted. */
    private final Set<String> deleted = ConcurrentHashMap.newKeySet();

    MessageHandler(StubServer server) {
        this.server = server;
    }

    void register() {
        // The unread counts; only for a signed-in user.
        server.register("/naserver/usercenter/messagetotal", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                if (r.param("bdussid", null) == null) {
                    return StubServer.fail(1, "未登录");
                }
                int unread = 0;
                for (Map<String, String> c : server.catalogue.comments) {
                    if (!read.contains(c.get("id")) && !deleted.contains(c.get("id"))) {
                        unread++;
                    }
                }
                return StubServer.ok(Json.obj("data", Json.obj("msg_count", unread, "notice_count", 0)));
            }
        });
        // The message list (cards of type 17006), newest first; listing marks them read.
        server.register("/naserver/usercenter/message", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                List<Object> data = new ArrayList<Object>();
                List<Map<String, String>> comments = server.catalogue.comments;
                for (int i = comments.size() - 1; i >= 0; i--) {
                    Map<String, String> c = comments.get(i);
                    if (deleted.contains(c.get("id"))) {
                        continue;
                    }
                    Map<String, String> app = server.catalogue.findApp(c.get("package"));
                    // The message parser reads its fields beside the datatype.
                    data.add(Json.obj("datatype", 17006,
                            "msg_id", c.get("id"),
                            "msg_type", 5,
                            "user_name", c.get("user"),
                            "user_icon", r.base + "/image/user/" + c.get("id") + ".png",
                            "msg_time", System.currentTimeMillis() - 3600000L * (comments.size() - i),
                            "comment_info", Json.obj("text", c.get("content"), "user_name", c.get("user")),
                            "reply_post_info", Json.obj("text", app == null ? c.get("package") : app.get("name"),
                                    "pics", Json.arr())));
                    read.add(c.get("id"));
                }
                data.add(Json.obj("datatype", -1, "itemdata", Json.obj("hasNextPage", false)));
                return StubServer.ok(Json.obj("data", data));
            }
        });
        // MessageCard's delete (message_delete_url, "message_id"): a message of the list is deleted.
        server.register("/naserver/usercenter/messagedelete", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                String id = r.param("message_id", "");
                if (Catalogue.where(server.catalogue.comments, "id", id).isEmpty() || !deleted.add(id)) {
                    return StubServer.fail(1, "no such message");
                }
                return StubServer.ok(Json.obj("message_id", id));
            }
        });
    }
}
