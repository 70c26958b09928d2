package com.baidu.sowhat.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.core.CommonActivity;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.BaseViewHolder;
import com.baidu.appsearch.core.card.base.CardFactoryWrapper;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.imageloaderframework.options.LoadCallback;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.LayoutScreensTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The community feed: the server's posts are parsed and drawn by the card the installed factory makes;
 * a group card opens the group's page.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityCardsTest extends TestApp {

    static String texts(View view) {
        StringBuilder b = new StringBuilder();
        if (view instanceof TextView) {
            b.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                b.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /**
     * The community feed page (container 26000), opened from a jump config, shows the catalogue's
     * posts with a card of each kind served, made by the factory and bound.
     */
    @Test
    @Config(qualifiers = "w360dp-h6667dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void feedShowsEachKindOfCardWithPosts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        bundle.putString("info_json", "{\"type\":26000,\"data\":{\"data_url\":\"/naserver/trend/list\"}}");
        RoutInfo route = new RoutInfo(111);
        route.setBundle(bundle);
        CoreInterface.getFactory().getPageRouter().routTo(app, route);
        Activity page = Robolectric.buildActivity(CommonActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) page.findViewById(com.baidu.appsearch.R.id.recyclerview);
        List<Integer> kinds = Arrays.asList(18007, 11007, 18003, 18011, 18009, 18001, 18002, 16001, 16002, 16006, 11014,
                16012, 16013, 16015, 13002, 18004, 18010, 12000, 12002, 12003, 16000);
        Set<Integer> bound = new HashSet<Integer>();
        for (int i = 0; i < 300 && !bound.containsAll(kinds); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            for (int c = 0; c < list.getChildCount(); c++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(c));
                if (holder instanceof BaseViewHolder) {
                    // the type the card's creator declares: the factory made that kind's card
                    bound.add(((BaseViewHolder) holder).type());
                }
            }
        }
        assertTrue(bound.toString(), bound.containsAll(kinds));
        LayoutScreensTest.assertControlsShow(list);
        String shown = texts(list);
        assertTrue(shown, shown.contains("第三个弯道提前减速，出弯再加速。"));
        assertTrue(shown, shown.contains("先升级轮胎，再升级引擎。"));
        assertTrue(shown, shown.contains("楚汉象棋"));
        assertTrue(shown, shown.contains("赛车俱乐部"));
    }

    /** The page a route opens, shown until it holds the texts. */
    private Activity openUntilShown(RoutInfo route, final String... texts) throws Exception {
        CoreInterface.getFactory().getPageRouter().routTo(app, route);
        Activity page = Robolectric.buildActivity(CommonActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        final View root = page.getWindow().getDecorView();
        assertTrue(Arrays.toString(texts), waitFor(root, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String text : texts) {
                    if (!showsText(root, text)) {
                        return false;
                    }
                }
                return true;
            }
        }));
        return page;
    }

    private static View clickable(View view, String text) {
        if (view instanceof TextView && view.hasOnClickListeners() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A video post card opens the post's page with its video area on top and each control on it showing. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void videoPostOpensPageWithItsVideo() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("info_json", "{\"type\":26000,\"data\":{\"data_url\":\"/naserver/trend/list\"}}");
        RoutInfo feed = new RoutInfo(111);
        feed.setBundle(bundle);
        Activity page = openUntilShown(feed, "赛车俱乐部");
        RecyclerView list = (RecyclerView) page.findViewById(com.baidu.appsearch.R.id.recyclerview);
        View card = null;
        for (int c = 0; c < list.getChildCount() && card == null; c++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(c));
            if (holder instanceof BaseViewHolder && ((BaseViewHolder) holder).type() == 18004) {
                card = list.getChildAt(c);
            }
        }
        card.findViewById(com.baidu.appsearch.R.id.playlayout).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        Activity post = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        final View root = post.getWindow().getDecorView();
        assertTrue(waitFor(root, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return showsText(root, "第三个弯道提前减速，出弯再加速。");
            }
        }));
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // the video area stands on top with its controls (the start icon is hidden by the page's autoplay)
        assertTrue(post.findViewById(com.baidu.appsearch.R.id.playlayout).isShown());
        assertTrue(post.findViewById(com.baidu.appsearch.R.id.volumebtn).isShown());
        LayoutScreensTest.assertControlsShow(root);
    }

    @Test
    public void groupCardOpensGroupPageWithItsPosts() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("info_json", "{\"type\":26000,\"data\":{\"data_url\":\"/naserver/trend/list\"}}");
        RoutInfo feed = new RoutInfo(111);
        feed.setBundle(bundle);
        Activity page = openUntilShown(feed, "赛车俱乐部");
        // the group card's (18002) title opens the group's page (28003) with the group's posts only
        RecyclerView list = (RecyclerView) page.findViewById(com.baidu.appsearch.R.id.recyclerview);
        View card = null;
        for (int c = 0; c < list.getChildCount() && card == null; c++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(c));
            if (holder instanceof BaseViewHolder && ((BaseViewHolder) holder).type() == 18002) {
                card = list.getChildAt(c);
            }
        }
        clickable(card, "赛车俱乐部").performClick();
        Activity group = Robolectric.buildActivity(CommonActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        final View root = group.getWindow().getDecorView();
        assertTrue(waitFor(root, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return showsText(root, "第三个弯道提前减速，出弯再加速。") && showsText(root, "先升级轮胎，再升级引擎。");
            }
        }));
        assertTrue(!showsText(root, "前期种白菜，后期种草莓。"));
    }

    /** A post whose route carries no bundle opens its page with the card's like state and count. */
    @Test
    public void postWithoutRouteBundleOpensWithItsLikeCount() throws Exception {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        CommonItemInfo post = CardFactoryWrapper.getInstance().parseItemFromJson(new JSONObject(
                "{\"datatype\":18003,\"itemdata\":{\"item_id\":\"p1\",\"item_type\":\"post\",\"userinfo\":{\"name\":\"车手\"},\"content\":{\"id\":\"p1\","
                + "\"id_srv\":\"p1\",\"detail\":\"先升级轮胎，再升级引擎。\",\"like_count\":7},\"link_info\":{\"type\":89}}}"), null);
        BaseCardCreator card = CardFactoryWrapper.getInstance().getCreatorByViewType(post.getType());
        card.setContext(feed);
        card.setActivity(feed);
        View view = card.createView(feed, LayoutInflater.from(feed), null, null, null);
        card.onBindView(post, 0);
        view.performClick();
        Intent opened = shadowOf(feed).getNextStartedActivity();
        assertEquals(7L, opened.getLongExtra("likeCount", -1));
        assertTrue(opened.hasExtra("isLike"));
    }

    /** An article card rebound to another article before the first one's tag icon loads keeps the new title. */
    @Test
    public void reboundArticleCardKeepsItsTitleWhenOldTagIconLoads() throws Exception {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        String icon = server.getAddress() + "/image/icon/com.example.racer.png";
        CommonItemInfo tagged = CardFactoryWrapper.getInstance().parseItemFromJson(new JSONObject(
                "{\"datatype\":11007,\"itemdata\":{\"article_id\":\"a1\",\"title\":\"赛车攻略\",\"tag_url\":\"" + icon + "\"}}"), null);
        CommonItemInfo plain = CardFactoryWrapper.getInstance().parseItemFromJson(new JSONObject(
                "{\"datatype\":11007,\"itemdata\":{\"article_id\":\"a2\",\"title\":\"象棋残局\"}}"), null);
        BaseCardCreator card = CardFactoryWrapper.getInstance().getCreatorByViewType(11007);
        card.setContext(feed);
        card.setActivity(feed);
        View view = card.createView(feed, LayoutInflater.from(feed), null, null, null);
        card.onBindView(tagged, 0);
        card.onBindView(plain, 0);
        // the same icon loaded once more: its result comes after the card's first load
        final AtomicBoolean loaded = new AtomicBoolean();
        ImageLoader2.getInstance().load(feed, icon, new LoadCallback() {
            @Override
            public void onLoadStarted() {
            }

            @Override
            public void onLoadCompleted(String url, Drawable drawable) {
                loaded.set(true);
            }

            @Override
            public void onLoadFailed() {
            }
        });
        assertTrue(waitFor(null, loaded::get));
        idle(2);
        assertEquals("象棋残局", ((TextView) view.findViewById(com.baidu.appsearch.R.id.mTVTitle)).getText().toString());
    }
}
