package com.baidu.appsearch.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.HomeTabHost;
import com.baidu.appsearch.MainActivity;
import com.baidu.appsearch.R;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.core.CommonActivity;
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

import java.time.Duration;

/**
 * The personal centre's card pages: 我的关注 of a signed-in user shows the groups the user follows in the
 * followed-groups card; a group opens its page, the more button the community feed.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterCardsTest extends TestApp {

    @After
    public void logout() {
        // Signs out so that the next test starts signed out.
        LoginManager.getInstance(app).logout();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = {FrameworkTabHost.class, FrameworkTabHost.Spec.class})
    public void attentionPageShowsFollowedGroupsThatOpenTheirPages() throws Exception {
        handAccount();
        LoginManager.getInstance(app).login();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final HomeTabHost tabs = (HomeTabHost) main.findViewById(R.id.main_activity_tab_host_id);
        assertTrue(waitFor(null, () -> tabs.getViewTab3() != null));
        tabs.getViewTab3().performClick(); // 我的
        assertTrue(waitFor(null, () -> main.findViewById(R.id.rl_my_attention) != null));
        main.findViewById(R.id.rl_my_attention).performClick();
        Activity page = Robolectric.buildActivity(CommonActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final View root = page.getWindow().getDecorView();
        final RecyclerView list = (RecyclerView) root.findViewById(R.id.recyclerview);
        // The page is ready once there is one 16010 card and it shows one of the followed groups.
        assertTrue(waitFor(root, () -> DistributeCardsTest.cards(list, 16010).size() == 1
                && showsText(list, "效率工具控")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the card's fade-in
        // Laid out at 1080 x 1920 px, which is 360dp x 640dp at xxhdpi's density of 3.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View card = DistributeCardsTest.cards(list, 16010).get(0);
        RecyclerView groups = (RecyclerView) card.findViewById(R.id.themelist);
        assertEquals(3, groups.getChildCount());
        TextView[] names = new TextView[3];
        View racing = null;
        for (int i = 0; i < 3; i++) {
            names[i] = (TextView) groups.getChildAt(i).findViewById(R.id.theme_name);
            // The racing group is found by its name, not by its position. If it is missing, racing
            // stays null and the tap below throws.
            if ("赛车俱乐部".contentEquals(names[i].getText())) {
                racing = groups.getChildAt(i);
            }
        }
        DistributeCardsTest.assertWholeAndApart(DistributeCardsTest.text(card, R.id.title),
                DistributeCardsTest.text(card, R.id.morebtn), names[0], names[1], names[2]);
        assertEquals("我关注的小组", String.valueOf(DistributeCardsTest.text(card, R.id.title).getText()));
        LayoutScreensTest.assertControlsShow(root);

        racing.performClick();
        // Each assertOpened takes the page's next started activity, so the taps must come in this
        // order.
        assertOpened(page, "交流改装与赛道心得");
        card.findViewById(R.id.morebtn).performClick();
        assertOpened(page, "先升级轮胎，再升级引擎。");
    }

    /** Fails unless the tap opened a page that shows the text. */
    private void assertOpened(Activity from, final String text) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(CommonActivity.class, next).setup().get();
        final View root = page.getWindow().getDecorView();
        // The text is the failure message, so a failed wait names the page that did not show.
        assertTrue(text, waitFor(root, () -> showsText(root, text)));
    }
}
