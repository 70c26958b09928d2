/*
 * Stateless placeholder: create ignores its JSON argument and always returns a new instance.
 */
package com.baidu.sowhat.item;

import java.io.Serializable;

import org.json.JSONObject;

public final class PlaceholderInfo implements Serializable {

    private PlaceholderInfo() {

    }

    public static PlaceholderInfo create(JSONObject data) {
        return new PlaceholderInfo();
    }
}
