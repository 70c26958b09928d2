/*
 * Registers the app's feature modules with AppsearchModuleManager, one new instance of each of
 * seven module types, in the order written. Each call looks the manager up again with the given
 * context.
 */
package com.baidu.appsearch;

import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.appsearch.cardstore.CardStoreModule;
import com.baidu.appsearch.downloadmodule.ApplicationModule;
import com.baidu.appsearch.games.module.GameAppContext;
import com.baidu.appsearch.modulemng.AppsearchModuleManager;
import com.baidu.appsearch.personalcenter.PersonalCenterModule;
import com.baidu.appsearch.pulginapp.PluginModule;
import com.baidu.appsearch.startup.AppInitModule;
import com.baidu.appsearch.xray.XraySdkModule;

@Keep
public final class ModulesEquipter {

    /**
     * The registration order is the order of these calls; whether the manager depends on that
     * order is decided inside the manager, so check there before reordering.
     */
    public static void equipModules(Context context) {
        AppsearchModuleManager.getInstance(context).registerModule(
                new AppInitModule());
        AppsearchModuleManager.getInstance(context).registerModule(
                new PluginModule());
        AppsearchModuleManager.getInstance(context).registerModule(
                new XraySdkModule());
        AppsearchModuleManager.getInstance(context).registerModule(
                new ApplicationModule());
        AppsearchModuleManager.getInstance(context).registerModule(new GameAppContext());
        AppsearchModuleManager.getInstance(context).registerModule(new CardStoreModule());
        AppsearchModuleManager.getInstance(context).registerModule(
                new PersonalCenterModule());
    }
}
