package com.baidu.sowhat.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.core.card.base.BaseViewHolder;
import com.baidu.appsearch.home.FrameworkTabHost;
import com.baidu.appsearch.login.LoginManager;
import com.baidu.appsearch.ui.LayoutScreensTest;
import com.baidu.sowhat.comment.CommentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.concurrent.Callable;

/** From the community tab a post opens with its replies; a reply posted to it shows there. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FrameworkTabHost.class, FrameworkTabHost.Spec.class}, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostDetailTest extends TestApp {

    // The catalogue post the community tab shows. Its text is used to find the post in the feed
    // and to confirm the detail page.
    private static final String POST = "第三个弯道提前减速，出弯再加速。";

    private static boolean waitForText(final View root, final String text) throws Exception {
        return waitFor(root, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return showsText(root, text);
            }
        });
    }

    /** The page on the phone's screen, its bottom bar too, once its rows have faded in: each control on it shows something. */
    private static void assertControlsShow(View root) {
        // 1080 by 1920 px is the w360dp-h640dp screen at xxhdpi (×3): 360 × 3 = 1080 and 640 × 3 =
        // 1920.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // The main looper's clock is advanced by one second so the rows' fade-in has finished
        // before visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LayoutScreensTest.assertControlsShow(root);
    }

    @Test
    public void communityTabPostOpensWithReplies() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeTabHost tabHost = (HomeTabHost) main.findViewById(com.baidu.appsearch.R.id.main_activity_tab_host_id);
        // Tab index 3 is clicked next, so this waits for at least four tabs.
        for (int i = 0; i < 300 && tabHost.getTabWidget().getTabCount() < 4; i++) {
            idle(1);
        }
        tabHost.getTabWidget().getChildTabViewAt(3).performClick();
        idle(1);
        assertEquals("community", tabHost.getCurrentTabInfo().key);
        View feed = main.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag()).getView();
        assertTrue(waitForText(feed, POST));

        // a reply written in the app's comment input reaches the server and shows in the post
        CommentTest.post(main, "4001", "赛道上见");
        View post = CommentTest.find(feed, TextView.class, POST);
        // Climbs from the text to the nearest ancestor with a click listener, which is the row
        // that opens the post.
        while (!post.hasOnClickListeners()) {
            post = (View) post.getParent();
        }
        post.performClick();
        idle(1);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        // The activity class is taken from the intent, so the test does not depend on which page
        // class shows posts.
        Activity detail = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        View page = detail.getWindow().getDecorView();
        assertTrue(waitForText(page, "赛道上见"));
        assertTrue(showsText(page, POST) && showsText(page, "全部回复"));
        assertControlsShow(page);

        // the reply opens its own page: the reply, and its comments (none yet)
        View reply = CommentTest.find(page, TextView.class, "赛道上见");
        while (!reply.hasOnClickListeners()) {
            reply = (View) reply.getParent();
        }
        reply.performClick();
        idle(1);
        next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        Activity replyPage = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        View replyRoot = replyPage.getWindow().getDecorView();
        assertTrue(waitForText(replyRoot, app.getString(com.baidu.appsearch.R.string.comment_empty_info)));
        assertTrue(showsText(replyRoot, "赛道上见"));
        assertTrue(replyPage.findViewById(com.baidu.appsearch.R.id.close).isShown());
        assertControlsShow(replyRoot);

        // the post's reply entry shows its hint; tapped by a signed-in user it opens the reply input (the publisher)
        TextView entry = (TextView) detail.findViewById(com.baidu.appsearch.R.id.edit);
        assertEquals(app.getString(com.baidu.appsearch.R.string.comment_reply_hint), String.valueOf(entry.getHint()));
        handAccount();
        entry.performClick();
        idle(1);
        next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.baidu.searchbox.publisher.plugin", next.getStringExtra("package"));
        // The login state lives in a shared instance, so logging out keeps it from reaching later
        // tests.
        LoginManager.getInstance(app).logout();
    }

    /** Scrolled through a post's replies, the like on a reused reply card likes the reply it shows. */
    @Test
    public void likeOnReusedReplyCardLikesThatReply() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeTabHost tabHost = (HomeTabHost) main.findViewById(com.baidu.appsearch.R.id.main_activity_tab_host_id);
        for (int i = 0; i < 300 && tabHost.getTabWidget().getTabCount() < 4; i++) {
            idle(1);
        }
        tabHost.getTabWidget().getChildTabViewAt(3).performClick();
        idle(1);
        View feed = main.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag()).getView();
        assertTrue(waitForText(feed, POST));
        // Eight replies make the list taller than the 1920 px screen, so scrolling reuses cards.
        for (int i = 1; i <= 8; i++) {
            CommentTest.post(main, "4001", "第" + i + "个弯道");
        }
        View post = CommentTest.find(feed, TextView.class, POST);
        while (!post.hasOnClickListeners()) {
            post = (View) post.getParent();
        }
        post.performClick();
        idle(1);
        Intent next = shadowOf(app).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        View page = detail.getWindow().getDecorView();
        assertTrue(waitForText(page, "第8个弯道"));

        // on the phone's screen, scrolled to the last replies: their cards are ones reused from the first
        handAccount();
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1920);
        RecyclerView list = (RecyclerView) detail.findViewById(com.baidu.appsearch.R.id.recyclerview);
        // This scrolls far past the end. RecyclerView stops at the last item, which leaves the
        // final replies on screen.
        list.scrollBy(0, 100000);
        idle(1);
        int checked = 0;
        for (int c = 0; c < list.getChildCount(); c++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(c));
            // Only reply cards (type 18008) are checked. The assertion message carries the reply's
            // title, so a failure names the reply.
            if (holder instanceof BaseViewHolder && ((BaseViewHolder) holder).type() == 18008) {
                // liked, the card opens its reply's page as liked
                holder.itemView.findViewById(com.baidu.appsearch.R.id.reply_post_like).performClick();
                holder.itemView.performClick();
                idle(1);
                next = shadowOf(app).getNextStartedActivity();
                assertTrue(String.valueOf(((TextView) holder.itemView.findViewById(com.baidu.appsearch.R.id.reply_title)).getText()),
                        next.getBooleanExtra("isLike", false));
                checked++;
            }
        }
        // At least one reply card must have been on screen, otherwise the loop would pass without
        // checking anything.
        assertTrue(checked > 0);
        LoginManager.getInstance(app).logout();
    }
}
