package com.baidu.sowhat.card;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.appsearch.config.AppConfig3;
import com.baidu.appsearch.core.CommonActivity;
import com.baidu.appsearch.core.card.base.BaseViewHolder;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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

    /**
     * The community feed page (container 26000), opened from a jump config, shows the catalogue's
     * posts with a card of each kind served, made by the factory and bound.
     */
    @Test
    public void feedShowsEachKindOfCardWithPosts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        bundle.putString("info_json", "{\"type\":26000,\"data\":{\"data_url\":\"/naserver/trend/list\"}}");
        RoutInfo route = new RoutInfo(111);
        route.setBundle(bundle);
        CoreInterface.getFactory().getPageRouter().routTo(app, route);
        Activity page = Robolectric.buildActivity(CommonActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) page.findViewById(com.baidu.appsearch.R.id.recyclerview);
        List<Integer> kinds = Arrays.asList(18007, 11007, 18003, 18011, 18009, 18001, 18002, 16001, 16002, 16006, 11014,
                16012, 16013, 16015, 13002, 18004, 18010, 12000, 12002, 12003, 16000);
        Set<Integer> bound = new HashSet<Integer>();
        for (int i = 0; i < 100 && !bound.containsAll(kinds); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            for (int c = 0; c < list.getChildCount(); c++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(c));
                if (holder instanceof BaseViewHolder) {
                    // the type the card's creator declares: the factory made that kind's card
                    bound.add(((BaseViewHolder) holder).type());
                }
            }
        }
        assertTrue(bound.toString(), bound.containsAll(kinds));
        String shown = texts(list);
        assertTrue(shown, shown.contains("第三个弯道提前减速，出弯再加速。"));
        assertTrue(shown, shown.contains("先升级轮胎，再升级引擎。"));
        assertTrue(shown, shown.contains("楚汉象棋"));
        assertTrue(shown, shown.contains("赛车俱乐部"));
    }
}
