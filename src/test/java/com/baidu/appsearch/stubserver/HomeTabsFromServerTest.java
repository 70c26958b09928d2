package com.baidu.appsearch.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.appsearch.config.AppConfig3;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.FootTabRequestor;
import com.baidu.appsearch.requestor.HomeTabInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The server's start endpoints: the home tabs, read through the app's foot-tab requestor. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsFromServerTest {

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
    public void footTabRequestorReadsHomeTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FootTabRequestor requestor = new FootTabRequestor(app);
        final boolean[] done = new boolean[2];
        requestor.request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor r) {
                done[0] = true;
                done[1] = true;
            }

            @Override
            public void onFailed(AbstractRequestor r, int errorCode) {
                done[0] = true;
            }
        });
        for (int i = 0; i < 100 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("request succeeded", done[1]);
        List<HomeTabInfo> tabs = requestor.getDataList();
        assertEquals(3, tabs.size());
        assertEquals("recommend", tabs.get(0).key);
        assertNotNull(tabs.get(0).container);
        assertTrue(tabs.get(0).normalImage.startsWith(server.getAddress() + "/image/tab/"));
    }
}
