/*
 * Holds recommendation display settings parsed from JSON and externalized in a five-field order:
 * sortOrder, title, subtitle, prefix, displayCountLimit. parseFromJson sets only prefix and
 * displayCountLimit. shown and columnCount are never serialized, so a read-back object has shown
 * false and columnCount 2. DismissRunnable clears shown on the instance that created it.
 */
package com.baidu.appsearch.module;

import android.util.Log;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.json.JSONObject;

public class RecommendInfo implements Externalizable {

    public boolean shown;

    public String prefix;

    public String title;

    public String subtitle;

    public int sortOrder;

    /**
     * -1 is also the value used when all_display_count_limit is absent.
     */
    public int displayCountLimit = -1;

    public int columnCount = 2;

    public DismissRunnable dismissTask = new DismissRunnable();

    public static RecommendInfo parseFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        RecommendInfo recommendInfo = new RecommendInfo();
        // A present "f_prefix" wins even if its value is empty; "f" is read only when that key is
        // missing.
        if (json.has("f_prefix")) {
            recommendInfo.prefix = json.optString("f_prefix");
        } else {
            recommendInfo.prefix = json.optString("f");
        }

        recommendInfo.displayCountLimit = json.optInt("all_display_count_limit", -1);
        return recommendInfo;
    }

    /**
     * Non-static, so each runnable is bound to its RecommendInfo; running it sets that object's
     * shown to false.
     */
    public class DismissRunnable implements Runnable {
        @Override
        public void run() {
            Log.e("ExtendedAppCreator", "DismissRunnable");
            shown = false;
        }
    }

    @Override
    public void readExternal(ObjectInput is) throws IOException, ClassNotFoundException {
        sortOrder = is.readInt();
        title = (String) is.readObject();
        subtitle = (String) is.readObject();
        prefix = (String) is.readObject();
        displayCountLimit = is.readInt();
    }

    @Override
    public void writeExternal(ObjectOutput os) throws IOException {
        os.writeInt(sortOrder);
        os.writeObject(title);
        os.writeObject(subtitle);
        os.writeObject(prefix);
        os.writeInt(displayCountLimit);
    }
}
