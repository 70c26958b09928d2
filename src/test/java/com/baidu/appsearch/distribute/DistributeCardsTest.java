package com.baidu.appsearch.distribute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.appsearch.DownloadDialogActivity;
import com.baidu.appsearch.HomeTabHost;
import com.baidu.appsearch.MainActivity;
import com.baidu.appsearch.R;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.core.CommonActivity;
import com.baidu.appsearch.core.card.base.BaseViewHolder;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.home.FrameworkTabHost;
import com.baidu.appsearch.module.CommonAppInfo;
import com.baidu.appsearch.myapp.DownloadItemBuilder;
import com.baidu.appsearch.ui.LayoutScreensTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The distribute pages: a game's article, opened from the community tab, shows its text, source, the game
 * to download and the other games of the day, each opening its app; the no-space install dialog's row ticks
 * its box.
 */
@RunWith(RobolectricTestRunner.class)
public class DistributeCardsTest extends TestApp {

    /** The bound cards of a kind in the list, in order. */
    public static List<View> cards(RecyclerView list, int type) {
        List<View> found = new ArrayList<View>();
        // Only attached children are seen, so cards scrolled off the list are not found.
        for (int c = 0; c < list.getChildCount(); c++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(c));
            // Holders of other classes are skipped, not failed.
            if (holder instanceof BaseViewHolder && ((BaseViewHolder) holder).type() == type) {
                found.add(list.getChildAt(c));
            }
        }
        return found;
    }

    /** Fails unless each text is shown whole, and no two of them overlap. */
    public static void assertWholeAndApart(TextView... texts) {
        Rect[] shown = new Rect[texts.length];
        for (int i = 0; i < texts.length; i++) {
            TextView text = texts[i];
            String name = String.valueOf(text.getText());
            shown[i] = new Rect();
            // A visible rect the size of the view means no parent or screen edge clips it.
            assertTrue(name, text.isShown() && text.getGlobalVisibleRect(shown[i])
                    && shown[i].width() == text.getWidth() && shown[i].height() == text.getHeight());
            // getText gives the full text even when it is drawn cut. Measuring it against the
            // width inside the padding catches truncation.
            assertTrue(name, text.getPaint().measureText(name)
                    <= text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight());
            // Each pair is compared once, against the texts before it.
            for (int j = 0; j < i; j++) {
                assertFalse(name, Rect.intersects(shown[i], shown[j]));
            }
        }
    }

    /**
     * Returns null when the id is missing. A view that is not a TextView throws
     * ClassCastException.
     */
    public static TextView text(View card, int id) {
        return (TextView) card.findViewById(id);
    }

    /** Fails unless the tap opened a page (the app's detail) that shows the text. */
    private void assertOpened(Activity from, final String text) throws Exception {
        // Takes the started intent off the queue, so two calls check two taps in order.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        // Built as a CommonActivity whatever component the intent names.
        Activity page = Robolectric.buildActivity(CommonActivity.class, next).setup().get();
        final View root = page.getWindow().getDecorView();
        assertTrue(text, waitFor(root, () -> showsText(root, text)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = {FrameworkTabHost.class, FrameworkTabHost.Spec.class})
    public void gameArticleFromTheCommunityTabShowsItsCardsAndOpensItsApps() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final HomeTabHost tabs = (HomeTabHost) main.findViewById(R.id.main_activity_tab_host_id);
        // The tabs come in after start. Index 3 below is the fourth and last of the 4.
        assertTrue(waitFor(null, () -> tabs.getTabWidget().getTabCount() == 4));
        tabs.getTabWidget().getChildTabViewAt(3).performClick(); // 社区
        final View home = main.getWindow().getDecorView();
        final View[] article = new View[1];
        // Every shown list is searched because the tab's lists sit side by side. If more than one
        // card matches, the last one found is kept.
        assertTrue(waitFor(home, () -> {
            for (RecyclerView list : lists(home)) {
                for (View card : cards(list, 11007)) {
                    if (showsText(card, "楚汉象棋")) {
                        article[0] = card;
                    }
                }
            }
            return article[0] != null;
        }));
        // The tap goes to mLLCard inside the card, which holds the click listener, not to the card
        // root.
        article[0].findViewById(R.id.mLLCard).performClick();
        Activity page = Robolectric.buildActivity(CommonActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final View root = page.getWindow().getDecorView();
        final RecyclerView list = (RecyclerView) root.findViewById(R.id.recyclerview);
        assertTrue(waitFor(root, () -> cards(list, 5014).size() == 1));
        // the article's text drawn, the cards after it follow
        WebView web = (WebView) list.findViewById(R.id.web_view);
        // Robolectric's WebView loads nothing, so the finished page is signalled by hand. The
        // cards after the article wait for it.
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        assertTrue(waitFor(root, () -> cards(list, 5015).size() == 1 && cards(list, 5016).size() == 1
                && cards(list, 5033).size() == 4));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the cards' fade-in
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View source = cards(list, 5015).get(0);
        View game = cards(list, 5016).get(0);
        View today = cards(list, 5033).get(0);
        View bar = root.findViewById(R.id.bottom_layout);
        assertEquals("来源：棋牌桌游", String.valueOf(text(source, R.id.source).getText()));
        assertEquals("极速飞车 - 赛车竞速", String.valueOf(text(today, R.id.name).getText()));
        // Six texts from four views must be whole and overlap nowhere on the 1080x1920 layout.
        assertWholeAndApart(text(source, R.id.source), text(game, R.id.name), text(game, R.id.brief), text(today, R.id.name),
                text(bar, R.id.name), text(bar, R.id.content));
        assertEquals("楚汉象棋", String.valueOf(text(game, R.id.name).getText()));
        assertEquals("楚汉象棋", String.valueOf(text(bar, R.id.name).getText()));
        LayoutScreensTest.assertControlsShow(root);

        game.findViewById(R.id.root).performClick();
        assertOpened(page, "经典象棋，人机对战与残局");
        today.performClick();
        assertOpened(page, "漂移竞速，多人联机");
    }

    private static List<RecyclerView> lists(View view) {
        List<RecyclerView> found = new ArrayList<RecyclerView>();
        // Hidden lists are left out, but their children are still walked.
        if (view instanceof RecyclerView && view.isShown()) {
            found.add((RecyclerView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(lists(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    /** The no-space install dialog, opened as the app opens its dialogs: a tap on its row ticks the box. */
    @Test
    public void noSpaceInstallDialogRowTicksItsBox() throws Exception {
        CommonAppInfo info = new CommonAppInfo();
        // The name comes from the server's catalogue, so the dialog text waited for below matches
        // the served data.
        info.mSname = server.catalogue.findApp("com.example.racer").get("name");
        info.mPackageName = "com.example.racer";
        // Opened through the app's own start path. The started intent is then built by hand, since
        // Robolectric does not launch it.
        DownloadDialogActivity.start(app, 6, DownloadItemBuilder.of(info));
        Robolectric.buildActivity(DownloadDialogActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The activity shows its content in a Dialog, taken as the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        final View root = dialog.getWindow().getDecorView();
        assertTrue(waitFor(root, () -> showsText(root, "极速飞车")));
        View row = root.findViewById(R.id.install_space_layout);
        CheckBox box = (CheckBox) root.findViewById(R.id.nfw_btn);
        assertTrue(row.isShown() && row.getWidth() > 0 && row.getHeight() > 0 && showsText(row, "不再提示"));
        assertFalse(box.isChecked());
        // The tap goes to the row, not the box. The row must pass it on to tick the box.
        row.performClick();
        assertTrue(box.isChecked());
        LayoutScreensTest.assertControlsShow(root);
    }
}
