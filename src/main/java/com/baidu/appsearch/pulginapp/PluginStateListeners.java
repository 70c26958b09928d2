package com.baidu.appsearch.pulginapp;

import com.baidu.appsearch.coreservice.interfaces.plugin.OnPluginAppStateChangeListener;
import com.baidu.appsearch.coreservice.interfaces.plugin.PluginInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 插件下载页的状态监听表：插件状态、数据变化及插件安装完成（onPluginChanged）时回调。
 */
public final class PluginStateListeners {

    /** 回调中可移除自身，故用写时复制 */
    public static final List<PluginStateListener> listeners = new CopyOnWriteArrayList<PluginStateListener>();

    /**
     * Listeners also get the OnPluginAppStateChangeListener callbacks; this one is called when a
     * plugin finishes installing.
     */
    public interface PluginStateListener extends OnPluginAppStateChangeListener {
        void onPluginChanged(PluginInfo pluginInfo);
    }

    /**
     * A listener added twice is held twice and gets each callback twice.
     */
    public static void addListener(PluginStateListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes only the first matching entry. Iterations already running still see their snapshot
     * of the list.
     */
    public static void removeListener(PluginStateListener listener) {
        listeners.remove(listener);
    }
}
