/*
 * Process-wide registry of view provider factories, keyed by string and created once through
 * getInstance. Construction also registers a PluginAppNotificationReceiver on the application
 * context for two notification actions. Registering a key again replaces its factory.
 * Unregistering removes by key alone and ignores the factory argument.
 */
package com.baidu.appsearch.pulginapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.baidu.megapp.maruntime.IViewProviderFactory;
import com.baidu.megapp.maruntime.IViewProviderManager;

import java.util.HashMap;

/**
 * 用来注册插件view工厂
 */
public final class PluginViewProviderManager implements IViewProviderManager {

    private Context context = null;

    private HashMap<String, IViewProviderFactory> factories;

    private BroadcastReceiver receiver;

    /**
     * Volatile so the instance assigned inside the class lock is fully visible to threads reading
     * it.
     */
    private static volatile PluginViewProviderManager instance = null;

    private PluginViewProviderManager(Context context) {
        this.context = context.getApplicationContext();
        // Runs before the map exists, and any failure here is swallowed, so construction still
        // completes without the receiver.
        registerNotificationReceiver();
        factories = new HashMap<String, IViewProviderFactory>();
    }

    public static synchronized PluginViewProviderManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PluginViewProviderManager.class) {
                if (instance == null) {
                    instance = new PluginViewProviderManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private void registerNotificationReceiver() {
        receiver = new PluginAppNotificationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.baidu.appsearch.pluginapp.notification.notify");
        filter.addAction("com.baidu.appsearch.pluginapp.notification.click");
        try {
            context.registerReceiver(receiver, filter);
        } catch (Throwable e) {

        }
    }

    @Override
    public void registerViewProviderFactory(String key, IViewProviderFactory factory) {
        factories.put(key, factory);
    }

    @Override
    public void unregisterViewProviderFactory(String key, IViewProviderFactory factory) {
        // Removes whatever factory is stored under the key, even when it is not the factory passed
        // in.
        factories.remove(key);
    }

}
