package com.baidu.appsearch.coreservice.interfaces.g;

/**
 * requestPermissions is asynchronous and answers through ResultCallback, while checkPermission
 * returns at once.
 */
public interface StorageService {

    /**
     * 引导用户去设置中开启权限
     */
    void guideToPermissionSetting(String key);

    /**
     * Set the flag of object.
     */
    void setFlag(Object flag, boolean value);

    /**
     * 申请权限，结果就绪时回调
     */
    void requestPermissions(String[] keys, String key_prefix, ResultCallback callback);

    /**
     * 检查权限是否已获得
     */
    int checkPermission(String key, String preference);
}
