/*
 * Loads a list of ThemeItem entries through the base list requestor. It also keeps a lookup table
 * from each entry's id to the parsed item, which callers read through getItemMap.
 */
package com.baidu.sowhat.comment;

import android.content.Context;

import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.BaseListRequestor;
import com.baidu.sowhat.community.ThemeItem;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemListRequestor extends BaseListRequestor {

    /**
     * Keyed by ThemeItem.getId, so a later entry with the same id replaces the earlier one.
     */
    private HashMap<String, ThemeItem> itemMap = new HashMap<String, ThemeItem>();
    public ItemListRequestor(Context context, String url) {
        super(context, url);
    }

    protected ThemeItem parseEntry(JSONObject json, String pos) throws JSONException, Exception {
        ThemeItem item = ThemeItem.parse(json);
        // Every parsed entry is recorded here before being returned to the base parser.
        itemMap.put(item.getId(), item);
        return item;
    }

    @Override
    public synchronized void request(AbstractRequestor.OnRequestListener l) {
        super.request(l);
        itemMap.clear();
    }

    public HashMap<String, ThemeItem> getItemMap() {
        return itemMap;
    }

    @Override
    protected Object parseItem(JSONObject object, String typeName) throws JSONException, Exception {
        // The type name is passed on as pos, which parseEntry does not use.
        return parseEntry(object, typeName);
    }
}
