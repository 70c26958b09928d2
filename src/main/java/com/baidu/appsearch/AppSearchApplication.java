package com.baidu.appsearch;

import android.app.Application;

import com.baidu.appsearch.core.lifecycle.CoreAppService;
import com.baidu.appsearch.modulemng.AppsearchModuleManager;

/**
 * The application named in the manifest: tracks the activities, equips the modules and hands
 * them the application's lifecycle through AppsearchModuleManager.
 */
public class AppSearchApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered first, so activity tracking is in place before any module starts.
        registerActivityLifecycleCallbacks(CoreAppService.getInstance());
        // Modules must be equipped before the create event is dispatched, or none of them receives
        // it.
        ModulesEquipter.equipModules(this);
        AppsearchModuleManager.getInstance(this).dispatchApplicationCreate();
    }

    @Override
    public void onTerminate() {
        // Modules are closed before the framework's own onTerminate runs.
        AppsearchModuleManager.getInstance(this).dispatchApplicationClose();
        super.onTerminate();
    }
}
