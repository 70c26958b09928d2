package com.baidu.appsearch.myapp;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.baidu.appsearch.R;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.core.CommonActivity;
import com.baidu.appsearch.distribute.appupdate.UpdateNotifyContainer;
import com.baidu.appsearch.ui.LayoutScreensTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The updates tab as the update notification opens it: tapping one app's update starts its download. */
@RunWith(RobolectricTestRunner.class)
public class UpdateOneAppTest extends TestApp {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // there focus comes while the pager measures, after the title bar
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tappingOneAppsUpdateStartsItsDownload() throws Exception {
        // The first updatable app is the one installed at version 100.
        final String key = PatchUpdateTest.installOldAndCheck(server, app).getUpDatebleAppList().get(0).getKey();
        Intent page = new Intent(app, CommonActivity.class);
        page.putExtra("info_json", UpdateNotifyContainer.getGameManageJson(1));
        final View root = Robolectric.buildActivity(CommonActivity.class, page).setup().get().getWindow().getDecorView();
        // The update button's row must be shown, not just inflated, before it is tapped.
        assertTrue(waitFor(root, () -> root.findViewById(R.id.app_action) != null
                && root.findViewById(R.id.app_action).isShown()));
        LayoutScreensTest.assertControlsShow(root);
        // the row's arrow shows and hides its change log
        root.findViewById(R.id.arrow_down).performClick();
        // The first tap opens the change log and the second closes it; each waits for the layout
        // pass.
        assertTrue(waitFor(root, () -> root.findViewById(R.id.update_text).isShown()));
        root.findViewById(R.id.arrow_down).performClick();
        assertTrue(waitFor(root, () -> !root.findViewById(R.id.update_text_layout).isShown()));
        final List<AppState> states = new CopyOnWriteArrayList<AppState>();
        // Only this app's states count, so other apps' updates cannot satisfy the wait.
        AppManager.getInstance(app).registerStateChangedListener((k, state) -> {
            if (key.equals(k)) {
                states.add(state);
            }
        });
        root.findViewById(R.id.app_action).performClick();
        // Lets the confirm dialog show before getLatestDialog reads it.
        idle(2);
        // the installed copy's signature differs from the server's, so the update asks first; CommonDialog
        // puts the positive button ("继续") in its libui_cancel view
        ShadowDialog.getLatestDialog().findViewById(R.id.libui_cancel).performClick();
        // the server's update (here a patch, packed into the new apk) downloads for the installed app's item
        assertTrue(waitFor(null, () -> states.contains(AppState.DOWNLOAD_FINISH)));
    }
}
