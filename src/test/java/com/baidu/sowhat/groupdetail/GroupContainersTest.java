package com.baidu.sowhat.groupdetail;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.appsearch.HomeTabHost;
import com.baidu.appsearch.MainActivity;
import com.baidu.appsearch.R;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.distribute.DistributeCardsTest;
import com.baidu.appsearch.home.FrameworkTabHost;
import com.baidu.appsearch.login.LoginManager;
import com.baidu.appsearch.ui.LayoutScreensTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


/**
 * A group's pages from the app's start: the community's group card opens the group's page through its
 * loading container (28002) in a relative group (1005); a game's group card opens the group's pager
 * (28001) with the group's posts (2027) and the group's tab (28007), which opens the group's page.
 * Posts show the day they were posted: on a strategy's page, a post's page and 我的动态.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FrameworkTabHost.class, FrameworkTabHost.Spec.class}, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupContainersTest extends TestApp {

    @Test
    public void communityGroupCardOpensGroupPageWithPostTimes() throws Exception {
        final View games = gamesTab();
        // a strategy: its post's page with the day it was posted
        tap(games, "新赛道攻略");
        final View strategy = opened("第三个弯道提前减速，出弯再加速。");
        assertTrue(waitFor(strategy, () -> showsText(strategy, "2024-04-08")));

        assertTrue(waitFor(games, () -> shown(games, "游戏攻略") != null));
        tap(games, "游戏攻略");
        View feed = opened("赛车俱乐部");
        final RecyclerView list = (RecyclerView) feed.findViewById(R.id.recyclerview);
        View groupCard = null;
        // Up to 60 steps of 600 px. Each step lays out first so the list binds the rows at the new
        // position before cards of type 16001 are looked for.
        for (int step = 0; step < 60 && groupCard == null; step++) {
            layOut(feed);
            groupCard = DistributeCardsTest.cards(list, 16001).isEmpty() ? null : DistributeCardsTest.cards(list, 16001).get(0);
            list.scrollBy(0, 600);
        }
        assertNotNull(groupCard);
        tap(groupCard, "赛车俱乐部");

        View group = opened("先升级轮胎，再升级引擎。");
        assertTrue(showsText(group, "赛车俱乐部") && showsText(group, "交流改装与赛道心得")
                && showsText(group, "第三个弯道提前减速，出弯再加速。"));
        layOut(group);
        DistributeCardsTest.assertWholeAndApart((TextView) shown(group, "交流改装与赛道心得"),
                (TextView) shown(group, "漂移王"), (TextView) shown(group, "先升级轮胎，再升级引擎。"));
        LayoutScreensTest.assertControlsShow(group);

        // a post: its page with the day it was posted
        tap(group, "先升级轮胎，再升级引擎。");
        final View post = opened("先升级轮胎，再升级引擎。");
        assertTrue(waitFor(post, () -> showsText(post, "2024-04-12")));
        layOut(post);
        LayoutScreensTest.assertControlsShow(post);
    }

    @Test
    public void gameGroupCardOpensPagerWithPostsAndGroupTab() throws Exception {
        View games = gamesTab();
        tap(games, "极速飞车");
        View detail = opened("漂移竞速，多人联机");
        View card = null;
        // Every list that can still scroll down moves 500 px per step, nested ones included, until
        // the card's text is shown or 60 steps pass.
        for (int step = 0; step < 60 && card == null; step++) {
            layOut(detail);
            card = shown(detail, "赛车俱乐部：交流改装与赛道心得");
            for (RecyclerView list : lists(detail, new java.util.ArrayList<RecyclerView>())) {
                list.scrollBy(0, 500);
            }
        }
        assertNotNull(card);
        // The text sits inside the card, and the tap goes to the image of the nearest ancestor
        // holding one.
        while (card.findViewById(R.id.image) == null) {
            card = (View) card.getParent();
        }
        card.findViewById(R.id.image).performClick();

        final View pager = opened("先升级轮胎，再升级引擎。");
        // Tab texts are looked up in the indicator only, so the group's name is matched there and
        // not elsewhere on the pager.
        View tabs = pager.findViewById(R.id.indicator);
        assertTrue(showsText(pager, "第三个弯道提前减速，出弯再加速。"));
        layOut(pager);
        DistributeCardsTest.assertWholeAndApart((TextView) shown(tabs, "帖子"), (TextView) shown(tabs, "赛车俱乐部"),
                (TextView) shown(pager, "漂移王"), (TextView) shown(pager, "先升级轮胎，再升级引擎。"));
        LayoutScreensTest.assertControlsShow(pager);

        // the group's tab opens the group's page
        tap(tabs, "赛车俱乐部");
        View group = opened("交流改装与赛道心得");
        assertTrue(waitFor(group, () -> showsText(group, "先升级轮胎，再升级引擎。")));
    }

    @Test
    public void myPostsShowTheDayTheyWerePosted() throws Exception {
        handAccount();
        // This runs before MainActivity is built, so the page starts logged in.
        LoginManager.getInstance(app).login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final HomeTabHost tabs = (HomeTabHost) main.findViewById(R.id.main_activity_tab_host_id);
        assertTrue(waitFor(null, () -> tabs.getViewTab3() != null));
        tabs.getViewTab3().performClick(); // 我的
        assertTrue(waitFor(null, () -> main.findViewById(R.id.dynamic_layout) != null));
        main.findViewById(R.id.dynamic_layout).performClick();
        final View mine = opened("把大任务拆成小清单。");
        assertTrue(waitFor(mine, () -> showsText(mine, "2024-04-02")));
    }

    @After
    public void logout() {
        // Runs after every test so the next one starts logged out.
        LoginManager.getInstance(app).logout();
    }

    /** The games tab of the app just started. */
    private View gamesTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final HomeTabHost tabHost = (HomeTabHost) main.findViewById(R.id.main_activity_tab_host_id);
        // Exactly four tabs; index 1 is the games tab.
        assertTrue(waitFor(null, () -> tabHost.getTabWidget().getTabCount() == 4));
        tabHost.getTabWidget().getChildTabViewAt(1).performClick();
        idle(1);
        final View games = main.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag()).getView();
        assertTrue(waitFor(games, () -> shown(games, "游戏攻略") != null && shown(games, "极速飞车") != null));
        return games;
    }

    /** Taps the shown text: its view or its nearest parent that takes taps. */
    private static void tap(View root, String text) {
        View v = shown(root, text);
        // Stops at null when the parent is not a View, so a text with no tappable ancestor fails
        // the assertion with that text.
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertNotNull(text, v);
        v.performClick();
    }

    private static View shown(View view, String text) {
        // Only views on screen match, and only on the whole text; a text that merely contains it
        // does not.
        if (view instanceof TextView && view.isShown() && String.valueOf(((TextView) view).getText()).equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static java.util.List<RecyclerView> lists(View view, java.util.List<RecyclerView> into) {
        // Only lists that can still scroll down are collected, so lists at their end are not
        // scrolled again.
        if (view instanceof RecyclerView && view.canScrollVertically(1)) {
            into.add((RecyclerView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            lists(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    /** Builds the page the last tap started and gives its root once it shows the text. */
    private View opened(final String text) throws Exception {
        // Lets the tap's posted work start the activity before the recorded intent is read.
        idle(1);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing opened for " + text, next);
        Activity page = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        final View root = page.getWindow().getDecorView();
        assertTrue(text, waitFor(root, () -> showsText(root, text)));
        return root;
    }

    /** Lays the screen out as the phone's (1080x1920), letting posted work and loaded images settle. */
    private static void layOut(View screen) throws Exception {
        // Three rounds: work posted or images loaded after one layout can change sizes, and the
        // next round lays them out again.
        for (int i = 0; i < 3; i++) {
            idle(1);
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
        }
    }
}
