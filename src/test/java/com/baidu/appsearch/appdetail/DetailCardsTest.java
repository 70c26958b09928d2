package com.baidu.appsearch.appdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.appsearch.HomeTabHost;
import com.baidu.appsearch.MainActivity;
import com.baidu.appsearch.R;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.core.card.base.BaseViewHolder;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.home.FrameworkTabHost;
import com.baidu.appsearch.stubserver.Json;
import com.baidu.appsearch.ui.LayoutScreensTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * A game's detail page, reached from the games tab, shows the detail page's own card kinds, each
 * text whole and apart and each control showing something; a tap on each kind opens its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FrameworkTabHost.class, FrameworkTabHost.Spec.class}, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailCardsTest extends TestApp {

    /** The kinds served on a game's page; 5089 comes in the shell's (1001) place. */
    private static final int[] KINDS = {5056, 5120, 9011, 9018, 5075, 5073, 5074, 5061, 5089};

    private View root;
    private RecyclerView list;

    @Test
    public void gameDetailShowsItsKindsAndTheirTapsOpenTheirPages() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats("/", 2000000, 1000000, 1000000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeTabHost tabHost = (HomeTabHost) main.findViewById(R.id.main_activity_tab_host_id);
        // The tabs come from the server. This waits up to 300 rounds, at least 15 s, for all four,
        // because tab 1 is clicked next.
        for (int i = 0; i < 300 && tabHost.getTabWidget().getTabCount() < 4; i++) {
            idle(1);
        }
        // Tab index 1 is the one taken as the games tab.
        tabHost.getTabWidget().getChildTabViewAt(1).performClick();
        idle(1);
        // The current tab's fragment is found by its tag, so only the games page's views are
        // searched.
        final View games = main.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag()).getView();
        assertTrue(waitFor(games, () -> clickable(games, "极速飞车") != null));
        clickable(games, "极速飞车").performClick();
        root = opened("漂移竞速，多人联机");
        // The assignment inside the condition sets the field list as soon as the detail list is
        // found. The later steps all use that field.
        assertTrue(waitFor(root, () -> (list = list(root)) != null && showsText(root, "游戏视频")));

        // each kind on the phone's screen, scrolled through: texts whole and apart, controls that show
        Set<Integer> seen = new TreeSet<Integer>();
        // By precedence this is (step < 30 && can scroll) || step == 0. At least one pass is made,
        // and at most 30 passes of 700 px.
        for (int step = 0; step < 30 && list.canScrollVertically(1) || step == 0; step++) {
            layOut();
            LayoutScreensTest.assertControlsShow(root);
            for (int i = 0; i < list.getChildCount(); i++) {
                View card = list.getChildAt(i);
                int type = type(list, card);
                // Only cards wholly on screen are checked. A kind never wholly shown on any pass
                // is missing from seen and fails the assert below.
                if (whollyShown(card) && contains(KINDS, type)) {
                    assertWholeAndApart(card);
                    seen.add(type);
                }
            }
            list.scrollBy(0, 700);
        }
        // TreeSet orders the ints ascending, so this compares the exact sorted set of kinds seen.
        assertEquals("[5056, 5061, 5073, 5074, 5075, 5089, 5120, 9011, 9018]", seen.toString());

        // the titled section's more opens the hot comment's reply page (5063) with the app's download bar (16016)
        clickable(card(5056, "热门评论"), "更多").performClick();
        View replies = opened("同感，周末一起联机");
        assertTrue(showsText(replies, "画面流畅，联机不卡") && showsText(replies, "漂移王")
                && showsText(replies, "安卓手机") && showsText(replies, "2024-04-15"));
        layOut(replies);
        assertWholeAndApart(cardIn(replies, 5063));
        LayoutScreensTest.assertControlsShow(replies);
        replies.findViewById(R.id.app_detail_download_btn).performClick();
        final SrvAppInfo racer = CoreInterface.getFactory().getCommonTools().parseSrvAppInfo(null, new JSONObject(
                Json.write(server.catalogue.appJson(server.catalogue.findApp("com.example.racer"), server.getAddress()))));
        // Only checks that the download left WILLDOWNLOAD, not that it finished.
        assertTrue(waitFor(null, () -> CoreInterface.getFactory().getDownloadManager()
                .getSrvAppInfoDownloadState(racer) != DownloadInfo.DownloadState.WILLDOWNLOAD));

        // the other kinds' taps: a post, the group, today's game, a game's video, a category, a similar game
        card(5073, "新赛道攻略").performClick();
        opened("第三个弯道提前减速，出弯再加速。");
        card(5075, "赛车俱乐部：交流改装与赛道心得").findViewById(R.id.image).performClick();
        opened("先升级轮胎，再升级引擎。");
        card(5074, "楚汉象棋：经典象棋，人机对战与残局").findViewById(R.id.image).performClick();
        opened("经典象棋，人机对战与残局");
        ((RecyclerView) card(9011, "开心农场").findViewById(R.id.app_detail_video_recyclcer)).getChildAt(1).performClick();
        opened("种菜养殖，经营自己的农场");
        clickable(card(9018, "游戏分类"), "休闲益智").performClick();
        View category = opened("开心农场");
        // The category page must list that category's games and not the racer shown elsewhere.
        assertTrue(showsText(category, "方块消消乐") && !showsText(category, "极速飞车"));
        clickable(card(5089, "剑侠传说"), "剑侠传说").performClick();
        opened("武侠题材角色扮演");
    }

    /** The detail list: the list holding the entry card (5072). */
    private static RecyclerView list(View view) {
        // The list is recognised by a bound entry card (5072) among its children. A list not yet
        // showing that card is not found and yields null.
        if (view instanceof RecyclerView) {
            RecyclerView r = (RecyclerView) view;
            for (int i = 0; i < r.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = r.getChildViewHolder(r.getChildAt(i));
                if (holder instanceof BaseViewHolder && ((BaseViewHolder) holder).type() == 5072) {
                    return r;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int type(RecyclerView list, View card) {
        RecyclerView.ViewHolder holder = list.getChildViewHolder(card);
        // Holders that are not BaseViewHolder give -1, which matches no kind.
        return holder instanceof BaseViewHolder ? ((BaseViewHolder) holder).type() : -1;
    }

    private static boolean contains(int[] kinds, int type) {
        for (int kind : kinds) {
            if (kind == type) {
                return true;
            }
        }
        return false;
    }

    private void layOut() throws Exception {
        layOut(root);
    }

    /** Lays the screen out as the phone's (1080x1920), letting posted work and loaded images settle. */
    private static void layOut(View screen) throws Exception {
        for (int i = 0; i < 3; i++) {
            idle(1);
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
        }
    }

    // True only when the on-screen rect equals the view's full size. A view cut by the screen edge
    // or a parent's clip fails.
    private static boolean whollyShown(View view) {
        Rect shown = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(shown)
                && shown.width() == view.getWidth() && shown.height() == view.getHeight();
    }

    /** Scrolls the detail list from its top to the card of the type that shows the text, wholly on the screen. */
    private View card(int type, String text) throws Exception {
        list.scrollToPosition(0);
        for (int step = 0; step < 40; step++) {
            layOut();
            for (int i = 0; i < list.getChildCount(); i++) {
                View card = list.getChildAt(i);
                if (type(list, card) == type && showsText(card, text)
                        && whollyShown(card)) {
                    return card;
                }
            }
            list.scrollBy(0, 500);
        }
        throw new AssertionError("no card " + type + " showing " + text);
    }

    private static View cardIn(View screen, int type) {
        if (screen instanceof RecyclerView) {
            RecyclerView r = (RecyclerView) screen;
            for (int i = 0; i < r.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = r.getChildViewHolder(r.getChildAt(i));
                if (holder instanceof BaseViewHolder && ((BaseViewHolder) holder).type() == type) {
                    return r.getChildAt(i);
                }
            }
        }
        for (int i = 0; screen instanceof ViewGroup && i < ((ViewGroup) screen).getChildCount(); i++) {
            View found = cardIn(((ViewGroup) screen).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view that takes the tap on the shown text: the text's view or its nearest parent with a listener. */
    private static View clickable(View view, String text) {
        if (view instanceof TextView && view.isShown() && String.valueOf(((TextView) view).getText()).equals(text)) {
            View v = view;
            while (v != null && !v.hasOnClickListeners()) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            return v;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Builds the page the last tap started and gives its root once it shows the text. */
    private View opened(final String text) throws Exception {
        // A looper round first, so the tap's posted start is recorded. The page class is taken
        // from the intent's component, so any activity can be opened this way.
        idle(1);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing opened for " + text, next);
        Activity page = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        final View pageRoot = page.getWindow().getDecorView();
        assertTrue(text, waitFor(pageRoot, () -> showsText(pageRoot, text)));
        return pageRoot;
    }

    /** Each shown text of the card: laid out whole (no line cut off or ellipsized, inside its view and the card) and apart from the others. */
    private static void assertWholeAndApart(View card) {
        List<TextView> texts = new ArrayList<TextView>();
        texts(card, texts);
        Rect cardRect = new Rect();
        card.getGlobalVisibleRect(cardRect);
        List<Rect> rects = new ArrayList<Rect>();
        for (TextView text : texts) {
            String name = String.valueOf(text.getText());
            Layout layout = text.getLayout();
            assertNotNull(name, layout);
            // The laid-out text must fit the height left after padding, so no line is cut off at
            // the bottom.
            assertTrue(name, layout.getHeight() <= text.getHeight() - text.getTotalPaddingTop() - text.getTotalPaddingBottom());
            for (int line = 0; line < layout.getLineCount(); line++) {
                assertEquals(name, 0, layout.getEllipsisCount(line));
                // Line widths are floats and are allowed 1 px over the padded width.
                assertTrue(name, layout.getLineWidth(line)
                        <= text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight() + 1);
            }
            Rect rect = new Rect();
            assertTrue(name, text.getGlobalVisibleRect(rect) && rect.width() == text.getWidth()
                    && rect.height() == text.getHeight() && cardRect.contains(rect));
            for (Rect other : rects) {
                // Rect.intersects is strict, so texts that only share an edge count as apart.
                assertFalse(name, Rect.intersects(rect, other));
            }
            rects.add(rect);
        }
    }

    /** The card's shown texts; of a strip scrolled sideways, those of its items wholly on the screen. */
    private static void texts(View view, List<TextView> into) {
        // Any child of a RecyclerView not wholly shown is skipped with all its texts. This covers
        // items of a sideways strip, and the card itself if it is not wholly shown.
        if (view.getParent() instanceof RecyclerView && !whollyShown(view)) {
            return;
        }
        // Edit fields and blank texts are left out of the checks.
        if (view instanceof TextView && !(view instanceof EditText) && view.isShown()
                && ((TextView) view).getText().toString().trim().length() > 0) {
            into.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
    }
}
