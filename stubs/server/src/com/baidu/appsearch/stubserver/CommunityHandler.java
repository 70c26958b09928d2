package com.baidu.appsearch.stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Parts sowhat-cards and sowhat-pages: the community feed (the posts, the games as image
 * articles, and one card of each other community kind from the first group); a post's detail
 * from the catalogue's posts; the comments (replies) of a post: list, add (an empty one is
 * refused), like, cancel like, delete; the "dislike" feedback; the signed-in user's posts
 * (我的动态) and replies. Comments posted here are kept while the server runs; likes are counted.
 */
final class CommunityHandler {

    private final StubServer server;
    /** Posted comments, oldest first: thread_id, id, content, user. */
    private final List<Map<String, String>> comments = new CopyOnWriteArrayList<Map<String, String>>();
    /** Ids of liked comments. */
    private final Set<String> liked = ConcurrentHashMap.newKeySet();
    private final AtomicInteger nextId = new AtomicInteger(5000);
    /** The dislike feedback received (its parameters), oldest first; read at /stubserver/feedback. */
    private final List<Object> feedback = new CopyOnWriteArrayList<Object>();

    CommunityHandler(StubServer server) {
        this.server = server;
    }

    void register() {
        new GroupPageCards(server, this).register();
        new FeedPageCards(server, this).register();
        // post_detail_request_url: /naserver/trend/detail?post_id=..
        server.register("/naserver/trend/detail", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                String id = r.param("post_id", "");
                List<Map<String, String>> found = Catalogue.where(server.catalogue.posts, "id", id);
                if (found.isEmpty()) {
                    return StubServer.ok(Json.obj());
                }
                return StubServer.ok(Json.obj("data", post(found.get(0), r.base)));
            }
        });
        // The community feed (container 26000, TrendsFragment): the catalogue's posts in one card.
        server.register("/naserver/trend/list", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                List<Object> posts = new ArrayList<Object>();
                for (Map<String, String> p : server.catalogue.posts) {
                    posts.add(post(p, r.base));
                }
                List<Object> data = new ArrayList<Object>();
                data.add(Json.obj("datatype", 18007, "itemdata", Json.obj("data_list", posts)));
                // The catalogue's games as image article cards (11007, ArticleItem).
                for (Map<String, String> game : server.catalogue.apps("game")) {
                    data.add(Json.obj("datatype", 11007, "itemdata", Json.obj("article_id", game.get("package"),
                            "title", game.get("name"), "source", game.get("category"), "f", "community",
                            "imgs", Json.arr(r.base + "/image/shot/" + game.get("package") + "/1.png"),
                            "link_info", article(game))));
                }
                // One card of each other community kind, from the first group and its posts.
                Map<String, String> g = server.catalogue.groups.get(0);
                List<Map<String, String>> of = Catalogue.where(server.catalogue.posts, "group", g.get("id"));
                Map<String, Object> topicPost = post(of.get(1), r.base);
                topicPost.put("prefetch", prefetch(g, r.base));
                List<Object> groups = new ArrayList<Object>();
                for (Map<String, String> each : server.catalogue.groups) {
                    groups.add(group(each, r.base));
                }
                // The feed's own post cards can be disliked (their feedback button shows).
                Map<String, Object> feedPost = post(of.get(0), r.base);
                feedPost.put("is_feedback", true);
                data.add(Json.obj("datatype", 18003, "itemdata", feedPost));
                data.add(Json.obj("datatype", 18011, "itemdata", topicPost));
                data.add(Json.obj("datatype", 18009, "itemdata", Json.obj("group_info", groups.get(0), "f", "community",
                        "list", Json.arr(post(of.get(0), r.base), post(of.get(1), r.base)))));
                data.add(Json.obj("datatype", 18001, "itemdata", Json.obj("title", g.get("intro"))));
                data.add(Json.obj("datatype", 18002, "itemdata", groups.get(0)));
                data.add(FeedPageCards.followEntry(server.catalogue, r.base));
                data.add(Json.obj("datatype", 16001, "itemdata", groups.get(0)));
                data.add(Json.obj("datatype", 16002, "itemdata", Json.obj("title", g.get("intro"), "theme_list", groups)));
                data.add(Json.obj("datatype", 16006, "itemdata", Json.obj("title", of.get(0).get("title"), "from_info", g.get("name"))));
                Map<String, Object> app = server.catalogue.appJson(server.catalogue.findApp(g.get("package")), r.base);
                data.add(Json.obj("datatype", 11014, "itemdata", Json.obj("title", g.get("name"), "appinfo", app)));
                data.add(Json.obj("datatype", 16012, "itemdata", Json.obj("app", app,
                        "rich_text", Json.obj("body", of.get(0).get("content")))));
                data.add(Json.obj("datatype", 16013, "itemdata", Json.obj("app", app,
                        "rich_text", Json.obj("body", of.get(1).get("content")))));
                data.add(Json.obj("datatype", 16015, "itemdata", Json.obj("items", Json.arr(
                        Json.obj("type", "text", "data", of.get(0).get("title")), Json.obj("type", "segment"),
                        Json.obj("type", "text", "data", of.get(0).get("content"))))));
                data.add(Json.obj("datatype", 13002, "itemdata", Json.obj("trends_id", of.get(1).get("id"),
                        "title", of.get(1).get("title"), "brief", of.get(1).get("content"), "author", of.get(1).get("user"),
                        "icon_url", group(g, r.base).get("icon"), "f", "community", "theme_list", groups)));
                // The video kinds, with the first group's game's video: a post, a reply with its
                // topic, a video trend, a small and a large video article; and a banner of posts.
                Map<String, String> game = server.catalogue.findApp(g.get("package"));
                Map<String, Object> videoPost = post(of.get(0), r.base);
                ((Map<String, Object>) videoPost.get("content")).put("videoinfo", video(game, r.base));
                videoPost.put("is_feedback", true);
                Map<String, Object> videoReply = post(of.get(1), r.base);
                videoReply.put("prefetch", topicPost.get("prefetch"));
                ((Map<String, Object>) videoReply.get("content")).put("videoinfo", video(game, r.base));
                Map<String, Object> article = Json.obj("article_id", game.get("package"), "title", game.get("name"),
                        "source", game.get("category"), "f", "community", "videoinfo", video(game, r.base));
                data.add(Json.obj("datatype", 18004, "itemdata", videoPost));
                data.add(Json.obj("datatype", 18010, "itemdata", videoReply));
                data.add(Json.obj("datatype", 12000, "itemdata", Json.obj("trends_id", of.get(0).get("id"),
                        "videoinfo", FeedPageCards.fromGroup(video(game, r.base), g), "appinfo", app, "theme_list", groups,
                        "comment_link_info", FeedPageCards.commentLink(of.get(0).get("id")))));
                data.add(Json.obj("datatype", 12002, "itemdata", article));
                data.add(Json.obj("datatype", 12003, "itemdata", article));
                data.add(Json.obj("datatype", 16000, "itemdata", Json.obj("content", Json.arr(
                        Json.obj("image", r.base + "/image/shot/" + g.get("package") + "/1.png", "link_info", videoPost.get("link_info")),
                        Json.obj("image", r.base + "/image/shot/" + g.get("package") + "/2.png", "link_info", videoReply.get("link_info"))))));
                return StubServer.ok(Json.obj("data", data));
            }
        });
        // A game's article (container 2006, ArticleDetailFragment): its text in a web view card (5014), its
        // source (5015), the game to download (5016), the other games of the day (5033), and the game again
        // for the page's bottom bar (5023).
        server.register("/naserver/article/detail", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                Map<String, String> game = server.catalogue.findApp(r.param("article_id", ""));
                if (game == null) {
                    return StubServer.fail(1, "no article " + r.param("article_id", ""));
                }
                Map<String, Object> app = server.catalogue.appJson(game, r.base);
                List<Object> data = new ArrayList<Object>();
                data.add(Json.obj("datatype", 5023, "itemdata", Json.obj("show_download_toast", false, "app", app)));
                data.add(Json.obj("datatype", 5014, "itemdata", Json.obj("load_type", 1, "id", game.get("package"),
                        "body", "<h1>" + game.get("name") + "</h1><p>" + game.get("brief") + "</p>")));
                data.add(Json.obj("datatype", 5015, "itemdata", Json.obj("content", game.get("category"),
                        "id", game.get("package"))));
                data.add(Json.obj("datatype", 5016, "itemdata", Json.obj("index", 1, "app", app)));
                int index = 1;
                for (Map<String, String> other : server.catalogue.apps("game")) {
                    if (other != game) {
                        data.add(Json.obj("datatype", 5033, "itemdata", Json.obj("index", index++,
                                "app", server.catalogue.appJson(other, r.base))));
                    }
                }
                // no paging item: the page's requestor takes only items a card factory makes
                return StubServer.ok(Json.obj("data", data));
            }
        });
        // A group's page (opened by 28002 with this data url, or 28003 as PublisherUtils.openCommunity does): in a
        // relative group (1005), the group's header and its posts tab under an app bar (2048), and the post button (28006).
        server.register("/naserver/community/communitydetails", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                String id = r.param("community_id", "");
                List<Map<String, String>> found = Catalogue.where(server.catalogue.groups, "id", id);
                if (found.isEmpty()) {
                    return StubServer.fail(1, "no group " + id);
                }
                Map<String, Object> info = group(found.get(0), r.base);
                info.put("des", found.get(0).get("intro"));
                Map<String, Object> posts = Json.obj("type", 28000, "data", Json.obj("title", "最新",
                        "dataurl", r.base + "/naserver/community/posts?community_id=" + id, "f", "community",
                        "rank_type", "最新", "rank_type_list", Json.obj("最新", "new", "最热", "hot")));
                Map<String, Object> page = Json.obj("type", 89, "bundle", Json.obj("page", Json.obj("type", 28003,
                        "data", Json.obj("data_url", "/naserver/community/communitydetails?community_id=" + id))));
                return StubServer.ok(Json.obj("data", Json.obj("type", 1005, "data", Json.obj("list", Json.arr(
                        Json.obj("type", 2048, "data", Json.obj("list", Json.arr(
                                Json.obj("type", 21004, "data", Json.obj("group_info", info)),
                                Json.obj("type", 21005, "data", Json.obj("list", Json.arr(posts)))))),
                        Json.obj("type", 28006, "data", Json.obj("link_info", page)))))));
            }
        });
        // The cards of a group's page (its posts, newest first).
        server.register("/naserver/community/posts", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                List<Object> data = new ArrayList<Object>();
                List<Map<String, String>> posts = new ArrayList<Map<String, String>>(
                        Catalogue.where(server.catalogue.posts, "group", r.param("community_id", "")));
                java.util.Collections.reverse(posts);
                for (Map<String, String> p : posts) {
                    data.add(Json.obj("datatype", 18003, "itemdata", post(p, r.base)));
                }
                data.add(Json.obj("datatype", -1, "itemdata", Json.obj("hasNextPage", false)));
                return StubServer.ok(Json.obj("data", data));
            }
        });
        // 我的动态 (PersonalCenterContainer, list 22000): the signed-in user's (bdussid) posts as the
        // list's topic post cards (18011), each with its group as the topic.
        server.register("/naserver/usercenter/TopicList", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                if (r.param("bdussid", null) == null) {
                    return StubServer.fail(1, "未登录");
                }
                List<Object> data = new ArrayList<Object>();
                for (Map<String, String> u : Catalogue.where(server.catalogue.users, "bduss", StubServer.user(r.param("bdussid", "")))) {
                    for (Map<String, String> p : Catalogue.where(server.catalogue.posts, "user", u.get("name"))) {
                        Map<String, Object> topicPost = post(p, r.base);
                        topicPost.put("prefetch", prefetch(Catalogue.where(server.catalogue.groups, "id", p.get("group")).get(0), r.base));
                        data.add(Json.obj("datatype", 18011, "itemdata", topicPost));
                    }
                }
                // and the user's replies (18012, DynamicCommentCard), each with its post, whose page it opens
                for (Map<String, String> c : Catalogue.where(comments, "bduss", StubServer.user(r.param("bdussid", "")))) {
                    for (Map<String, String> p : Catalogue.where(server.catalogue.posts, "id", c.get("thread_id"))) {
                        Map<String, String> g = Catalogue.where(server.catalogue.groups, "id", p.get("group")).get(0);
                        data.add(Json.obj("datatype", 18012, "itemdata", Json.obj("meta_id", c.get("id"), "feed_id", c.get("id"),
                                "comment", Json.obj("comment_time", Long.parseLong(c.get("time")), "comment_info", c.get("content")),
                                "post", Json.obj("post_icon", group(g, r.base).get("icon"), "post_title", p.get("title"),
                                        "post_info", p.get("content")),
                                "link_info", post(p, r.base).get("link_info"))));
                    }
                }
                data.add(Json.obj("datatype", -1, "itemdata", Json.obj("hasNextPage", false)));
                return StubServer.ok(Json.obj("data", data));
            }
        });
        // 我的关注 (PersonalCenterContainer's attention page, list 27001): the user's applets (17001), then the
        // signed-in user's groups (the catalogue's, as UserCenterHandler counts them) in the followed-groups card
        // (16010, AttentionThemeCard), whose more button opens the community feed.
        server.register("/naserver/usercenter/focus", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                if (r.param("bdussid", null) == null) {
                    return StubServer.fail(1, "未登录");
                }
                List<Object> groups = new ArrayList<Object>();
                for (Map<String, String> g : server.catalogue.groups) {
                    groups.add(group(g, r.base));
                }
                Map<String, Object> feed = Json.obj("type", 89, "f", "personalcenter", "bundle", Json.obj("page", Json.obj(
                        "type", 1001, "data", Json.obj("title", "社区", "f", "community", "dataurl", "/naserver/trend/list"))));
                // the user's applets (17001, AppletsCardCreator): the catalogue's first four apps as mini
                // programs, each named, with its icon, launched by its mini program id (as the home cards')
                List<Object> applets = new ArrayList<Object>();
                for (Map<String, String> app : server.catalogue.apps.subList(0, 4)) {
                    applets.add(Json.obj("title", app.get("name"), "icon", r.base + "/image/icon/" + app.get("package") + ".png",
                            "url", "mp" + app.get("docid"), "type", 0));
                }
                return StubServer.ok(Json.obj("data", Json.arr(
                        Json.obj("datatype", 17001, "itemdata", Json.obj("list", applets)),
                        Json.obj("datatype", 16010, "itemdata", Json.obj("title", "我关注的小组", "f", "personalcenter",
                                "community_list", groups, "link_info", feed)),
                        Json.obj("datatype", -1, "itemdata", Json.obj("hasNextPage", false)))));
            }
        });
        // A post's replies (the post detail page's list, PostArgs "dataurl"), as reply-post cards.
        server.register("/naserver/trend/replies", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                List<Object> items = new ArrayList<Object>();
                int floor = 0;
                for (Map<String, String> c : Catalogue.where(comments, "thread_id", r.param("post_id", ""))) {
                    items.add(Json.obj("datatype", 18008, "itemdata", Json.obj("item_id", c.get("id"),
                            "type", "dt_image_text", "userinfo", Json.obj("name", c.get("user"), "icon", ""),
                            "content", Json.obj("id", c.get("id"), "detail", c.get("content"),
                                    "floor_num", ++floor, "topic_id", c.get("thread_id")))));
                }
                CommentPageCards.addVideoReplies(items, server.catalogue, r.param("post_id", ""), r.base);
                return StubServer.ok(Json.obj("data", items));
            }
        });
        // CommentPluginHelper: /naserver/comment/list?thread_id=..&start=..&num=..
        server.register("/naserver/comment/list", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                List<Map<String, String>> of = Catalogue.where(comments, "thread_id", r.param("thread_id", ""));
                int start = Math.max(0, r.intParam("start", 0));
                int end = Math.min(of.size(), start + Math.max(1, r.intParam("num", 20)));
                List<Object> items = new ArrayList<Object>();
                for (int i = start; i < end; i++) {
                    Map<String, String> c = of.get(i);
                    items.add(Json.obj("id", c.get("id"), "content", c.get("content"), "user_name", c.get("user"),
                            "support_num", liked.contains(c.get("id")) ? 1 : 0));
                }
                return StubServer.ok(Json.obj("comment_count", of.size(), "itemlist", items, "hasNextPage", end < of.size() ? 1 : 0));
            }
        });
        // add_trend_comment_url: /naserver/comment/add?thread_id=..&content=..
        server.register("/naserver/comment/add", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                String thread = r.param("thread_id", "");
                String content = r.param("content", "").trim();
                if (thread.isEmpty() || content.isEmpty()) {
                    return StubServer.fail(1, "评论内容为空");
                }
                String id = String.valueOf(nextId.incrementAndGet());
                Map<String, String> c = new HashMap<String, String>();
                c.put("thread_id", thread);
                c.put("id", id);
                c.put("content", content);
                c.put("user", "我");
                c.put("bduss", StubServer.user(r.param("bdussid", "")));
                c.put("time", String.valueOf(System.currentTimeMillis() / 1000));
                comments.add(c);
                return StubServer.ok(Json.obj("comment_id", id));
            }
        });
        server.register("/naserver/comment/like", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                liked.add(r.param("comment_id", ""));
                return StubServer.ok(Json.obj("comment_id", r.param("comment_id", "")));
            }
        });
        server.register("/naserver/comment/cancellike", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                liked.remove(r.param("comment_id", ""));
                return StubServer.ok(Json.obj("comment_id", r.param("comment_id", "")));
            }
        });
        server.register("/naserver/comment/delete", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                for (Map<String, String> c : Catalogue.where(comments, "id", r.param("comment_id", ""))) {
                    comments.remove(c);
                }
                return StubServer.ok(Json.obj("comment_id", r.param("comment_id", "")));
            }
        });
        // feedback_url: the reason a user dislikes an item
        server.register("/naserver/recommend/feedback", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                if (r.param("itemid", "").isEmpty()) {
                    return StubServer.fail(1, "no item");
                }
                feedback.add(r.params);
                return StubServer.ok(Json.obj("itemid", r.param("itemid", "")));
            }
        });
        server.register("/stubserver/feedback", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                return StubServer.ok(feedback);
            }
        });
    }

    /** The link of a game's article: its page (container 2006) with the article's cards. */
    private static Map<String, Object> article(Map<String, String> game) {
        return Json.obj("type", 89, "f", "community", "bundle", Json.obj("page", Json.obj("type", 2006,
                "data", Json.obj("title", game.get("name"), "f", "community",
                        "dataurl", "/naserver/article/detail?article_id=" + game.get("package")))));
    }

    /**
     * A game's video in the fields the video parser (VideoInfo) reads: its first screenshot is the
     * cover; the address is under /video/ (not served: the players here are the device's stand-in).
     */
    static Map<String, Object> video(Map<String, String> game, String base) {
        return Json.obj("id", game.get("package"), "videourl", base + "/video/" + game.get("package") + ".mp4",
                "coverurl", base + "/image/shot/" + game.get("package") + "/1.png", "title", game.get("name"),
                "sourcename", game.get("category"), "duration", "60", "width", 1280, "height", 720, "f", "community");
    }

    /** A catalogue group as a post's topic (DynamicTopicInfoJson): name, intro, post count, icon. */
    private Map<String, Object> prefetch(Map<String, String> g, String base) {
        return Json.obj("prefetch_title", g.get("name"), "prefetch_decs", g.get("intro"), "prefetch_number",
                String.valueOf(Catalogue.where(server.catalogue.posts, "group", g.get("id")).size()),
                "prefetch_icon", group(g, base).get("icon"));
    }

    /**
     * A catalogue group in the fields the group parser (TopicGroupInfo) and the theme parser (ThemeItem) read;
     * its link opens the group's page (its loading container 28002).
     */
    Map<String, Object> group(Map<String, String> g, String base) {
        return Json.obj("id", g.get("id"), "title", g.get("name"), "desc", g.get("intro"), "brief", g.get("intro"),
                "icon", base + "/image/icon/" + g.get("package") + ".png", "f", "community",
                "post_num", Catalogue.where(server.catalogue.posts, "group", g.get("id")).size(),
                "link_info", GroupPageCards.groupLink(g.get("id"), "community"));
    }

    /**
     * A catalogue post in the form the post parsers read (userinfo, content with its time, group in attr); its
     * link opens the post detail page (container 28004) with the replies list.
     */
    Map<String, Object> post(Map<String, String> p, String base) {
        List<Map<String, String>> group = Catalogue.where(server.catalogue.groups, "id", p.get("group"));
        int count = Catalogue.where(comments, "thread_id", p.get("id")).size();
        return Json.obj("item_id", p.get("id"), "item_type", "post", "f", "community",
                "userinfo", Json.obj("name", p.get("user"), "icon", ""),
                "content", Json.obj("id", p.get("id"), "id_srv", p.get("id"), "detail", p.get("content"),
                        "attr", group.isEmpty() ? "" : group.get(0).get("name"),
                        "comment_count", count, "like_count", 0, "images", Json.arr(),
                        "comment_time", GroupPageCards.time(p)),
                "link_info", Json.obj("type", 89, "bundle", Json.obj("page", Json.obj("type", 28004,
                        "data", Json.obj("dataurl", base + "/naserver/trend/replies?post_id=" + p.get("id"),
                                "f", "community")))));
    }
}
