package com.baidu.pass.ndid;

import android.app.Application;

import com.baidu.pass.ndid.common.util.ServerDomain;

public class NdidConfig {

    private Application application;
    private ServerDomain domain;
    public boolean enabled;

    public NdidConfig(Application application) {
        this.application = application;
    }

    public void setDomain(ServerDomain domain) {
        this.domain = domain;
    }

    public boolean isEnabled() {
        return enabled;
    }


    public ServerDomain getDomain() {
        return domain;
    }

    public Application getApplication() {
        return application;
    }


}
