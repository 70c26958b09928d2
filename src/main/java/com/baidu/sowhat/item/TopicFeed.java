/*
 * Builds a topic feed card from JSON: a topic group header plus the first two posts of its list,
 * each reduced to a PostDetail. parse unwraps an optional itemdata envelope and fills the group
 * through TopicGroupInfo.parseInto. It then turns each post into a video or text-and-images
 * PostDetail, depending on whether the post's content has a "videoinfo" object. A missing group,
 * list or post content, or fewer than two usable posts, makes the whole feed null.
 */
package com.baidu.sowhat.item;

import android.text.TextUtils;

import com.baidu.sowhat.community.TextImagesPostInfo;
import com.baidu.sowhat.community.VideoPostInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicFeed implements Serializable {

    private String from;
    private TopicGroupInfo group;
    private List<PostDetail> items;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public TopicGroupInfo getGroup() {
        return group;
    }

    public void setGroup(TopicGroupInfo group) {
        this.group = group;
    }

    public List<PostDetail> getItems() {
        return items;
    }

    public void setItems(List<PostDetail> items) {
        this.items = items;
    }

    public static TopicFeed parse(JSONObject data) {
        if (data == null) {
            return null;
        }

        JSONObject itemdata = data.optJSONObject("itemdata");
        if (itemdata != null) {
            data = itemdata;
        }

        TopicFeed feed = new TopicFeed();
        JSONObject group = data.optJSONObject("group_info");
        if (group == null) {
            return null;
        }
        TopicGroupInfo groupInfo = new TopicGroupInfo();
        // The return value of parseInto is ignored, so a group with an empty title is still
        // attached.
        TopicGroupInfo.parseInto(groupInfo, group);
        feed.setGroup(groupInfo);
        feed.setFrom(data.optString("f"));

        feed.setItems(new ArrayList<PostDetail>());

        JSONArray arr = data.optJSONArray("list");
        if (arr == null) {
            return null;
        }

        //目前只取前两个帖子
        int size = 2;
        // A list shorter than two returns null at once; a longer list is read only at indexes 0
        // and 1.
        if (arr.length() < size) {
            return null;
        }

        for (int i = 0; i < size; ++i) {
            JSONObject postData = arr.optJSONObject(i);
            // A null element is only skipped, which leaves fewer than two items and fails the
            // final check. A post without a content object aborts the whole parse.
            if (postData == null) {
                continue;
            }
            if (postData.optJSONObject("content") == null) {
                return null;
            }

            PostDetail post = new PostDetail();
            boolean video = true;
            // The post type depends only on whether content holds a "videoinfo" object.
            if (postData.optJSONObject("content").optJSONObject("videoinfo") == null) {
                video = false;
            }

            if (video) {
                VideoPostInfo videoPost = VideoPostInfo.fromJson(postData);
                post.setTitle(videoPost.getContent().getDetail());
                post.setSubtitle(videoPost.getVideo().coverUrl);
                post.setRoutInfo(videoPost.getLinkInfo());
                post.setVideo(true);
                post.setInfo(videoPost.getContent().getCommentId());
            } else {
                TextImagesPostInfo textImagesPost = TextImagesPostInfo.fromJson(postData);
                post.setTitle(textImagesPost.getContent().getDetail());
                // A text post takes its first image URL as the subtitle. With no images the
                // subtitle stays null, and the post is still kept.
                if (textImagesPost.getImages() != null
                        && textImagesPost.getImages().size() > 0) {
                    post.setSubtitle(textImagesPost.getImages().get(0).url);
                }
                post.setRoutInfo(textImagesPost.getLinkInfo());
                post.setVideo(false);
                post.setInfo(textImagesPost.getContent().getCommentId());
            }

            // A video post needs a cover URL and every post needs title text. For example, a video
            // without a cover plus one valid text post leaves one item, so the check below returns
            // null.
            if ((post.isVideo() && TextUtils.isEmpty(post.getSubtitle()))
                    || TextUtils.isEmpty(post.getTitle())) {
                continue;
            }
            feed.getItems().add(post);
        }
        if (feed.getItems().size() < 2) {
            return null;
        }

        return feed;
    }
}
