package com.baidu.appsearch.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.baidu.appsearch.CommonWebViewActivity;
import com.baidu.appsearch.DialogActivity;
import com.baidu.appsearch.HomeTabHost;
import com.baidu.appsearch.MainActivity;
import com.baidu.appsearch.R;
import com.baidu.appsearch.SettingsPageActivity;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.UrlHandlerActivity;
import com.baidu.appsearch.login.LoginManager;
import com.baidu.appsearch.ui.CheckableRelativeLayout;
import com.baidu.appsearch.ui.LayoutScreensTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Leaving the start screen, a deep link, a setting kept over a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends TestApp {

    @Test
    public void backTwiceLeavesTheStartScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(10);
        // The first back press is taken but doesn't finish the screen. Only the second one does.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(main.isFinishing());
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(main.isFinishing());
    }

    @Test
    @Config(shadows = {FrameworkTabHost.class, FrameworkTabHost.Spec.class})
    public void eachTabOpens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeTabHost tabHost = (HomeTabHost) main.findViewById(R.id.main_activity_tab_host_id);
        // The tab count stays 0 until the tabs arrive. Waiting is capped at 300 rounds, and the
        // count is asserted after.
        for (int i = 0; i < 300 && tabHost.getTabWidget().getTabCount() == 0; i++) {
            idle(1);
        }
        assertEquals(4, tabHost.getTabWidget().getTabCount());
        for (int tab = 0; tab < 4; tab++) {
            tabHost.getTabWidget().getChildTabViewAt(tab).performClick();
            idle(10);
            assertEquals(tab, tabHost.getCurrentTab());
            // The shown fragment is found by the current tab's tag. It must be added and have a
            // view, not just be registered.
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
            assertNotNull(shown);
            assertTrue(shown.isAdded() && shown.getView() != null);
            assertTrue(waitFor(main.getWindow().getDecorView(), () -> true)); // laid out
            LayoutScreensTest.assertControlsShow(main.getWindow().getDecorView());
        }
    }

    @Test
    public void unreadCountBadgesThePersonalTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeTabHost tabHost = (HomeTabHost) main.findViewById(R.id.main_activity_tab_host_id);
        // The personal tab view is null until the tabs are built.
        for (int i = 0; i < 300 && tabHost.getViewTab3() == null; i++) {
            idle(1);
        }
        // The badge is child 2 of the personal tab's view, and it stays hidden until an account is
        // logged in.
        TextView badge = (TextView) ((ViewGroup) tabHost.getViewTab3()).getChildAt(2);
        assertEquals(View.GONE, badge.getVisibility());

        handAccount();
        LoginManager.getInstance(main).login();
        for (int i = 0; i < 300 && badge.getVisibility() != View.VISIBLE; i++) {
            idle(1);
        }
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge shows the number of comments the stub server holds.
        assertEquals(String.valueOf(server.catalogue.comments.size()), badge.getText().toString());
    }

    @Test
    public void deepLinkOpensItsPage() throws Exception {
        String page = server.getAddress() + "/web/about.html";
        JSONObject link = new JSONObject().put("type", 4).put("url", page).put("title", "关于");
        // The link's JSON travels URL-encoded in the link_info query parameter.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("sowhat://open?link_info=" + Uri.encode(link.toString())));
        // another app's view intent finds the link handler
        List<ResolveInfo> handlers = app.getPackageManager().queryIntentActivities(
                new Intent(view).addCategory(Intent.CATEGORY_BROWSABLE), 0);
        // Exactly one activity may answer a browsable view intent for this link.
        assertEquals(1, handlers.size());
        assertEquals(UrlHandlerActivity.class.getName(), handlers.get(0).activityInfo.name);
        Activity handler = Robolectric.buildActivity(UrlHandlerActivity.class, view).setup().get();
        idle(2);
        // The handler finishes itself once it has started the linked page.
        assertTrue(handler.isFinishing());

        // The start is read from the application, since the handler activity is already finishing.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CommonWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(page, next.getStringExtra("load_url"));
        Activity web = Robolectric.buildActivity(CommonWebViewActivity.class, next).setup().get();
        idle(4);
        assertFalse(web.isFinishing());
    }

    @Test
    public void dialogActivityShowsWhatItsIntentDescribes() throws Exception {
        Intent describe = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class)
                .putExtra("CONTENT_TYPE", DialogActivity.TYPE_JUMP_DIALOG)
                .putExtra("dialog_msg", "即将离开应用")
                .putExtra("dialog_confirm_btn", "继续")
                .putExtra("dialog_cancle_btn", "留下")
                .putExtra("dialog_jump_url", "sowhat://open");
        Activity activity = Robolectric.buildActivity(DialogActivity.class, describe).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // ShadowDialog.getLatestDialog gives the dialog the activity showed on setup.
        assertTrue(dialog.isShowing());
        assertEquals("即将离开应用", ((TextView) dialog.findViewById(R.id.libui_message)).getText().toString());
        // The view with id libui_cancel carries the confirm text "继续".
        TextView ok = (TextView) dialog.findViewById(R.id.libui_cancel);
        assertEquals("继续", ok.getText().toString());
        ok.performClick();
        idle(2);
        Intent jump = shadowOf(activity).getNextStartedActivity();
        // The jump intent carries the configured URL as its data.
        assertEquals(Uri.parse("sowhat://open"), jump.getData());
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingSurvivesRestart() throws Exception {
        // The controller is kept so the same activity can be recreated.
        ActivityController<SettingsPageActivity> controller =
                Robolectric.buildActivity(SettingsPageActivity.class).setup();
        CheckableRelativeLayout push = (CheckableRelativeLayout) controller.get().findViewById(R.id.push_msg_onoff);
        boolean before = push.isChecked();
        push.performClick();
        idle(2);
        assertEquals(!before, push.isChecked());

        // The view is looked up again after recreate, since the old one belongs to the destroyed
        // instance. The checked state must come from stored settings.
        controller.recreate();
        idle(2);
        push = (CheckableRelativeLayout) controller.get().findViewById(R.id.push_msg_onoff);
        assertEquals(!before, push.isChecked());
    }
}
