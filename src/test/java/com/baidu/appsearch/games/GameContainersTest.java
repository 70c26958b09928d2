package com.baidu.appsearch.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.appsearch.H5GameWebViewActivity;
import com.baidu.appsearch.HomeTabHost;
import com.baidu.appsearch.MainActivity;
import com.baidu.appsearch.R;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.core.CommonActivity;
import com.baidu.appsearch.gift.GiftDetailActivity;
import com.baidu.appsearch.home.FrameworkTabHost;
import com.baidu.appsearch.ui.LayoutScreensTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * The games page group, from the app's start: the games tab (its 推荐 list), the strategies page its
 * look-more opens, an H5 game from its H5 game card, a game's gift list from its detail page and a
 * game's order page with its header.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h6667dp-xxhdpi", shadows = {FrameworkTabHost.class, FrameworkTabHost.Spec.class})
public class GameContainersTest extends TestApp {

    /** The games tab's page, once it shows the text. */
    private View gamesTab(String text) throws Exception {
        // Each call builds a new main activity. The second test's second call therefore starts the
        // app again instead of going back to the earlier tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final HomeTabHost tabHost = (HomeTabHost) main.findViewById(R.id.main_activity_tab_host_id);
        // The tab widget fills in after start. Child 1 is the games tab only once all four tabs
        // exist, which GameTabCardsTest checks by its "game" key.
        assertTrue(waitFor(null, () -> tabHost.getTabWidget().getTabCount() == 4));
        tabHost.getTabWidget().getChildTabViewAt(1).performClick();
        idle(1);
        // The shown fragment is looked up by the current tab's tag, so this has to follow the
        // click and the idle.
        final View tab = main.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag()).getView();
        assertTrue(waitFor(tab, () -> find(tab, text) != null));
        return tab;
    }

    /** The view showing the text whole, or null. */
    private static View find(View view, String text) {
        // Only a shown view whose whole text equals the given text matches. A hidden copy, or a
        // longer text that contains it, is passed over. The search is depth-first and the first
        // match wins.
        if (view instanceof TextView && view.isShown() && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view or its nearest parent that takes taps. */
    private static void tap(View view) {
        // The loop has no stop at the root, so the view must have a parent that takes taps.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The activity a tap started, of the class, set up. */
    private <T extends Activity> T opened(Class<T> page) throws Exception {
        idle(1);
        // getNextStartedActivity takes the intent off the queue. Each tap's page must be read
        // once, in the order of the taps.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(page.getName(), next.getComponent().getClassName());
        // The activity is built from the started intent so that its extras reach it.
        return Robolectric.buildActivity(page, next).setup().get();
    }

    /** The page's root once it shows all the texts, its controls showing something. */
    private static View shows(Activity page, final String... texts) throws Exception {
        final View root = page.getWindow().getDecorView();
        assertTrue(String.join(",", texts), waitFor(root, () -> {
            for (String text : texts) {
                if (!showsText(root, text)) {
                    return false;
                }
            }
            return true;
        }));
        controlsShow(root);
        return root;
    }

    /** Asserts the controls show something once their images have loaded. */
    private static void controlsShow(final View root) throws Exception {
        // The wait's result is ignored on purpose. If the images never load, the second call fails
        // with the real assertion message.
        waitFor(root, () -> {
            try {
                LayoutScreensTest.assertControlsShow(root);
                return true;
            } catch (AssertionError e) {
                return false;
            }
        });
        LayoutScreensTest.assertControlsShow(root);
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // With the "\A" delimiter, next() returns the whole stream as one token. An empty
            // stream throws NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void strategiesPageAndH5GameOpenFromTheGamesTab() throws Exception {
        View tab = gamesTab("H5小游戏");
        assertTrue(showsText(tab, "飞刀达人") && showsText(tab, "跳一跳") && showsText(tab, "数字合成")
                && showsText(tab, "游戏攻略") && showsText(tab, "楚汉象棋"));
        controlsShow(tab);

        // the H5 game card: the game's start page in the H5 game view; its game hides the title bar
        ((View) find(tab, "跳一跳").getParent()).findViewById(R.id.icon_layout).performClick();
        H5GameWebViewActivity h5 = opened(H5GameWebViewActivity.class);
        String url = h5.getIntent().getStringExtra("load_url");
        WebView web = (WebView) h5.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        shows(h5, "跳一跳");
        String start = read(url);
        assertTrue(start, start.contains("按住蓄力，跳到下一个方块上。") && start.contains("开始游戏"));
        // Swapping the start page's "?id=" for "?appid=" gives the game page itself, which must
        // hold a canvas.
        String game = url.replace("?id=", "?appid=");
        assertTrue(read(game).contains("<canvas"));
        // The page finishing is signalled by hand with the game's URL. The title bar is expected
        // to hide only for that URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, game);
        idle(1);
        assertFalse(h5.findViewById(R.id.titlebar).isShown());

        // the strategies' look-more: the games with strategies under their initials, the side bar's letters
        tap(find(tab, "查看更多"));
        CommonActivity strategies = opened(CommonActivity.class);
        View root = shows(strategies, "游戏攻略", "J", "极速飞车", "K", "开心农场");
        assertTrue(strategies.findViewById(R.id.slidebar).isShown());
        // The strategies page lists only games with strategies. 楚汉象棋 shows on the tab but must not
        // show here.
        assertFalse(showsText(root, "楚汉象棋"));
        // a game opens its group
        tap(find(root, "极速飞车"));
        shows(opened(CommonActivity.class), "先升级轮胎，再升级引擎。");
    }

    @Test
    public void giftListAndOrderPageOpenFromTheGamesTab() throws Exception {
        View tab = gamesTab("极速飞车");
        // a game's detail page: 查看更多礼包 lists its gifts; a gift opens its page
        tap(find(tab, "极速飞车"));
        View detail = shows(opened(CommonActivity.class), "查看更多礼包");
        tap(find(detail, "查看更多礼包"));
        CommonActivity gifts = opened(CommonActivity.class);
        // The page's kind travels in its info_json extra, and the gift list's kind is 2030.
        assertTrue(gifts.getIntent().getStringExtra("info_json").contains("\"type\":2030"));
        View list = shows(gifts, "极速飞车礼包", "新手礼包", "剩余：320", "周末礼包", "剩余：45");
        tap(find(list, "周末礼包"));
        shows(opened(GiftDetailActivity.class), "氮气x20，赛车碎片x10");

        // the most ordered game's rank row: its order page with the header
        tab = gamesTab("剑侠传说");
        tap(tab.findViewById(R.id.app_item));
        Activity order = opened(CommonActivity.class);
        View header = shows(order, "剑侠传说", "2027-01-10上线", "超过23.8万人已订阅", "预约榜第1名", "武侠题材角色扮演");
        assertTrue(header.findViewById(R.id.appdetail_header_appbar).isShown());
        // its close button closes it
        order.findViewById(R.id.app_detail_header_image_close_btn).performClick();
        // Only isFinishing is checked; the activity is not driven on to destroy.
        assertTrue(order.isFinishing());
    }
}
