package com.baidu.pass.ndid;

import com.baidu.pass.ndid.base.utils.Logger;
import com.baidu.pass.ndid.common.util.ServerDomain;

public final class NdidManager {

    private static String tag = "b";

    private static NdidConfig config;
    private static NdidManager instance;
    private static NdidProvider provider;

    public static synchronized NdidManager getInstance() {
        if (instance == null) {
            instance = new NdidManager();
        }
        return instance;
    }

    public static synchronized void initialize(NdidConfig cfg) {
        if (config == null) {
            applyConfig(cfg);
        }
    }

    public NdidConfig getConfig() {
        checkInitialized();
        return config;
    }

    private static void applyConfig(NdidConfig cfg) {
        config = cfg;
        if (config == null || config.getApplication() == null) {
            throw new IllegalArgumentException("tpl, appId, application can not be null, please use " +
                    "setConfig(final BaiduNDIDConfig config)to initialize them.");
        }
        if (config.getDomain() == null) {
            config.setDomain(ServerDomain.DOMAIN_ONLINE);
        }
        Logger.setEnabled(cfg.isEnabled());
    }


    public String getNdid() {
        checkInitialized();
        synchronized (NdidManager.class) {
            if (provider == null) {
                provider = new NdidProvider(config.getApplication());
            }
            return provider.getNdid();
        }
    }

    private void checkInitialized() {
        if (config == null) {
            throw new IllegalStateException(getClass().getSimpleName() + " have not been initialized");
        }
    }
}
