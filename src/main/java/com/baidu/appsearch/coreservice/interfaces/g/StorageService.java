package com.baidu.appsearch.coreservice.interfaces.g;

/**
 * requestPermissions is asynchronous and answers through ResultCallback, while checkPermission
 * returns at once.
 */
public interface StorageService {

    /**
     * 引导用户去设置中开启权限
     */
    void guideToPermissionSetting(String permission);

    /**
     * Initialises permission handling with the given context and debug switch.
     */
    void setFlag(Object context, boolean debug);

    /**
     * 申请权限，结果就绪时回调
     */
    void requestPermissions(String[] permissions, String packageName, ResultCallback callback);

    /**
     * 检查权限是否已获得
     */
    int checkPermission(String permission, String packageName);
}
