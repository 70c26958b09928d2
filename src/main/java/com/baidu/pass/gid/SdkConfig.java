package com.baidu.pass.gid;

/**
 * GID SDK的全局配置：业务参数与配置、上报服务地址
 */
public final class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    private GidParams params;
    private String configHost;
    private String passportHost;

    private SdkConfig() {
    }

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Until this runs, every getter returns null.
     */
    public void init(GidParams params, String configHost, String passportHost) {
        this.params = params;
        this.configHost = configHost;
        this.passportHost = passportHost;
    }

    /**
     * Returns the same object as getParams.
     */
    public GidParams getConfig() {
        return params;
    }

    public GidParams getParams() {
        return params;
    }

    public String getConfigHost() {
        return configHost;
    }

    public String getPassportHost() {
        return passportHost;
    }
}
