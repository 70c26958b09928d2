package com.baidu.appsearch.distribute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.baidu.appsearch.CommonWebViewActivity;
import com.baidu.appsearch.MainActivity;
import com.baidu.appsearch.R;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.UrlHandlerActivity;
import com.baidu.appsearch.core.CommonActivity;
import com.baidu.appsearch.core.card.base.BaseViewHolder;
import com.baidu.appsearch.home.FrameworkTabHost;
import com.baidu.appsearch.ui.LayoutScreensTest;
import com.baidu.appsearch.ui.bannerviewpager.BannerCardViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * From the app's start, the recommend tab's 精选 list (HighDownloadRecommendCard) opens with the
 * high-download guide row, whose resources open the app's web page (HyperlinkContainer), its topic
 * (TopicDetailContainer), the daily picks (TodayDedupContainer) and the rank (TabListContainer);
 * lines further down open a theme page (ThemeHeaderContainer), the new apps (SlideCloseContainer
 * around NestedLoadingContainer), a gift shop web page (route 19), the download page's updates
 * (route 34) and an app by an intent (route 41).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h6667dp-xxhdpi", shadows = {FrameworkTabHost.class, FrameworkTabHost.Spec.class})
public class DistributePagesTest extends TestApp {

    // Set by startHome. tap(String) needs startHome to have run first.
    private View home;

    /** The first bound card of the kind in any list under the view. */
    private static View card(View view, int type) {
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int c = 0; c < list.getChildCount(); c++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(c));
                if (holder instanceof BaseViewHolder && ((BaseViewHolder) holder).type() == type) {
                    return list.getChildAt(c);
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = card(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // An exact match of the whole text on a shown TextView. Part of a text does not match.
    private static View withText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void shownTexts(View view, List<TextView> into) {
        // A hidden view hides its whole subtree, so the walk stops here.
        if (!view.isShown()) {
            return;
        }
        // Blank texts are left out; they cannot be cut or overlap visibly.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            into.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shownTexts(((ViewGroup) view).getChildAt(i), into);
        }
    }

    /** Each shown text under the view is whole (not cut or ellipsized) and overlaps no other. */
    private static void assertWholeAndApart(View view) {
        List<TextView> texts = new ArrayList<TextView>();
        shownTexts(view, texts);
        List<Rect> rects = new ArrayList<Rect>();
        for (TextView text : texts) {
            String name = String.valueOf(text.getText());
            Layout layout = text.getLayout();
            assertNotNull(name, layout);
            for (int line = 0; line < layout.getLineCount(); line++) {
                assertEquals(name, 0, layout.getEllipsisCount(line));
            }
            // Only the first line is checked. The +1 px allows for the float line width rounding
            // past the integer content width.
            assertTrue(name, layout.getLineWidth(0) <= text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight() + 1);
            Rect rect = new Rect();
            // Only the height must be whole here; the width is checked through the layout above.
            assertTrue(name, text.getGlobalVisibleRect(rect) && rect.height() == text.getHeight());
            for (Rect other : rects) {
                assertFalse(name, Rect.intersects(rect, other));
            }
            // Added after its own checks, so each pair is compared once.
            rects.add(rect);
        }
    }

    /** The next started page, opened and shown until it holds every text. */
    private Activity opened(Class<? extends Activity> page, final String... texts) throws Exception {
        // Consumes the next started intent, which must name the given page class.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(page.getName(), next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(page, next).setup().get();
        final View root = activity.getWindow().getDecorView();
        for (final String text : texts) {
            assertTrue(text, waitFor(root, () -> showsText(root, text)));
        }
        return activity;
    }

    /** The home page, shown until the 精选 list holds the guide row and the lines. */
    private void startHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = main.getWindow().getDecorView();
        // Waits for both the guide row (type 5148) and the 新品速递 line. The two can arrive at
        // different times.
        assertTrue(waitFor(home, () -> card(home, 5148) != null && withText(home, "新品速递") != null));
        // the pages cover the home page: its banner stops (the frozen test clock would never end its scroll)
        find(home, BannerCardViewPager.class).stopAutoScroll();
        // Drops what the home start queued, so the first tap's intent is the next one.
        shadowOf(app).clearNextStartedActivities();
    }

    private void tap(String text) throws Exception {
        tap(home, text);
    }

