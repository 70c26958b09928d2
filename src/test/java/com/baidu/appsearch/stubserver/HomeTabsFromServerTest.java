package com.baidu.appsearch.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.FootTabRequestor;
import com.baidu.appsearch.requestor.HomeTabInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The server's start endpoints: the home tabs, read through the app's foot-tab requestor. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsFromServerTest extends TestApp {

    @Test
    public void footTabRequestorReadsHomeTabs() throws Exception {
        FootTabRequestor requestor = new FootTabRequestor(app);
        // done[0] means the request finished either way and done[1] that it succeeded; an array
        // lets the anonymous listener write them.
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
        // Waits at most 300 idle rounds; a failure ends the wait early and is then reported by the
        // success assertion.
        for (int i = 0; i < 300 && !done[0]; i++) {
            idle(1);
        }
        assertTrue("request succeeded", done[1]);
        List<HomeTabInfo> tabs = requestor.getDataList();
        assertEquals(4, tabs.size());
        assertEquals("recommend", tabs.get(0).key);
        assertNotNull(tabs.get(0).container);
        // The image address starts with the stub server's address, which shows the tabs came from
        // that server.
        assertTrue(tabs.get(0).normalImage.startsWith(server.getAddress() + "/image/tab/"));
    }
}
