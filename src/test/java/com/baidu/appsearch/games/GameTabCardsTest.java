package com.baidu.appsearch.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.AppDetailShotViewActivity;
import com.baidu.appsearch.HomeTabHost;
import com.baidu.appsearch.MainActivity;
import com.baidu.appsearch.R;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.core.card.base.BaseViewHolder;
import com.baidu.appsearch.home.FrameworkTabHost;
import com.baidu.appsearch.ui.LayoutScreensTest;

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
import java.util.concurrent.Callable;

/**
 * The games tab, opened from the app's start: its own cards (GameCardFactory's kinds) shown with
 * the catalogue's games, categories, orders and strategies, and their taps opening their pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h6667dp-xxhdpi", shadows = {FrameworkTabHost.class, FrameworkTabHost.Spec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTabCardsTest extends TestApp {

    // These are the BaseViewHolder type values the tab must show. openGamesTab waits until one
    // card of each kind is bound.
    private static final List<Integer> KINDS = Arrays.asList(9001, 5039, 8008, 5144, 14001, 14002, 14003);

    /** The games tab's list once a card of each kind is bound: the cards by kind. */
    private Map<Integer, View> openGamesTab(final MainActivity main) throws Exception {
        final HomeTabHost tabHost = (HomeTabHost) main.findViewById(R.id.main_activity_tab_host_id);
        // This waits for the four tabs for at most 300 idles without asserting. The key check
        // after the click catches a wrong tab.
        for (int i = 0; i < 300 && tabHost.getTabWidget().getTabCount() < 4; i++) {
            idle(1);
        }
        tabHost.getTabWidget().getChildTabViewAt(1).performClick();
        idle(1);
        assertEquals("game", tabHost.getCurrentTabInfo().key);
        final View tab = main.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag()).getView();
        final Map<Integer, View> cards = new HashMap<Integer, View>();
        assertTrue(waitFor(tab, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The map is cleared on every poll so that views recycled away since the last poll
                // are not kept.
                cards.clear();
                collect(tab, cards);
                return cards.keySet().containsAll(KINDS);
            }
        }));
        return cards;
    }

    private static void collect(View view, Map<Integer, View> cards) {
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                // Only the first holder of each type is kept. Because the recursion below goes on
                // into the list's children, nested lists are searched too.
                if (holder instanceof BaseViewHolder && !cards.containsKey(((BaseViewHolder) holder).type())) {
                    cards.put(((BaseViewHolder) holder).type(), holder.itemView);
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), cards);
        }
    }

    /** The shown text views of a card, in order. */
    private static List<TextView> texts(View view, List<TextView> into) {
        // Empty and hidden texts are left out, so they take no part in the expected strings or the
        // overlap checks.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            into.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    /** Each shown text of the card whole (not cut by the screen or its parents, its words fit) and apart. */
    private static String assertWholeAndApart(View card) {
        StringBuilder shown = new StringBuilder();
        List<TextView> texts = texts(card, new ArrayList<TextView>());
        List<Rect> rects = new ArrayList<Rect>();
        for (TextView text : texts) {
            Rect rect = new Rect();
            String word = text.getText().toString();
            // A global visible rect the same size as the view means no parent clips it. 1080 is
            // the screen width in pixels: 360dp at xxhdpi (3x) = 1080.
            assertTrue(word, text.getGlobalVisibleRect(rect) && rect.width() == text.getWidth()
                    && rect.height() == text.getHeight() && rect.right <= 1080);
            // measureText measures the whole text as one line, so it must fit on one line inside
            // the padding.
            assertTrue(word, text.getPaint().measureText(word)
                    <= text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight());
            // Each text is checked against all earlier ones. Rect.intersects ignores rects that
            // only touch at an edge.
            for (int i = 0; i < rects.size(); i++) {
                assertFalse(word + " / " + texts.get(i).getText(), Rect.intersects(rect, rects.get(i)));
            }
            rects.add(rect);
            // A '|' follows every text, so each expected string ends with '|'.
            shown.append(word).append('|');
        }
        return shown.toString();
    }

    @Test
    public void gamesTabShowsItsCards() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<Integer, View> cards = openGamesTab(main);
        // each kind's texts, whole and apart: the categories, three games, the most ordered game's
        // rank row and order card, and the strategies (posts) of a game with their look-more
        assertEquals("游戏分类|棋牌桌游|赛车竞速|休闲益智|角色扮演|", assertWholeAndApart(cards.get(9001)));
        assertEquals("楚汉象棋|25.0M|下载|极速飞车|150.0M|下载|开心农场|70.0M|下载|", assertWholeAndApart(cards.get(5039)));
        assertEquals("1|剑侠传说|超过23.8万人已预约 / 角色扮演|订阅|", assertWholeAndApart(cards.get(8008)));
        assertEquals("剑侠传说|2027-01-10|超过23.8万人已订阅|订阅|", assertWholeAndApart(cards.get(5144)));
        assertEquals("游戏攻略|", assertWholeAndApart(cards.get(14001)));
        assertEquals("极速飞车|新赛道攻略|改装推荐|", assertWholeAndApart(cards.get(14002)));
        assertEquals("查看更多|", assertWholeAndApart(cards.get(14003)));
        // the order card's screenshots, once loaded, show with the other controls
        final ViewGroup shots = (ViewGroup) cards.get(5144).findViewById(R.id.game_subcribe_image);
        assertTrue(waitFor(main.getWindow().getDecorView(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < shots.getChildCount(); i++) {
                    if (((ImageView) shots.getChildAt(i)).getDrawable() == null) {
                        return false;
                    }
                }
                // An empty container passes the loop, so the count of exactly three is what makes
                // this wait for the shots.
                return shots.getChildCount() == 3;
            }
        }));
        // The controls are checked only after the screenshots have drawables.
        LayoutScreensTest.assertControlsShow(main.getWindow().getDecorView());
    }

    /** The page a tap opens, once it shows the texts. */
    private View opens(View control, final String... texts) throws Exception {
        // This makes a control with no listener fail here, rather than as a null intent below.
        assertTrue(control.hasOnClickListeners());
        control.performClick();
        idle(1);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        Activity page = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        final View root = page.getWindow().getDecorView();
        assertTrue(Arrays.toString(texts), waitFor(root, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String text : texts) {
                    if (!showsText(root, text)) {
                        return false;
                    }
                }
                return true;
            }
        }));
        return root;
    }

    @Test
    public void gamesTabCardsOpenTheirPages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<Integer, View> cards = openGamesTab(main);
        // a category's entrance: that category's games
        View category = opens(cards.get(9001).findViewById(R.id.icon_layout), "楚汉象棋");
        // The category page shows only its own category's games.
        assertFalse(showsText(category, "极速飞车"));
        // the three games' card: all games
        opens((View) cards.get(5039).findViewById(R.id.app_left).getParent(), "楚汉象棋", "剑侠传说");
        // the most ordered game's rank row: its order detail page
        opens(cards.get(8008).findViewById(R.id.app_item), "武侠题材角色扮演");
        // the order card's screenshot: the screenshot viewer
        View shot = ((ViewGroup) cards.get(5144).findViewById(R.id.game_subcribe_image)).getChildAt(0);
        // The viewer is only checked through its intent, not built. Its three images match the
        // card's three shots.
        shot.performClick();
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(AppDetailShotViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(3, viewer.getStringArrayExtra("extra_images").length);
        // the strategies' title: the community's posts; a strategy: its post; look-more: the strategies page
        opens(cards.get(14001).findViewById(R.id.title), "第三个弯道提前减速，出弯再加速。", "前期种白菜，后期种草莓。");
        opens(((ViewGroup) cards.get(14002).findViewById(R.id.itemlist)).getChildAt(0), "第三个弯道提前减速，出弯再加速。");
        opens(cards.get(14003).findViewById(R.id.more_btn), "极速飞车", "开心农场");
    }
}
