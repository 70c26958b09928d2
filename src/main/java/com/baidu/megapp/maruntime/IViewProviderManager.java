package com.baidu.megapp.maruntime;

public interface IViewProviderManager {

    /**
     * 注册View Provider
     * @param appName
     * @param providerFactory
     */
    void registerViewProviderFactory(String appName, IViewProviderFactory providerFactory);

    /**
     * 注销View Provider
     * @param appName
     * @param providerFactory
     */
    void unregisterViewProviderFactory(String appName, IViewProviderFactory providerFactory);
}
