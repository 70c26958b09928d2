/*
 * An event carrying a plugin package name under "plugin_pkgname" with the launched action. The
 * Bundle constructor reads back what getBundle writes, which is how PluginFloatTipManager rebuilds
 * the event from the bus. A null bundle leaves the name null.
 */
package com.baidu.appsearch.pulginapp;

import android.os.Bundle;

import com.baidu.appsearch.broadcast.Event;

public class PluginStartEvent implements Event {

    private String pluginPackageName;

    public PluginStartEvent(String pluginPackageName){
        this.pluginPackageName=pluginPackageName;
    }

    public PluginStartEvent(Bundle bundle){
        if(bundle==null)
            return;
        pluginPackageName=bundle.getString("plugin_pkgname");
    }

    @Override
    public Bundle getBundle() {
        Bundle bundle=new Bundle();
        bundle.putString("plugin_pkgname",pluginPackageName);
        return bundle;
    }

    public String getPluginPackageName(){
        return pluginPackageName;
    }

    @Override
    public String getAction() {
        return "com.baidu.appsearch.plugin.launched";
    }
}
