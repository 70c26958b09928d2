package com.baidu.sowhat.groupdetail;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.cardstore.util.PublisherUtils;
import com.baidu.appsearch.ui.LayoutScreensTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.concurrent.Callable;

/** A group's page, opened as the app opens a group (route 89, page 28003), shows its header and its posts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupPagesTest extends TestApp {

    @Test
    public void groupPageShowsHeaderAndPosts() throws Exception {
        // The start is only recorded by Robolectric; the page is built below from that intent.
        PublisherUtils.openCommunity(app, "3001", "community");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        Activity page = Robolectric.buildActivity(
                Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
        final View root = page.getWindow().getDecorView();
        // The header is checked only after the posts have loaded.
        assertTrue(waitFor(root, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return showsText(root, "先升级轮胎，再升级引擎。");
            }
        }));
        assertTrue(showsText(root, "赛车俱乐部") && showsText(root, "交流改装与赛道心得"));
        assertTrue(showsText(root, "第三个弯道提前减速，出弯再加速。"));
        // on the phone's screen each control shows something
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Work posted during the layout runs before controls are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LayoutScreensTest.assertControlsShow(root);
    }
}
