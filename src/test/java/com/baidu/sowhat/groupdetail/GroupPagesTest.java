package com.baidu.sowhat.groupdetail;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.cardstore.util.PublisherUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** A group's page, opened as the app opens a group (route 89, page 28003), shows its header and its posts. */
@RunWith(RobolectricTestRunner.class)
public class GroupPagesTest extends TestApp {

    @Test
    public void groupPageShowsHeaderAndPosts() throws Exception {
        PublisherUtils.openCommunity(app, "3001", "community");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        Activity page = Robolectric.buildActivity(
                Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
        final View root = page.getWindow().getDecorView();
        assertTrue(waitFor(root, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return showsText(root, "先升级轮胎，再升级引擎。");
            }
        }));
        assertTrue(showsText(root, "赛车俱乐部") && showsText(root, "交流改装与赛道心得"));
        assertTrue(showsText(root, "第三个弯道提前减速，出弯再加速。"));
    }
}
