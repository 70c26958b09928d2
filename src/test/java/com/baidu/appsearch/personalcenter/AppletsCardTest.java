package com.baidu.appsearch.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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
import com.baidu.gptplugin.GPTPlugin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The personal centre's applets card (17001): 我的关注 of a signed-in user shows the user's applets, each
 * named under its icon; an applet's tap starts the mini program runtime (the swan app plugin) on its id.
 */
@RunWith(RobolectricTestRunner.class)
public class AppletsCardTest extends TestApp {

    /** The plugin runtime's starts, as the runtime records them (this build cannot load a plugin's code). */
    @Implements(GPTPlugin.class)
    public static class StartedPlugins {
        static final List<Intent> STARTED = new ArrayList<Intent>();

        /**
         * Records the intent and reports the start as done, so the card acts as if the plugin
         * started.
         */
        @Implementation
        protected static boolean startService(Context context, Intent intent) {
            STARTED.add(intent);
            return true;
        }
    }

    @After
    public void logout() {
        LoginManager.getInstance(app).logout();
        // Cleared so the next test's count of starts begins at 0.
        StartedPlugins.STARTED.clear();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi", instrumentedPackages = "com.baidu.gptplugin",
            shadows = {FrameworkTabHost.class, FrameworkTabHost.Spec.class, StartedPlugins.class})
    public void attentionPageShowsTheUsersAppletsThatOpenTheirMiniPrograms() throws Exception {
        handAccount();
        LoginManager.getInstance(app).login();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final HomeTabHost tabs = (HomeTabHost) main.findViewById(R.id.main_activity_tab_host_id);
        assertTrue(waitFor(null, () -> tabs.getViewTab3() != null));
        tabs.getViewTab3().performClick(); // 我的
        assertTrue(waitFor(null, () -> main.findViewById(R.id.rl_my_attention) != null));
        main.findViewById(R.id.rl_my_attention).performClick();
        // The 我的关注 tap starts a CommonActivity, built here from that intent.
        Activity page = Robolectric.buildActivity(CommonActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final View root = page.getWindow().getDecorView();
        final RecyclerView list = (RecyclerView) root.findViewById(R.id.recyclerview);
        // Exactly one 17001 card, and its last applet's name shown, means the list has loaded.
        assertTrue(waitFor(root, () -> DistributeCardsTest.cards(list, 17001).size() == 1
                && showsText(list, "书虫阅读")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the card's fade-in
        // Laid out at 1080 x 1920 px, which is 360dp x 640dp at xxhdpi's density of 3.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View card = DistributeCardsTest.cards(list, 17001).get(0);
        RecyclerView applets = (RecyclerView) card.findViewById(R.id.fiction_recycleview);
        // Four applets, matching the four names after the card's header texts.
        assertEquals(4, applets.getChildCount());
        List<TextView> texts = new ArrayList<TextView>();
        shownTexts(card, texts);
        List<String> names = new ArrayList<String>();
        for (TextView text : texts) {
            names.add(String.valueOf(text.getText()));
        }
        // The header texts come first, then the applets in layout order, because shownTexts walks
        // the tree depth first.
        assertEquals("[我的小程序, 更多, 随手记事, 晴雨天气, 光影相机, 书虫阅读]", names.toString());
        DistributeCardsTest.assertWholeAndApart(texts.toArray(new TextView[0]));
        LayoutScreensTest.assertControlsShow(root);

        // an applet starts the swan app plugin's service on its mini program id
        applets.getChildAt(1).performClick();
        // Exactly one start: the tap must not start the service twice.
        assertEquals(1, StartedPlugins.STARTED.size());
        Intent start = StartedPlugins.STARTED.get(0);
        assertEquals("com.baidu.appsearch.swanapp", start.getComponent().getPackageName());
        assertEquals("mp1002", start.getStringExtra("appid"));
    }

    /**
     * Collects the shown TextViews depth first. A hidden view's whole subtree is skipped, even if
     * its children are set visible.
     */
    private static void shownTexts(View view, List<TextView> into) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            into.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownTexts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
