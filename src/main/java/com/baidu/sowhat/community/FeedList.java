/*
 * Serializable holder for a list of topic states. The list starts empty and can be replaced as a
 * whole through the setter.
 */
package com.baidu.sowhat.community;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FeedList implements Serializable {
    private List<TopicState> items = new ArrayList<>();

    public static FeedList fromJson(JSONObject json) {
        return new FeedList();
    }

    public List<TopicState> getItems() {
        return items;
    }

    public void setItems(List<TopicState> items) {
        this.items = items;
    }
}
