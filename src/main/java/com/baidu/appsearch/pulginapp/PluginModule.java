package com.baidu.appsearch.pulginapp;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.modulemng.AbsAppsearchModule;
import com.baidu.appsearch.util.Utility;
import com.baidu.gptplugin.PluginHost;

/**
 * 插件模块：注册插件管理接口（供 PluginManagerProxy 远程调用），主进程中启动插件管理器。
 */
public class PluginModule extends AbsAppsearchModule {

    @Override
    public void onApplicationCreate(Context context) {
        try {
            // The plugin host and the management interface are set up in every process. Only the
            // main process goes on to create PluginManager, and here an empty process name does
            // not count as main.
            PluginHost.init(context);
            // PluginManagerProxy 通过 moduleinterface://pluginmanager/pluginManagerInterface/方法名 调用
            CoreInterface.getFactory().getModuleIntercaceMng().register(
                    Uri.parse("moduleinterface://pluginmanager/pluginManagerInterface"),
                    PluginManagerInterface.getInstance(context));
            String processName = Utility.ProcessUtility.getCurrentProcessName(context);
            if (!TextUtils.equals(context.getPackageName(), processName)) {
                return;
            }
            PluginManager.getInstance(context);
        } catch (Throwable e) {

        }
    }
}
