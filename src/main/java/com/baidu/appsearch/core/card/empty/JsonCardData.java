/*
 * Marker data for empty cards; fromJson ignores the JSON and returns a new instance.
 */
package com.baidu.appsearch.core.card.empty;

import java.io.Serializable;

import org.json.JSONObject;

public class JsonCardData implements Serializable {
    public static JsonCardData fromJson(JSONObject jo) {
        return new JsonCardData();
    }
}
