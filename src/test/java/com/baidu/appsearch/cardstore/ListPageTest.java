package com.baidu.appsearch.cardstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.ab.AppResource;
import com.baidu.appsearch.core.CommonActivity;
import com.baidu.appsearch.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * A list page (CommonListContainer in CommonActivity) from the server replacement: its cards, its
 * next page, and the failure widget with retry when the server is down.
 */
@RunWith(RobolectricTestRunner.class)
public class ListPageTest extends TestApp {

    /**
     * Opens the recommend list. The data url is a path on the local StubServer, which the page
     * asks for on its own.
     */
    private CommonActivity openList() {
        return openList("/naserver/home/list?tab=recommend");
    }

    private CommonActivity openList(String dataUrl) {
        Intent intent = new Intent(app, CommonActivity.class);
        // dataurl is pasted into the JSON as it is, so it must hold no quote or backslash, or the
        // page info no longer parses.
        intent.putExtra("info_json", "{\"type\":1001,\"data\":{\"title\":\"推荐\","
                + "\"dataurl\":\"" + dataUrl + "\"}}");
        return Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
    }

    @Test
    public void listShowsCardsAndLoadsNextPage() throws Exception {
        CommonActivity activity = openList();
        View root = activity.getWindow().getDecorView();
        final RecyclerView recycler = (RecyclerView) root.findViewById(CardStoreResources.Ids.recyclerview);
        assertTrue(waitFor(root, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recycler.getChildCount() > 1;
            }
        }));
        // The count is taken before the scroll, so a next page shows as a rise over it.
        final int firstPage = recycler.getAdapter().getItemCount();
        recycler.smoothScrollBy(0, 10);
        assertTrue(waitFor(root, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recycler.getAdapter().getItemCount() > firstPage;
            }
        }));
        // The next page adds exactly 6 items: firstPage + 6. A server page of another size fails
        // here.
        assertEquals(firstPage + 6, recycler.getAdapter().getItemCount());
    }

    @Test
    public void staggeredPageScrolls() throws Exception {
        Intent intent = new Intent(app, CommonActivity.class);
        intent.putExtra("info_json", "{\"type\":2047,\"data\":{\"title\":\"视频\","
                + "\"dataurl\":\"/naserver/home/list?tab=recommend\"}}");
        View root = Robolectric.buildActivity(CommonActivity.class, intent).setup().get().getWindow().getDecorView();
        final RecyclerView recycler = (RecyclerView) root.findViewById(CardStoreResources.Ids.recyclerview);
        assertTrue(waitFor(root, () -> recycler.getChildCount() > 1));
        // a phone's screen, and a fling that settles (SCROLL_STATE_IDLE saves the first position)
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // 300 px down on the 1920 px high layout above. Without that layout the recycler has no
        // size to scroll in.
        recycler.smoothScrollBy(0, 300);
        // The smooth scroll runs in frames on the paused main looper. Idling 2 s of its clock lets
        // it finish and settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, recycler.getScrollState());
        assertTrue(recycler.computeVerticalScrollOffset() > 0);
    }

    @Test
    public void serverDownShowsFailureThenRetryLoads() throws Exception {
        // The port is kept so the restarted server answers at the address the page already uses.
        int port = server.getPort();
        // Stopped before the page opens, so the first load fails.
        server.stop();
        CommonActivity activity = openList();
        View root = activity.getWindow().getDecorView();
        final RecyclerView recycler = (RecyclerView) root.findViewById(CardStoreResources.Ids.recyclerview);
        // The anonymous class can only capture final locals, so the found view is handed out
        // through a one-slot array.
        final View[] retry = new View[1];
        final View decor = root;
        assertTrue(waitFor(root, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                retry[0] = decor.findViewById(AppResource.id.error_button);
                return retry[0] != null && retry[0].isShown();
            }
        }));
        // Restarted before the tap. A retry with the server still down would only show the failure
        // again.
        server = StubServer.start(port);
        retry[0].performClick();
        assertTrue(waitFor(root, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both are needed: the cards are in and the failure widget has gone.
                return recycler.getChildCount() > 1 && !retry[0].isShown();
            }
        }));
    }

    @Test
    public void serverErrorCodeShowsFailure() throws Exception {
        // A path the server does not serve, so the load gets an error code, not a dropped
        // connection.
        CommonActivity activity = openList("/naserver/home/nosuch");
        final View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(root, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View retry = root.findViewById(AppResource.id.error_button);
                return retry != null && retry.isShown();
            }
        }));
    }
}
