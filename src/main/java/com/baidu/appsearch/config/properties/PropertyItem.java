package com.baidu.appsearch.config.properties;

import java.util.HashSet;
import java.util.Set;

/**
 * 一条属性：所属组id、键、值、值类型（1 boolean, 2 int, 3 float, 4 string, 5 string set, 6 long）与标记。
 */
final class PropertyItem {

    private long id;
    private final String key;
    private Object value;
    private byte valueType;
    private byte flag;

    PropertyItem(long id, String key, Object value, byte valueType) {
        this.id = id;
        this.key = key;
        this.value = value;
        this.valueType = valueType;
    }

    long getId() {
        return id;
    }

    void setId(long id) {
        this.id = id;
    }

    String getKey() {
        return key;
    }

    Object getValue() {
        return value;
    }

    byte getValueType() {
        return valueType;
    }

    void setValueType(byte valueType) {
        this.valueType = valueType;
    }

    byte getFlag() {
        return flag;
    }

    void setFlag(byte flag) {
        this.flag = flag;
    }

    void setValue(String v) {
        value = v;
    }

    void setValue(Set<String> v) {
        // The set is copied, so later changes to the caller's set do not reach this item; null
        // stays null.
        value = v == null ? null : new HashSet<String>(v);
    }

    void setValue(int v) {
        value = v;
    }

    void setValue(long v) {
        value = v;
    }

    void setValue(float v) {
        value = v;
    }

    void setValue(boolean v) {
        value = v;
    }

    String getStringValue() {
        return value == null ? null : String.valueOf(value);
    }

    @SuppressWarnings("unchecked")
    Set<String> getStringSetValue() {
        // Any non-set value gives a new empty set rather than null; a stored set is returned
        // itself, so edits to it change the item.
        return value instanceof Set ? (Set<String>) value : new HashSet<String>();
    }

    int getIntValue() {
        // Narrows the long value, so values beyond int range wrap, e.g. 2147483648 becomes
        // -2147483648.
        return (int) getLongValue();
    }

    long getLongValue() {
        // Number values are truncated, e.g. 3.9f gives 3.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            // Text is trimmed and then parsed; null or unparsable text gives 0, e.g. " 42 " gives
            // 42 and "4.2" gives 0.
            return value == null ? 0 : Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    float getFloatValue() {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        try {
            return value == null ? 0 : Float.parseFloat(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    boolean getBooleanValue() {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Only text equal to "true", ignoring case, gives true; null and any other text give
        // false.
        return value != null && Boolean.parseBoolean(String.valueOf(value).trim());
    }
}
