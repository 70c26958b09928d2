/*
 * Carries one show flag for a city card, built from JSON by parse and persisted through
 * Externalizable as a single boolean.
 */
package com.baidu.appsearch.module;

import android.text.TextUtils;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.json.JSONObject;

public class CityCardInfo implements Externalizable {
    /**
     * Defaults to true, so a missing or empty show value leaves the card shown.
     */
    public boolean show = true;

    @Override
    public void readExternal(ObjectInput objInput) throws IOException,
            ClassNotFoundException {
        show = objInput.readBoolean();

    }

    @Override
    public void writeExternal(ObjectOutput objOutput) throws IOException {
        objOutput.writeBoolean(show);
    }

    public static CityCardInfo parse(JSONObject json) {

        if (json == null) {
            return null;
        }

        CityCardInfo info = new CityCardInfo();

        String showValue = json.optString("show");
        if (showValue != null && !TextUtils.isEmpty(showValue)) {
            // Only the exact string true keeps it shown; false, TRUE or any other text hides it.
            info.show = TextUtils.equals(showValue, "true");
        }

        return info;
    }

}
