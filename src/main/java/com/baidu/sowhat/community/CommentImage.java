/*
 * Carries one comment image's URL, width and height, filled either by the annotation-driven parser
 * from the url, width and height keys or by CommentImageParser.
 */
package com.baidu.sowhat.community;

import com.baidu.appsearch.annotation.util.Parse;
import com.baidu.appsearch.annotation.util.ParseField;

import java.io.Serializable;

/**
 * 评论图片
 * <pre>
 *     {
 *     "url": "http://.../.png",
 *     "width": 200,
 *     "height": 460
 * }
 * </pre>
 */
@Parse(name = "CommentImageItem")
public class CommentImage implements Serializable {

    @ParseField(key = "url")
    private String url;

    /**
     * Stored as long; CommentImageParser leaves 0 when the key is missing or not numeric.
     */
    @ParseField(key = "width")
    private long width;

    @ParseField(key = "height")
    private long height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getWidth() {
        return width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }
}
