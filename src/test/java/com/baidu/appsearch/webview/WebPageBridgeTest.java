package com.baidu.appsearch.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.appsearch.CommonWebViewActivity;
import com.baidu.appsearch.R;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.core.BackgroundService;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.fork.webview.ForkWebView;
import com.baidu.appsearch.login.LoginManager;
import com.baidu.appsearch.o2o.CityListAdapter;
import com.baidu.appsearch.o2o.CitySortActivity;
import com.baidu.appsearch.ui.LayoutScreensTest;
import com.baidu.appsearch.ui.SectionIndexerView;
import com.baidu.appsearch.util.AppPreferences;
import com.baidu.appsearch.util.SettingsHelper;
import com.baidu.appsearch.util.serverconfig.ServerUrlConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The help page of the server replacement opens in CommonWebViewActivity (as the
 * settings page opens it); once its page lifecycle has run as the WebView runs it, the calls its
 * script makes through the JS bridge ("appclient", "shareinterface") get the app's answers. The
 * city list (o2o) reads its shipped city assets.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageBridgeTest extends TestApp {

    @After
    public void logout() {
        LoginManager.getInstance(app).logout();
    }

    @Test
    public void serverPageOpensAndBridgeAnswers() throws Exception {
        // The start's config request makes the server's own host a trusted web view domain.
        Robolectric.buildService(BackgroundService.class, new Intent("com.baidu.appsearch.asyncinit"))
                .create().startCommand(0, 1);
        assertTrue(waitFor(null, () -> !TextUtils.isEmpty(SettingsHelper.getWebviewDomainWhiteList(app))));

        String url = AppPreferences.getInstance(app).processUrl(ServerUrlConfig.getUrlByKey("help"));
        assertTrue(url, url.startsWith(server.getAddress()));
        Intent intent = new Intent(app, CommonWebViewActivity.class).putExtra("load_url", url);
        CommonWebViewActivity activity = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AppSearchWebView webView = (AppSearchWebView) activity.findViewById(R.id.webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // The page loads: the WebView tells its client the page started and finished.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        shadowOf(Looper.getMainLooper()).idle();

        // The page's script asks the bridge for the state of each app it lists.
        String page;
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            page = s.useDelimiter("\\A").next();
        }
        Matcher key = Pattern.compile("data-key=\"([^\"]+)\"").matcher(page);
        assertTrue(page.contains("appclient.getAppState") && key.find());
        JSInterface bridge = (JSInterface) shadowOf(webView).getJavascriptInterface("appclient");
        assertNotNull(bridge);
        assertEquals("0", bridge.getAppState(key.group(1))); // 0: 点击下载 (not downloaded)
        assertEquals(null, bridge.getAppState("no-version")); // a key is package@versioncode

        // Its login state is the app's: 1 signed out, 2 signed in with a passport account.
        assertEquals(1, bridge.getLoginState());
        handAccount();
        LoginManager.getInstance(app).login();
        assertEquals(2, bridge.getLoginState());

        // showTitleBarShare shows the title bar's share button; a tap calls the page back.
        View shareButton = activity.findViewById(R.id.libui_titlebar_share_button);
        assertFalse(shareButton.isShown());
        bridge.showTitleBarShare(true, "onShare");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shareButton.isShown());
        assertTrue(waitFor(activity.getWindow().getDecorView(), () -> true)); // laid out
        LayoutScreensTest.assertControlsShow(activity.getWindow().getDecorView());
        shareButton.performClick();
        assertEquals("javascript:onShare(1);", shadowOf(webView).getLastLoadedUrl());

        // The page answers with setShareData: the share targets open with the page's content.
        JSInterface share = (JSInterface) shadowOf(webView).getJavascriptInterface("shareinterface");
        share.setShareData("{\"title\":\"帮助\",\"content\":\"应用帮助\",\"linkUrl\":\"" + url + "\"}", "onShared", 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("帮助", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("应用帮助 " + url, sent.getStringExtra(Intent.EXTRA_TEXT));

        // finishActivity closes the page.
        bridge.finishActivity();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageOffTheTrustedHostsCannotLaunchApps() throws Exception {
        String url = "http://www.example.com/";
        Intent intent = new Intent(app, CommonWebViewActivity.class).putExtra("load_url", url);
        CommonWebViewActivity activity = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AppSearchWebView webView = (AppSearchWebView) activity.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        shadowOf(activity).clearNextStartedActivities();
        // the page's link asks the client to launch an installed app (this one)
        client.shouldOverrideUrlLoading(webView, "appclient:launch?packagename=" + app.getPackageName());
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertEquals(null, started.getComponent());
        }
    }

    /** The personal page asks for its favourites count from the bridge thread; a view with no page yet is left alone. */
    @Test
    public void softFavoritesAnswersThePersonalPage() throws Exception {
        AppSearchWebView webView = new AppSearchWebView(Robolectric.buildActivity(Activity.class).setup().get());
        JSInterface bridge = (JSInterface) shadowOf(webView).getJavascriptInterface("appclient");
        bridge.softFavorites("onFavs");
        shadowOf(Looper.getMainLooper()).idle();
        webView.loadUrl(server.getAddress() + "/?action=index&tn=personal");
        Thread page = new Thread(() -> bridge.softFavorites("onFavs"));
        page.start();
        page.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onFavs('0');", shadowOf(webView).getLastLoadedUrl());
    }

    /** A fork web view made without an activity leaves a page's file input to the WebView's own handling. */
    @Test
    public void forkWebViewWithoutActivityDeclinesFileChooser() {
        ForkWebView webView = new ForkWebView(app, null);
        assertFalse(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> { }, null));
    }

    @Test
    public void cityListFiltersByIndexAndReturnsCity() throws Exception {
        CitySortActivity activity = Robolectric.buildActivity(CitySortActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        ListView list = (ListView) activity.findViewById(R.id.section_list_view);
        assertTrue(waitFor(root, () -> list.getChildCount() > 1));
        // The hot cities lead the list, as buttons.
        assertTrue(showsText(list, "北京市") && showsText(list, "成都市"));

        // A touch on "S" in the index moves the list to the first city under S.
        SectionIndexerView indexer = (SectionIndexerView) activity.findViewById(R.id.section_indexer_view);
        layOut(root);
        Object[] sections = ((CityListAdapter) ((HeaderViewListAdapter) list.getAdapter())
                .getWrappedAdapter()).getSections();
        int index = Arrays.asList(sections).indexOf("S") + 1; // the index's first row is the hot cities
        float y = indexer.getHeight() * (index + 0.5f) / (sections.length + 1);
        long now = SystemClock.uptimeMillis();
        indexer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        assertEquals("S", ((TextView) activity.findViewById(R.id.section_text)).getText().toString());
        layOut(root);
        CityListAdapter.CityItem first = (CityListAdapter.CityItem) list.getItemAtPosition(list.getFirstVisiblePosition());
        assertEquals("上海市", first.getName());

        // A tap on a city keeps it as the current city and closes the list.
        TextView city = null;
        for (int i = 0; i < list.getChildCount() && city == null; i++) {
            TextView catalog = (TextView) list.getChildAt(i).findViewById(R.id.catalog);
            if (catalog != null && "深圳市".equals(String.valueOf(catalog.getText()))) {
                city = catalog;
            }
        }
        assertNotNull(city);
        city.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("深圳市", CoreInterface.getFactory().getDefaultAppSettings().getString("city_current", "", true));
        assertTrue(activity.isFinishing());
    }

    /** A phone-sized screen, so that the list scrolls. */
    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 480);
    }
}
