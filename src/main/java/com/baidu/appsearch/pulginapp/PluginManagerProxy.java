/*
 * Forwards every plugin-manager call through UriRouter to the module registered as pluginmanager,
 * so callers need no direct reference to its implementation. Each method turns its name and
 * arguments into a routed invocation through callMethod. Methods that return primitives map a null
 * result to 0 or false. A single instance is created eagerly when the class loads.
 */
package com.baidu.appsearch.pulginapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Keep;

import com.baidu.appsearch.modulemng.UriRouter;

/**
 * 用于远程调用插件的相关接口
 */
@Keep
public class PluginManagerProxy extends AbstractPluginManager {

    public static final boolean DEBUG = false;
    /**
     * Created at class load, so getInstance needs no locking.
     */
    private static PluginManagerProxy mProxy = new PluginManagerProxy();

    public static PluginManagerProxy getInstance() {
        return mProxy;
    }

    @Override
    public void loadTargetAndRun(Context context, Intent intent) {
        // Calls typed Void discard their result and run only for their effect.
        callMethod("loadTargetAndRun", Void.class, context, intent);
    }

    @Override
    public void loadTargetAndRun(Context context, Intent intent, boolean newTask) {
        callMethod("loadTargetAndRun", Void.class, context, intent, newTask);
    }

    @Override
    public Object getPackageInfo(String pkgName) {
        return callMethod("getPackageInfo", Object.class, pkgName);
    }

    @Override
    public int getPackageInfoVersionCode(String pkgName) {
        Object result = callMethod("getPackageInfoVersionCode", int.class, pkgName);
        // A null result becomes 0 instead of causing a NullPointerException on unboxing. The
        // boolean and long methods below follow the same rule, giving false and 0.
        return result != null ? (Integer)result : 0;
    }

    @Override
    public boolean isInstallPlugApp(String pkgName) {
        Object result = callMethod("isInstallPlugApp", boolean.class, pkgName);
        return result != null ? (Boolean)result : false;
    }

    @Override
    public boolean isInPluginList(String pkgName) {
        Object result = callMethod("isInPluginList", boolean.class, pkgName);
        return result != null ? (Boolean)result : false;
    }

    @Override
    public void startService(Intent intent) {
        callMethod("startService", Void.class, intent);
    }

    @Override
    public void loadAndApplicationContext(Context context, String pkgName,
            ContextCallback contextCallback) {
        callMethod("loadAndApplicationContext", Void.class, context, pkgName, contextCallback);
    }

    @Override
    public boolean isPackageInstalled(String pkgName) {
        Object result = callMethod("isPackageInstalled", boolean.class, pkgName);
        return result != null ? (Boolean)result : false;
    }

    @Override
    public void registerOnStateChangeListener(StateChangeListener listener) {
        callMethod("registerOnStateChangeListener", Void.class, listener);
    }

    @Override
    public void launchApp(String pkgName) {
        callMethod("launchApp", Void.class, pkgName);
    }

    @Override
    public void launchApp(String pkgName, String uri) {
        // Uses the same "launchApp" path as the one-argument overload; only the parameter list
        // differs.
        callMethod("launchApp", Void.class, pkgName, uri);
    }

    @Override
    public long getPluginVersion(String pkgName) {
        Object result = callMethod("getPluginVersion", long.class, pkgName);
        return result != null ? (Long)result : 0;
    }

    /**
     * Relies on the router returning an object of returnType or null.
     */
    private <T> T callMethod(String method, Class<T> returnType, Object... parameters) {
        String packageName = "pluginmanager"; // 模块的包名
        String className = "pluginManagerInterface"; // 接口类的名称
        Uri uri = Uri.parse("moduleinterface://" + packageName + "/" + className + "/" + method);
        return UriRouter.getInstance().invokeTarget(uri, returnType, parameters);
    }

}
