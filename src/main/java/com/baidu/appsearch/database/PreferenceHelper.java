package com.baidu.appsearch.database;

import android.content.Context;

import com.baidu.appsearch.config.properties.PropertyManager;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 按名字打开的一组设置，存放在应用的属性存储（PropertyManager）中，
 * 与CoreInterface的AppSettings同名的组是同一份数据。
 */
public final class PreferenceHelper {

    private final PropertyManager store;

    /**
     * Each open call returns a new wrapper. All state lives in the PropertyManager.
     */
    private PreferenceHelper(PropertyManager store) {
        this.store = store;
    }

    /** 默认组：包名_preferences */
    public static PreferenceHelper open(Context context) {
        return new PreferenceHelper(PropertyManager.getInstance(context));
    }

    public static PreferenceHelper open(Context context, String name) {
        return new PreferenceHelper(PropertyManager.getInstance(context, name));
    }

    /**
     * mode is ignored. The store is chosen by name alone.
     */
    public static PreferenceHelper open(Context context, String name, int mode) {
        return open(context, name);
    }

    /**
     * Same as open(context). It returns a new wrapper, not a shared one.
     */
    public static PreferenceHelper getInstance(Context context) {
        return open(context);
    }

    public String getString(String key, String defValue) {
        return store.getString(key, defValue);
    }

    public void putString(String key, String value) {
        store.putString(key, value);
    }

    public int getInt(String key, int defValue) {
        return store.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        store.putInt(key, value);
    }

    public long getLong(String key, long defValue) {
        return store.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        store.putLong(key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return store.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        store.putBoolean(key, value);
    }

    public Set<String> getStringSet(String key, Set<String> defValue) {
        return store.getStringSet(key, defValue);
    }

    /** 向字符串集合中加入一项 */
    public void addToStringSet(String key, String value) {
        // The stored set is copied into a new set before adding, never changed in place. This
        // read-modify-write is not atomic, so two concurrent calls can lose one value.
        Set<String> old = store.getStringSet(key, null);
        Set<String> set = old == null ? new HashSet<String>() : new HashSet<String>(old);
        // Adding a value already present leaves the set unchanged, but it is still written back.
        set.add(value);
        store.putStringSet(key, set);
    }

    public boolean contains(String key) {
        return store.contains(key);
    }

    public void remove(String key) {
        store.remove(key);
    }

    public void clear() {
        store.clear();
    }

    public Map<String, ?> getAll() {
        return store.getAll();
    }
}
