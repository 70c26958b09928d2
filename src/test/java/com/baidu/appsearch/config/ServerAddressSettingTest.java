package com.baidu.appsearch.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.util.ClientUpdateConfigURL;
import com.baidu.appsearch.util.serverconfig.ServerUrlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings and the server address, changed and read back through the classes that use them. */
@RunWith(RobolectricTestRunner.class)
public class ServerAddressSettingTest {

    @Test
    public void serverAddressAndSettingsAreReadBack() {
        Application app = RuntimeEnvironment.getApplication();

        // Given with a trailing slash; the read-back below expects it gone.
        DebugConfig.setServer("http://127.0.0.1:8111/");
        DebugConfig.setShowAddressHint(true);
        DebugConfig.save(app);
        assertEquals("http://127.0.0.1:8111", BaseConfigURL.getServerAddress(app));
        // The url map joins the address and "/naserver/config/foottab?api_ver=1" with one slash.
        assertEquals("http://127.0.0.1:8111/naserver/config/foottab?api_ver=1", ServerUrlConfig.getUrlByKey("foottab"));

        // a changed address rebuilds the url map; load reads the saved settings back
        DebugConfig.setServer("http://127.0.0.1:8222");
        DebugConfig.setShowAddressHint(false);
        DebugConfig.save(app);
        assertTrue(ServerUrlConfig.getUrlByKey("foottab").startsWith("http://127.0.0.1:8222/"));
        // Set in memory only. load must overwrite it with the false saved above.
        DebugConfig.setShowAddressHint(true);
        DebugConfig.load(app);
        assertFalse(DebugConfig.isShowAddressHint());

        assertTrue(ClientUpdateConfigURL.getInstance(app).getUrl("hotword").startsWith("http://127.0.0.1:8222/"));

        // unset: the default server
        DebugConfig.setServer(null);
        DebugConfig.save(app);
        // A null server falls back to DEFAULT_SERVER.
        assertEquals(BaseConfigURL.DEFAULT_SERVER, BaseConfigURL.getServerAddress(app));

        CoreInterface.getFactory().getDefaultAppSettings().putBoolean("has_searched", true);
        assertTrue(CoreInterface.getFactory().getDefaultAppSettings().getBoolean("has_searched", false));
    }
}
