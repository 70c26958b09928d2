package com.baidu.appsearch.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.baidu.appsearch.R;

import com.baidu.appsearch.config.DebugConfig;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.CardFactoryWrapper;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.CardListRequestor;
import com.baidu.appsearch.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The games tab: its list (the foot tab "game" data URL) comes from the server and its cards show the catalogue's games;
 * the game shot route opens the shot pager.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesTabTest {

    private StubServer server;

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

    @Test
    public void gamesTabShowsCatalogueGames() throws Exception {
        CardListRequestor requestor = new CardListRequestor(RuntimeEnvironment.getApplication(),
                server.getAddress() + "/naserver/home/list?tab=game");
        final int[] result = {0};
        requestor.request(new AbstractRequestor.OnRequestListener() {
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
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("list request failed: " + result[0], result[0] == 1);
        List<?> items = requestor.getDataList();
        assertTrue(items != null && !items.isEmpty());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonItemInfo first = (CommonItemInfo) items.get(0);
        BaseCardCreator creator = CardFactoryWrapper.getInstance().getCreatorByViewType(first.getType());
        creator.setContext(activity);
        creator.setActivity(activity);
        View view = creator.createView(activity, LayoutInflater.from(activity), null, null, null);
        creator.onBindView(first, 0);
        String texts = texts(view);
        assertTrue(texts, texts.contains("楚汉象棋"));
    }

    @Test
    public void shotRouteOpensTheShotPager() throws Exception {
        // page 105 is routed by the games module, started with the app
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RoutInfo shots = new RoutInfo(105);
        Bundle bundle = new Bundle();
        bundle.putStringArray("extra_images", new String[] {
                server.getAddress() + "/image/icon/com.example.chess.png",
                server.getAddress() + "/image/icon/com.example.racer.png"});
        shots.setBundle(bundle);
        assertTrue(CoreInterface.getFactory().getPageRouter().routTo(from, shots));
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(SearchGameShotViewActivity.class.getName(), opened.getComponent().getClassName());
        Activity pager = Robolectric.buildActivity(SearchGameShotViewActivity.class, opened).setup().get();
        assertFalse(pager.isFinishing());
        assertEquals(2, ((ViewPager) pager.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void shotPageShowsLoadingNotErrorWhileItsImageLoads() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RoutInfo shots = new RoutInfo(105);
        Bundle bundle = new Bundle();
        bundle.putStringArray("extra_images", new String[] {server.getAddress() + "/image/icon/com.example.chess.png"});
        shots.setBundle(bundle);
        assertTrue(CoreInterface.getFactory().getPageRouter().routTo(from, shots));
        Activity pager = Robolectric.buildActivity(SearchGameShotViewActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        View root = pager.getWindow().getDecorView();
        boolean errorShown = false;
        android.widget.ImageView image = null;
        for (int i = 0; i < 300 && (image == null || image.getDrawable() == null); i++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            image = (android.widget.ImageView) root.findViewById(R.id.imageView);
            View error = root.findViewById(R.id.error_view);
            errorShown |= error != null && error.getVisibility() == View.VISIBLE;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(image != null && image.getDrawable() != null);
        assertFalse(errorShown);
    }

    static String texts(View view) {
        StringBuilder b = new StringBuilder();
        if (view instanceof TextView) {
            b.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                b.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return b.toString();
    }
}
