package com.baidu.appsearch.coreservice.interfaces.appsettings;

import android.support.annotation.Keep;

import java.util.Map;
import java.util.Set;

/**
 * 各业务模块持久化数据接口。
 */
@Keep
public interface IAppSettings {

    /**
     * 获得String类型的属性
     *
     * @param key          属性名
     * @param defaultValue 默认值
     * @return 返回属性值（如果为空，返回默认值）
     */
    String getString(String key, String defaultValue);

    /**
     * 获得String类型的属性
     *
     * @param key          属性名
     * @param defaultValue 默认值
     * @param isToRemote   是否读取远端的值
     * @return 返回属性值（如果为空，返回默认值）
     */
    String getString(String key, String defaultValue, boolean isToRemote);
    /**
     * 获取int类型的属性
     *
     * @param key          属性名
     * @param defaultValue 默认值
     * @return 返回属性值（如果为空，返回默认值）
     */
    int getInt(String key, int defaultValue);

    /**
     * 获取long类型的属性
     *
     * @param key          属性名
     * @param defaultValue 默认值
     * @return 返回属性值（如果为空，返回默认值）
     */
    long getLong(String key, long defaultValue);

    /**
     * 获取float类型的属性
     *
     * @param key          属性名
     * @param defaultValue 默认值
     * @return 返回属性值（如果为空，返回默认值）
     */
    float getFloat(String key, float defaultValue);

    /**
     * 获取boolean类型的属性
     *
     * @param key          属性名
     * @param defaultValue 默认值
     * @return 返回属性值（如果为空，返回默认值）
     */
    boolean getBoolean(String key, boolean defaultValue);

    /**
     * 获取配置文件中所有的属性
     *
     * @return 属性集合
     */
    Map<String, ?> getAll();

    /**
     * 判断key是否存在
     *
     * @param key key名
     * @return true如果存在Key，otherwise false
     */
    boolean contains(String key);

    /**
     * 设置属性值为int类型
     *
     * @param key   属性名
     * @param value 属性值
     */
    void putInt(String key, int value);

    /**
     * 设置属性值为long类型
     *
     * @param key   属性名
     * @param value 属性值
     */
    void putLong(String key, long value);

    /**
     * 设置属性值为float类型
     *
     * @param key   属性名
     * @param value 属性值
     */
    void putFloat(String key, float value);

    /**
     * 设置属性值为boolean类型
     *
     * @param key   属性名
     * @param value 属性值
     */
    void putBoolean(String key, boolean value);

    /**
     * 设置属性值为String类型
     *
     * @param key   属性名
     * @param value 属性值
     */
    void putString(String key, String value);

    /**
     * @param key         属性名
     * @param value       属性值
     * @param isToService 是否通知service立刻提交修改
     */
    void putString(String key, String value, boolean isToService);
     
    /**
     * 删除这个key的值
     *
     * @param key 属性名
     */
    void remove(String key);

    /**
     * 清空全部
     */
    void clear();

    /**
     * 获取StringSet类型的属性
     *
     * @param key          属性名
     * @param defaultValue 默认值
     * @return 返回属性值（如果为空，返回默认值）
     */
    Set<String> getStringSet(String key, Set<String> defaultValue);

    /**
     * 设置属性值为StringSet类型
     *
     * @param key   属性名
     * @param value 属性值
     */
    void putStringSet(String key, Set<String> value);

    /**
     * 设置属性值，写入内存
     *
     * @param key   属性名
     * @param value 属性值
     */
    void fastPut(String key, Object value);

    /**
     * 获取属性值，读取内存中的数据
     *
     * @param key  属性名
     * @param defV 默认值
     * @return 查询到的值
     */
    Object fastGet(String key, Object defV);

    /**
     * 禁用fastMemory功能
     */
    void disableFastMemoryString();

    /**
     * 设置标志位
     * @param context  context
     * @param flag    标志位字段的名字
     * @param value   标志位字段的值
     * @param module  标志位所属于的模块名
     */
    void changePropertiesFlag(Object context, String flag, byte value, String... module);
    
    /**
     * 将property的内容从旧的文件迁移到新的文件
     *
     * @param context      context
     * @param oldFileNames 旧文件的名字
     * @param newFileNames 新文件的名字
     */
    void migrate(Object context, String[] oldFileNames, String[] newFileNames);
}
