/*
 * Holds two lists of subscription items for the game server table, filled from the "subscribed"
 * and "unsubscribe" JSON arrays. One list holds items already subscribed and the other holds items
 * still available. Each item's state comes from the array it was read from, not from the JSON
 * entry itself.
 */
package com.baidu.appsearch.games.card;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏开服表
 * @ClassName: SubscribeInfo
 * @PackageName com.baidu.appsearch.games.card
 */
public class SubscribeInfo implements Externalizable{

    /**
     * A single entry with image, title and a state flag. The constants are private, yet
     * SubscribeInfo can still use them because Java grants access between a nested class and its
     * enclosing class.
     */
    public static class SubscribeItem {
        // 订阅状态，取值为 SUBSCRIBED 或 UNSUBSCRIBED
        public int state = UNSUBSCRIBED;
        public String imageUrl;
        public String title;

        //表示已订阅
        private static final int SUBSCRIBED = 1;
        //表示未订阅
        private static final int UNSUBSCRIBED = 2;
    }

    //已经被订阅的内容
    public List<SubscribeItem> subscribedList = new ArrayList<SubscribeItem>();
    //可被订阅的内容
    public List<SubscribeItem> unsubscribedList = new ArrayList<SubscribeItem>();

    /**
     * data, both arrays and every slot in them must be non-null objects, since each is
     * dereferenced directly. Every slot yields one item in array order, and title and image become
     * empty strings when their keys are missing.
     */
    public static SubscribeInfo fromJson(JSONObject data) {
        SubscribeInfo subscribeInfo = new SubscribeInfo();
        //已订阅列表
        JSONArray subscribedList = data.optJSONArray("subscribed");
        int subscribedListLength = subscribedList.length();
        for (int i = 0; i < subscribedListLength; i++) {
            SubscribeItem subscribeItem = new SubscribeItem();
            JSONObject subscribe = subscribedList.optJSONObject(i);
            subscribeItem.title = subscribe.optString("title");
            subscribeItem.imageUrl = subscribe.optString("image");
            subscribeItem.state = SubscribeItem.SUBSCRIBED;
            subscribeInfo.subscribedList.add(subscribeItem);
        }

        //可订阅列表
        JSONArray unsubscribedList = data.optJSONArray("unsubscribe");
        int unsubscribedListLength = unsubscribedList.length();
        for (int j = 0; j < unsubscribedListLength; j++) {
            SubscribeItem subscribeItem = new SubscribeItem();
            JSONObject unsubscribe = unsubscribedList.optJSONObject(j);
            subscribeItem.title = unsubscribe.optString("title");
            subscribeItem.imageUrl = unsubscribe.optString("image");
            subscribeItem.state = SubscribeItem.UNSUBSCRIBED;
            subscribeInfo.unsubscribedList.add(subscribeItem);
        }
        return subscribeInfo;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {

    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {

    }
}
