package com.baidu.pass.gid;

import android.content.Context;

/**
 * 业务方传入的参数：应用id、tpl与服务地址配置
 */
public class GidParams {
    private final Context context;
    private final String appId;
    private final String tpl;
    private final SdkConfig sdkConfig;

    public GidParams(Context context, String appId, String tpl, SdkConfig sdkConfig) {
        // Keeps only the application context, so holding these params does not retain an Activity.
        // A null context throws here.
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.tpl = tpl;
        this.sdkConfig = sdkConfig;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getTpl() {
        return tpl;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }
}
