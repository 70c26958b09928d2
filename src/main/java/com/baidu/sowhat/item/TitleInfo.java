/*
 * Reads a title from the "itemdata" object of a JSON envelope and rejects entries that have none.
 */
package com.baidu.sowhat.item;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class TitleInfo implements Serializable {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static TitleInfo parse(JSONObject data) {
        if (data == null) {
            return null;
        }

        JSONObject itemdata = data.optJSONObject("itemdata");
        if (itemdata == null) {
            return null;
        }
        TitleInfo info = new TitleInfo();
        info.setTitle(itemdata.optString("title"));

        // An empty or missing title returns null, so parse never hands out a TitleInfo whose title
        // is empty.
        if (TextUtils.isEmpty(info.getTitle())) {
            return null;
        }

        return info;
    }

}
