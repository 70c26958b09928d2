package com.baidu.appsearch.requestor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.config.DebugConfig;
import com.baidu.appsearch.module.CommonItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

/** Requestors read the server at the address setting and parse; and their error paths. */
@RunWith(RobolectricTestRunner.class)
public class RequestorPathsTest extends TestApp {

    /** Runs the request; returns 0 on success, else the failure code. */
    private static int run(AbstractRequestor requestor) throws Exception {
        final int[] result = {Integer.MIN_VALUE};
        requestor.request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor r) {
                result[0] = 0;
            }

            @Override
            public void onFailed(AbstractRequestor r, int errorCode) {
                result[0] = errorCode;
            }
        });
        for (int i = 0; i < 300 && result[0] == Integer.MIN_VALUE; i++) {
            idle(1);
        }
        return result[0];
    }

    @Test
    public void listRequestorReadsAPageOfTheCatalogue() throws Exception {
        CardListRequestor requestor = new CardListRequestor(app, server.getAddress() + "/naserver/home/list?tab=game");
        assertEquals(0, run(requestor));
        List<CommonItemInfo> items = requestor.getDataList();
        assertEquals(server.catalogue.apps("game").size(), items.size());
        assertEquals(1, items.get(0).getType());
        assertTrue(!requestor.isHasNextPage());
    }

    @Test
    public void errorPaths() throws Exception {
        String base = server.getAddress();
        // bad JSON (an image where JSON is expected)
        assertEquals(-4, run(new CardListRequestor(app, base + "/image/icon/x.png")));
        // the server's error code (a search list without a word)
        assertEquals(1, run(new CardListRequestor(app, base + "/naserver/search/list")));
        // an address that can't form a request (port out of range) fails here, sent nowhere
        assertEquals(-1, run(new CardListRequestor(app, "http://127.0.0.1:99999/naserver/home/list")));
        // no network
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo active = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(-3, run(new CardListRequestor(app, base + "/naserver/home/list")));
        shadowOf(cm).setActiveNetworkInfo(active);
        // server down
        server.stop();
        assertEquals(-9, run(new CardListRequestor(app, base + "/naserver/home/list")));
        // the connection drops in the middle of the body: a read error (-5), not empty data
        try (ServerSocket dropping = new ServerSocket(0)) {
            new Thread(() -> {
                while (true) {
                    try (Socket s = dropping.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                        while (!in.readLine().isEmpty()) {
                        }
                        s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n{\"error_no\":0,".getBytes("UTF-8"));
                    } catch (Exception e) {
                        return;
                    }
                }
            }).start();
            DebugConfig.setServer("http://127.0.0.1:" + dropping.getLocalPort());
            DebugConfig.save(app);
            assertEquals(-5, run(new CardListRequestor(app, base + "/naserver/home/list")));
        }
    }
}
