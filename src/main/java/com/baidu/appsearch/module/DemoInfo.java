/*
 * Holds a game demo's download details, parsed from JSON and stored through externalization.
 * parseFromJson rejects the whole object when any of the percent, URL, package or size strings is
 * empty. writeExternal and readExternal keep the same six-field order, with versionCode last as a
 * raw int.
 */
package com.baidu.appsearch.module;

import android.text.TextUtils;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.json.JSONObject;

public class DemoInfo implements Externalizable {

    public String title;

    public String percent;

    public String url;

    public String packageName;

    public String size;

    public int versionCode;

    @Override
    public void readExternal(ObjectInput is) throws IOException, ClassNotFoundException {
        // Field order must match writeExternal exactly: five objects, then the int.
        title = (String) is.readObject();
        percent = (String) is.readObject();
        url = (String) is.readObject();
        packageName = (String) is.readObject();
        size = (String) is.readObject();
        versionCode = is.readInt();
    }

    @Override
    public void writeExternal(ObjectOutput os) throws IOException {
        os.writeObject(title);
        os.writeObject(percent);
        os.writeObject(url);
        os.writeObject(packageName);
        os.writeObject(size);
        os.writeInt(versionCode);
    }

    public static DemoInfo parseFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        DemoInfo demoInfo = new DemoInfo();

        // Checks run in order and the first empty field returns null, so no partly filled DemoInfo
        // is returned.
        demoInfo.percent = json.optString("demo_percent");
        if (TextUtils.isEmpty(demoInfo.percent)) {
            return null;
        }

        demoInfo.url = json.optString("demo_url");
        if (TextUtils.isEmpty(demoInfo.url)) {
            return null;
        }

        demoInfo.packageName = json.optString("demo_package");
        if (TextUtils.isEmpty(demoInfo.packageName)) {
            return null;
        }

        demoInfo.size = json.optString("demo_size");
        if (TextUtils.isEmpty(demoInfo.size)) {
            return null;
        }

        // A missing demo_versioncode gives 0 rather than a rejection.
        demoInfo.versionCode = json.optInt("demo_versioncode");


        return demoInfo;
    }
}
