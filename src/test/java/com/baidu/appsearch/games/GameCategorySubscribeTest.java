package com.baidu.appsearch.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.baidu.appsearch.config.DebugConfig;
import com.baidu.appsearch.games.card.SubscribeInfo;
import com.baidu.appsearch.games.gamecategory.CategorySubscribeAdapter;
import com.baidu.appsearch.games.gamecategory.GameCategorySubscribeActivity;
import com.baidu.appsearch.games.subscribe.CategorySubscribeListRequestor;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.stubserver.StubServer;
import com.baidu.appsearch.ui.LayoutScreensTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Game category subscribe: the categories come from the server, one is chosen and saved there. */
@RunWith(RobolectricTestRunner.class)
public class GameCategorySubscribeTest {

    private StubServer server;

    /**
     * Each test gets a fresh server. The app's config points at its address and is saved before
     * any activity is built.
     */
    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        DebugConfig.setServer(server.getAddress());
        DebugConfig.save(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Each round runs pending main-looper tasks, then sleeps 50 ms so background requests can
     * answer.
     */
    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void categoryChosenAndSaved() throws Exception {
        GameCategorySubscribeActivity activity =
                Robolectric.buildActivity(GameCategorySubscribeActivity.class).setup().get();
        GridView unsubscribed = (GridView) activity.findViewById(GameResources.id.unsubscribe_grid);
        // Waits up to 300 rounds (about 15 s) for the categories to arrive from the server.
        for (int i = 0; i < 300 && unsubscribed.getAdapter().getCount() == 0; i++) {
            idle(1);
        }
        CategorySubscribeAdapter adapter = (CategorySubscribeAdapter) unsubscribed.getAdapter();
        assertTrue(adapter.getCount() > 0);
        String chosen = adapter.getItemAt(0).title;
        idle(4);
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        LayoutScreensTest.assertControlsShow(root);
        // The grid may not have laid out a child yet, in which case the adapter's view stands in
        // for the click.
        View child = unsubscribed.getChildAt(0) != null ? unsubscribed.getChildAt(0) : adapter.getView(0, null, unsubscribed);
        unsubscribed.performItemClick(child, 0, 0);
        idle(10);
        activity.findViewById(GameResources.id.save).performClick();
        // The test takes the page finishing as the sign that the save went through. It waits up to
        // 300 rounds.
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            idle(1);
        }
        assertTrue(activity.isFinishing());

        // A new request reads the subscriptions back from the server, so the check does not rest
        // on the page's own state.
        CategorySubscribeListRequestor list = new CategorySubscribeListRequestor(activity);
        // 0 while pending, 1 on success, -1 on failure. It is an array so the listener can write
        // it.
        final int[] result = {0};
        list.request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor r) {
                result[0] = 1;
            }

            @Override
            public void onFailed(AbstractRequestor r, int code) {
                result[0] = -1;
            }
        });
        for (int i = 0; i < 300 && result[0] == 0; i++) {
            idle(1);
        }
        assertEquals(1, result[0]);
        SubscribeInfo info = list.getResult();
        // Exactly one subscription: the single category clicked.
        assertEquals(1, info.subscribedList.size());
        assertEquals(chosen, info.subscribedList.get(0).title);
    }

    /** A save the server cannot take keeps the page open with the save button usable again. */
    @Test
    public void saveFailsWhenServerDown() throws Exception {
        GameCategorySubscribeActivity activity =
                Robolectric.buildActivity(GameCategorySubscribeActivity.class).setup().get();
        GridView unsubscribed = (GridView) activity.findViewById(GameResources.id.unsubscribe_grid);
        for (int i = 0; i < 300 && unsubscribed.getAdapter().getCount() == 0; i++) {
            idle(1);
        }
        // Stopped only after the categories have loaded, so only the save meets the stopped
        // server.
        server.stop();
        View save = activity.findViewById(GameResources.id.save);
        save.performClick();
        // The button is disabled as soon as the save is sent.
        assertTrue(!save.isEnabled());
        for (int i = 0; i < 300 && !save.isEnabled(); i++) {
            idle(1);
        }
        assertTrue(save.isEnabled());
        assertTrue(!activity.isFinishing());
        // Started again, since the @After stops the server.
        server = StubServer.start(0);
    }
}
