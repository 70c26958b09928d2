package com.baidu.sowhat.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.HomeTabHost;
import com.baidu.appsearch.MainActivity;
import com.baidu.appsearch.R;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.home.FrameworkTabHost;
import com.baidu.appsearch.ui.LayoutScreensTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * From the start: an app's detail page shows its users' rating in the comment card, whose title opens
 * the app's comment page with the rating card (AppRatingCard); a post's reply with a video opens the
 * video reply page under its title card (SingleTitleCard).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FrameworkTabHost.class, FrameworkTabHost.Spec.class}, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RatingAndTitleCardsTest extends TestApp {

    private static final String VIDEO_REPLY = "录了一段第三个弯道的过弯视频。";

    /** Waits for the root to show the text, then taps the nearest view around it that takes taps; gives the page opened. */
    private View tapAndOpen(final View root, final String text) throws Exception {
        assertTrue(text, waitFor(root, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return showsText(root, text);
            }
        }));
        View view = CommentTest.find(root, TextView.class, text);
        // Climbs to the first ancestor with a click listener. If none has one, the climb fails at
        // the root.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        return open();
    }

    private View open() throws Exception {
        // The click's posted work has to run before the started activity is recorded.
        idle(1);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        // Robolectric records the start without launching it, so the activity named by the
        // intent's component is built here with that intent.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get().getWindow().getDecorView();
    }

    /** Lays the page out on the phone's screen: each of the views is whole on it, its words too, and apart; each control shows something. */
    private static void assertWholeAndApart(View root, View... views) {
        // 1080x1920 px is the 360x640 dp screen of the config qualifiers at xxhdpi (3x).
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // One second of looper time lets work posted by the layout run before any check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Rect[] shown = new Rect[views.length];
        for (int i = 0; i < views.length; i++) {
            TextView view = (TextView) views[i];
            shown[i] = new Rect();
            // The visible rect must equal the view's size (not clipped), the text must take one
            // line, and that line must fit inside the padded width (not cut).
            assertTrue(String.valueOf(view.getText()), view.getGlobalVisibleRect(shown[i])
                    && shown[i].width() == view.getWidth() && shown[i].height() == view.getHeight()
                    && view.getLayout().getLineCount() == 1 && view.getLayout().getLineWidth(0)
                    <= view.getWidth() - view.getTotalPaddingLeft() - view.getTotalPaddingRight());
            // Each view is compared with every earlier one, so no pair overlaps.
            for (int j = 0; j < i; j++) {
                assertFalse(String.valueOf(view.getText()), Rect.intersects(shown[i], shown[j]));
            }
        }
        LayoutScreensTest.assertControlsShow(root);
    }


    @Test
    public void ratingAndReplyTitleShowFromTheStart() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeTabHost tabHost = (HomeTabHost) main.findViewById(R.id.main_activity_tab_host_id);
        // Up to 300 idles for four tabs; tab index 3 is used later.
        for (int i = 0; i < 300 && tabHost.getTabWidget().getTabCount() < 4; i++) {
            idle(1);
        }

        // an app of the start page: its detail page's comment card shows the app's rating (4.45 of 100 users)
        final View detail = tapAndOpen(main.getWindow().getDecorView(), "随手记事");
        assertTrue(waitFor(detail, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.title_area) != null && showsText(detail.findViewById(R.id.title_area), "4.45");
            }
        }));
        View card = detail.findViewById(R.id.title_area);
        // The score distribution sits beside the title area under the same parent.
        assertTrue(((View) card.getParent()).findViewById(R.id.rating_score_distribution).isShown());

        // its title opens the app's comment page, the rating card on top
        card.performClick();
        final View page = open();
        assertTrue(waitFor(page, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.rating_score_distribution) != null;
            }
        }));
        TextView score = (TextView) page.findViewById(R.id.rating_score_text);
        assertEquals("4.45", String.valueOf(score.getText()));
        assertWholeAndApart(page, score, CommentTest.find(page, TextView.class, "全部评论"));

        // the community tab: a post's reply with a video opens the video reply page under its title
        tabHost.getTabWidget().getChildTabViewAt(3).performClick();
        idle(1);
        View post = tapAndOpen(main.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag()).getView(),
                "第三个弯道提前减速，出弯再加速。");
        final View reply = tapAndOpen(post, VIDEO_REPLY);
        assertTrue(waitFor(reply, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return showsText(reply, "全部回复") && showsText(reply, VIDEO_REPLY);
            }
        }));
        // the title card in the list, below the reply (the header above has its own copy of the words)
        View list = reply.findViewById(R.id.recyclerview);
        // Searching only the list skips the header's copy of the same words.
        assertWholeAndApart(reply, CommentTest.find(list, TextView.class, VIDEO_REPLY),
                CommentTest.find(list, TextView.class, "全部回复"));
    }
}
