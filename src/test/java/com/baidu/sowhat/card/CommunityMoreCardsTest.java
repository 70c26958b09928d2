package com.baidu.sowhat.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.appsearch.HomeTabHost;
import com.baidu.appsearch.MainActivity;
import com.baidu.appsearch.R;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.broadcast.DeleteCommentEvent;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.core.CommonActivity;
import com.baidu.appsearch.distribute.DistributeCardsTest;
import com.baidu.appsearch.home.FrameworkTabHost;
import com.baidu.appsearch.login.LoginManager;
import com.baidu.appsearch.ui.LayoutScreensTest;
import com.baidu.sowhat.comment.CommentTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The community's cards of a user's replies: a reply written in the app shows in 我的动态 (18012) with its
 * post, which it opens; the reply's own page, with no comments yet, ends in the empty-comments card (16009).
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityMoreCardsTest extends TestApp {

    @After
    public void logout() {
        LoginManager.getInstance(app).logout();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = {FrameworkTabHost.class, FrameworkTabHost.Spec.class})
    public void userReplyShowsInDynamicPageAndOpensItsPost() throws Exception {
        handAccount();
        LoginManager.getInstance(app).login();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final HomeTabHost tabs = (HomeTabHost) main.findViewById(R.id.main_activity_tab_host_id);
        // The 我的 tab view is made after setup, so the test waits for it before posting.
        assertTrue(waitFor(null, () -> tabs.getViewTab3() != null));
        CommentTest.post(main, "4001", "赛道上见");
        tabs.getViewTab3().performClick(); // 我的
        // The dynamic entry exists only once the 我的 tab has been shown.
        assertTrue(waitFor(null, () -> main.findViewById(R.id.dynamic_layout) != null));
        main.findViewById(R.id.dynamic_layout).performClick();
        Activity page = Robolectric.buildActivity(CommonActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final View root = page.getWindow().getDecorView();
        final RecyclerView list = (RecyclerView) root.findViewById(R.id.recyclerview);
        // Exactly one 18012 card is expected, since this test posts a single reply.
        assertTrue(waitFor(root, () -> DistributeCardsTest.cards(list, 18012).size() == 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the cards' fade-in
        // The page is sized to the phone's screen: w360dp-h640dp at xxhdpi is 1080 by 1920 px.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View card = DistributeCardsTest.cards(list, 18012).get(0);
        assertEquals("赛道上见", String.valueOf(DistributeCardsTest.text(card, R.id.comment_info).getText()));
        assertEquals("新赛道攻略", String.valueOf(DistributeCardsTest.text(card, R.id.post_title).getText()));
        DistributeCardsTest.assertWholeAndApart(DistributeCardsTest.text(card, R.id.comment_time),
                DistributeCardsTest.text(card, R.id.comment_info), DistributeCardsTest.text(card, R.id.post_title));
        LayoutScreensTest.assertControlsShow(root);

        // the post opens with the reply; the reply's page has no comments yet
        card.findViewById(R.id.comment_box_layout).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        Activity post = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        final View postRoot = post.getWindow().getDecorView();
        assertTrue(waitFor(postRoot, () -> showsText(postRoot, "赛道上见")));
        View reply = CommentTest.find(postRoot, android.widget.TextView.class, "赛道上见");
        // Climbs to the nearest ancestor with a click listener, which is the reply row that opens
        // the reply's page.
        while (!reply.hasOnClickListeners()) {
            reply = (View) reply.getParent();
        }
        reply.performClick();
        next = shadowOf(post).getNextStartedActivity();
        Activity replyPage = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        final View replyRoot = replyPage.getWindow().getDecorView();
        final RecyclerView comments = (RecyclerView) replyRoot.findViewById(R.id.recyclerview);
        // With no comments, the list holds a single 16009 card and the empty-comments text shows.
        assertTrue(waitFor(replyRoot, () -> DistributeCardsTest.cards(comments, 16009).size() == 1
                && showsText(replyRoot, app.getString(R.string.comment_empty_info))));
    }

    /** A comment deleted on another page leaves the rows of a reply's page, which does not hold it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = {FrameworkTabHost.class, FrameworkTabHost.Spec.class})
    public void commentDeletedElsewhereKeepsReplyPageRows() throws Exception {
        handAccount();
        LoginManager.getInstance(app).login();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final HomeTabHost tabs = (HomeTabHost) main.findViewById(R.id.main_activity_tab_host_id);
        assertTrue(waitFor(null, () -> tabs.getViewTab3() != null));
        CommentTest.post(main, "4001", "赛道上见");
        tabs.getViewTab3().performClick();
        assertTrue(waitFor(null, () -> main.findViewById(R.id.dynamic_layout) != null));
        main.findViewById(R.id.dynamic_layout).performClick();
        Activity page = Robolectric.buildActivity(CommonActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerview);
        assertTrue(waitFor(page.getWindow().getDecorView(), () -> DistributeCardsTest.cards(list, 18012).size() == 1));
        DistributeCardsTest.cards(list, 18012).get(0).findViewById(R.id.comment_box_layout).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        Activity post = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        final View postRoot = post.getWindow().getDecorView();
        assertTrue(waitFor(postRoot, () -> showsText(postRoot, "赛道上见")));
        View reply = CommentTest.find(postRoot, android.widget.TextView.class, "赛道上见");
        while (!reply.hasOnClickListeners()) {
            reply = (View) reply.getParent();
        }
        reply.performClick();
        next = shadowOf(post).getNextStartedActivity();
        Activity replyPage = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        final View replyRoot = replyPage.getWindow().getDecorView();
        final RecyclerView comments = (RecyclerView) replyRoot.findViewById(R.id.recyclerview);
        assertTrue(waitFor(replyRoot, () -> DistributeCardsTest.cards(comments, 16009).size() == 1));

        // the broadcast a comment card sends once the user's own comment on another page is deleted
        DeleteCommentEvent deleted = new DeleteCommentEvent();
        deleted.topicId = "4002";
        deleted.replyId = "reply-on-another-page";
        EventManager.getInstance(app).sendAction(deleted);
        idle(5);
        assertTrue(waitFor(replyRoot, () -> true)); // lays the page out again
        // The empty-comments card stays, so the delete removed none of this page's rows.
        assertEquals(1, DistributeCardsTest.cards(comments, 16009).size());
    }
}
