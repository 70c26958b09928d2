package com.baidu.appsearch.stubserver;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Group pages. The community's group cards open a group's page through its loading
 * container (28002, GroupLoadContainer), which takes the page only in the shape it checks: a group
 * of two whose first holds the header with the group's title, id and icon; the page is a relative
 * group (1005). A game's group card on its detail page opens the group's pager (28001,
 * DetailPagerContainer): the group's posts, paged (2027, GroupFeedContainer), and the group's tab
 * (28007, DetailGroupContainer), which opens the group's page when chosen. Posts carry the day
 * they were posted.
 */
final class GroupPageCards {

    private final StubServer server;
    private final CommunityHandler community;

    GroupPageCards(StubServer server, CommunityHandler community) {
        this.server = server;
        this.community = community;
    }

    void register() {
        // A group's posts for its feed (2027), newest first: rn a page (10 when not sent), page pn from 0.
        server.register("/naserver/community/feed", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                List<Map<String, String>> posts = new ArrayList<Map<String, String>>(
                        Catalogue.where(server.catalogue.posts, "group", r.param("community_id", "")));
                Collections.reverse(posts);
                int size = Math.max(1, r.intParam("rn", 10));
                int start = Math.max(0, r.intParam("pn", 0)) * size;
                List<Object> data = new ArrayList<Object>();
                for (int i = start; i < Math.min(posts.size(), start + size); i++) {
                    data.add(Json.obj("datatype", 18003, "itemdata", community.post(posts.get(i), r.base)));
                }
                data.add(Json.obj("datatype", -1, "itemdata", Json.obj("hasNextPage", start + size < posts.size())));
                return StubServer.ok(Json.obj("data", data));
            }
        });
    }

    /** The link of a group's page: its loading container (28002) with the page's address. */
    static Map<String, Object> groupLink(String id, String f) {
        return Json.obj("type", 89, "f", f, "bundle", Json.obj("page", Json.obj("type", 28002,
                "data", Json.obj("data_url", "/naserver/community/communitydetails?community_id=" + id, "f", f))));
    }

    /** The link of a group's pager: the group's posts (2027) and the group's tab (28007). */
    static Map<String, Object> pagerLink(Map<String, String> g, String f) {
        return Json.obj("type", 89, "f", f, "bundle", Json.obj("page", Json.obj("type", 28001, "data", Json.obj(
                "f", f, "index", 0, "list", Json.arr(
                        Json.obj("type", 2027, "data", Json.obj("title", "帖子", "f", f,
                                "dataurl", "/naserver/community/feed?community_id=" + g.get("id"))),
                        Json.obj("type", 28007, "data", Json.obj("title", g.get("name"), "f", f,
                                "community_id", g.get("id"))))))));
    }

    /** A post's time: the start (UTC) of the catalogue's day, in seconds. */
    static long time(Map<String, String> post) {
        return LocalDate.parse(post.get("time")).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
    }
}
