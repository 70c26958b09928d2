package com.baidu.appsearch.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.appsearch.CommonWebViewActivity;
import com.baidu.appsearch.HomeTabHost;
import com.baidu.appsearch.MainActivity;
import com.baidu.appsearch.R;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.ViewDialogActivity;
import com.baidu.appsearch.cardstore.CardStoreModule;
import com.baidu.appsearch.core.CommonActivity;
import com.baidu.appsearch.login.LoginManager;
import com.baidu.appsearch.core.card.base.BaseViewHolder;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.stubserver.Json;
import com.baidu.appsearch.ui.LayoutScreensTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * From the app's start, CardStoreCardFactory's topic, subscription and app cards bind, read whole
 * and apart, and their taps work: on the recommend tab's 精选 list (the topic's list, the app's
 * detail and web page, the game's order page with its gift cards) and on the personal centre's
 * 我的预约 (the user's game orders).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h6667dp-xxhdpi", shadows = {FrameworkTabHost.class, FrameworkTabHost.Spec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTopicCardsTest extends TestApp {

    private static final List<Integer> KINDS = Arrays.asList(16014, 5032, 9008, 5051, 5052, 5040, 5054, 9003,
            9006, 86, 5065, 5143, 5117);

    /** The cards on screen by the type their creator declares, from the list holding the kind. */
    private static Map<Integer, View> cards(View view, int kind) {
        Map<Integer, View> cards = new HashMap<Integer, View>();
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int c = 0; c < list.getChildCount(); c++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(c));
                if (holder instanceof BaseViewHolder && !cards.containsKey(((BaseViewHolder) holder).type())) {
                    cards.put(((BaseViewHolder) holder).type(), list.getChildAt(c));
                }
            }
            if (cards.containsKey(kind)) {
                return cards;
            }
            cards.clear();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount() && cards.isEmpty(); i++) {
            cards = cards(((ViewGroup) view).getChildAt(i), kind);
        }
        return cards;
    }

    private static void shownTexts(View view, List<TextView> into) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            into.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shownTexts(((ViewGroup) view).getChildAt(i), into);
        }
    }

    /** Each shown text of the card is whole (no line cut or ellipsized) and overlaps no other. */
    private static void assertWholeAndApart(int kind, View card) {
        List<TextView> texts = new ArrayList<TextView>();
        shownTexts(card, texts);
        List<Rect> rects = new ArrayList<Rect>();
        for (TextView text : texts) {
            String name = kind + " " + text.getText();
            Layout layout = text.getLayout();
            assertNotNull(name, layout);
            for (int line = 0; line < layout.getLineCount(); line++) {
                assertEquals(name, 0, layout.getEllipsisCount(line));
            }
            assertTrue(name, layout.getHeight() <= text.getHeight() - text.getTotalPaddingTop() - text.getTotalPaddingBottom());
            assertTrue(name, layout.getLineWidth(0) <= text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight() + 1);
            Rect rect = new Rect();
            assertTrue(name, text.getGlobalVisibleRect(rect) && rect.width() == text.getWidth()
                    && rect.height() == text.getHeight());
            for (Rect other : rects) {
                assertFalse(name, Rect.intersects(rect, other));
            }
            rects.add(rect);
        }
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The next started page, opened and shown until it holds the text. */
    private Activity opened(Class<? extends Activity> page, final String text) throws Exception {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(page.getName(), next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(page, next).setup().get();
        final View root = activity.getWindow().getDecorView();
        assertTrue(text, waitFor(root, () -> showsText(root, text)));
        return activity;
    }

    @Test
    public void recommendListShowsTopicAndAppCardsAndTheirTapsOpenPages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View decor = main.getWindow().getDecorView();
        final Map<Integer, View>[] shown = new Map[1];
        assertTrue(waitFor(decor, () -> (shown[0] = cards(decor, 5032)).keySet().containsAll(KINDS)));
        Map<Integer, View> cards = shown[0];
        for (int kind : KINDS) {
            if (kind != 5117) { // hidden until its app's "show recommend" event
                assertWholeAndApart(kind, cards.get(kind));
            }
        }
        LayoutScreensTest.assertControlsShow(decor);
        assertTrue(showsText(cards.get(5032), "实用软件精选") && showsText(cards.get(9008), "热门游戏合集"));
        assertTrue(showsText(cards.get(5051), "今日游戏推荐") && showsText(cards.get(9003), "装机必备"));
        assertTrue(showsText(cards.get(5143), "方块消消乐") && showsText(cards.get(5143), "闯关礼包"));

        // a topic opens its list of the topic's apps: the soft ones, or the games
        shadowOf(app).clearNextStartedActivities();
        View banner = ((ViewGroup) cards.get(16014).findViewById(R.id.banner_view_pager)).getChildAt(0);
        for (View tap : new View[] {cards.get(5032), cards.get(5040), banner.findViewById(R.id.banner_guide_item_img),
                cards.get(9003).findViewById(R.id.card_more), cards.get(9008), cards.get(5051), cards.get(5054)}) {
            tap.performClick();
            boolean soft = tap != cards.get(9008) && tap != cards.get(5051) && tap != cards.get(5054);
            View topic = opened(CommonActivity.class, soft ? "律动音乐" : "极速飞车").getWindow().getDecorView();
            assertFalse(showsText(topic, soft ? "极速飞车" : "律动音乐"));
        }
        // an app opens its detail page (the detail opens at most once in half a second)
        View[] apps = {cards.get(5052), cards.get(9006).findViewById(R.id.app_item),
                cards.get(86).findViewById(R.id.app_item), cards.get(9003).findViewById(R.id.app_item)};
        String[] briefs = {"漂移竞速，多人联机", "海量小说，离线阅读", "武侠题材角色扮演", "在线听歌与歌词同步"};
        for (int i = 0; i < apps.length; i++) {
            Thread.sleep(600);
            apps[i].performClick();
            opened(CommonActivity.class, briefs[i]);
        }
        // the broad picture opens the app's web page
        cards.get(5065).findViewById(R.id.broad_app_below_img).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("load_url").endsWith("/naserver/home/appweb?package=com.example.weather"));
        // the game to subscribe to opens its order page with its gifts and the subscribe bar
        Thread.sleep(600);
        cards.get(5143).performClick();
        Activity order = opened(CommonActivity.class, "体力x10，道具x3");
        final View orderRoot = order.getWindow().getDecorView();
        final Map<Integer, View>[] gifts = new Map[1];
        assertTrue(waitFor(orderRoot, () -> (gifts[0] = cards(orderRoot, 5087)).containsKey(5086)));
        assertWholeAndApart(5086, gifts[0].get(5086));
        assertWholeAndApart(5087, gifts[0].get(5087));
        assertTrue(showsText(gifts[0].get(5087), "闯关礼包") && showsText(gifts[0].get(5086), "闯关礼包"));
        assertTrue(showsText(orderRoot, "订阅"));
        LayoutScreensTest.assertControlsShow(orderRoot);
    }

    /** On a game's order page, subscribing opens the phone order dialog page, naming its view. */
    @Test
    public void orderPageSubscribeOpensThePhoneOrderDialog() throws Exception {
        // the card store routes from its module's context, which an earlier test in this process set
        new CardStoreModule().onApplicationCreate(app);
        SrvAppInfo puzzle = CoreInterface.getFactory().getCommonTools().parseSrvAppInfo(null, new JSONObject(
                Json.write(server.catalogue.appJson(server.catalogue.findApp("com.example.puzzle"), server.getAddress()))));
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_app", puzzle);
        RoutInfo route = new RoutInfo(PageId.GAME_ORDER_DETAIL);
        route.setBundle(bundle);
        CoreInterface.getFactory().getPageRouter().routTo(app, route);
        final View root = opened(CommonActivity.class, "闯关礼包").getWindow().getDecorView();
        final View subscribe = root.findViewById(R.id.game_subscribe_detail_btn);
        assertTrue(waitFor(root, () -> subscribe.isShown()));
        subscribe.performClick();
        assertTrue(waitFor(null, () -> shadowOf(app).peekNextStartedActivity() != null));
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(ViewDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("com.baidu.appsearch.games.gameorder.ViewDialogGamePhoneOrder",
                dialog.getStringExtra("DIALOG_VIEW_CREATOR_CLASS_STR"));
    }

    /** The personal centre's 我的预约 lists the user's game orders under a tip; an order that is out opens its detail. */
    @Test
    public void personalCentreOrdersListTheGamesAndOpenThem() throws Exception {
        handAccount();
        LoginManager.getInstance(app).login();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final HomeTabHost tabs = (HomeTabHost) main.findViewById(R.id.main_activity_tab_host_id);
        assertTrue(waitFor(null, () -> tabs.getViewTab3() != null));
        tabs.getViewTab3().performClick(); // 我的
        assertTrue(waitFor(null, () -> main.findViewById(R.id.my_subscribe_layout) != null));
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.my_subscribe_layout).performClick();
        final View root = opened(CommonActivity.class, "剑侠传说").getWindow().getDecorView();
        final Map<Integer, View>[] shown = new Map[1];
        assertTrue(waitFor(root, () -> (shown[0] = cards(root, 605)).containsKey(604) && showsText(root, "开心农场")));
        assertWholeAndApart(604, shown[0].get(604));
        assertWholeAndApart(605, shown[0].get(605));
        assertTrue(showsText(shown[0].get(604), "游戏上线后将第一时间提醒你下载"));
        assertTrue(showsText(shown[0].get(605), "12月20日上线") && showsText(shown[0].get(605), "江湖礼包"));
        LayoutScreensTest.assertControlsShow(root);
        View card = withText(root, "开心农场");
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        card.performClick();
        opened(CommonActivity.class, "种菜养殖，经营自己的农场");
    }
}
