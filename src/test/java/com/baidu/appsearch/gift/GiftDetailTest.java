package com.baidu.appsearch.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.config.AppConfig3;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A gift: its detail page loads it from the server, it is ordered, and a taken code is shown. */
@RunWith(RobolectricTestRunner.class)
public class GiftDetailTest {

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
    public void giftOrderedAndCodeShown() throws Exception {
        GiftInfo passed = new GiftInfo();
        passed.giftId = "2001";
        passed.code = "2001-TAKEN";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftDetailActivity.class);
        intent.putExtra("gift_info", passed);
        intent.putExtra("detail_type", 1);
        GiftDetailActivity activity = Robolectric.buildActivity(GiftDetailActivity.class, intent).setup().get();
        TextView title = (TextView) activity.findViewById(AppResources.Id.gift_item_title);
        for (int i = 0; i < 100 && !"新手礼包".contentEquals(title.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("新手礼包", title.getText().toString());
        TextView status = (TextView) activity.findViewById(AppResources.Id.gift_item_status);
        assertTrue(status.getText().toString(), status.getText().toString().contains("2001-TAKEN"));

        GiftInfo gift = (GiftInfo) status.getTag();
        assertTrue(!gift.isOrdered);
        GiftOrderRequest order = new GiftOrderRequest(activity);
        order.setGiftInfo(gift);
        final int[] result = {0};
        order.request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor r) {
                result[0] = 1;
            }

            @Override
            public void onFailed(AbstractRequestor r, int code) {
                result[0] = -1;
            }
        });
        for (int i = 0; i < 100 && result[0] == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, result[0]);
        assertTrue(gift.isOrdered);

        GiftDetailRequestor detail = new GiftDetailRequestor(activity, "2001", 1);
        final int[] loaded = {0};
        detail.request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor r) {
                loaded[0] = 1;
            }

            @Override
            public void onFailed(AbstractRequestor r, int code) {
                loaded[0] = -1;
            }
        });
        for (int i = 0; i < 100 && loaded[0] == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, loaded[0]);
        assertTrue(detail.getDetail().isOrdered);
    }

    private static int await(AbstractRequestor requestor) throws InterruptedException {
        final int[] result = {0};
        requestor.request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor r) {
                result[0] = 1;
            }

            @Override
            public void onFailed(AbstractRequestor r, int code) {
                result[0] = -1;
            }
        });
        for (int i = 0; i < 100 && result[0] == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return result[0];
    }

    /** An order the server already holds (error 21) fails but marks the gift ordered; an unknown gift loads nothing. */
    @Test
    public void repeatedOrderAndUnknownGift() throws Exception {
        GiftInfo first = new GiftInfo();
        first.giftId = "2002";
        GiftOrderRequest order = new GiftOrderRequest(RuntimeEnvironment.getApplication());
        order.setGiftInfo(first);
        assertEquals(1, await(order));

        GiftInfo stale = new GiftInfo();
        stale.giftId = "2002";
        GiftOrderRequest again = new GiftOrderRequest(RuntimeEnvironment.getApplication());
        again.setGiftInfo(stale);
        assertEquals(-1, await(again));
        assertTrue(stale.isOrdered);
        assertEquals("已预约", again.errorMessage);

        assertEquals(-1, await(new GiftDetailRequestor(RuntimeEnvironment.getApplication(), "9999", 1)));
    }
}
