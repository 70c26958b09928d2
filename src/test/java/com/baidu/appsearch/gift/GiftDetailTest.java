package com.baidu.appsearch.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.appdistribute.caller.LoginHelper;
import com.baidu.appsearch.config.DebugConfig;
import com.baidu.appsearch.login.LoginManager;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.stubserver.Catalogue;
import com.baidu.appsearch.stubserver.StubServer;
import com.baidu.appsearch.ui.LayoutScreensTest;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A gift: its detail page loads it from the server, it is ordered, and a code is taken, shown and copied. */
@RunWith(RobolectricTestRunner.class)
public class GiftDetailTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        DebugConfig.setServer(server.getAddress());
        DebugConfig.save(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        // Two tests sign in, so the login is cleared before the server stops. The next test then
        // starts signed out.
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        server.stop();
    }

    @Test
    public void giftOrderedAndCodeShown() throws Exception {
        GiftInfo passed = new GiftInfo();
        passed.giftId = "2001";
        passed.code = "2001-TAKEN";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftDetailActivity.class);
        // The code is passed in the intent. After the page loads the gift from the server, the
        // status must still show it.
        intent.putExtra("gift_info", passed);
        intent.putExtra("detail_type", 1);
        GiftDetailActivity activity = Robolectric.buildActivity(GiftDetailActivity.class, intent).setup().get();
        TextView title = (TextView) activity.findViewById(AppResources.Id.gift_item_title);
        // This polls for up to about 15 s until the server's gift title is shown.
        for (int i = 0; i < 300 && !"新手礼包".contentEquals(title.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("新手礼包", title.getText().toString());
        View root = activity.getWindow().getDecorView();
        // The window is measured and laid out by hand at 1080 by 1920 pixels before its controls
        // are checked.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        LayoutScreensTest.assertControlsShow(root);
        TextView status = (TextView) activity.findViewById(AppResources.Id.gift_item_status);
        assertTrue(status.getText().toString(), status.getText().toString().contains("2001-TAKEN"));

        // The page keeps its gift on the status view's tag. The order works on that same object,
        // so isOrdered is read back from it.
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
        for (int i = 0; i < 300 && result[0] == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, result[0]);
        assertTrue(gift.isOrdered);

        // A fresh detail load checks that the order is held on the server, not only in the object.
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
        for (int i = 0; i < 300 && loaded[0] == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, loaded[0]);
        assertTrue(detail.getDetail().isOrdered);
    }

    private static void signIn() {
        SapiAccount account = new SapiAccount();
        account.uid = "12345";
        account.bduss = "bduss-12345";
        account.username = "tester";
        SapiAccountManager.getInstance().signInWith(account);
        // Both the account and the app's login state are set. The get button and getGift below run
        // signed in.
        LoginHelper.loginOrLoginOut(true);
    }

    /** The get button asks the server for a code, the page shows it, a second tap copies it. */
    @Test
    public void codeTakenShownAndCopied() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn();
        GiftInfo passed = new GiftInfo();
        passed.giftId = "2001";
        GiftDetailActivity.start(app, passed, 1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        GiftDetailActivity activity = Robolectric.buildActivity(GiftDetailActivity.class, intent).setup().get();
        TextView status = (TextView) activity.findViewById(AppResources.Id.gift_item_status);
        // This waits until the page's gift has its appInfo, which shows the load has finished,
        // before tapping.
        for (int i = 0; i < 300 && ((GiftInfo) status.getTag()).appInfo == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View button = activity.findViewById(AppResources.Id.gift_item_action);
        button.performClick();
        for (int i = 0; i < 300 && TextUtils.isEmpty(((GiftInfo) status.getTag()).code); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        GiftInfo gift = (GiftInfo) status.getTag();
        assertTrue(gift.code, gift.code.startsWith("2001-"));
        assertEquals(0, gift.state);
        // The new gift had 320 left, as the gift list shows, so taking one leaves 320 - 1 = 319.
        assertEquals(319, gift.remainNum);
        assertTrue(status.getText().toString(), status.getText().toString().contains(gift.code));

        // With a code already taken, the second tap copies it instead of asking the server again.
        button.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(gift.code, clipboard.getText().toString());
    }

    /** With none left (error 22) the request fails: state back to 0, failure broadcast, server's toast, no code. */
    @Test
    public void noCodeLeft() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Setting "left" to "0" for gift 2003 in this server's catalogue makes the get request
        // fail. The server is started anew for each test.
        Catalogue.where(server.catalogue.gifts, "id", "2003").get(0).put("left", "0");
        final int[] resultType = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                resultType[0] = intent.getIntExtra("result_type", 0);
            }
        }, new IntentFilter("request.getcode"));
        signIn();
        GiftInfo gift = new GiftInfo();
        gift.giftId = "2003";
        GiftActions.getGift(app, gift, "125", null, null);
        // This waits for result_type 2 only. Any other value keeps it waiting until the timeout,
        // and the assert then fails.
        for (int i = 0; i < 300 && resultType[0] != 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(2, resultType[0]);
        assertEquals(0, gift.state);
        assertTrue(TextUtils.isEmpty(gift.code));
        assertEquals("礼包已领完", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The result is 1 on success, -1 on failure, and 0 if about 15 s pass with no answer.
     */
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
        for (int i = 0; i < 300 && result[0] == 0; i++) {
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
        // The first order must succeed so that the second one is a repeat.
        assertEquals(1, await(order));

        // A new GiftInfo, not the first one, is used. isOrdered then comes from the server's reply
        // to the repeat.
        GiftInfo stale = new GiftInfo();
        stale.giftId = "2002";
        GiftOrderRequest again = new GiftOrderRequest(RuntimeEnvironment.getApplication());
        again.setGiftInfo(stale);
        assertEquals(-1, await(again));
        assertTrue(stale.isOrdered);
        assertEquals("已预约", again.errorMessage);

        // Gift 9999 is not in the catalogue.
        assertEquals(-1, await(new GiftDetailRequestor(RuntimeEnvironment.getApplication(), "9999", 1)));
    }
}
