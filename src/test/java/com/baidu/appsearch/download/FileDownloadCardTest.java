package com.baidu.appsearch.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.baidu.appsearch.CommonWebViewActivity;
import com.baidu.appsearch.MainActivity;
import com.baidu.appsearch.R;
import com.baidu.appsearch.SettingsPageActivity;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.core.CommonActivity;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo.DownloadState;
import com.baidu.appsearch.coreservice.interfaces.download.IDownloadManager;
import com.baidu.appsearch.distribute.DistributeCardsTest;
import com.baidu.appsearch.home.FrameworkTabHost;
import com.baidu.appsearch.HomeTabHost;
import com.baidu.appsearch.ui.LayoutScreensTest;
import com.baidu.appsearch.webview.AppSearchWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A file that is not an app, downloaded from a link on a web page (the help page, reached from the
 * personal centre's settings): the download page's 文件下载 entry opens the file download page, where
 * the running download is a downloading card (5110) whose button pauses it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = {FrameworkTabHost.class, FrameworkTabHost.Spec.class})
public class FileDownloadCardTest extends TestApp {

    // The next activity the app started, checked to be of the given kind and built through setup
    // so its views exist. It fails when nothing was started.
    private Activity next(Class<? extends Activity> kind) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(kind.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(kind, intent).setup().get();
    }

    @Test
    public void webPageFileDownloadShowsRunningCardThatPauses() throws Exception {
        // Storage is set up before the web view hands its download on: the permission, 4 GB free
        // and mounted external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats("/", 2000000, 1000000, 1000000);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 我的 → 设置 → 帮助: the help page in the app's web view
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final HomeTabHost tabs = (HomeTabHost) main.findViewById(R.id.main_activity_tab_host_id);
        // The tabs are not there at once, so the test waits until the third tab exists.
        assertTrue(waitFor(null, () -> tabs.getViewTab3() != null));
        tabs.getViewTab3().performClick();
        assertTrue(waitFor(null, () -> main.findViewById(R.id.personal_setting) != null));
        // Cleared so next() sees the settings page, not what the main page started on its own.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.personal_setting).performClick();
        next(SettingsPageActivity.class).findViewById(R.id.appsearch_help_key).performClick();
        CommonWebViewActivity web = (CommonWebViewActivity) next(CommonWebViewActivity.class);
        AppSearchWebView webView = (AppSearchWebView) web.findViewById(R.id.webview);
        String url = shadowOf(webView).getLastLoadedUrl();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The shadow web view loads nothing, so the client is told of the page start and finish by
        // hand.
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        shadowOf(Looper.getMainLooper()).idle();

        // the page links the manual; the web view hands its download on as the server answers it
        String page;
        // "\\A" matches only the start of the input, so the whole page comes back as one token.
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            page = s.useDelimiter("\\A").next();
        }
        Matcher link = Pattern.compile("<a href=\"([^\"]+)\">下载使用手册（PDF）</a>").matcher(page);
        assertTrue(page, link.find());
        // Resolved against the page's address, so a relative href works.
        String file = new URL(new URL(url), link.group(1)).toString();
        // HEAD gives the headers the web view would pass to its download listener without fetching
        // the body.
        HttpURLConnection head = (HttpURLConnection) new URL(file).openConnection();
        head.setRequestMethod("HEAD");
        assertEquals(200, head.getResponseCode());
        shadowOf(webView).getDownloadListener().onDownloadStart(file, webView.getSettings().getUserAgentString(),
                head.getHeaderField("Content-Disposition"), head.getContentType(), head.getContentLengthLong());
        head.disconnect();

        // 我的 → 下载管理: the download page's 文件下载 entry opens the file download page
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.download_manage).performClick();
        final View centre = next(CommonActivity.class).getWindow().getDecorView();
        assertTrue(waitFor(centre, () -> showsText(centre, "1个正在下载")));
        centre.findViewById(R.id.downloading_section_header).performClick();
        final View root = next(CommonActivity.class).getWindow().getDecorView();
        final RecyclerView list = list(root);
        assertTrue(waitFor(root, () -> card(list) != null));
        // the running download: its name, its size so far of 8 MB, its state word and its button
        final IDownloadManager dm = CoreInterface.getFactory().getDownloadManager();
        final DownloadInfo info = dm.getAllDownloads().get(0);
        assertEquals(DownloadState.DOWNLOADING, info.getState());
        // 360 × 640 dp at xxhdpi (3×) is 1080 × 1920 px. The page is laid out so the texts have
        // places for the overlap check.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View card = card(list);
        TextView size = DistributeCardsTest.text(card, R.id.show_size);
        // The part before "/" is the size so far, which changes while the download runs.
        assertTrue(String.valueOf(size.getText()), String.valueOf(size.getText()).endsWith("/8.0M"));
        assertEquals("appsearch-manual.pdf", String.valueOf(DistributeCardsTest.text(card, R.id.appitem_title).getText()));
        assertEquals("暂停", String.valueOf(DistributeCardsTest.text(card, R.id.text).getText()));
        DistributeCardsTest.assertWholeAndApart(DistributeCardsTest.text(card, R.id.appitem_title), size,
                DistributeCardsTest.text(card, R.id.text));
        LayoutScreensTest.assertControlsShow(root);
        // its progress bar draws its track
        assertEquals(10000, ((com.baidu.appsearch.ui.LayerProgressbar) card.findViewById(R.id.download_progress))
                .getLayerLevel(R.id.background));

        // its button pauses it (继续, 已暂停), and resumes it
        card.findViewById(R.id.app_action).performClick();
        // card(list) is looked up anew each round, as the list may bind another view in its place.
        // Both the manager's state and the card's words must agree.
        assertTrue(waitFor(root, () -> dm.getDownloadInfoById(info.getDownloadId()).getState() == DownloadState.PAUSED
                && "继续".contentEquals(DistributeCardsTest.text(card(list), R.id.text).getText())
                && "已暂停".contentEquals(DistributeCardsTest.text(card(list), R.id.download_info).getText())));
        card(list).findViewById(R.id.app_action).performClick();
        assertTrue(waitFor(root, () -> dm.getDownloadInfoById(info.getDownloadId()).getState() == DownloadState.DOWNLOADING
                && "暂停".contentEquals(DistributeCardsTest.text(card(list), R.id.text).getText())));
    }

    /** The list's downloading card. */
    private static View card(RecyclerView list) {
        List<View> cards = DistributeCardsTest.cards(list, 5110);
        // null unless there is exactly one downloading card, so waitFor keeps waiting while there
        // is none.
        return cards.size() == 1 ? cards.get(0) : null;
    }

    /** The first list under the view. */
    private static RecyclerView list(View view) {
        // Searches depth first in child order and does not search inside a RecyclerView.
        for (int i = 0; !(view instanceof RecyclerView) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        // Returns the view itself when it is a list, and null for a leaf or a group with no list.
        return view instanceof RecyclerView ? (RecyclerView) view : null;
    }
}
