package com.baidu.appsearch.searchresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.MainActivity;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.core.CommonActivity;
import com.baidu.appsearch.home.FrameworkTabHost;
import com.baidu.appsearch.pulginapp.PluginDownloadActivity;
import com.baidu.appsearch.ui.LayoutScreensTest;
import com.baidu.gptplugin.GPTPlugin;
import com.baidu.xray.agent.XraySDK;
import com.baidu.xray.agent.collector.AgentDataProvider;
import com.baidu.xray.agent.core.ConfigPullThread;
import com.baidu.xray.agent.upload.AgentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Scanner;

/**
 * Search pages from the start: the search page's hot words (a word searched by its page id, a word
 * that opens its mini program, a plugin's word that opens the plugin's page); a word's result page
 * with its popular tab (apps side by side) and a plugin's tab; the result foot's web search page,
 * paged by "pn".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // image-only controls: legacy graphics report their images without alpha
@Config(qualifiers = "w360dp-h640dp-xxhdpi", instrumentedPackages = "com.baidu.gptplugin",
        shadows = {FrameworkTabHost.class, FrameworkTabHost.Spec.class, SearchPagesTest.ServiceStarts.class})
public class SearchPagesTest extends TestApp {

    /** The plugin runtime's service starts (this build cannot load a plugin's code). */
    @Implements(GPTPlugin.class)
    public static class ServiceStarts {
        static final List<Intent> STARTED = new ArrayList<Intent>();

        @Implementation
        protected static boolean startService(Context context, Intent intent) {
            STARTED.add(intent);
            return true;
        }
    }

    private static View tappable(View view, String text) {
        if (view instanceof TextView && view.isShown() && String.valueOf(((TextView) view).getText()).equals(text)) {
            while (view != null && !view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = tappable(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps a tab and lets the pager scroll to it. */
    private static void tab(View root, String title) {
        tappable(root, title).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static ViewPager pager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewPager found = pager(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The pager's page on screen. */
    private static View current(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    private Activity open(Intent intent) {
        assertNotNull(intent);
        if (intent.getComponent().getClassName().equals(PluginDownloadActivity.class.getName())) {
            return Robolectric.buildActivity(PluginDownloadActivity.class, intent).setup().get();
        }
        return Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
    }

    private Intent tapAndNext(View control) throws InterruptedException {
        Thread.sleep(500); // the detail launcher drops a launch within 500 ms of the last
        shadowOf(app).clearNextStartedActivities();
        control.performClick();
        idle(2);
        return shadowOf(app).getNextStartedActivity();
    }

    /** The search page that the home search box opens, once its hot words show. */
    private View searchPage() throws Exception {
        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(main.getWindow().getDecorView(), () -> main.findViewById(AppResources.Id.libui_titlebar_search_box) != null
                && main.findViewById(AppResources.Id.libui_titlebar_search_box).isShown()));
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(AppResources.Id.libui_titlebar_search_box).performClick();
        final View middle = open(shadowOf(app).getNextStartedActivity()).getWindow().getDecorView();
        assertTrue(waitFor(middle, () -> showsText(middle, "热门搜索") && showsText(middle, "记事本插件")));
        return middle;
    }

    @Test
    public void hotWordsSearchOpenAMiniProgramAndAPluginsPage() throws Exception {
        View middle = searchPage();
        middle.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        middle.layout(0, 0, 1080, 1920);
        LayoutScreensTest.assertControlsShow(middle);

        // the top word (route 44) opens the word's result page
        final View result = open(tapAndNext(tappable(middle, "律动音乐"))).getWindow().getDecorView();
        assertTrue(waitFor(result, () -> showsText(result, "为您找到“律动音乐”的相关结果")));
        // the second (route 103) starts its mini program
        ServiceStarts.STARTED.clear();
        tappable(middle, "极速飞车").performClick();
        assertEquals(1, ServiceStarts.STARTED.size());
        assertEquals("mp1009", ServiceStarts.STARTED.get(0).getStringExtra("appid"));
        // the plugin's word (route 109) opens the plugin's page, which downloads and starts it
        Thread.sleep(500);
        shadowOf(app).clearNextStartedActivities();
        tappable(middle, "记事本插件").performClick();
        Intent plugin = shadowOf(app).getNextStartedActivity();
        if (plugin.getComponent() == null) { // the route hands its caller an intent with no target too
            plugin = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(PluginDownloadActivity.class.getName(), plugin.getComponent().getClassName());
        assertEquals("com.example.plugin.notes", plugin.getStringExtra("package"));
        assertEquals("记事本插件", plugin.getStringExtra("plugin_name"));
        final Activity pluginPage = open(plugin);
        LayoutScreensTest.assertControlsShow(pluginPage.getWindow().getDecorView());
        assertTrue(waitFor(null, () -> GPTPlugin.isPluginInstalled("com.example.plugin.notes")));
    }

    @Test
    public void resultPageTabsAndTheFootsWebSearch() throws Exception {
        View middle = searchPage();
        EditText input = (EditText) middle.findViewById(AppResources.Id.search_result_search_textinput);
        input.setText("记事");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final View root = open(shadowOf(app).getNextStartedActivity()).getWindow().getDecorView();
        assertTrue(waitFor(root, () -> showsText(root, "随手记事") && showsText(root, "去网页搜索“记事”")));
        final ViewPager pager = pager(root);

        // the popular tab: the most popular apps side by side, each opening its page
        tab(root, "热门");
        assertTrue(waitFor(root, () -> pager.getCurrentItem() == 3 && showsText(current(pager), "律动音乐")));
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        LayoutScreensTest.assertControlsShow(root);
        final View detail = open(tapAndNext(tappable(current(pager), "律动音乐"))).getWindow().getDecorView();
        assertTrue(waitFor(detail, () -> showsText(detail, "在线听歌与歌词同步")));

        // the plugin's tab downloads and installs the plugin in place (this build's plugin runtime
        // cannot load the plugin's page, so the tab then offers to load it again)
        tappable(root, "记事本插件").performClick();
        final View plugin = root.findViewById(com.baidu.appsearch.R.id.plugin_tab_loading);
        assertTrue(waitFor(root, () -> pager.getCurrentItem() == 4 && GPTPlugin.isPluginInstalled("com.example.plugin.notes")
                && showsText(plugin, "重新加载")));
        LayoutScreensTest.assertControlsShow(plugin);

        // the foot opens the web search page: the word's results, ten a page, turned by its buttons
        tappable(root, "综合").performClick();
        final View web = open(tapAndNext(tappable(root, "去网页搜索“记事”"))).getWindow().getDecorView();
        final WebView view = (WebView) web.findViewById(AppResources.Id.search_web_view);
        assertTrue(waitFor(web, () -> shadowOf(view).getLastLoadedUrl() != null));
        String first = shadowOf(view).getLastLoadedUrl();
        assertTrue(first, first.contains("pn=0"));
        try (InputStream in = new URL(first).openStream()) {
            String page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(page, page.contains("随手记事") && page.contains("第 1 页"));
        }
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        assertTrue(showsText(web, "第 1 页"));
        LayoutScreensTest.assertControlsShow(web);
        web.findViewById(AppResources.Id.forward_btn).performClick();
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("pn=10"));
        assertTrue(showsText(web, "第 2 页") && web.findViewById(AppResources.Id.backward_btn).isShown());
        web.findViewById(AppResources.Id.backward_btn).performClick();
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("pn=0") && showsText(web, "第 1 页"));
    }

    @Test
    public void typedWordNotKeptInTheMonitoringAgentsEvents() throws Exception {
        View middle = searchPage();
        // the agent's collection is switched on by the settings it pulls from the app's server
        new ConfigPullThread(XraySDK.getAgentConfig().getApplicationToken(), AgentDataProvider.getVersionName(), app).run();
        EditText input = (EditText) middle.findViewById(AppResources.Id.search_result_search_textinput);
        input.setText("wallpaper");
        final String[] events = {""};
        assertTrue(waitFor(null, () -> {
            try {
                events[0] = AgentManager.getInstance().getDataConfig().toString();
            } catch (ConcurrentModificationException e) {
                return false;
            }
            return events[0].contains("EditText");
        }));
        assertFalse(events[0], events[0].contains("wallpaper"));
    }
}
