package com.baidu.appsearch.appdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.appsearch.R;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.config.AppConfig3;
import com.baidu.appsearch.core.CommonActivity;
import com.baidu.appsearch.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Tapping an app card of the home list opens that app's detail page with the catalogue's data.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCardTapTest {

    private StubServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        app = RuntimeEnvironment.getApplication();
        AppConfig3.setServer(server.getAddress());
        AppConfig3.save(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static boolean waitFor(View root, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 20000);
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static boolean showsText(View view, String text) {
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

    private static View firstAppCard(RecyclerView recycler) {
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (recycler.getChildAt(i).findViewById(R.id.appitem_title) != null) {
                return recycler.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void tappingAppCardOpensItsDetail() throws Exception {
        Intent list = new Intent(app, CommonActivity.class);
        list.putExtra("info_json", "{\"type\":1001,\"data\":{\"title\":\"推荐\","
                + "\"dataurl\":\"/naserver/home/list?tab=recommend\"}}");
        CommonActivity listPage = Robolectric.buildActivity(CommonActivity.class, list).setup().get();
        View listRoot = listPage.getWindow().getDecorView();
        final RecyclerView recycler = (RecyclerView) listRoot.findViewById(CardStoreResources.Ids.recyclerview);
        assertTrue(waitFor(listRoot, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return firstAppCard(recycler) != null;
            }
        }));
        View card = firstAppCard(recycler);
        assertEquals("随手记事", String.valueOf(((TextView) card.findViewById(R.id.appitem_title)).getText()));
        card.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(listPage).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(CommonActivity.class.getName(), intent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        final View root = detail.getWindow().getDecorView();
        assertTrue(waitFor(root, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return showsText(root, "轻便的记事本") && showsText(root, "界面简洁，提醒很准时");
            }
        }));
    }
}
