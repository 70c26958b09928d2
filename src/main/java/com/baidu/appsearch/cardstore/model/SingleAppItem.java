/*
 * Wraps one parsed SrvAppInfo, read from itemdata when that key exists and from the object itself
 * otherwise.
 */
package com.baidu.appsearch.cardstore.model;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class SingleAppItem implements Serializable {

    public SrvAppInfo appInfo;

    public static SingleAppItem parse(JSONObject json) {

        if (json == null) {
            return null;
        }
        SingleAppItem item = new SingleAppItem();
        // has checks only for the key; if itemdata is not an object, optJSONObject yields null and
        // that null is passed to the parser. A non-null json always gives an item, even when
        // appInfo comes back null.
        if (json.has("itemdata")) {
            JSONObject jsonData = json.optJSONObject("itemdata");
            item.appInfo = CoreInterface.getFactory().getCommonTools()
                    .parseSrvAppInfo(null, jsonData);
        } else {
            item.appInfo = CoreInterface.getFactory().getCommonTools().parseSrvAppInfo(null, json);
        }
        return item;
    }
}
