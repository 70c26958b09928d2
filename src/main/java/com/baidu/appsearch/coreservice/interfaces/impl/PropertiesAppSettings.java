/*
 * Gives each named module its own settings store. One instance per name is cached in a static map,
 * and each wraps the PropertyManager for that name. Reads and writes go straight to that manager,
 * with fastPut and fastGet mapped to putValue and getValue. Three methods do not use the
 * instance's manager. disableFastMemoryString calls the static PropertyManager.disableRemoteFetch.
 * changePropertiesFlag and migrate cast their Object context to Context, so passing anything else
 * throws ClassCastException.
 */
package com.baidu.appsearch.coreservice.interfaces.impl;

import android.content.Context;

import com.baidu.appsearch.config.properties.GroupFlags;
import com.baidu.appsearch.config.properties.PropertyManager;
import com.baidu.appsearch.config.properties.SharedPrefsMigrator;
import com.baidu.appsearch.coreservice.interfaces.appsettings.IAppSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 各个功能模块，可以使用这个类保存自己的数据
 */
public final class PropertiesAppSettings implements IAppSettings {

    /**
     * properties对象
     */
    private PropertyManager properties;

    /**
     * 用于保存各模块的PropertiesAppSettings对象
     */
    private static HashMap<String, PropertiesAppSettings> instances =
            new HashMap<String, PropertiesAppSettings>();

    /**
     * 构造函数
     *
     * @param propertyManager properties管理对象
     */
    private PropertiesAppSettings(PropertyManager propertyManager) {
        properties = propertyManager;
    }

    /**
     * 取得PropertiesAppSettings对象
     *
     * @param context context
     * @param name    名称
     * @return 返回PropertiesAppSettings对象
     */
    public static synchronized IAppSettings getInstance(Context context, String name) {
        // The synchronized lookup means concurrent callers asking for the same name share one
        // instance. The context is used only when a name is first seen, and a null name is a valid
        // HashMap key.
        PropertiesAppSettings settings = instances.get(name);
        if (settings == null) {
            settings = new PropertiesAppSettings(PropertyManager.getInstance(context, name));
            instances.put(name, settings);
        }
        return settings;
    }

    @Override
    public String getString(String key, String defaultValue) {
        return properties.getString(key, defaultValue);
    }
    
    @Override
    public String getString(String key, String defaultValue, boolean isToRemote) {
        return properties.getString(key, defaultValue, isToRemote);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return properties.getInt(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return properties.getLong(key, defaultValue);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return properties.getFloat(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return properties.getBoolean(key, defaultValue);
    }

    @Override
    public Map<String, ?> getAll() {
        return properties.getAll();
    }

    @Override
    public boolean contains(String key) {
        return properties.contains(key);
    }

    @Override
    public void putInt(String key, int value) {
        properties.putInt(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        properties.putLong(key, value);
    }

    @Override
    public void putFloat(String key, float value) {
        properties.putFloat(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        properties.putBoolean(key, value);
    }

    @Override
    public void putString(String key, String value) {
        properties.putString(key, value);
    }
    
    @Override
    public void putString(String key, String value, boolean isToService) {
        properties.putString(key, value, isToService);
    }
    
    @Override
    public void remove(String key) {
        properties.remove(key);
    }

    @Override
    public void clear() {
        properties.clear();
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return properties.getStringSet(key, defaultValue);
    }

    @Override
    public void putStringSet(String key, Set<String> value) {
        properties.putStringSet(key, value);
    }

    @Override
    public void fastPut(String key, Object value) {
        properties.putValue(key, value);
    }

    @Override
    public Object fastGet(String key, Object def) {
        return properties.getValue(key, def);
    }

    @Override
    public void disableFastMemoryString() {
        // The call is static, so it is not limited to this instance's store.
        PropertyManager.disableRemoteFetch();
    }

    @Override
    public void changePropertiesFlag(Object context, String flag, byte value, String... module) {
        GroupFlags.setGroupFlag((Context) context, flag, value, module);
    }

    @Override
    public void migrate(Object context, String[] oldFileNames, String[] newFileNames) {
        SharedPrefsMigrator.migrate((Context) context, oldFileNames, newFileNames);
    }

}
