package com.baidu.appsearch.pulginapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.baidu.appsearch.config.AppConfig3;
import com.baidu.appsearch.stubserver.StubServer;
import com.baidu.gptplugin.GPTPlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The plugin download screen: the plugin is listed by the server replacement, downloaded from it,
 * installed into the plugin runtime's folder and launched through the stand-in runtime.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginDownloadLaunchTest {

    private static final String PKG = "com.example.plugin.notes";
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        AppConfig3.setServer(server.getAddress());
        AppConfig3.save(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void serverPluginDownloadsInstallsAndLaunches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, PluginDownloadActivity.class).putExtra("package", PKG);
        Robolectric.buildActivity(PluginDownloadActivity.class, intent).setup();
        boolean started = false;
        for (int i = 0; i < 300 && !started; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GPTPlugin")) {
                started |= item.msg.startsWith("plugin started: " + PKG);
            }
        }
        assertTrue(GPTPlugin.isPluginInstalled(PKG));
        assertTrue(started);
        assertTrue(PluginManager.getInstance(app).isLaunched(PKG));
    }
}
