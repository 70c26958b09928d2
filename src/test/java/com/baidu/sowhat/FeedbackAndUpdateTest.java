package com.baidu.sowhat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.SettingsPageActivity;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.core.CommonActivity;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.SettingsHelper;
import com.baidu.sowhat.clientupdate.ShowClientUpdateDialogActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * A feed card's feedback popup sends the chosen reason to the server replacement; a newer client on
 * the server shows the update dialog, which downloads it, and none shows when the server has no newer one.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackAndUpdateTest extends TestApp {

    /**
     * Fetches what the stub server has recorded as feedback so far. The "\\A" delimiter makes the
     * Scanner return the whole body as one token, and the "result" array is returned.
     */
    private JSONArray receivedFeedback() throws Exception {
        try (InputStream in = new URL(server.getAddress() + "/stubserver/feedback").openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("result");
        }
    }

    @Test
    public void feedCardFeedbackPopupSendsChosenReason() throws Exception {
        Bundle bundle = new Bundle();
        // This is the same jump config the community card tests use to open the feed page.
        bundle.putString("info_json", "{\"type\":26000,\"data\":{\"data_url\":\"/naserver/trend/list\"}}");
        RoutInfo route = new RoutInfo(111);
        route.setBundle(bundle);
        CoreInterface.getFactory().getPageRouter().routTo(app, route);
        Activity feed = Robolectric.buildActivity(CommonActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        final View root = feed.getWindow().getDecorView();
        // This one-element array carries the found view out of the anonymous Callable, which can
        // only assign to an element of a captured final local.
        final View[] feedback = new View[1];
        assertTrue(waitFor(root, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                feedback[0] = shownWithId(root, AppResources.Id.feed_common_action_feedback);
                return feedback[0] != null;
            }
        }));
        // the card scrolled on screen, laid out at the screen's size, as the popup places itself on screen
        View card = feedback[0];
        // Climbs to the list's direct child, which is the card's item view, so the list can scroll
        // to its adapter position.
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        RecyclerView list = (RecyclerView) card.getParent();
        list.scrollToPosition(list.getChildAdapterPosition(card));
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, screen.widthPixels, screen.heightPixels);
        // The control is looked up again after the scroll and layout, because the view found
        // earlier need not be the one shown now.
        shownWithId(root, AppResources.Id.feed_common_action_feedback).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertNotNull(popup);
        // six reasons that can be told apart; the one chosen (a right-column one) is the one sent
        Set<String> reasons = new HashSet<String>();
        // The Set drops equal texts, so a size of 6 means every reason reads differently.
        for (int id : new int[] {CardStoreResources.Ids.left_item_1, CardStoreResources.Ids.left_item_2,
                CardStoreResources.Ids.left_item_3, CardStoreResources.Ids.right_item_1,
                CardStoreResources.Ids.right_item_2, CardStoreResources.Ids.right_item_3}) {
            reasons.add(((TextView) popup.getContentView().findViewById(id)).getText().toString());
        }
        assertEquals(6, reasons.size());
        TextView reason = (TextView) popup.getContentView().findViewById(CardStoreResources.Ids.right_item_2);
        reason.performClick();
        JSONArray got = receivedFeedback();
        // The report arrives asynchronously, so this polls for up to 300 idles. Exactly one entry
        // is expected afterwards, so a duplicated send also fails.
        for (int i = 0; i < 300 && got.length() == 0; i++) {
            idle(1);
            got = receivedFeedback();
        }
        assertEquals(1, got.length());
        // the feed's post card is the first group's first post
        assertEquals(server.catalogue.posts.get(0).get("id"), got.getJSONObject(0).getString("itemid"));
        assertEquals("post", got.getJSONObject(0).getString("item_type"));
        assertEquals(reason.getText().toString(), got.getJSONObject(0).getString("dislike_reason"));
    }

    /**
     * Depth-first, parent before children, and returns the first match or null. isShown() needs
     * every ancestor to be visible, so hidden copies of the id are skipped.
     */
    private static View shownWithId(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownWithId(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void offeredUpdateShowsDialogWhichDownloadsIt() throws Exception {
        // The permission is granted because the downloaded build is written to external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The file system at "/" is given 2,000,000 blocks with 1,000,000 free and available,
        // rather than reporting none.
        ShadowStatFs.registerStats("/", 2000000, 1000000, 1000000);
        Activity activity = Robolectric.buildActivity(SettingsPageActivity.class).setup().get();
        activity.findViewById(com.baidu.appsearch.R.id.check_update_key).performClick();
        Intent shown = null;
        // Every started intent is drained each round, because other activities may start before
        // the dialog does. This gives up after 300 idles.
        for (int i = 0; i < 300 && shown == null; i++) {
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
        // The dialog receives the server's version code, which is 2 here.
        assertEquals("2", shown.getBundleExtra("bundle_extra").getString("vcode_from_server"));
        Activity dialog = Robolectric.buildActivity(ShowClientUpdateDialogActivity.class, shown).setup().get();
        View ok = dialog.findViewById(com.baidu.appsearch.R.id.btn_ok);
        assertEquals(View.VISIBLE, ok.getVisibility());

        // "立即升级" downloads the offered build through the download manager; checked, it is kept
        ok.performClick();
        // apk[0] is the saved file's path and apk[1] is its version code. The file is only checked
        // once apk[1] reads "2".
        String[] apk = SettingsHelper.getClientUpdateApkInfo(dialog);
        // The download runs in the background, so this waits up to 200 idles for the record to
        // show version 2.
        for (int i = 0; i < 200 && !"2".equals(apk[1]); i++) {
            idle(1);
            apk = SettingsHelper.getClientUpdateApkInfo(dialog);
        }
        assertEquals("2", apk[1]);
        assertTrue(new File(apk[0]).length() > 0);
    }

    @Test
    public void noDialogWhenServerHasNoNewerClient() throws Exception {
        // the server's newest client is the installed one
        server.catalogue.client.put("versioncode", String.valueOf(
                app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode));
        Activity activity = Robolectric.buildActivity(SettingsPageActivity.class).setup().get();
        activity.findViewById(com.baidu.appsearch.R.id.check_update_key).performClick();
        // This waits up to 300 idles for this string to become the latest toast, which marks the
        // check as finished.
        String latest = app.getString(com.baidu.appsearch.R.string.i);
        for (int i = 0; i < 300 && !latest.equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle(1);
        }
        assertEquals(latest, ShadowToast.getTextOfLatestToast());
        Intent next;
        // Any activity the check started must not be the update dialog.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            assertNotEquals(ShowClientUpdateDialogActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
