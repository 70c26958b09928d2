package com.baidu.appsearch.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.baidu.appsearch.CommonWebViewActivity;
import com.baidu.appsearch.R;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.login.LoginManager;
import com.baidu.appsearch.util.AppPreferences;
import com.baidu.appsearch.util.serverconfig.ServerUrlConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part web: the help page of the server replacement opens in CommonWebViewActivity (as the
 * settings page opens it), and the calls its script makes through the JS bridge ("appclient")
 * get the app's answers.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageBridgeTest extends TestApp {

    @After
    public void logout() {
        LoginManager.getInstance(app).logout();
    }

    @Test
    public void serverPageOpensAndBridgeAnswers() throws Exception {
        String url = AppPreferences.getInstance(app).processUrl(ServerUrlConfig.getUrlByKey("help"));
        assertTrue(url, url.startsWith(server.getAddress()));
        Intent intent = new Intent(app, CommonWebViewActivity.class).putExtra("load_url", url);
        CommonWebViewActivity activity = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AppSearchWebView webView = (AppSearchWebView) activity.findViewById(R.id.webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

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
    }
}
