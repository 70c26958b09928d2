package com.baidu.appsearch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.appsearch.config.DebugConfig;
import com.baidu.appsearch.stubserver.StubServer;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The app against the server replacement: before each test a server starts and the app is pointed at
 * it, after the test it stops. The main looper is paused; idle and waitFor run it.
 */
public abstract class TestApp {

    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the server pick a free port, so its address is read back from it rather than
        // fixed.
        server = StubServer.start(0);
        // The address is set and saved before every test body, so each page the test builds loads
        // from this test's own server.
        DebugConfig.setServer(server.getAddress());
        DebugConfig.save(app);
    }

    @After
    public void stopServer() {
        // Runs even when the test fails, so a server never outlives its test.
        server.stop();
    }

    /** Hands the sign-in stand-in the account a user signs in with. */
    protected static void handAccount() {
        SapiAccount account = new SapiAccount();
        account.uid = "12345";
        account.bduss = "bduss-12345";
        account.username = "tester";
        account.displayname = "测试用户";
        SapiAccountManager.getInstance().signInWith(account);
    }

    /**
     * Each round runs what is queued on the paused main looper, then sleeps 50 ms so work on other
     * threads can post back. idle(10) therefore spans at least half a second.
     */
    protected static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Runs the main looper until the condition holds (20 s at most), laying out the root view if given. */
    protected static boolean waitFor(View root, Callable<Boolean> condition) throws Exception {
        // Polls about every 50 ms until 20 s have passed. On timeout it returns false rather than
        // throwing, so callers assert on the result.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
            shadowOf(Looper.getMainLooper()).idle();
            if (root != null) {
                // An exact 1080 x 20000 measure makes a tall list lay out rows far down without
                // scrolling.
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 1080, 20000);
            }
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Depth-first search for a shown TextView whose text contains the given text. Matching is by
     * substring, so "记事" matches "随手记事". Hidden views never count.
     */
    protected static boolean showsText(View view, String text) {
        if (view instanceof TextView && view.isShown()
                && String.valueOf(((TextView) view).getText()).contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
