package com.baidu.appsearch.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Base64;

import com.baidu.appsearch.TabDataManager;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.config.DebugConfig;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.FootTabRequestor;
import com.baidu.appsearch.requestor.HomeTabInfo;
import com.baidu.appsearch.stubserver.StubServer;
import com.baidu.appsearch.test.IAssistantService;
import com.baidu.appsearch.test.ServiceForAsisitant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The foot-tab config the start screen rests on: cache for the next start, server refusals and
 * broken answers, and a server address changed by the testing assistant.
 */
@RunWith(RobolectricTestRunner.class)
public class FootTabRulesTest extends TestApp {

    /** Requests and waits; the result is 1 on success, else the error code. */
    private static int answer(FootTabRequestor requestor) throws InterruptedException {
        // Integer.MIN_VALUE marks "no answer yet". Success sets 1 and failure sets its error code,
        // so an error code of MIN_VALUE would look like no answer.
        final AtomicInteger result = new AtomicInteger(Integer.MIN_VALUE);
        requestor.request(listener(result));
        return await(result);
    }

    private static AbstractRequestor.OnRequestListener listener(final AtomicInteger result) {
        return new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor requestor) {
                result.set(1);
            }

            @Override
            public void onFailed(AbstractRequestor requestor, int errorCode) {
                result.set(errorCode);
            }
        };
    }

    private static int await(AtomicInteger result) throws InterruptedException {
        // Gives up after 300 idle rounds and returns MIN_VALUE if neither callback ran.
        for (int i = 0; i < 300 && result.get() == Integer.MIN_VALUE; i++) {
            idle(1);
        }
        return result.get();
    }

    @Test
    public void tabsAreCachedForTheNextStart() throws Exception {
        FootTabRequestor first = new FootTabRequestor(app);
        // Caching is on under the key "foottab", so a later requestor can read the same entry.
        first.turnOnWriteCache("foottab");
        assertEquals(1, answer(first));

        // A fresh requestor reads only the cache, so the assertions prove what the first request
        // wrote.
        FootTabRequestor next = new FootTabRequestor(app);
        assertTrue(next.requestFromCacheSync("foottab"));
        List<HomeTabInfo> tabs = next.getDataList();
        assertEquals(4, tabs.size());
        assertEquals("recommend", tabs.get(0).key);
        assertEquals("personal", tabs.get(2).key);
    }

    @Test
    public void refusalOrBrokenAnswerGivesNoTabs() throws Exception {
        server.register("/naserver/config/foottab", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                return StubServer.fail(3, "busy");
            }
        });
        FootTabRequestor requestor = new FootTabRequestor(app);
        // Caching is on for the failing requests too, so the last assertion shows that neither a
        // refusal nor an HTML page was written.
        requestor.turnOnWriteCache("foottab");
        assertEquals(3, answer(requestor));

        server.register("/naserver/config/foottab", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                return new StubServer.Raw("text/html", "<html>".getBytes(StandardCharsets.UTF_8));
            }
        });
        // The same requestor is reused. An HTML body that isn't the expected answer fails with -4,
        // not with a server code.
        assertEquals(-4, answer(requestor));
        // nothing usable was cached
        assertFalse(new FootTabRequestor(app).requestFromCacheSync("foottab"));
    }

    @Test
    public void assistantPointsTheTabsAtAnotherServer() throws Exception {
        TabDataManager manager = TabDataManager.getInstance(app);
        // Port 0 lets the moved server take any free port.
        StubServer moved = StubServer.start(0);
        try {
            IAssistantService assistant = (IAssistantService) Robolectric.buildService(ServiceForAsisitant.class)
                    .create().get().onBind(new Intent());
            String config = "{\"server\":\"" + moved.getAddress() + "\"}";
            // The config JSON goes in Base64 without line breaks. It names the moved server's
            // address, which DebugConfig must then return.
            assertTrue(assistant.isAppInstalled(Base64.encodeToString(config.getBytes("UTF-8"), Base64.NO_WRAP)));
            assertEquals(moved.getAddress(), DebugConfig.getServer(app));
            // With the default server stopped, a successful request can only have reached the
            // moved one.
            server.stop();
            AtomicInteger result = new AtomicInteger(Integer.MIN_VALUE);
            manager.requestData(listener(result));
            assertEquals(1, await(result));
            assertEquals(4, manager.getTabData().size());
        } finally {
            moved.stop();
        }
    }
}
