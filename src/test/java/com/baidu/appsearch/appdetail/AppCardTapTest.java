package com.baidu.appsearch.appdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.R;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.core.CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Tapping an app card of the home list opens that app's detail page with the catalogue's data.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCardTapTest extends TestApp {

    /**
     * Returns the first bound row that has an app title, skipping other rows. Returns null until
     * such a row is bound.
     */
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
        // The page is built from a card-page JSON whose dataurl is the server path its list is
        // loaded from.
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
        // The first card and the detail texts below come from the server's catalogue, so
        // reordering or renaming catalogue apps breaks these expectations.
        assertEquals("随手记事", String.valueOf(((TextView) card.findViewById(R.id.appitem_title)).getText()));
        card.performClick();
        // One looper round runs the click's posted work before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The start is read from the list activity's shadow, where a start made through that
        // activity is recorded.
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
