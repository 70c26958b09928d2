/*
 * Holds a label's name and a packed ARGB color. handleColor fills the color from a JSON "color"
 * string, and isValid accepts a label only when it has a non-empty name and a non-zero color.
 */
package com.baidu.appsearch.cardstore.model;

import android.graphics.Color;
import android.text.TextUtils;

import com.baidu.appsearch.annotation.util.Parse;
import com.baidu.appsearch.annotation.util.ParseCheck;
import com.baidu.appsearch.annotation.util.ParseField;
import com.baidu.appsearch.annotation.util.ParseHandler;

import org.json.JSONObject;

@Parse(name = "AppLabelInfo")
public class AppLabelInfo {

    @ParseField(key = "name")
    private String name;

    private int color;

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @ParseHandler
    public void handleColor(JSONObject js) {
        try {
            String colorStr = js.optString("color");
            if (!TextUtils.isEmpty(colorStr)) {
                // Color.parseColor returns the packed int, e.g. "#FF0000" gives 0xFFFF0000; a
                // fully transparent "#00000000" gives 0 and fails isValid just like a missing
                // color.
                setColor(Color.parseColor(colorStr));
            }
        } catch (IllegalArgumentException e) {
            // invalid color, keep the current one
        }
    }

    @ParseCheck
    public boolean isValid() {
        if (TextUtils.isEmpty(getName())) {
            return false;
        }
        // opaque colors are negative ints, so only an unset color is rejected
        if (getColor() == 0) {
            return false;
        }
        return true;
    }
}
