/*
 * Download fragment variant whose openPlugin launches the installed plugin with an Intent taken
 * from the activity's extras under "intent", optionally passing a request code.
 */
package com.baidu.appsearch.pulginapp;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.appsearch.coreservice.interfaces.plugin.PluginInfo;

public class PluginGereralForResultDownloadFragment extends PluginGereralDownloadFragment {

    @Override
    protected void openPlugin(PluginInfo pluginInfo) {
        // Acts only in the INSTALLED state; other states do nothing. Without a target intent the
        // plugin is launched by package and the activity finishes. A non-zero requestCode launches
        // with that code and leaves the activity open. Otherwise -1 is passed and the activity
        // finishes.
        if (pluginInfo != null && pluginInfo.getState() == PluginInfo.PluginState.INSTALLED) {
            Intent targetIntent = null;
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null) {
                targetIntent = bundle.getParcelable("intent");
            }
            if (targetIntent == null) {
                pluginManager.launchApp(pluginInfo.getPkgName());
                getActivity().finish();
            } else if (requestCode != 0) {
                pluginManager.launchApp(pluginInfo.getPkgName(), targetIntent.toURI(), null, requestCode);
            } else {
                pluginManager.launchApp(pluginInfo.getPkgName(), targetIntent.toURI(), null, -1);
                getActivity().finish();
            }
        }
    }
}
