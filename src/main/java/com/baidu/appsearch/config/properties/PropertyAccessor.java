package com.baidu.appsearch.config.properties;

/**
 * 按键读写简单类型的值。
 */
public interface PropertyAccessor {

    /**
     * The def argument of each getter is the fallback value for that key.
     */
    String getString(String key, String def);

    int getInt(String key, int def);

    long getLong(String key, long def);

    float getFloat(String key, float def);

    boolean getBoolean(String key, boolean def);

    void putString(String key, String value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putFloat(String key, float value);

    void putBoolean(String key, boolean value);
}
