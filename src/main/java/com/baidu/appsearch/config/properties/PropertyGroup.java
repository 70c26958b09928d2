package com.baidu.appsearch.config.properties;

import java.util.HashMap;

/**
 * 一组属性，对应一个设置名；id是groups表中的行号，未入库时为0。
 */
final class PropertyGroup {

    private long id;
    private final String name;
    /**
     * Keyed by property key; getProperties hands out this map itself, so callers edit it in place.
     */
    private final HashMap<String, PropertyItem> properties = new HashMap<String, PropertyItem>();

    PropertyGroup(String name) {
        this.name = name;
    }

    long getId() {
        return id;
    }

    void setId(long id) {
        this.id = id;
    }

    String getName() {
        return name;
    }

    HashMap<String, PropertyItem> getProperties() {
        return properties;
    }
}
