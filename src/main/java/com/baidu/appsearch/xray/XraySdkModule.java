/*
 * Starts the Xray tracing SDK when the application is created, but only in the main process, after
 * pointing the agent at the app's server address; the module reports itself as not removable.
 */
package com.baidu.appsearch.xray;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.modulemng.AbsAppsearchModule;
import com.baidu.appsearch.config.BaseConfigURL;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.AgentConfig;
import com.baidu.xray.agent.XraySDK;

public class XraySdkModule extends AbsAppsearchModule { 

    @Override
    public void onApplicationCreate(Context context) {
        try {
            // The main process has the same name as the package, so secondary processes return
            // before touching the SDK.
            String processName = Utility.ProcessUtility.getCurrentProcessName(context);
            if (!TextUtils.equals(context.getPackageName(), processName)) {
                return ;
            }
            // The cast assumes the given context is the Application instance; any Throwable below
            // is swallowed.
            // 采集数据上报到应用所用的服务器地址
            AgentConfig.serverUrl = BaseConfigURL.getServerAddress(context);
            // serverUrl is set before start is called; the SDK then starts with logcat level 1 on
            // the application.
            XraySDK.withApplicationToken("YOUR_XRAY_APPLICATION_TOKEN").setLogcatLevel(1).start((Application)context);
        } catch (Throwable e) {

        }
    }

    /**
     * 该模块是否可被卸载
     */
    @Override
    public boolean isCanRemove() {
        // Always false: this module stays loaded.
        return false;
    }
}
