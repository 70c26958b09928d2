package com.baidu.sowhat.card;

import static org.junit.Assert.assertEquals;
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

        // The post cards' dislike button opens the post feedback popup; a reason reaches the server.
        for (int kind : new int[]{18003, 18004}) {
            View button = cardOf(list, kind).findViewById(com.baidu.appsearch.R.id.feed_common_action_feedback);
            assertTrue(button.isShown());
            button.performClick();
            View popup = latestWindow();
            assertTrue(texts(popup), texts(popup).contains(app.getString(com.baidu.appsearch.R.string.post_feedback_pop_item_right_1)));
            popup.findViewById(com.baidu.appsearch.R.id.left_item_1).performClick();
            Thread.sleep(600); // a popup within 500 ms of the last is not shown
        }
        for (int i = 0; i < 100 && receivedFeedback() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(2, receivedFeedback());
    }

    private int receivedFeedback() throws Exception {
        try (java.io.InputStream in = new java.net.URL(server.getAddress() + "/stubserver/feedback").openStream()) {
            return new org.json.JSONObject(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next())
                    .getJSONArray("result").length();
        }
    }

    /** The card of that kind, scrolled to the top of the list. */
    private static View cardOf(RecyclerView list, int kind) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            // laid out on the screen: a popup anchored off screen is not shown
            int width = list.getResources().getDisplayMetrics().widthPixels;
            int height = list.getResources().getDisplayMetrics().heightPixels;
            list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, width, height);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder instanceof BaseViewHolder && ((BaseViewHolder) holder).type() == kind) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no card " + kind);
    }

    /** The window added last (a popup shown over the page). */
    private static View latestWindow() {
        List<View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        return windows.get(windows.size() - 1);
    }
}
