/*
 * Swaps in a plugin class loader for the application. It reads the base context's "mPackageInfo"
 * object and then its "mClassLoader" field by reflection. A plugin loader is built from that
 * loader and its parent, then written back into the same field and set as the current thread's
 * context loader. It returns false at the first null link or any thrown error.
 */
package com.baidu.plugin.util;

import android.app.Application;
import android.content.Context;

import com.baidu.gptplugin.GPTPlugin;
import com.baidu.gptplugin.PluginClassLoader;
import com.baidu.gptplugin.util.ReflectUtils;

public class PluginClassLoaderInjector {

    /**
     * mBase is ContextImpl; mPackageInfo is LoadedApk; mClassLoader is ClassLoader
     */
    public static boolean injectClassLoader(Application application) {
        boolean result = true;
        try {
            Context base = application.getBaseContext();
            if (base == null) {
                result = false;
            } else {
                Object loadedApk = ReflectUtils.getFieldValue((Object) base, "mPackageInfo");
                if (loadedApk == null) {
                    result = false;
                } else {
                    ClassLoader appClassLoader = (ClassLoader)ReflectUtils.getFieldValue(loadedApk, "mClassLoader");
                    if (appClassLoader == null) {
                        result = false;
                    } else {
                        // The parent is read before the field is replaced, so the plugin loader
                        // gets the original app loader and its parent.
                        ClassLoader outerLoader = appClassLoader.getParent();
                        PluginClassLoader pluginClassLoader = GPTPlugin.getConfig().getClassLoaderFactory()
                                .createClassLoader(outerLoader, appClassLoader);
                        // Writing the new loader back into the same field makes later loads
                        // through that object use the plugin loader.
                        ReflectUtils.setFieldValue(loadedApk, "mClassLoader", pluginClassLoader);
                        // Only the calling thread's context loader changes; other threads keep
                        // theirs.
                        Thread.currentThread().setContextClassLoader(pluginClassLoader);
                    }
                }
            }
        } catch (Throwable e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }
}
