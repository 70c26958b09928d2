/*
 * Embeds web pages in an Android WebView and sends each navigation either into this view, to
 * another app through an intent, or to a host callback. Construction installs the web settings, a
 * WebViewClient, a chrome client and a JavaScript bridge named "FORK". shouldOverrideUrlLoading
 * checks a redirect budget and the host's WebViewCallback before handing off to handleUrl. Page
 * start, progress, resource, finish and error events update the shared flags pageLoading, lastUrl,
 * loadFailed and backNavigated. Those flags drive visibilityChecker, a runnable posted 200 ms
 * later that tells the VisibilityListener about the load.
 */
package com.baidu.appsearch.fork.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.provider.Browser;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.appsearch.fork.manager.DebugConfig;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayWebViewInstrument;

import java.net.URISyntaxException;
import java.net.URLEncoder;

@Instrumented
public class ForkWebView extends FixedWebView {
    /**
     * True only when DebugConfig.debug is true, because "& true" leaves the value unchanged; it
     * gates every log call below.
     */
    private static final boolean DEBUG = DebugConfig.debug & true;

    /**
     * Fired by visibilityChecker after a load that did not fail, or after any goBack.
     */
    public interface VisibilityListener {
        void onVisibilityChanged();
    }

    /**
     * The client asks shouldSkipOverride before shouldOverrideUrl, and handleUrl asks
     * shouldInterceptUrl; the other methods are event notifications.
     */
    public interface WebViewCallback {
        // 参加 public interface IWebChromeClient

        boolean shouldSkipOverride();

        /**
         * Returning true consumes the url, so the WebView does not load it.
         */
        boolean shouldOverrideUrl(WebView webView, String url);

        /**
         * Only sets visibilityCheckDone inside visibilityChecker.
         */
        boolean isPageReady();

        void onPageFinished2();

        // 参加 public interface IWebChromeClient
        void onProgressChanged2(int newProgress);

        /**
         * Can fire from two places for one page: the chrome client's onReceivedTitle and
         * onPageFinished.
         */
        void onTitleReceived(String title);

        void onPageStarted2();

        /**
         * True makes handleUrl consume the url without loading it or launching anything.
         */
        boolean shouldInterceptUrl(String url);
    }

    protected WebViewCallback webViewCallback;

    /**
     * Set once per load when the page first looks visible, so visibilityChecker is posted only
     * once from progress or resource events; onPageStarted clears it.
     */
    protected boolean pageLoading = false;
    /**
     * The url shown before the latest loadUrl call; isPageLikelyVisible compares against it so the
     * old page is not taken for the new one.
     */
    protected String lastUrl = null;
    protected Context context = null;
    private boolean visibilityCheckDone = false;
    /**
     * Set by onReceivedError and cleared by loadUrl and reload; while it is true,
     * visibilityChecker stays silent unless a back navigation happened.
     */
    protected boolean loadFailed = false;
    /**
     * Its settings map and event callback map drive back-key handling in onKeyDown.
     */
    private JSInterface jsInterface;

    public interface OnScrollListener {
        void onScrolled(WebView webView, int scrollY);
    }

    public interface OnWebViewLoadListener {
        void onPageLoaded(WebView webView, String url);
    }

    private OnScrollListener scrollListener;

    private OnWebViewLoadListener loadListener;

    /**
     * Latest http(s) url seen in onPageStarted; it is only updated while a WebViewCallback is set.
     */
    private String lastHttpUrl;

    /**
     * Each shouldOverrideUrlLoading call lowers it by one. Starting from Integer.MAX_VALUE, it
     * only goes negative after 2^31 calls, and from then on every navigation is blocked.
     */
    private int redirectBudget = Integer.MAX_VALUE;

    /**
     * Zero still counts as budget left; only negative values exhaust it.
     */
    private boolean hasRedirectBudget() {
        return redirectBudget >= 0;
    }

