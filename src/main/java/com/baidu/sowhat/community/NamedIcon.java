/*
 * Holds a name and an icon string, mapped from the name and icon keys by the @Parse annotation
 * processing or by NamedIconParser.
 */
package com.baidu.sowhat.community;

import com.baidu.appsearch.annotation.util.Parse;
import com.baidu.appsearch.annotation.util.ParseField;

@Parse
public class NamedIcon {

    @ParseField(key = "name")
    private String name;

    @ParseField(key = "icon")
    private String icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