    /** Taps the shown text's nearest view that takes taps. */
    private static void tap(View page, String text) throws Exception {
        // 600 ms leaves 100 ms over that limit. A shorter wait lets a tap right after the last
        // open be ignored.
        Thread.sleep(600); // the app detail opens at most once in half a second
        View view = withText(page, text);
        // Climbs to the nearest view with a listener. With no match, or no such ancestor, this
        // fails instead of tapping.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps the shown text and checks that the app's detail page opens. */
    private void tapOpensDetail(View page, String text, String brief) throws Exception {
        // Cleared so the detail page's intent is the one checked.
        shadowOf(app).clearNextStartedActivities();
        tap(page, text);
        opened(CommonActivity.class, brief);
    }

    @Test
    public void guideRowOpensWebTopicDailyAndRankPages() throws Exception {
        startHome();
        View guide = card(home, 5148);
        assertWholeAndApart(guide);
        assertTrue(showsText(guide, "律动音乐") && showsText(guide, "官网") && showsText(guide, "排行榜"));
        LayoutScreensTest.assertControlsShow(guide);

        // the app's web page: a title bar over the web view loading the app's page
        tap("官网");
        Activity web = opened(CommonActivity.class, "律动音乐官网");
        final View webRoot = web.getWindow().getDecorView();
        final WebView[] view = new WebView[1];
        // The assignment inside the lambda keeps the found WebView for the url check.
        assertTrue(waitFor(webRoot, () -> (view[0] = find(webRoot, WebView.class)) != null
                && String.valueOf(shadowOf(view[0]).getLastLoadedUrl()).contains("/naserver/home/appweb?package=com.example.music&")));
        LayoutScreensTest.assertControlsShow(webRoot);

        // the topic: its title, subtitle and apps; the download button opens the download page
        tap("专题");
        Activity topic = opened(CommonActivity.class, "7款好用的工具", "律动音乐", "晴雨天气");
        View topicRoot = topic.getWindow().getDecorView();
        assertEquals("实用软件精选", String.valueOf(((CollapsingToolbarLayout) topicRoot.findViewById(R.id.collapsing_toolbar_layout)).getTitle()));
        assertWholeAndApart(card(topicRoot, 1));
        LayoutScreensTest.assertControlsShow(topicRoot);
        // Cleared so a non-null intent below proves the download button started it.
        shadowOf(app).clearNextStartedActivities();
        topicRoot.findViewById(R.id.btndownload).performClick();
        assertNotNull(shadowOf(app).getNextStartedActivity());

        // the daily picks: the day's title over its pictures, each opening its app
        tap("每日");
        Activity daily = opened(CommonActivity.class, "每日推荐", "律动音乐：在线听歌与歌词同步");
        View dailyRoot = daily.getWindow().getDecorView();
        assertWholeAndApart(card(dailyRoot, 5037));
        assertWholeAndApart(card(dailyRoot, 5074));
        LayoutScreensTest.assertControlsShow(dailyRoot);
        // This click bypasses tap(), so the half-second wait is repeated here.
        Thread.sleep(600);
        shadowOf(app).clearNextStartedActivities();
        card(dailyRoot, 5074).findViewById(R.id.image).performClick();
        opened(CommonActivity.class, "在线听歌与歌词同步");

        // the rank: 软件 and 游戏 tabs, each its lists' titles over their apps
        tap("排行");
        Activity rank = opened(CommonActivity.class, "软件", "游戏", "热门榜", "新品榜", "律动音乐");
        View rankRoot = rank.getWindow().getDecorView();
        assertWholeAndApart(card(rankRoot, 1));
        LayoutScreensTest.assertControlsShow(rankRoot);
        tapOpensDetail(rankRoot, "律动音乐", "在线听歌与歌词同步");
    }

    @Test
    public void webPageLinkThatNoAppOpensKeepsThePage() throws Exception {
        startHome();
        tap("官网");
        Activity web = opened(CommonActivity.class, "律动音乐官网");
        final View webRoot = web.getWindow().getDecorView();
        final WebView[] view = new WebView[1];
        assertTrue(waitFor(webRoot, () -> (view[0] = find(webRoot, WebView.class)) != null
                && shadowOf(view[0]).getLastLoadedUrl() != null));
        WebViewClient client = shadowOf(view[0]).getWebViewClient();
        // Marks the page loaded by hand, as Robolectric's WebView never finishes a load.
        client.onPageFinished(view[0], shadowOf(view[0]).getLastLoadedUrl());
        // a link on the loaded page goes to the system, where no app opens it
        shadowOf(app).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(view[0], "https://www.example.com/music"));
        assertFalse(web.isFinishing());
    }

    @Test
    public void linesOpenThemeNewAppsAndTheRoutesPages() throws Exception {
        startHome();
        // The line's title sits in a row; the whole row is checked.
        assertWholeAndApart((View) withText(home, "新品速递").getParent());

        // the topic's theme page: its header (title, followers, brief) over its apps
        tap("实用软件精选专题");
        Activity theme = opened(CommonActivity.class, "实用软件精选", "700人关注", "在线听歌与歌词同步，十五天预报与空气质量", "律动音乐");
        View themeRoot = theme.getWindow().getDecorView();
        assertWholeAndApart(themeRoot.findViewById(R.id.rl_root));
        LayoutScreensTest.assertControlsShow(themeRoot);
        tapOpensDetail(themeRoot, "晴雨天气", "十五天预报与空气质量");

        // the new apps, in a page closed by sliding down
        tap("新品速递");
        Activity news = opened(CommonActivity.class, "剑侠传说", "随手记事");
        View newsRoot = news.getWindow().getDecorView();
        assertWholeAndApart(card(newsRoot, 1));
        LayoutScreensTest.assertControlsShow(newsRoot);
        tapOpensDetail(newsRoot, "剑侠传说", "武侠题材角色扮演");

        // route 19: the gift shop web page
        tap("礼包与周边");
        // Only the intent is checked; the gift shop page is not built.
        Intent goods = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), goods.getComponent().getClassName());
        assertTrue(goods.getBooleanExtra("show_goods", false));
        assertTrue(goods.getStringExtra("load_url").contains("/naserver/home/appweb?package="));

        // route 34: the download page on its updates tab
        tap("应用更新");
        opened(CommonActivity.class, "应用升级", "忽略更新");

        // route 41: a sowhat intent that the app's URL handler routes to the app's detail
        tap("打开剑侠传说");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("sowhat", intent.getData().getScheme());
        // The handler below opens the detail, so the half-second wait applies to it too.
        Thread.sleep(600);
        // Robolectric resolves no sowhat scheme, so the intent is pointed at UrlHandlerActivity by
        // hand.
        Robolectric.buildActivity(UrlHandlerActivity.class, new Intent(intent).setClass(app, UrlHandlerActivity.class)).setup();
        opened(CommonActivity.class, "武侠题材角色扮演");
    }

    // Depth first, the view itself included. Returns the first instance, or null.
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
