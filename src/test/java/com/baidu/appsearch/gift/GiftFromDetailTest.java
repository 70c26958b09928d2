package com.baidu.appsearch.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.appsearch.HomeTabHost;
import com.baidu.appsearch.MainActivity;
import com.baidu.appsearch.R;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.appdistribute.caller.LoginHelper;
import com.baidu.appsearch.core.CommonActivity;
import com.baidu.appsearch.home.FrameworkTabHost;
import com.baidu.appsearch.login.LoginManager;
import com.baidu.appsearch.ui.LayoutScreensTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * Gifts reached by taps from the start: a game's detail page holds its gift section, a gift row opens the
 * gift page with other games' gifts recommended, where the code is taken and the app bar opens the game.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftFromDetailTest extends TestApp {

    /** The view showing the text whole, or its nearest parent that takes taps. */
    private static View tappable(View view, String text) {
        // Returns null when no shown text view matches. Otherwise it climbs parents until one has
        // a click listener, since rows often take the tap on a container rather than on the text.
        View found = find(view, text);
        while (found != null && !found.hasOnClickListeners()) {
            found = (View) found.getParent();
        }
        return found;
    }

    private static View find(View view, String text) {
        // The match is on the whole text and only on shown views, so hidden copies and longer
        // texts holding the same words are passed over. The search is depth first, and the first
        // match in child order wins.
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

    /**
     * Each call takes the next started intent, so calls must follow the order of the taps. The
     * page is built with that intent, so its extras reach it.
     */
    private <T extends Activity> T opened(Class<T> page) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(page.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(page, next).setup().get();
    }

    @Test
    @Config(shadows = {FrameworkTabHost.class, FrameworkTabHost.Spec.class})
    public void giftRowOpensGiftPageWhereCodeIsTaken() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeTabHost tabHost = (HomeTabHost) main.findViewById(R.id.main_activity_tab_host_id);
        // Tabs arrive after start-up. Tapping before all four exist would hit the wrong tab or
        // none.
        assertTrue(waitFor(null, () -> tabHost.getTabWidget().getTabCount() == 4));
        tabHost.getTabWidget().getChildTabViewAt(1).performClick();
        final View games = main.getWindow().getDecorView();
        assertTrue(waitFor(games, () -> tappable(games, "极速飞车") != null));
        tappable(games, "极速飞车").performClick();
        // Lets the tap's activity start land before opened reads it.
        idle(1);

        // the game's detail page: its gift section, a row per gift, and the gift count card
        final View detail = opened(CommonActivity.class).getWindow().getDecorView();
        assertTrue(waitFor(detail, () -> showsText(detail, "周末礼包") && showsText(detail, "共2个礼包")));
        assertTrue(showsText(detail, "新手礼包") && showsText(detail, "剩余：320") && showsText(detail, "剩余：45")
                && showsText(detail, "极速飞车礼包") && showsText(detail, "领取"));
        LayoutScreensTest.assertControlsShow(detail);
        // the count card's link lists the game's gifts
        tappable(detail, "查看更多礼包").performClick();
        // The list page is opened over the detail page, which stays alive, so the detail views can
        // still be searched and tapped below.
        final View list = opened(CommonActivity.class).getWindow().getDecorView();
        assertTrue(waitFor(list, () -> showsText(list, "新手礼包") && showsText(list, "周末礼包")));

        assertTrue(waitFor(detail, () -> tappable(detail, "新手礼包") != null)); // laid out again after its later cards
        tappable(detail, "新手礼包").performClick();
        idle(1);
        // the gift page (detail type 2): the gift, its game's bar and the other games' gifts recommended
        GiftDetailActivity page = opened(GiftDetailActivity.class);
        // The default is 0, so a missing extra fails rather than passing.
        assertEquals(2, page.getIntent().getIntExtra("detail_type", 0));
        final View root = page.getWindow().getDecorView();
        assertTrue(waitFor(root, () -> showsText(root, "金币x5000，改装券x2") && showsText(root, "剑侠传说：江湖礼包")));
        assertTrue(showsText(root, "热门礼包") && showsText(root, "超值礼包") && showsText(root, "开心农场：丰收礼包"));
        // the app bar: the gift's game, its category and download button
        View bar = page.findViewById(R.id.gift_detail_app_container);
        assertTrue(showsText(bar, "极速飞车") && showsText(bar, "赛车竞速"));
        LayoutScreensTest.assertControlsShow(root);

        // the code is taken and shown
        handAccount();
        // Taking a code needs a logged-in account. The account is handed over and logged in before
        // the tap.
        LoginHelper.loginOrLoginOut(true);
        final TextView status = (TextView) page.findViewById(R.id.gift_item_status);
        page.findViewById(R.id.gift_item_action).performClick();
        // The status text changes only after the server answers, so it is polled for the served
        // code's prefix.
        assertTrue(waitFor(root, () -> status.getText().toString().startsWith("兑换码：2001-")));
        LoginManager.getInstance(app).logout();

        // the app bar opens the game's detail page
        bar.performClick();
        final View game = opened(CommonActivity.class).getWindow().getDecorView();
        assertTrue(waitFor(game, () -> showsText(game, "漂移竞速，多人联机")));

        // a recommended gift opens its own gift page (detail type 1)
        idle(10);
        // The tap goes to the gift page's root, which still exists under the game page opened from
        // its bar.
        tappable(root, "剑侠传说：江湖礼包").performClick();
        GiftDetailActivity other = opened(GiftDetailActivity.class);
        assertEquals(1, other.getIntent().getIntExtra("detail_type", 0));
        final View otherRoot = other.getWindow().getDecorView();
        assertTrue(waitFor(otherRoot, () -> showsText(otherRoot, "元宝x200，经验丹x5") && showsText(otherRoot, "剑侠传说")));
    }
}
