package com.baidu.appsearch.searchresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.MainActivity;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.core.CommonActivity;
import com.baidu.appsearch.core.card.base.BaseViewHolder;
import com.baidu.appsearch.home.FrameworkTabHost;
import com.baidu.appsearch.ui.LayoutScreensTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The search result page reached from the start: the home search bar, a typed word, its total tab
 * with each kind of card the server sends for it, their taps; a word that finds nothing shows the
 * empty card.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // image-only controls: legacy graphics report their images without alpha
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = {FrameworkTabHost.class, FrameworkTabHost.Spec.class})
public class SearchResultCardsTest extends TestApp {

    /** The kinds of the cards bound in the shown lists (not the lists inside cards). */
    private static void kinds(View view, Set<Integer> bound) {
        // Only children currently attached to a list count. Cards beyond the laid-out height are
        // not seen until the root is laid out taller.
        if (view instanceof RecyclerView && view.isShown()) {
            RecyclerView list = (RecyclerView) view;
            for (int c = 0; c < list.getChildCount(); c++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(c));
                if (holder instanceof BaseViewHolder) {
                    // A set: a kind bound twice counts once. Kinds from earlier calls stay in it.
                    bound.add(((BaseViewHolder) holder).type());
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            kinds(((ViewGroup) view).getChildAt(i), bound);
        }
    }

    private static TextView text(View view, String text) {
        // Unlike an exact match, this takes the first shown text that contains the given text, in
        // depth-first order.
        if (view instanceof TextView && view.isShown() && String.valueOf(((TextView) view).getText()).contains(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Each text is shown whole in the laid-out root (not clipped, its lines not cut) and none overlaps another. */
    private static void assertWholeAndApart(View root, TextView... views) {
        // Each rectangle starts in the view's own coordinates. It is moved up one parent at a time
        // into root coordinates and clipped to each parent on the way.
        Rect[] shown = new Rect[views.length];
        for (int i = 0; i < views.length; i++) {
            TextView view = views[i];
            String name = String.valueOf(view.getText());
            shown[i] = new Rect(0, 0, view.getWidth(), view.getHeight());
            // root must be an ancestor of every view. Otherwise the climb reaches a parent that is
            // not a View and the cast fails.
            for (View v = view; v != root; v = (View) v.getParent()) {
                ViewGroup parent = (ViewGroup) v.getParent();
                // Subtracting the parent's scroll places the view where it is drawn, not where it
                // sits in the parent's content.
                shown[i].offset(v.getLeft() - parent.getScrollX(), v.getTop() - parent.getScrollY());
                // When there is no overlap, Rect.intersect returns false and leaves the rectangle
                // unchanged, so it is emptied by hand.
                if (!shown[i].intersect(0, 0, parent.getWidth(), parent.getHeight())) {
                    shown[i].setEmpty();
                }
            }
            // Clipping must not have shrunk the rectangle. A 300 px label whose parent cuts 40 px
            // keeps only 260 and fails.
            assertTrue(name, view.isShown() && shown[i].width() == view.getWidth() && shown[i].height() == view.getHeight());
            // getLayout() is null before layout, so the root must be measured and laid out first.
            Layout layout = view.getLayout();
            for (int line = 0; line < layout.getLineCount(); line++) {
                assertEquals(name, 0, layout.getEllipsisCount(line));
            }
            // The last line must end at the text's end, so nothing is dropped. The text's height
            // must fit inside the padding.
            assertTrue(name, layout.getLineEnd(layout.getLineCount() - 1) == view.getText().length()
                    && layout.getHeight() <= view.getHeight() - view.getTotalPaddingTop() - view.getTotalPaddingBottom());
            // The text must fit the lines it has. Two lines with 500 px inside the padding allow
            // up to 1000 px of text.
            assertTrue(name, view.getPaint().measureText(name) <= layout.getLineCount()
                    * (view.getWidth() - view.getTotalPaddingLeft() - view.getTotalPaddingRight()));
            // Each text is compared with the earlier ones: n texts give n(n-1)/2 checks.
            // Rect.intersects is strict, so rectangles that only share an edge pass.
            for (int j = 0; j < i; j++) {
                assertFalse(name, Rect.intersects(shown[i], shown[j]));
            }
        }
    }

    /** The view of the first bound card of a kind in the shown lists. */
    private static View card(View view, int kind) {
        // Null when no shown list has bound a card of this kind.
        if (view instanceof RecyclerView && view.isShown()) {
            RecyclerView list = (RecyclerView) view;
            for (int c = 0; c < list.getChildCount(); c++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(c));
                if (holder instanceof BaseViewHolder && ((BaseViewHolder) holder).type() == kind) {
                    return holder.itemView;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = card(((ViewGroup) view).getChildAt(i), kind);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view holding the text, or one of its parents, that takes taps. */
    private static View tappable(View root, String text) {
        View view = text(root, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Types the word on the search page and opens the result page it starts. */
    private Activity search(View middle, String word) throws Exception {
        EditText input = (EditText) middle.findViewById(AppResources.Id.search_result_search_textinput);
        input.setText(word);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The result page is always hosted in CommonActivity here. There is no queue clear before
        // reading, so the search must be the latest start.
        return Robolectric.buildActivity(CommonActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private Intent tapAndNext(View control) throws InterruptedException {
        Thread.sleep(500); // the detail launcher drops a launch within 500 ms of the last
        shadowOf(app).clearNextStartedActivities();
        control.performClick();
        // There is no idle here, so the tap must start its activity while the click runs.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void resultPageShowsEachKindAndItsTapsLeadOn() throws Exception {
        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(main.getWindow().getDecorView(), () -> main.findViewById(AppResources.Id.libui_titlebar_search_box) != null
                && main.findViewById(AppResources.Id.libui_titlebar_search_box).isShown()));
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(AppResources.Id.libui_titlebar_search_box).performClick();
        final View middle = Robolectric.buildActivity(CommonActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        // Lets the search page finish loading before a word is typed.
        idle(10);

        // "乐" finds one app and one game; the total tab shows them with the other kinds
        final View root = search(middle, "乐").getWindow().getDecorView();
        final Set<Integer> bound = new HashSet<Integer>();
        // Only membership is checked, not order or count.
        final List<Integer> served = Arrays.asList(360, 11009, 11020, 11017, 5121, 11019);
        assertTrue(waitFor(root, () -> {
            // bound keeps filling across polls, so a kind seen once stays counted.
            kinds(root, bound);
            return bound.containsAll(served) && showsText(root, "方块消消乐");
        }));
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertWholeAndApart(root, text(root, "为您找到“乐”的相关结果 2 个"), text(card(root, 11009), "应用"),
                text(root, "律动音乐"), text(card(root, 11020), "游戏"), text(root, "方块消消乐"), text(root, "暂无评分"),
                text(root, "620万下载 / 休闲益智"));
        LayoutScreensTest.assertControlsShow(root);
        // further down: the popular apps that did not match, two a page, and the foot
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        // A 20000 px tall layout lets the lists bind the cards further down, since only children
        // within the list's height are attached.
        root.layout(0, 0, 1080, 20000);
        assertWholeAndApart(root, text(root, "大家都在用"), text(root, "极速飞车"), text(root, "晴雨天气"),
                text(card(root, 5121), "赛车竞速"), text(card(root, 5121), "生活服务"),
                text(root, "去网页搜索“乐”"));
        LayoutScreensTest.assertControlsShow(root);

        // taps: a game row (its page with the game's data), an app row and a recommended app open
        // their details; the foot the web search page (26501)
        Intent detail = tapAndNext(tappable(root, "方块消消乐"));
        final View detailRoot = Robolectric.buildActivity(CommonActivity.class, detail).setup().get().getWindow().getDecorView();
        assertTrue(waitFor(detailRoot, () -> showsText(detailRoot, "三消闯关，上千关卡")));
        assertEquals(CommonActivity.class.getName(), tapAndNext(tappable(root, "律动音乐")).getComponent().getClassName());
        assertEquals(CommonActivity.class.getName(), tapAndNext(tappable(root, "极速飞车")).getComponent().getClassName());
        Intent web = tapAndNext(tappable(root, "去网页搜索“乐”"));
        assertEquals(CommonActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("info_json").contains("\"type\":26501"));
        // the games title turns to the games tab
        tappable(card(root, 11020), "游戏").performClick();
        idle(2);
        ViewPager pager = null;
        // Climbs from the game's text to its enclosing pager. With no pager above it, the climb
        // reaches a parent that is not a View and the cast fails.
        for (View v = text(root, "方块消消乐"); pager == null; v = (View) v.getParent()) {
            pager = v instanceof ViewPager ? (ViewPager) v : null;
        }
        // The games tab is pager index 2.
        assertEquals(2, pager.getCurrentItem());

        // a word that finds nothing: the empty card, whose tap leads to the web search too
        final View none = search(middle, "飞船").getWindow().getDecorView();
        assertTrue(waitFor(none, () -> {
            // A fresh set on each poll: only kinds bound on this page count, none from the earlier
            // result page.
            Set<Integer> shown = new HashSet<Integer>();
            kinds(none, shown);
            return shown.contains(11018) && showsText(none, "抱歉，没有找到“飞船”的相关结果");
        }));
        LayoutScreensTest.assertControlsShow(none);
        assertEquals(CommonActivity.class.getName(),
                tapAndNext(tappable(none, "去网页搜索“飞船”")).getComponent().getClassName());
    }
}
