/*
 * Holds one post for a topic feed. TopicFeed sets the post text as the title, an image or cover
 * URL as the subtitle, the comment id as info, plus the video flag and the route to open.
 */
package com.baidu.sowhat.item;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;

import java.io.Serializable;

public class PostDetail implements Serializable {

    private String title;
    /**
     * Holds a URL rather than text: the video cover or the first image.
     */
    private String subtitle;
    private boolean video;
    private RoutInfo routInfo;
    private String info;

    public RoutInfo getRoutInfo() {
        return routInfo;
    }

    public void setRoutInfo(RoutInfo routInfo) {
        this.routInfo = routInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
