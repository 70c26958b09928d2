package com.baidu.appsearch;

import android.app.Application;

import com.baidu.appsearch.apiserver.ApiServerRegistry;
import com.baidu.appsearch.core.lifecycle.CoreAppService;
import com.baidu.appsearch.modulemng.AppsearchModuleManager;

/**
 * The application named in the manifest: tracks the activities, equips the modules, hands them
 * the application's lifecycle through AppsearchModuleManager and registers the api server.
 */
public class AppSearchApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(CoreAppService.getInstance());
        ModulesEquipter.equipModules(this);
        AppsearchModuleManager.getInstance(this).dispatchApplicationCreate();
        ApiServerRegistry.registerApis(this);
    }

    @Override
    public void onTerminate() {
        AppsearchModuleManager.getInstance(this).dispatchApplicationClose();
        super.onTerminate();
    }
}
