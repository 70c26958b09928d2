package com.baidu.appsearch.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.appsearch.CommonWebViewActivity;
import com.baidu.appsearch.MainActivity;
import com.baidu.appsearch.R;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.cardstore.model.VideoDetailInfo;
import com.baidu.appsearch.core.card.base.BaseListAdapter;
import com.baidu.appsearch.core.card.base.BaseViewHolder;
import com.baidu.appsearch.core.card.base.view.HeaderFooterAdapter;
import com.baidu.appsearch.core.view.RecyclerImageView;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.LayoutScreensTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * The home page's image, video, theme, novel and mini program cards, from the app's start: the recommend tab's
 * 精选 list and its 视频 list show each served kind bound, its texts whole and apart, its controls showing; a
 * tap on each kind reaches its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeMediaCardsTest extends TestApp {

    /** The start screen. */
    private View decor;

    /** The cards of each kind on the shown list of the start screen's top tab, once all the kinds are bound. */
    private Map<Integer, View> openTopTab(final String title, final List<Integer> kinds) throws Exception {
        decor = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        final Map<Integer, View> cards = new HashMap<Integer, View>();
        assertTrue(cards.keySet().toString(), waitFor(decor, () -> {
            View tab = text(decor, title, true);
            if (tab != null && !tab.isSelected()) {
                tab.performClick();
            }
            cards.clear();
            collect(decor, cards);
            return cards.keySet().containsAll(kinds);
        }));
        return cards;
    }

    /** The start screen's card of a kind, laid out anew (a page opened over it may have had it rebound). */
    private View card(int kind) throws Exception {
        final Map<Integer, View> cards = new HashMap<Integer, View>();
        assertTrue(waitFor(decor, () -> {
            collect(decor, cards);
            return cards.containsKey(kind);
        }));
        return cards.get(kind);
    }

    private static void collect(View view, Map<Integer, View> cards) {
        if (view instanceof RecyclerView && view.isShown()) {
            RecyclerView list = (RecyclerView) view;
            for (int c = 0; c < list.getChildCount(); c++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(c));
                if (holder instanceof BaseViewHolder) {
                    cards.put(((BaseViewHolder) holder).type(), list.getChildAt(c));
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), cards);
        }
    }

    /** The shown text view with the text, or, when asked, the nearest view around it that takes taps. */
    private static View text(View view, String text, boolean clickable) {
        if (view instanceof TextView && view.isShown() && text.equals(String.valueOf(((TextView) view).getText()))) {
            View tapped = view;
            while (clickable && tapped != null && !tapped.hasOnClickListeners()) {
                tapped = tapped.getParent() instanceof View ? (View) tapped.getParent() : null;
            }
            return tapped;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = text(((ViewGroup) view).getChildAt(i), text, clickable);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Each text is shown whole (its words fit its width) and apart from the card's other texts. */
    private static void assertWholeAndApart(View card, String... texts) {
        List<Rect> shown = new ArrayList<Rect>();
        for (String t : texts) {
            TextView view = (TextView) text(card, t, false);
            assertNotNull(t, view);
            android.text.Layout layout = view.getLayout();
            assertTrue(t, view.getWidth() > 0 && layout.getHeight() <= view.getHeight() - view.getTotalPaddingTop() - view.getTotalPaddingBottom());
            for (int line = 0; line < layout.getLineCount(); line++) {
                assertTrue(t, layout.getEllipsisCount(line) == 0
                        && layout.getLineWidth(line) <= view.getWidth() - view.getTotalPaddingLeft() - view.getTotalPaddingRight());
            }
            Rect r = new Rect();
            view.getGlobalVisibleRect(r);
            assertEquals(t, view.getHeight(), r.height());
            for (Rect other : shown) {
                assertFalse(t, Rect.intersects(r, other));
            }
            shown.add(r);
        }
    }

    /** The activity the last tap started, set up. */
    private Activity next() throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
    }

    private View assertOpensShowing(View tapped, final String... texts) throws Exception {
        shadowOf(app).clearNextStartedActivities();
        Thread.sleep(500); // a user's pace: AppDetailLauncher drops a launch within 500 ms of the last
        tapped.performClick();
        idle(1);
        Activity page = next();
        final View root = page.getWindow().getDecorView();
        assertTrue(Arrays.toString(texts), waitFor(root, () -> {
            for (String t : texts) {
                if (!showsText(root, t)) {
                    return false;
                }
            }
            return true;
        }));
        // a phone's screen
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    @Test
    public void featuredListShowsImageThemeNovelAndMiniProgramCards() throws Exception {
        Map<Integer, View> cards = openTopTab("精选", Arrays.asList(11001, 11002, 11013, 11005, 11011, 13001, 13000, 15001, 15003));
        View root = cards.get(11001).getRootView();
        LayoutScreensTest.assertControlsShow(root);
        assertWholeAndApart(cards.get(11001), "极速飞车", "漂移竞速，多人联机");
        assertWholeAndApart(cards.get(11002), "律动音乐", "在线听歌与歌词同步");
        assertWholeAndApart(cards.get(11013), "热门游戏", "更多");
        assertWholeAndApart(cards.get(11005), "热门软件", "律动音乐", "晴雨天气", "行者地图", "随手记事");
        assertWholeAndApart(cards.get(11011), "推荐圈子", "赛车俱乐部", "农场主之家");
        assertWholeAndApart(cards.get(13001), "热门小说", "江湖夜雨", "一把旧剑，十年江湖。", "竹林生", "田园小记");
        assertWholeAndApart(cards.get(13000), "星河旅人", "少年驾船远行，穿过群星寻找故乡。", "南山客", "阅读");
        assertWholeAndApart(cards.get(15001), "小程序", "律动音乐", "极速飞车", "随手记事");
        assertWholeAndApart(cards.get(15003), "律动音乐", "在线听歌与歌词同步");

        // a picture card and a screenshots card open their app's page; a topic's app its own
        assertOpensShowing(card(11001).findViewById(R.id.app_single_img_card), "漂移竞速，多人联机");
        assertOpensShowing(card(11002).findViewById(R.id.app_score_layout), "在线听歌与歌词同步");
        assertOpensShowing(card(11005).findViewById(R.id.app_topic_card_item3), "步行、骑行与驾车导航");
        // the title entry opens the games' list; a theme its group's page
        assertOpensShowing(card(11013), "楚汉象棋", "极速飞车");
        assertOpensShowing(text(card(11011), "农场主之家", true), "前期种白菜，后期种草莓。");
        // a novel opens its page in the web view
        shadowOf(app).clearNextStartedActivities();
        text(card(13001), "田园小记", true).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        try (Scanner page = new Scanner(new URL(web.getStringExtra("load_url")).openStream(), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("回乡种田的四季日常。"));
        }
        shadowOf(app).clearNextStartedActivities();
        card(13000).findViewById(R.id.novel_action).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("load_url").endsWith("id=7001"));
        // the mini program card opens the list of mini programs, one item card each and the "more" entry
        assertOpensShowing(card(15001), "行者地图", "步行、骑行与驾车导航", "更多小程序");
    }

    @Test
    public void cardImageShowsThemePlaceholderColourWhileItLoads() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerImageView image = new RecyclerImageView(activity);
        image.loadImage(server.getAddress() + "/image/shot/com.example.racer/1.png", null);
        assertTrue(String.valueOf(image.getDrawable()), image.getDrawable() instanceof ColorDrawable);
        assertEquals(app.getResources().getColor(R.color.white_theme_occupied_color),
                ((ColorDrawable) image.getDrawable()).getColor());
    }

    @Test
    public void videoListShowsVideoCards() throws Exception {
        Map<Integer, View> cards = openTopTab("视频", Arrays.asList(11003, 11008, 12001, 5116));
        LayoutScreensTest.assertControlsShow(decor);
        assertWholeAndApart(cards.get(11003), "极速飞车", "漂移竞速，多人联机");
        assertWholeAndApart(cards.get(11008), "剑侠传说", "角色扮演");
        assertWholeAndApart(cards.get(12001), "游戏视频", "开心农场 试玩", "方块消消乐 试玩", "楚汉象棋 试玩");
        assertWholeAndApart(cards.get(5116), "棋牌桌游", "楚汉象棋");

        // a video's app row and a game video's name open the app's page
        assertOpensShowing(card(11003).findViewById(R.id.app_layout), "漂移竞速，多人联机");
        assertOpensShowing(card(11008).findViewById(R.id.app_game_video_card_name), "武侠题材角色扮演");
        // a recommended video opens the video page; the video group's "more" its category's list
        LayoutScreensTest.assertControlsShow(assertOpensShowing(card(12001).findViewById(R.id.recommend_video_cover2), "方块消消乐 试玩", "来源：休闲益智"));
        assertOpensShowing(card(5116).findViewById(R.id.card_more), "楚汉象棋", "极速飞车");
    }

    /** The video group's card reports the video it shows (its first) as seen, not the one after it. */
    @Test
    public void videoListCardReportsItsShownVideo() throws Exception {
        View card = openTopTab("视频", Arrays.asList(5116)).get(5116);
        RecyclerView.Adapter shown = ((HeaderFooterAdapter) ((RecyclerView) card.getParent()).getAdapter()).getInnerAdapter();
        VideoDetailInfo group = null;
        for (CommonItemInfo info : ((BaseListAdapter) shown).getData()) {
            group = info.getType() == 5116 ? (VideoDetailInfo) info.getItemData() : group;
        }
        List<VideoDetailInfo.VideoDetailItem> videos = group.getItems();
        assertTrue(videos.get(0).selected);
        assertFalse(videos.get(1).selected);
    }
}
