package com.baidu.sowhat.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.appsearch.config.AppConfig3;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.CardFactoryWrapper;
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

/** The community feed: the server's posts are parsed and drawn by the card the installed factory makes. */
@RunWith(RobolectricTestRunner.class)
public class CommunityCardsTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        AppConfig3.setServer(server.getAddress());
        AppConfig3.save(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Loads the feed and binds each of its cards; returns the cards' views. */
    public static java.util.List<View> feedCards(Activity activity, String address) throws InterruptedException {
        CardListRequestor requestor = new CardListRequestor(activity, address + "/naserver/trend/list");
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
        for (int i = 0; i < 100 && result[0] == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, result[0]);
        java.util.List<View> views = new java.util.ArrayList<View>();
        for (Object each : requestor.getDataList()) {
            CommonItemInfo item = (CommonItemInfo) each;
            BaseCardCreator creator = CardFactoryWrapper.getInstance().getCreatorByViewType(item.getType());
            creator.setContext(activity);
            creator.setActivity(activity);
            View view = creator.createView(activity, LayoutInflater.from(activity), null, null, null);
            creator.onBindView(item, views.size());
            views.add(view);
        }
        return views;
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

    @Test
    public void feedPostsShownByCards() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        java.util.List<View> cards = feedCards(activity, server.getAddress());
        String posts = texts(cards.get(0));
        assertTrue(posts, posts.contains("第三个弯道提前减速，出弯再加速。"));
        assertTrue(posts, posts.contains("先升级轮胎，再升级引擎。"));
        String article = texts(cards.get(1));
        assertTrue(article, article.contains("楚汉象棋"));
        assertTrue(article, article.contains("棋牌桌游"));
    }
}
