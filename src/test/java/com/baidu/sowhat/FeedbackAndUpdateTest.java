package com.baidu.sowhat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baidu.appsearch.SettingsPageActivity;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.config.AppConfig3;
import com.baidu.appsearch.stubserver.StubServer;
import com.baidu.sowhat.clientupdate.ShowClientUpdateDialogActivity;
import com.baidu.sowhat.feedback.FeedbackHelper;
import com.baidu.sowhat.feedback.TextFeedbackPopup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** Feedback reaches the server replacement; an offered client update shows its dialog. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackAndUpdateTest {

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

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    private JSONArray receivedFeedback() throws Exception {
        try (InputStream in = new URL(server.getAddress() + "/stubserver/feedback").openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("result");
        }
    }

    @Test
    public void dislikeReasonReachesServer() throws Exception {
        Activity activity = Robolectric.buildActivity(SettingsPageActivity.class).setup().get();
        View anchor = activity.findViewById(android.R.id.content);
        TextFeedbackPopup popup = new TextFeedbackPopup(activity, anchor);
        FeedbackHelper.showPopup(activity, popup, null, "post-77", "community", "post", null);
        View reason = popup.getContentView().findViewById(CardStoreResources.Ids.tv_item1);
        reason.performClick();
        JSONArray got = receivedFeedback();
        for (int i = 0; i < 100 && got.length() == 0; i++) {
            idle();
            got = receivedFeedback();
        }
        assertEquals(1, got.length());
        assertEquals("post-77", got.getJSONObject(0).getString("itemid"));
        assertEquals("post", got.getJSONObject(0).getString("item_type"));
        assertEquals(((android.widget.TextView) reason).getText().toString(),
                got.getJSONObject(0).getString("dislike_reason"));
    }

    @Test
    public void offeredUpdateShowsDialog() throws Exception {
        Activity activity = Robolectric.buildActivity(SettingsPageActivity.class).setup().get();
        activity.findViewById(com.baidu.appsearch.R.id.check_update_key).performClick();
        Intent shown = null;
        for (int i = 0; i < 100 && shown == null; i++) {
            idle();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null
                        && ShowClientUpdateDialogActivity.class.getName().equals(next.getComponent().getClassName())) {
                    shown = next;
                }
            }
        }
        assertNotNull(shown);
        assertEquals("2", shown.getBundleExtra("bundle_extra").getString("vcode_from_server"));
        Activity dialog = Robolectric.buildActivity(ShowClientUpdateDialogActivity.class, shown).setup().get();
        assertEquals(View.VISIBLE, dialog.findViewById(com.baidu.appsearch.R.id.btn_ok).getVisibility());
    }
}
