package com.baidu.sowhat.base;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.appsearch.config.AppConfig3;
import com.baidu.appsearch.stubserver.StubServer;
import com.baidu.sowhat.card.CommunityCardsTest;
import com.baidu.sowhat.comment.CommentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A post opened from the community feed shows its detail page with its replies. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {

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

    public static String texts(View view) {
        StringBuilder b = new StringBuilder();
        if (view instanceof TextView) {
            b.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                b.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return b.toString();
    }

    @Test
    public void postOpensWithReplies() throws Exception {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        CommentTest.post(feed, "4001", "赛道上见");
        ViewGroup card = (ViewGroup) CommunityCardsTest.feedCards(feed, server.getAddress()).get(0);
        card.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(feed).getNextStartedActivity();
        }
        assertNotNull(next);
        Activity detail = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        String shown = "";
        for (int i = 0; i < 100 && !shown.contains("赛道上见"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            shown = texts(detail.getWindow().getDecorView());
        }
        assertTrue(shown, shown.contains("赛道上见"));
        assertTrue(shown, shown.contains("第三个弯道提前减速，出弯再加速。"));
        assertTrue(shown, shown.contains("全部回复"));
    }
}
