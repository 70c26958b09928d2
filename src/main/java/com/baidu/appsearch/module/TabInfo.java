/*
 * Holds a tab count and a selected tab index parsed from JSON, externalized as two ints in that
 * order.
 */
package com.baidu.appsearch.module;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.json.JSONObject;

public class TabInfo extends BaseItemInfo implements Externalizable {
    public int count;
    public int tabIndex;

    @Override
    public void setExf(String f) {
        super.setExf(f);
    }

    public static TabInfo parseFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        TabInfo tabInfo = new TabInfo();
        // Missing keys give 0 for both values.
        tabInfo.count = json.optInt("count");
        tabInfo.tabIndex = json.optInt("tabindex");
        json.optJSONObject("tabs");

        return tabInfo;
    }

    @Override
    public void readExternal(ObjectInput is) throws IOException, ClassNotFoundException {
        // Must read the ints in the same order writeExternal writes them.
        count = is.readInt();
        tabIndex = is.readInt();

    }

    @Override
    public void writeExternal(ObjectOutput os) throws IOException {
        os.writeInt(count);
        os.writeInt(tabIndex);

    }
}
