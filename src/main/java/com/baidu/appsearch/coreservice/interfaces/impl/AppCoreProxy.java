/*
 * Lets other modules query activity and foreground state through the DataProvider interface. A
 * lazily created singleton forwards each call to CoreAppService.
 */
package com.baidu.appsearch.coreservice.interfaces.impl;

import com.baidu.appsearch.core.lifecycle.CoreAppService;
import com.baidu.appsearch.coreservice.interfaces.app.DataProvider;

/**
 * 在本应用内为其他模块提供与本应用交互的接口，数据取值相关接口在这个类实现
 */
public final class AppCoreProxy implements DataProvider {
    /** 单例类 */
    private static AppCoreProxy instance = null;

    /** 构造方法设为私有 */
    private AppCoreProxy() {

    }

    /**
     * 取得唯一实例
     *
     * @return 返回AppCoreProxy实例
     */
    public static AppCoreProxy getInstance() {
        // Double-checked creation: the unlocked null test skips the lock once the instance exists,
        // and the second test inside the lock stops two threads that both saw null from each
        // building a proxy.
        if (instance == null) {
            synchronized (AppCoreProxy.class) {
                if (instance == null) {
                    instance = new AppCoreProxy();
                }
            }
        }

        return instance;
    }

    @Override
    public boolean isForeground() {
        // Every DataProvider call is forwarded to CoreAppService's singleton with no state of its
        // own.
        return CoreAppService.getInstance().isAppForeground();
    }

    @Override
    public Object getTopActivity() {
        return CoreAppService.getInstance().getTopActivity();
    }

    @Override
    public Object getCurrentActivity() {
        return CoreAppService.getInstance().getCurrentActivity();
    }

    @Override
    public boolean hasVisibleActivity() {
        return CoreAppService.getInstance().hasVisibleActivity();
    }

    @Override
    public int getActivityCount() {
        return CoreAppService.getInstance().getActivityCount();
    }

    /**
     * Same call as isForeground, so both interface methods always agree.
     */
    @Override
    public boolean isAppForeground() {
        return CoreAppService.getInstance().isAppForeground();
    }

    /**
     * Nothing is computed here; CoreAppService gets the notification.
     */
    @Override
    public void onHiDownloadInvoked() {
        CoreAppService.getInstance().onHiDownloadInvoked();
    }
}
