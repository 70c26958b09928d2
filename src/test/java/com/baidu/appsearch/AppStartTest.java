package com.baidu.appsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.baidu.appsearch.core.CommonActivity;
import com.baidu.appsearch.home.FrameworkTabHost;
import com.baidu.appsearch.startup.AppInitModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The start: the app comes up from its manifest against the server replacement, and the first
 * screen is left as target/start-screen.png. It shows the search box, whose tap opens the search page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {FrameworkTabHost.class, FrameworkTabHost.Spec.class})
public class AppStartTest extends TestApp {

    @Test
    public void startsFromManifestLauncher() throws Exception {
        // The runner must have created the manifest's application class, and the init module must
        // hand out that same object as the app context.
        assertTrue(app instanceof AppSearchApplication);
        assertEquals(app, AppInitModule.getAppContext());

        // The launcher is taken from the package manager. The test therefore follows whatever
        // activity the manifest marks as launcher, without naming it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // Robolectric does not run started intents itself, so the launch intent is built into an
        // activity by hand.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        final Activity activity = controller.get();
        // the recommend tab's search title bar and its top tabs come up
        assertTrue(waitFor(activity.getWindow().getDecorView(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View box = activity.findViewById(AppResources.Id.libui_titlebar_search_box);
                return box != null && box.isShown() && activity.findViewById(R.id.main_top_tab_id) != null;
            }
        }));
        // Further looper rounds after the condition holds let queued work run before checking that
        // the activity has not finished itself.
        idle(10);
        assertTrue(!activity.isFinishing());

        View decor = activity.getWindow().getDecorView();
        // A view never laid out has zero width or height, and createBitmap rejects sizes under 1.
        // The max with 1 keeps the screenshot from throwing.
        Bitmap shot = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        // The path is relative to the working directory, and FileOutputStream throws if target
        // does not exist there.
        try (FileOutputStream out = new FileOutputStream(new File("target/start-screen.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the home tabs are the server's foot tabs
        HomeTabHost tabHost = (HomeTabHost) activity.findViewById(com.baidu.sowhat.R.id.main_activity_tab_host_id);
        assertEquals(4, tabHost.getTabWidget().getTabCount());
        assertEquals("recommend", tabHost.getCurrentTabInfo().key);

        // a tap on the search box opens the search page
        shadowOf(app).clearNextStartedActivities();
        activity.findViewById(AppResources.Id.libui_titlebar_search_box).performClick();
        Intent search = shadowOf(app).getNextStartedActivity();
        assertNotNull(search);
        Activity page = Robolectric.buildActivity(CommonActivity.class, search).setup().get();
        idle(10);
        View input = page.findViewById(AppResources.Id.search_result_search_textinput);
        assertNotNull(input);
        assertTrue(input.isShown());
    }
}
