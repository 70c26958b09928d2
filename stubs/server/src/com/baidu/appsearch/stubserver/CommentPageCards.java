package com.baidu.appsearch.stubserver;

import java.util.List;
import java.util.Map;

/**
 * Cards of the comment pages, added to the lists DetailHandler and CommunityHandler
 * answer: on an app's detail page, the users' star ratings of the app as a score item (5055,
 * CommentScoreParser), which the detail page's comment card shows and hands to the app's comment
 * page (container 2021, its AppRatingCard); on a post's replies, the catalogue's replies with a
 * video (type "dt_video"), which open the video reply page (container 28011) under its title card
 * (SingleTitleCard, 5037).
 */
final class CommentPageCards {

    private CommentPageCards() {
    }

    /**
     * Adds the app's rating to the detail list, when the catalogue has one: the count of each
     * number of stars, and the average as display_score in hundredths of five stars (4.5 stars is
     * 90).
     */
    static void addScore(List<Object> items, Catalogue catalogue, Map<String, String> app) {
        for (Map<String, String> rating : Catalogue.where(catalogue.ratings, "package", app.get("package"))) {
            String[] stars = rating.get("stars").split(",");
            Map<String, Object> distribution = Json.obj();
            int total = 0;
            int sum = 0;
            for (int i = 0; i < stars.length; i++) {
                int count = Integer.parseInt(stars[i].trim());
                distribution.put(String.valueOf(i + 1), count);
                total += count;
                sum += count * (i + 1);
            }
            items.add(Json.obj("datatype", 5055, "itemdata", Json.obj(
                    "package", app.get("package"),
                    "package_id", app.get("docid"),
                    "display_score", Math.round(sum * 20f / total),
                    "comment_num", Catalogue.where(catalogue.comments, "package", app.get("package")).size(),
                    "score_distribution", distribution)));
        }
    }

    /**
     * Adds the post's replies that carry a video to its replies list, after the floors already
     * there; each has the video of the game of the post's group.
     */
    static void addVideoReplies(List<Object> items, Catalogue catalogue, String postId, String base) {
        int floor = items.size();
        for (Map<String, String> reply : Catalogue.where(catalogue.replies, "post", postId)) {
            Map<String, String> post = Catalogue.where(catalogue.posts, "id", postId).get(0);
            Map<String, String> group = Catalogue.where(catalogue.groups, "id", post.get("group")).get(0);
            items.add(Json.obj("datatype", 18008, "itemdata", Json.obj("item_id", reply.get("id"),
                    "type", "dt_video", "userinfo", Json.obj("name", reply.get("user"), "icon", ""),
                    "content", Json.obj("id", reply.get("id"), "detail", reply.get("content"),
                            "floor_num", ++floor, "topic_id", postId,
                            "videoinfo", CommunityHandler.video(catalogue.findApp(group.get("package")), base)))));
        }
    }
}
