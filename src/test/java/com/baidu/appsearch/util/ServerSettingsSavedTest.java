package com.baidu.appsearch.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.baidu.appsearch.config.AppConfig3;
import com.baidu.appsearch.core.BackgroundService;
import com.baidu.appsearch.messagecenter2.MessageServerSettings;
import com.baidu.appsearch.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Part util: the start's config request (BackgroundService "asyncinit" -> CommonConfigManager)
 * saves the server-sent settings, so the class that reads one sees the server's value.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSettingsSavedTest {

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
    public void startSavesServerSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MessageServerSettings settings = MessageServerSettings.getInstance(app);
        assertFalse(settings.isMessageNoticeEnabled());
        Robolectric.buildService(BackgroundService.class, new Intent("com.baidu.appsearch.asyncinit"))
                .create().startCommand(0, 1);
        for (int i = 0; i < 80 && !settings.isMessageNoticeEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(settings.isMessageNoticeEnabled());
    }
}
