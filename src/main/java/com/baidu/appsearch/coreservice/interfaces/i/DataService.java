/*
 * Declares sharing entry points: one share takes an opaque target and context, another a DataBean,
 * and showShare also carries md5, package name, height, update flag and activity id.
 */
package com.baidu.appsearch.coreservice.interfaces.i;

public interface DataService {

    /**
     * 分享内容：target为分享内容，context为Activity
     */
    void share(Object target, Object context);

    /**
     * 记录并调起分享界面
     */
    void showShare(
            Object target,
            Object activity,
            Object callback,
            String md5,
            String packageName,
            int height,
            boolean isUpdate,
            String activityId);

    /**
     * 按DataBean描述的内容分享
     */
    void share(Object context, DataBean dataModel);

}
