/*
 * Holds one post image's address, pixel width and height, and origin value; the annotations map
 * the JSON keys url, w, h and origin onto these fields.
 */
package com.baidu.sowhat.community;

import com.baidu.appsearch.annotation.util.Parse;
import com.baidu.appsearch.annotation.util.ParseField;

import java.io.Serializable;

@Parse(name = "PostImageItem")
public final class AlbumImage implements Serializable {

    @ParseField(key = "url")
    public String url;
    @ParseField(key = "w")
    public long width;
    @ParseField(key = "h")
    public long height;
    @ParseField(key = "origin")
    public String origin;
    public String label;

}
