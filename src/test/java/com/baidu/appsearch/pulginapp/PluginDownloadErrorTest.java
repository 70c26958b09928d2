package com.baidu.appsearch.pulginapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.baidu.appsearch.TestApp;
import com.baidu.gptplugin.GPTPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The plugin download screen when the plugin list cannot be had (server down): the user is told
 * and the screen closes, nothing is installed.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginDownloadErrorTest extends TestApp {

    private static final String PKG = "com.example.plugin.absent";

    @Test
    public void serverDownClosesScreenWithNotice() throws Exception {
        // The server is stopped before the screen starts, so its request for the plugin list
        // fails.
        server.stop();

        Intent intent = new Intent(app, PluginDownloadActivity.class).putExtra("package", PKG);
        Activity activity = Robolectric.buildActivity(PluginDownloadActivity.class, intent).setup().get();
        // Polls for up to 300 idle steps and stops early once the screen is finishing.
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            idle(1);
        }
        assertTrue(activity.isFinishing());
        assertEquals("服务异常，建议重新启动", ShadowToast.getTextOfLatestToast());
        // The failure must leave nothing installed under the package.
        assertFalse(GPTPlugin.isPluginInstalled(PKG));
    }
}
