/*
 * Reads paging state from a JSON item's "itemdata" object and externalizes it as a boolean, then a
 * string. parseFromJson returns null when either the object or its "itemdata" is missing; absent
 * keys give false and an empty string.
 */
package com.baidu.appsearch.module;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.json.JSONObject;

public class NextPageInfo implements Externalizable {

    public boolean hasNextPage;

    public String transParam;

    /**
     * <pre>
     * "itemdata": {
     *      "hasNextPage":      是否有下一页
     *      "trans_param":      下一页翻页参数
     * }
     * </pre>
     */
    public static NextPageInfo parseFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        // The parameter is reassigned to the inner object, so the later reads come from
        // "itemdata", not from the outer JSON.
        json = json.optJSONObject("itemdata");
        if (json == null) {
            return null;
        }
        NextPageInfo nextPageInfo = new NextPageInfo();
        nextPageInfo.hasNextPage = json.optBoolean("hasNextPage");
        nextPageInfo.transParam = json.optString("trans_param");
        return nextPageInfo;
    }

    @Override
    public void readExternal(ObjectInput is) throws IOException, ClassNotFoundException {
        hasNextPage = is.readBoolean();
        transParam = (String) is.readObject();
    }

    @Override
    public void writeExternal(ObjectOutput os) throws IOException {
        os.writeBoolean(hasNextPage);
        os.writeObject(transParam);
    }
}
