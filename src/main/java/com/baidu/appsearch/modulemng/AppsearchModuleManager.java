/*
 * Process-wide registry that passes lifecycle events to registered modules in registration order,
 * giving each the shared application context. Every public method locks the single instance, so
 * registration and dispatch from different threads do not interleave.
 */
package com.baidu.appsearch.modulemng;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.appsearch.coreservice.interfaces.d.Marker;

import java.util.ArrayList;

public final class AppsearchModuleManager implements Marker {

    private static AppsearchModuleManager instance;

    private Context appContext;
    private ArrayList<IAppsearchModule> modules = new ArrayList<>();

    private AppsearchModuleManager(@NonNull Context ctx) {

        // Keeps the application context so the long-lived singleton holds no Activity alive.
        appContext = ctx.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; contexts passed to later calls are ignored.
     */
    public static synchronized AppsearchModuleManager getInstance(@NonNull Context ctx) {
        if (instance == null) {

            instance = new AppsearchModuleManager(ctx);
        }

        return instance;
    }

    /**
     * Null is ignored; a module added twice is called twice.
     */
    public synchronized void registerModule(@Nullable IAppsearchModule appsearchInterface) {
        if (appsearchInterface != null) {

            modules.add(appsearchInterface);
        }
    }

    public synchronized void dispatchApplicationCreate() {

        for (IAppsearchModule intf : modules) {
            // Only this dispatch swallows failures; in the other dispatch methods an exception
            // skips the modules after it.
            try {
                intf.onApplicationCreate(appContext);
            } catch (Throwable e) {
            }
        }
    }

    public synchronized void dispatchApplicationClose() {

        for (IAppsearchModule intf : modules) {
            intf.onApplicationClose(appContext);
        }
    }

    public synchronized void dispatchHomePageLoadOver() {

        for (IAppsearchModule intf : modules) {
            intf.onHomePageLoadOver(appContext);
        }
    }

    public synchronized void dispatchApplicationUpgrade() {

        for (IAppsearchModule intf : modules) {
            intf.onApplicationUpgrade(appContext);
        }
    }
}
