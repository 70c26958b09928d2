/*
 * Plain holder for one image entry's texts, URL, topic id, type and extra data; it does no
 * parsing.
 */
package com.baidu.appsearch.cardstore.model;

import java.io.Serializable;

public class ImageInfo implements Serializable {


    public String title;
    public String subtitle;
    public String imageUrl;
    public String topicId;
    public int type;

    public String fParam;
    public String extra;
}
