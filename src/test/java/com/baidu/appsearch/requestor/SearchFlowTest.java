package com.baidu.appsearch.requestor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.core.CommonActivity;
import com.baidu.appsearch.hotword.HotWordJumper;
import com.baidu.appsearch.hotword.HotWordRequestor;
import com.baidu.appsearch.hotword.history.SearchHistoryStore;
import com.baidu.appsearch.ui.LayoutScreensTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** Search: hot words from the server; the middle page with history; a typed query to results. */
@RunWith(RobolectricTestRunner.class)
public class SearchFlowTest extends TestApp {

    @Test
    public void hotWordsComeFromTheServer() throws Exception {
        HotWordRequestor requestor = new HotWordRequestor(app);
        // A one-element array the callback can set. onFailed does nothing, so a failure shows up
        // as ok staying false.
        final boolean[] ok = new boolean[1];
        requestor.request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor r) {
                ok[0] = true;
            }

            @Override
            public void onFailed(AbstractRequestor r, int errorCode) {
            }
        });
        for (int i = 0; i < 300 && !ok[0]; i++) {
            idle(1);
        }
        assertTrue(ok[0]);
        // The server returns eight hot words.
        assertEquals(8, requestor.getHotWords().size());
        // The first hot word finds at least one catalogue app, so it is a word the search can
        // answer.
        assertTrue(server.catalogue.search(requestor.getHotWords().get(0).getWord()).size() > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // image-only controls: legacy graphics report their images without alpha
    public void typedQueryOnTheMiddlePageShowsMatchingApps() throws Exception {
        // an earlier search is in the history
        HotWordJumper.jumpBySource(app, "天气", HotWordJumper.JumpSource.APP_BOX_TXT, "search", "", null);
        // Drops the activity that jumpBySource started, so later reads see only the ones this page
        // starts.
        shadowOf(app).clearNextStartedActivities();

        Intent middle = new Intent(app, CommonActivity.class);
        middle.putExtra("info_json", new JSONObject().put("type", 26504)
                .put("data", new JSONObject().put("f", "test")).toString());
        Activity page = Robolectric.buildActivity(CommonActivity.class, middle).setup().get();
        // History is local and read without waiting; the hot words come from the server and are
        // polled for.
        idle(20);
        View root = page.getWindow().getDecorView();
        assertTrue("history shown", showsText(root, "天气"));
        for (int i = 0; i < 300 && !showsText(root, "热门搜索"); i++) {
            idle(1);
        }
        assertTrue("hot words shown", showsText(root, "热门搜索"));

        EditText input = (EditText) root.findViewById(AppResources.Id.search_result_search_textinput);
        // A query of only spaces counts as empty, and no results page is started.
        input.setText("   ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull("empty query refused", shadowOf(app).getNextStartedActivity());

        input.setText("象棋");
        // The clear control shows only once there is text, so the test waits for it before
        // checking the controls.
        assertTrue(waitFor(root, () -> root.findViewById(AppResources.Id.search_clear_content).isShown()));
        LayoutScreensTest.assertControlsShow(root);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = shadowOf(app).getNextStartedActivity();
        assertNotNull(results);
        // History is newest first, so the new query comes ahead of the earlier "天气".
        List<org.json.JSONObject> history = SearchHistoryStore.getInstance(app).getHistory(0, 2);
        assertEquals("象棋", history.get(0).optString("keyword"));
        assertEquals("天气", history.get(1).optString("keyword"));

        Activity resultPage = Robolectric.buildActivity(CommonActivity.class, results).setup().get();
        View resultRoot = resultPage.getWindow().getDecorView();
        // "象棋" must reach the catalogue app whose name holds it.
        assertTrue("result shown", waitFor(resultRoot, () -> showsText(resultRoot, "楚汉象棋")));
        LayoutScreensTest.assertControlsShow(resultRoot);
    }
}
