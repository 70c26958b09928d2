package com.baidu.sowhat;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.HomeTabHost;
import com.baidu.appsearch.MainActivity;
import com.baidu.appsearch.R;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.core.CommonActivity;
import com.baidu.appsearch.distribute.DistributeCardsTest;
import com.baidu.appsearch.home.FrameworkTabHost;
import com.baidu.appsearch.ui.LayoutScreensTest;
import com.baidu.sowhat.comment.CommentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The community tab's pages, from the app's start: a video trend's comment button opens its page with the
 * trend's group, title and video (16011) over its replies; the group recommend entry opens the follow page
 * with its tabs of recommended groups (28009) and the groups of the user's apps (26004). The video card
 * (11003) of the home page's 视频 list shows its volume button before it plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = {FrameworkTabHost.class, FrameworkTabHost.Spec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityContainersTest extends TestApp {

    // Set by communityCard or the test itself; open() is given it to take the next started
    // activity.
    private MainActivity main;

    /** The first bound card of the kind on the community tab that shows the text. */
    private View communityCard(final int type, final String text) throws Exception {
        // Builds a fresh MainActivity on every call.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final HomeTabHost tabs = (HomeTabHost) main.findViewById(R.id.main_activity_tab_host_id);
        // Waits for all 4 tabs, so index 3 exists.
        assertTrue(waitFor(null, () -> tabs.getTabWidget().getTabCount() == 4));
        tabs.getTabWidget().getChildTabViewAt(3).performClick(); // 社区
        final View home = main.getWindow().getDecorView();
        final List<View> found = new ArrayList<View>();
        assertTrue(waitFor(home, () -> {
            // Cleared on each poll, so only the last pass counts. The first card in depth-first
            // order is returned.
            found.clear();
            for (RecyclerView list : lists(home)) {
                for (View card : DistributeCardsTest.cards(list, type)) {
                    if (showsText(card, text)) {
                        found.add(card);
                    }
                }
            }
            return !found.isEmpty();
        }));
        return found.get(0);
    }

    // Collects only shown lists, depth first with a parent before its children.
    // lists(pager).get(1) relies on this order.
    private static List<RecyclerView> lists(View view) {
        List<RecyclerView> found = new ArrayList<RecyclerView>();
        if (view instanceof RecyclerView && view.isShown()) {
            found.add((RecyclerView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(lists(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    // Opens whatever was started next in CommonActivity, whatever its target, and fails if nothing
    // was started.
    private static Activity open(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        return Robolectric.buildActivity(CommonActivity.class, next).setup().get();
    }

    /** Lays the page out on the phone's screen and checks each control shows something. */
    private static void assertShows(View root) {
        // Advances 1 s so the cards finish fading in before layout and the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the cards' fade-in
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        LayoutScreensTest.assertControlsShow(root);
    }

    @Test
    public void videoTrendCommentOpensItsPageWithTheVideo() throws Exception {
        communityCard(12000, "极速飞车").findViewById(R.id.iv_comment).performClick();
        Activity page = open(main);
        final View root = page.getWindow().getDecorView();
        final RecyclerView list = (RecyclerView) root.findViewById(R.id.recyclerview);
        assertTrue(waitFor(root, () -> DistributeCardsTest.cards(list, 16011).size() == 1
                && DistributeCardsTest.cards(list, 16001).size() == 1 && showsText(root, "录了一段第三个弯道的过弯视频。")));
        View theme = DistributeCardsTest.cards(list, 16001).get(0);
        View title = DistributeCardsTest.cards(list, 16006).get(0);
        assertTrue(showsText(theme, "赛车俱乐部") && showsText(title, "极速飞车") && showsText(title, "来源: 赛车俱乐部"));
        assertTrue(DistributeCardsTest.cards(list, 11014).size() == 1);
        // the video's volume button shows its image
        View video = DistributeCardsTest.cards(list, 16011).get(0);
        assertNotNull(((ImageView) video.findViewById(R.id.volumebtn)).getDrawable());
        assertShows(root);
        // the trend's group, title and video, scrolled up on the screen
        list.scrollBy(0, theme.getTop());
        assertShows(root);
        // Looks the cards up again after the scroll, because views may have been rebound or
        // recycled.
        theme = DistributeCardsTest.cards(list, 16001).get(0);
        title = DistributeCardsTest.cards(list, 16006).get(0);
        DistributeCardsTest.assertWholeAndApart((TextView) theme.findViewById(R.id.topicname),
                (TextView) theme.findViewById(R.id.subtitle), (TextView) title.findViewById(R.id.desc),
                (TextView) title.findViewById(R.id.from));
        theme.performClick();
        assertNotNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void groupRecommendOpensFollowPageWithItsTabs() throws Exception {
        communityCard(18002, "小组推荐").findViewById(R.id.group_title).performClick();
        Activity page = open(main);
        final View root = page.getWindow().getDecorView();
        assertTrue(waitFor(root, () -> showsText(root, "推荐") && showsText(root, "我的应用")
                && showsText(root, "赛车俱乐部") && showsText(root, "效率工具控")
                && root.findViewById(R.id.to_search_btn) != null && root.findViewById(R.id.to_search_btn).isShown()));
        assertShows(root);
        root.findViewById(R.id.to_search_btn).performClick();
        assertNotNull(shadowOf(page).getNextStartedActivity());

        // the groups of the user's apps, in the other tab; a group opens its page
        clickable(root, "我的应用").performClick();
        final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) root.findViewById(R.id.viewpager);
        // The second shown list in the pager belongs to the "我的应用" tab and must hold exactly 3
        // group cards; get(1) below is the middle one.
        assertTrue(waitFor(root, () -> pager.getCurrentItem() == 1 && lists(pager).size() == 2
                && DistributeCardsTest.cards(lists(pager).get(1), 18002).size() == 3));
        assertShows(root);
        View group = DistributeCardsTest.cards(lists(pager).get(1), 18002).get(1);
        assertTrue(showsText(group, "农场主之家") && showsText(group, "种菜经验分享"));
        group.findViewById(R.id.group_title).performClick();
        assertNotNull(shadowOf(page).getNextStartedActivity());
    }

    /** The shown text view with the text, or the nearest view around it that takes taps. */
    private static View clickable(View root, String text) {
        View view = CommentTest.find(root, TextView.class, text);
        // Climbs the parents until one has a click listener, returning null if the text is not
        // found or no view around it takes taps.
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    @Test
    public void appVideoCardShowsItsVolumeButtonBeforePlaying() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View home = main.getWindow().getDecorView();
        final List<View> cards = new ArrayList<View>();
        assertTrue(waitFor(home, () -> {
            // The tab may appear only after loading, so it is looked up on each poll. It is
            // clicked only while not selected, so polling does not tap it again.
            View tab = clickable(home, "视频");
            if (tab != null && !tab.isSelected()) {
                tab.performClick();
            }
            cards.clear();
            for (RecyclerView list : lists(home)) {
                cards.addAll(DistributeCardsTest.cards(list, 11003));
            }
            return !cards.isEmpty();
        }));
        ImageView volume = (ImageView) cards.get(0).findViewById(R.id.volumebtn);
        assertTrue(volume.isShown() && volume.getDrawable() != null);
        assertShows(home);
    }
}
