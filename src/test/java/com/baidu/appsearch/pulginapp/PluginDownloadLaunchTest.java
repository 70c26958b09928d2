package com.baidu.appsearch.pulginapp;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.baidu.appsearch.TestApp;
import com.baidu.gptplugin.GPTPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The plugin download screen: the plugin is listed by the server replacement, downloaded from it,
 * installed into the plugin runtime's folder and launched through the stand-in runtime.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginDownloadLaunchTest extends TestApp {

    private static final String PKG = "com.example.plugin.notes";

    @Test
    public void serverPluginDownloadsInstallsAndLaunches() throws Exception {
        Intent intent = new Intent(app, PluginDownloadActivity.class).putExtra("package", PKG);
        Robolectric.buildActivity(PluginDownloadActivity.class, intent).setup();
        boolean started = false;
        // Polls for up to 300 idle steps until the runtime logs the plugin's start.
        for (int i = 0; i < 300 && !started; i++) {
            idle(1);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GPTPlugin")) {
                // startsWith lets text follow the package name. With |=, started stays true once
                // any line has matched.
                started |= item.msg.startsWith("plugin started: " + PKG);
            }
        }
        assertTrue(GPTPlugin.isPluginInstalled(PKG));
        assertTrue(started);
        // Installation, the log line and the manager's launched state must all agree.
        assertTrue(PluginManager.getInstance(app).isLaunched(PKG));
    }
}
