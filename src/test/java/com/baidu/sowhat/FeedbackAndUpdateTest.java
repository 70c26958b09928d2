package com.baidu.sowhat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.appsearch.SettingsPageActivity;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.util.SettingsHelper;
import com.baidu.sowhat.clientupdate.ShowClientUpdateDialogActivity;
import com.baidu.sowhat.feedback.FeedbackHelper;
import com.baidu.sowhat.feedback.TextFeedbackPopup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** Feedback reaches the server replacement; an offered client update shows its dialog, which downloads it. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackAndUpdateTest extends TestApp {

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
            idle(1);
            got = receivedFeedback();
        }
        assertEquals(1, got.length());
        assertEquals("post-77", got.getJSONObject(0).getString("itemid"));
        assertEquals("post", got.getJSONObject(0).getString("item_type"));
        assertEquals(((android.widget.TextView) reason).getText().toString(),
                got.getJSONObject(0).getString("dislike_reason"));
    }

    @Test
    public void offeredUpdateShowsDialogWhichDownloadsIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats("/", 2000000, 1000000, 1000000);
        Activity activity = Robolectric.buildActivity(SettingsPageActivity.class).setup().get();
        activity.findViewById(com.baidu.appsearch.R.id.check_update_key).performClick();
        Intent shown = null;
        for (int i = 0; i < 100 && shown == null; i++) {
            idle(1);
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null
                        && ShowClientUpdateDialogActivity.class.getName().equals(next.getComponent().getClassName())) {
                    shown = next;
                }
            }
        }
        assertNotNull(shown);
        assertEquals("2", shown.getBundleExtra("bundle_extra").getString("vcode_from_server"));
        Activity dialog = Robolectric.buildActivity(ShowClientUpdateDialogActivity.class, shown).setup().get();
        View ok = dialog.findViewById(com.baidu.appsearch.R.id.btn_ok);
        assertEquals(View.VISIBLE, ok.getVisibility());

        // "立即升级" downloads the offered build through the download manager; checked, it is kept
        ok.performClick();
        String[] apk = SettingsHelper.getClientUpdateApkInfo(dialog);
        for (int i = 0; i < 200 && !"2".equals(apk[1]); i++) {
            idle(1);
            apk = SettingsHelper.getClientUpdateApkInfo(dialog);
        }
        assertEquals("2", apk[1]);
        assertTrue(new File(apk[0]).length() > 0);
    }
}
