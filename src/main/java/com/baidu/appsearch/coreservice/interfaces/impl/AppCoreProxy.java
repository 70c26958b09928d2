package com.baidu.appsearch.coreservice.interfaces.impl;

import com.baidu.appsearch.core.service.CoreAppService;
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
        // Double-checked locking keeps the monitor off the fast path once the instance exists. The
        // field is not volatile, so the second null check inside the lock is what prevents a
        // second instance.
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
    public Object getValue() {
        // Every DataProvider call is forwarded to CoreAppService's singleton with no state of its
        // own. Iteration state such as hasNext and reset lives entirely there.
        return CoreAppService.getInstance().getValue();
    }

    @Override
    public Object getItem() {
        return CoreAppService.getInstance().getItem();
    }

    @Override
    public boolean hasNext() {
        return CoreAppService.getInstance().hasNext();
    }

    @Override
    public int getCount() {
        return CoreAppService.getInstance().getCount();
    }

    @Override
    public boolean isEmpty() {
        return CoreAppService.getInstance().isEmpty();
    }

    @Override
    public void reset() {
        CoreAppService.getInstance().reset();
    }
}
