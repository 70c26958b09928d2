/*
 * Serializable holder exposing a list of DownloadItem2 entries through getItems.
 */
package com.baidu.appsearch.myapp.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class DownloadItemList implements Serializable {
    /**
     * Returned as is by getItems, not copied.
     */
    private List<DownloadItem2> items;

    public List<DownloadItem2> getItems() {
        return items;
    }

    public static DownloadItemList fromJson(JSONObject jsonObject) {
        return new DownloadItemList();
    }
}