    /**
     * The WebView itself is built on the application context, but an Activity passed in is kept
     * for the geolocation dialog and the file chooser.
     */
    public ForkWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context.getApplicationContext(), attrs, defStyle);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        init(context.getApplicationContext());
    }

    public ForkWebView(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        init(context.getApplicationContext());
    }

    protected void init(Context context) {
        // In the layout editor preview, no clients or bridge are attached and context stays null.
        if (this.isInEditMode()) {
            return;
        }

        this.context = context;

        this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        this.configureWebSettings();

        this.setupWebViewClient();

        this.setupChromeClient();

        this.scrollListener = null;

        // The window flag is set only on API 11 and up, and only when getContext() is an Activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && this.getContext() instanceof Activity) {
            ((Activity) getContext()).getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        jsInterface = new JSInterface(this);
        addJavascriptInterface(jsInterface, "FORK");
        removeLegacyJavascriptInterfaces();
    }

    /**
     * Null unless the constructor received an Activity or setActivity was called. While null,
     * geolocation prompts are denied and the file chooser is declined.
     */
    protected Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return this.activity;
    }

    public void setWebViewCallBack(ForkWebView.WebViewCallback webViewCallback) {
        this.webViewCallback = webViewCallback;
    }

    public void setOnWebViewLoadListener(OnWebViewLoadListener listener) {
        loadListener = listener;
    }

    /**
     * JavaScript is enabled, images load automatically, and scripts may not open windows
     * automatically.
     */
    private void configureWebSettings() {
        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
    }

    protected WebViewClient webViewClient;

    /**
     * The client is installed through XrayWebViewInstrument and also kept in webViewClient, so the
     * chrome client can call its onReceivedError directly.
     */
    protected void setupWebViewClient() {
        WebViewClient client = new WebViewClient() {
            // Checks run in order: budget, skip, host override, handleUrl. Returning true stops
            // the WebView from loading the url itself. For example, when shouldSkipOverride is
            // true, even a tel: url is returned false and loaded by the WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (DEBUG) {
                    Log.i("AppSearchWebView", "shouldOverrideUrlLoading");
                }
                // support limit redirect url
                redirectBudget -= 1;
                if (!hasRedirectBudget()) {
                    if (DEBUG) {
                        Log.i("AppSearchWebView", "shouldOverrideUrlLoading url" + url);
                    }

                    return true;
                }

                if (webViewCallback != null && webViewCallback.shouldSkipOverride()) {
                    if (DEBUG) {
                        Log.i("AppSearchWebView", "--- AlwaysSkipOverrideUrl by " + webViewCallback.getClass().getSimpleName());
                    }

                    return false;
                }

                if (webViewCallback != null &&
                        webViewCallback.shouldOverrideUrl(webView, url)) {
                    return true;
                }

                return handleUrl(webView, url);

            }

            @Override
            public void onLoadResource(WebView webView, String url) {
                super.onLoadResource(webView, url);
                if (DEBUG) {
                    Log.d("AppSearchWebView", "onLoadResource " + url);
                }
                // The first resource load of a page that looks visible schedules visibilityChecker
                // 200 ms later.
                if (!pageLoading && isPageLikelyVisible()) {
                    pageLoading = true;
                    postDelayed(visibilityChecker, 200);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (DEBUG) {
                    Log.i("AppSearchWebView", "onPageStarted " + url);
                }

                // onReceivedError hides the view, so each new page start shows it again. The flag
                // is cleared and any pending check is removed, so a check from the previous page
                // cannot fire for this one.
                ForkWebView.this.setVisibility(VISIBLE);
                pageLoading = false;

                removeCallbacks(visibilityChecker);

                // CookieSyncManager.getInstance throws if the manager was never created; that
                // failure is swallowed here.
                try {
                    CookieSyncManager.getInstance().resetSync();
                } catch (Throwable ignored) {
                    if (DEBUG) {
                        ignored.printStackTrace();
                    }
                }

                super.onPageStarted(view, url, favicon);

                if (webViewCallback != null) {
                    if (!TextUtils.isEmpty(url) && !url.equals(lastHttpUrl)
                            && url.toLowerCase().startsWith("http")) {
                        lastHttpUrl = url;
                    }
                    webViewCallback.onPageStarted2();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (DEBUG) {
                    Log.i("AppSearchWebView", "onPageFinished");
                }

                // Then the visibility check is scheduled, the host is notified, and loadListener
                // always comes last.
                view.requestLayout();

                super.onPageFinished(view, url);

                postDelayed(visibilityChecker, 200);

                if (webViewCallback != null) {
                    webViewCallback.onPageFinished2();

                    String title = view.getTitle();
                    if (TextUtils.isEmpty(url)) {
                        if (!TextUtils.isEmpty(title))
                            webViewCallback.onTitleReceived(title);
                    } else {
                        if (!TextUtils.isEmpty(title) && !url.contains(title)) {
                            webViewCallback.onTitleReceived(title);
                        }
                    }

                    if (DEBUG) {
                        if (!TextUtils.isEmpty(title)) {
                            Log.d("AppSearchWebView", "onPageFinished title received: " + title);
                        }
                        if (!TextUtils.isEmpty(url)) {
                            Log.d("AppSearchWebView", "onPageFinished url: " + url);
                        }
                    }
                }

                if (loadListener != null) {
                    loadListener.onPageLoaded(view, url);
                }
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // When resending is not allowed, the decision goes to handleFormResubmission,
                // which keeps a single pending message.
                if (resendFormAllowed) {
                    resend.sendToTarget();
                } else {
                    handleFormResubmission(view, dontResend, resend);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                if (DEBUG) {
                    Log.e("AppSearchWebView", "onReceivedSslError " + error);
                }

                // Either way the load is cancelled, with or without an activity.
                if (activity == null) { // no activity to show a dialog on
                    handler.cancel();
                    return;
                }
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                if (DEBUG) {
                    Log.e("AppSearchWebView", "onReceivedError errorCode:" + errorCode + " " + description + " " + failingUrl);
                }

                // Marks the failure and sends an empty title through the chrome client, which
                // drops empty titles so the host is not told. The view then stays hidden until the
                // next onPageStarted.
                loadFailed = true;
                if (webChromeClient != null) {
                    webChromeClient.onReceivedTitle(ForkWebView.this, "");
                }

                ForkWebView.this.setVisibility(GONE);
            }};

        XrayWebViewInstrument.setWebViewClient(this, client);

        this.webViewClient = client;
    }

    @Override
    public void loadUrl(String url) {
        if (DEBUG) {
            Log.d("AppSearchWebView", "AppSearchWebView loadUrl time:"
                    + System.currentTimeMillis() + "//url=" + url);
        }

        if (DEBUG)
            Log.d("AppSearchWebView", "loadUrl: " + url);

        // The current url is recorded before loading so isPageLikelyVisible can tell the new page
        // apart. This also happens for javascript: urls sent from onKeyDown and for http urls
        // routed by handleUrl. Exceptions thrown by the load are discarded.
        lastUrl = this.getUrl();

        loadFailed = false;

        try {
            super.loadUrl(url);
        } catch (Exception e) {
        }
    }

    @Override
    public void reload() {
        if (DEBUG) {
            Log.i("AppSearchWebView", "reload");
        }

        loadFailed = false;
        super.reload();
    }

    /**
     * Set by goBack. It lets the next visibilityChecker run notify the listener even after a
     * failed load, and then it is cleared.
     */
    private boolean backNavigated = false;

    @Override
    public void goBack() {
        super.goBack();
        backNavigated = true;
    }

    private boolean handleUrl(WebView view, String url) {
        Context ctx = view.getContext();
        if (url.startsWith("wtai://wp/")) {
            if (url.startsWith("wtai://wp/mc;")) {
                // tel:
                String number = url.substring("wtai://wp/mc;".length());
                Intent dialIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(WebView.SCHEME_TEL + number));
                startActivitySafely(ctx, dialIntent);
                return true;
            } else if (url.startsWith("wtai://wp/sd;")) {
                return false;
            } else if (url.startsWith("wtai://wp/ap;")) {
                return false;
            }
        }

        if (url.startsWith(WebView.SCHEME_TEL)) {
            Intent dialIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivitySafely(ctx, dialIntent);
            return true;
        }
        if (url.startsWith(WebView.SCHEME_MAILTO)) {
            Intent mailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivitySafely(ctx, mailIntent);
            return true;
        }
        // The part after the "geo:0,0?q=" prefix is form-encoded again, so spaces become '+'.
        if (url.startsWith(WebView.SCHEME_GEO)) {
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q="
                    + URLEncoder.encode(url.substring("geo:0,0?q=".length()))));
            startActivitySafely(ctx, mapIntent);
            return true;
        }

        if (url.startsWith("about:")) {
            return false;
        }

        // An intercepted url is consumed silently. An http url is loaded into this view, and true
        // stops the WebView from loading it a second time. Any other scheme goes to
        // launchExternalIntent, and true is returned even if no app handles it.
        if (webViewCallback != null && webViewCallback.shouldInterceptUrl(url)) {
            if (DEBUG) {
                Log.d("AppSearchWebView", "handleUrl ：mCallBack == null，please call setWebViewCallback() first.");
            }
        } else {
            if (isHttpUrl(url)) {
                if (DEBUG) {
                    Log.d("AppSearchWebView", "handle http/https url = " + url);
                }

                loadUrl(url);
            } else {
                if (DEBUG) {
                    Log.d("AppSearchWebView", "handle scheme = " + url);
                }

                launchExternalIntent(view, url);
            }
        }

        return true;
    }

    private boolean isHttpUrl(String url) {
        return url.length() > 4
                && url.substring(0, 4).toLowerCase().equals("http");
    }

    /**
     * Intent-scheme parsing handles intent: urls. Clearing the component drops any explicit target
     * named in the url, so only apps that accept BROWSABLE intents can be resolved. Returns false
     * on a parse error or when no activity matches.
     */
    private boolean launchExternalIntent(WebView view, String url) {
        // Parse the url into an intent and launch it.
        Intent intent = null;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            if (DEBUG) {
                Log.w("AppSearchWebView", "Bad URI " + url + ": " + e.getMessage());
            }
            return false;
        }

        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        makeBrowsable(intent);
        // Tells the receiving app which package sent the intent.
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, view.getContext().getPackageName());
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException ex) {
            if (DEBUG) {
                Log.w("AppSearchWebView", "No application can handle " + url);
            }
            return false;
        }
    }

    /**
     * Selectors exist only from API 15. Without this step, a selector could bypass the BROWSABLE
     * and component limits placed on the outer intent.
     */
    @TargetApi(15)
    private void makeBrowsable(Intent intent) {
        // API 15才有selector
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return;
        }
        Intent selector = intent.getSelector();
        if (selector != null) {
            selector.addCategory(Intent.CATEGORY_BROWSABLE);
            selector.setComponent(null);
        }
    }

    private Message pendingResubmitMessage;

    // Keeps the first pending resubmission message; a second one while it is pending is answered at once.
    private void handleFormResubmission(WebView view, Message dontResend, final Message resend) {
        // Only the first pending message is kept. A second one that arrives while the first is
        // still pending is answered with dontResend at once.
        if (pendingResubmitMessage != null) {
            Log.w("AppSearchWebView",
                    "onFormResubmission should not be called again while dialog is still up");
            dontResend.sendToTarget();
            return;
        }

        pendingResubmitMessage = dontResend;
    }

    private void startActivitySafely(Context ctx, Intent intent) {
        // NEW_TASK is added because the context here may not be an Activity. Missing handlers and
        // permission refusals are ignored, so the url counts as consumed either way.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            // no app can handle the intent, or starting it is not permitted
        }
    }

    protected WebChromeClient webChromeClient;

    /**
     * Error-page titles call webViewClient.onReceivedError with code -1 and the current url. That
     * marks the load failed, hides the view, and re-enters here with "", which is dropped. So the
     * error title never reaches the host.
     */
    private void setupChromeClient() {
        JsSecurityWebChromeClient chromeClient = new JsSecurityWebChromeClient(this) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (DEBUG) {
                    Log.i("AppSearchWebView", "onReceivedTitle: " + title);
                }
                boolean ignoreTitle = false;
                if ("找不到网页".equals(title) || "Web page not available".equals(title)) {
                    webViewClient.onReceivedError(view, -1, "", getUrl());
                    ignoreTitle = true;
                }

                String url = getUrl();
                if (DEBUG) {
                    Log.i("AppSearchWebView", "onReceivedTitle: url " + url);
                }

                if ("".equals(title)) {
                    ignoreTitle = true;
                }

                if (webViewCallback != null && ignoreTitle == false) {
                    webViewCallback.onTitleReceived(title);
                }
            }

            // Only logs; quotaUpdater is not called.
            @Override
            public void onExceededDatabaseQuota(
                    String url,
                    String databaseIdentifier,
                    long quota,
                    long estimatedDatabaseSize,
                    long totalQuota,
                    WebStorage.QuotaUpdater quotaUpdater
            ) {
                if (DEBUG) {
                    Log.i("AppSearchWebView", "onExceededDatabaseQuota");
                }
            }

            // Only logs; quotaUpdater is not called.
            @Override
            public void onReachedMaxAppCacheSize(
                    long requiredStorage,
                    long quota,
                    WebStorage.QuotaUpdater quotaUpdater
            ) {
                if (DEBUG) {
                    Log.i("AppSearchWebView", "onReachedMaxAppCacheSize");
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                if (webViewCallback != null) {
                    webViewCallback.onProgressChanged2(newProgress);
                }

                // Schedules the visibility check under the same rule as onLoadResource. At 100
                // percent, cookies are synced and any failure is swallowed.
                if (!pageLoading && isPageLikelyVisible()) {
                    pageLoading = true;
                    postDelayed(visibilityChecker, 200);
                }

                if (newProgress == 100) {
                    try {
                        CookieSyncManager.getInstance().sync();
                    } catch (Throwable ignored) {
                        if (DEBUG) {
                            ignored.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                                                           final GeolocationPermissions.Callback callback) {
                // With no usable activity the origin is denied. Every answer passes retain as
                // false, so the prompt returns on the next request.
                if (activity == null || activity.isFinishing()) {
                    callback.invoke(origin, false, false);
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setMessage(origin + " 请求使用您的位置信息")
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            //For Android 5.0+
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                if (activity == null) { // no activity to pick a file with: the WebView cancels the input
                    return false;
                }
                // Offers an image picker only, started with request code 1, so the result arrives
                // in the activity's onActivityResult.
                Intent innerIntent=new Intent(Intent.ACTION_GET_CONTENT);
                innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
                innerIntent.setType("image/*");
                Intent wrapperIntent= new Intent(Intent.ACTION_CHOOSER);
                wrapperIntent.putExtra(Intent.EXTRA_INTENT, innerIntent);
                wrapperIntent.putExtra(Intent.EXTRA_TITLE, "选择上传图片");
                activity.startActivityForResult(wrapperIntent, 1);
                return true;
            }


        };
        setWebChromeClient(chromeClient);
        webChromeClient = chromeClient;
    }

    protected boolean isPageLikelyVisible() {
        String url = getUrl();
        int progress = getProgress();
        boolean result = progress > 30 && url != null && !url.equals(lastUrl);
        if (result && DEBUG) {
            Log.i("AppSearchWebView", "guessIsVisible " + progress + " " + getUrl());
        }
        return result;
    }

    /**
     * Does nothing once the hosting Activity is finishing.
     */
    Runnable visibilityChecker = new Runnable() {
        @Override
        public void run() {
            Context context = getContext();
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            }

            if (!visibilityCheckDone && ForkWebView.this.webViewCallback != null
                    && ForkWebView.this.webViewCallback.isPageReady()) {
                visibilityCheckDone = true;
            }

            if (ForkWebView.this.backNavigated || !loadFailed) {
                if (visibilityListener != null) {
                    visibilityListener.onVisibilityChanged();
                }
            }

            if (ForkWebView.this.backNavigated) {
                ForkWebView.this.backNavigated = false;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The null check avoids unboxing a missing Boolean. When the page turns on "interceptBack"
        // and registers a backPressed name such as "onBack", BACK runs "javascript:onBack();" and
        // is consumed. In every other case the key goes to default handling.
        if (jsInterface.getSettingsMap().get("interceptBack") != null &&
                jsInterface.getSettingsMap().get("interceptBack")) {

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                String backPressed = jsInterface.getEventCallbackMap().get("backPressed");
                if (!TextUtils.isEmpty(backPressed)) {
                    loadUrl("javascript:" + backPressed + "();");
                    return true;
                }
            }

            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    private VisibilityListener visibilityListener = null;

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Only downward scrolls of more than 5 px per event notify the listener. From 100 to 106
        // it reports 106, from 100 to 105 it does not, and upward scrolls never do.
        if (scrollListener != null && t - oldt > 5) {
            scrollListener.onScrolled(this, t);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
