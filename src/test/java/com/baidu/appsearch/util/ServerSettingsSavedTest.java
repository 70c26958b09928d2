package com.baidu.appsearch.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.core.BackgroundService;
import com.baidu.appsearch.messagecenter2.MessageServerSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start's config request (BackgroundService "asyncinit" -> CommonConfigManager)
 * saves the server-sent settings, so the class that reads one sees the server's value.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSettingsSavedTest extends TestApp {

    /**
     * The notice switch is read once before the start so the final assert can pass only if the
     * start's request changed it from off to on.
     */
    @Test
    public void startSavesServerSettings() throws Exception {
        MessageServerSettings settings = MessageServerSettings.getInstance(app);
        assertFalse(settings.isMessageNoticeEnabled());
        Robolectric.buildService(BackgroundService.class, new Intent("com.baidu.appsearch.asyncinit"))
                .create().startCommand(0, 1);
        // The config request finishes asynchronously, so this polls up to 300 rounds and stops as
        // soon as the saved setting turns on.
        for (int i = 0; i < 300 && !settings.isMessageNoticeEnabled(); i++) {
            idle(1);
        }
        assertTrue(settings.isMessageNoticeEnabled());
    }
}
