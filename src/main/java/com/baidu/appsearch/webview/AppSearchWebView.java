/*
 * Hosts a web page inside the app and bridges it to the native download, install and page-routing
 * services. Page lifecycle callbacks from the WebViewClient and WebChromeClient feed shared state
 * (loadFailed, loadCheckPosted, currentUrl, goingBack) that pageCheckTask reads, about 200 ms
 * later, to hide the loading view and notify the page-finished listener. Each link the page
 * follows first spends one unit of a jump budget. It may then be claimed as an "appclient:"
 * command, but only when the current page's domain is on the trusted list. Otherwise it is
 * dispatched by scheme: phone, SMS, mail, map, http or an external intent. loadUrl is the single
 * entry for page loads; it adds cookies and query parameters and resets the error state before
 * delegating to the base class.
 */
package com.baidu.appsearch.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.CommonWebViewActivity;
import com.baidu.appsearch.UrlHandlerActivity;
import com.baidu.appsearch.WebViewActivity;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.config.DebugConfig;
import com.baidu.appsearch.config.BaseConfigURL;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.common.SrvAppService;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppSource;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.downloadmodule.ApplicationModule;
import com.baidu.appsearch.fork.webview.FixedWebView;
import com.baidu.appsearch.fork.webview.JsSecurityWebChromeClient;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.logging.Log;
import com.baidu.appsearch.ui.SmartDownloadToast;
import com.baidu.appsearch.util.SettingsHelper;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.util.uriext.UriHelper;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayWebViewInstrument;

import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

@Instrumented
public class AppSearchWebView extends FixedWebView {

	/**
	 * Fallback whitelist, used by isTrustedDomain only when the settings-provided whitelist is
	 * empty or missing; matching is exact string equality on the domain.
	 */
	private static final String[] TRUSTED_HOSTS = new String[] { "app.m.baidu.com",
		                                                   "appw.baidu.com",
		                                                   "hd.91.com",
		                                                   "hdnew.baidu.com",
		                                                   "m.baidu.com"
        };	
	
    /**
     * Optional host UI that owns the loading and error views; every use is null-checked, so the
     * view works without one.
     */
    protected WebViewWrapper wrapper;
    private ScrollListener scrollListener;
    protected WebViewClient webViewClient;
    protected WebChromeClient webChromeClient;
    
    /**
     * Page-level hooks supplied by the hosting screen; consulted in shouldOverrideUrlLoading,
     * handleUrlScheme, the page start and finish callbacks, and pageCheckTask.
     */
    protected WebViewCallback callback;
    private WebViewLoadListener loadListener;

    /**
     * Pending form-resubmission replies; while one is non-null a resubmit dialog is showing, and
     * further resubmission requests are answered with "don't resend".
     */
    private Message resendMessage;
    private Message dontResendMessage;

    /**
     * Last http(s) URL seen in onPageStarted, used to recompute outUser only when the URL actually
     * changes.
     */
    private String lastUrl;
    /**
     * Built once on the first SSL error and reused for later errors in this view.
     */
    private CommonDialog sslDialog;
    /**
     * Ensures pageCheckTask is posted at most once per page from the progress and resource
     * callbacks; cleared in onPageStarted.
     */
    protected boolean loadCheckPosted = false;

    /**
     *webview的url,用以判断是否需重新检测加载进度
     */
    protected String currentUrl = null;
    /**
     * Holds the application context passed to init, not the constructor's context, so it can
     * outlive the Activity; use getContext() or activity for UI work.
     */
    protected Context context = null;
    private JSInterface jsInterface;

    // 回调是否已报告页面加载完成
    private boolean pageLoadReported = false;
    /**
     * Set by onReceivedError and cleared by loadUrl and reload; while true, resource loads keep
     * the error view visible and pageCheckTask skips the finished callback unless going back.
     */
    protected boolean loadFailed = false;
    
    /**
     * True when the last started http page is outside the trusted domain list, as decided by
     * isOutUrl.
     */
    private boolean outUser = false;
    /**
     * When true, loadUrl passes http(s) URLs through buildUrlWithParams before loading.
     */
    private boolean urlFixed = true;

    /**
     * Remaining link-follow budget; shouldOverrideUrlLoading decrements it and navigation is
     * refused once it goes below zero.
     */
    private int hyperLinkJumpLimit = Integer.MAX_VALUE;

    /**
     * Deferred completion check, posted 200 ms after enough progress or after onPageFinished, so
     * it may run more than once per page.
     */
    Runnable pageCheckTask = new Runnable() {

        @Override
        public void run() {
            Context context = getContext();
            // Bails out if the host Activity is finishing, avoiding UI updates on a screen being
            // torn down.
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) return;
            }
            
            // Latches pageLoadReported to true the first time the callback reports the page as
            // loaded; it is never reset afterwards.
            if (!pageLoadReported && callback != null && callback.isLoaded()) {
                pageLoadReported = true;
            }

            if (wrapper != null) {
                wrapper.hideLoading();
            }
            // A back navigation reports completion even after a load error, because the previous
            // page in history is being shown again.
            if (goingBack || !loadFailed) {
                if (pageFinishedListener != null) {
                    pageFinishedListener.onPageFinished3();
                }
            }
            // goingBack is consumed here, so only the first check after goBack hides the error
            // view.
            if (goingBack) {
                if (wrapper != null) {
                    wrapper.hideErrorView();
                }
                goingBack = false;
            }
        }
        
    };

    /**
     * Each constructor takes the Activity from the context when there is one, then initialises
     * with the application context.
     */
    public AppSearchWebView(Context context) {
        super(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        init(context.getApplicationContext());
    }

    public AppSearchWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        init(context.getApplicationContext());
    }

    public AppSearchWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        init(context.getApplicationContext());
    }

    /**
     * 设置webview链接允许跳转的次数
     * 如果次数为了小于0则默认为int的最大值(Integer.MAX_VALUE)
     */
    public void setHyperLinkJumpTimesLimit(int times) {
        if (times >= 0) {
            hyperLinkJumpLimit = times;
        } else {
            hyperLinkJumpLimit = Integer.MAX_VALUE;
        }
    }

    /**
     * webview链接是否还允许跳转，剩余次数大于等于0时允许
     * @return
     */
    private boolean isHyperLinkJumpLimited() {
        return hyperLinkJumpLimit >= 0;
    }
    public void setIsOutUser(boolean isOutUser) {
        outUser = isOutUser;
    }
    public boolean isOutUser() {
        return outUser;
    }

    /**
     * Runs settings, clients and download listener setup in a fixed order, then exposes the JS
     * bridge to page scripts as "appclient".
     */
    protected void init(Context context) {
        // In layout-editor preview there is no real WebView runtime, so all setup is skipped.
        if (isInEditMode()) {
            return;
        }

        this.context = context;
        setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);

        initWebViewSettings();
        initWebViewClient();
        initChromeClient();
        initDownloadListener();
        
        scrollListener = null;

        // The hardware-acceleration flag is set on the host window only when the view was built
        // with an Activity context.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            if (getContext() instanceof Activity) {
                // 开启硬件加速
                ((Activity) getContext()).getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        }

        jsInterface = new JSInterface(this);
        addJavascriptInterface(jsInterface, "appclient");

        applyFixes();
    }

    @Override
    public void resumeWebView() {
        // Skips the call unless the inherited paused flag is set, so repeated resumes are
        // harmless; pauseWebView mirrors this guard.
        if (!paused)
            return;

        super.resumeWebView();
    }

    @Override
    public void pauseWebView() {
        if (paused)
            return;
        super.pauseWebView();
    }

    protected Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setWebViewCallBack(WebViewCallback callBack) {
        callback = callBack;
    }

    public void setOnWebViewLoadListener(WebViewLoadListener listener) {
        this.loadListener = listener;
    }

    /**
     * Stores the vertical scroll offset under "VIEW_LOC" in the default app settings after the
     * base destroy has run.
     */
    @Override
    public void destroy() {
        super.destroy();
        CoreInterface.getFactory().getDefaultAppSettings().putInt("VIEW_LOC",
                this.getScrollY());
    }

    public void setWrapper(WebViewWrapper wrapper) {
        this.wrapper = wrapper;
    }

    private void initWebViewSettings() {
        WebViewConfigurator.getInstance()
                .initSettings(getContext(), getSettings());
    }

    /**
     * For hosts ending with the domain suffix in the code, sets a device-identity cookie on the
     * URL; only the host suffix is checked, so the scheme does not matter.
     */
    private void syncBaiduCookie(String url) {
        String host = Uri.parse(url).getHost();
        if (host != null && host.endsWith(".baidu.com")) {
            CookieManager.getInstance().setCookie(url,
                    "BAIDUCUID=" + CoreInterface.getFactory().getIdentity().getUid());
            // Before Lollipop, CookieManager changes are persisted only through an explicit
            // CookieSyncManager sync.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(context).sync();
            }
        }
    }

    public void setLoadingBG(int id) {
        if (wrapper != null) {
            wrapper.setLoadingBG(id);
        }
    }

    protected void initWebViewClient() {
        // The client is installed through the instrumentation helper and also kept in
        // webViewClient, so onReceivedTitle can route webkit error pages into onReceivedError.
        WebViewClient c = new WebViewClient() {

            // 判断用户在webview上的点击事件
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The budget is spent before any other check, so even links that will be handed to
                // another app count toward the limit.
                hyperLinkJumpLimit--;
                if (!isHyperLinkJumpLimited()) {
                    view.post(new Runnable() {
                        public void run() {
                            Utility.ThemeAttrHelper.showToast(view.getContext(),
                                    AppResources.String.webview_shield_link_toast, true);
                        }
                    });
                    return true;
                }
                // A callback that asks to skip interception lets the WebView load the URL itself,
                // bypassing commands and scheme handling.
                if (callback != null && callback.shouldSkipInterception()) {
                    return false;
                }
                
                String pageUrl = view.getUrl();
                // App commands are only honoured when the current page's domain is trusted; on an
                // untrusted page an "appclient:" URL falls through to the callback and scheme
                // handling.
                if (pageUrl != null && !isOutUrl(pageUrl) && handleAppClientCommand(url)) {
                    return true;
                }
                if (callback != null && callback.onUrlOverride(view, url)) {
                    return true;
                }
                return handleUrlScheme(view, url);
            }

            // 当webview有资源加载时触发的一个方法
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // Resource activity after a successful start means the page is alive, so a stale
                // error view is removed; after a failure the error view stays.
                if (wrapper != null && !loadFailed) {
                    wrapper.hideErrorView();
                }
                if (!loadCheckPosted && isLoadProgressEnough()) {
                    loadCheckPosted = true;
                    postDelayed(pageCheckTask, 200);
                }
            }

            // 当webview加载页面开始时触发的一个方法
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

		        // Undoes the GONE visibility set by onReceivedError, so a retried load is visible
		        // again.
		        setVisibility(View.VISIBLE);

                // Resets the once-per-page guard and cancels any pending check from the previous
                // page before a new one can be posted.
                loadCheckPosted = false;
                removeCallbacks(pageCheckTask);
                try {
                    // resetSync may throw when no CookieSyncManager instance has been created yet;
                    // the exception is swallowed because cookies are not essential here.
                    CookieSyncManager.getInstance().resetSync();
                } catch (Throwable e) { /*不影响流程*/}

                super.onPageStarted(view, url, favicon);

	            if (callback != null) {

		            // outUser is recomputed only for a new http(s) URL; repeated starts of the
		            // same URL or non-http schemes keep the previous value.
		            if (!TextUtils.isEmpty(url) && !url.equals(lastUrl)) {
		                if (url.toLowerCase().startsWith("http")) {
		                    lastUrl = url;
		                    setIsOutUser(isOutUrl(url));
			            }
		            }
		            callback.onPageStart();
		        }
	        }

            @Override
            public void onPageFinished(WebView view, String url) {
                view.requestLayout();

                super.onPageFinished(view, url);
                // Posted unconditionally, so completion is still checked when progress never
                // crossed the threshold.
                postDelayed(pageCheckTask, 200);
                if (callback != null) {
                    callback.onPageEnd();

	                String title = view.getTitle();
                    // A title contained in the URL is usually the URL itself shown as a title, so
                    // it is not forwarded; with an empty URL any non-empty title is forwarded.
                    if (TextUtils.isEmpty(url)) {
                        if (!TextUtils.isEmpty(title)) {
                            callback.onTitleReceived(title);
                        }
                    } else if (!TextUtils.isEmpty(title) && !url.contains(title)) {
	                    callback.onTitleReceived(title);
	                }
	            }

                if (loadListener != null) {
                    loadListener.onPageLoaded(view, url);
                }
            }

            // 表单重新提交时触发
            @Override
            public void onFormResubmission(WebView view, Message dontResend,
                    Message resend) {
                // While paused no dialog can be shown, so the resubmission is declined
                // immediately.
                if (paused) {
                    dontResend.sendToTarget();
                } else {
                    showResubmitDialog(view, dontResend, resend);
                }
            }

            // 当webview加载页面遇到ssl证书错误时
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler,
                    SslError error) {
                // Without an Activity there is nothing to host the dialog, so the connection is
                // cancelled.
                if (activity == null) {
                    handler.cancel();
                    return;
                }

                if (sslDialog == null) {
                    CommonDialog.Builder builder = 
                            new CommonDialog.Builder(ApplicationModule.getAppContext(), activity);
                    int errorID = AppResources.String.ssl_certificate_failed;
                    // Picks a more specific message for known primary errors; invalid,
                    // date-invalid and unknown errors keep the generic certificate-failure text.
                    switch (error.getPrimaryError()) {
                        case SslError.SSL_NOTYETVALID:
                            errorID = AppResources.String.ssl_certificate_not_yet_valid;
                            break;
                        case SslError.SSL_EXPIRED:
                            errorID = AppResources.String.ssl_certificate_expired;
                            break;
                        case SslError.SSL_IDMISMATCH:
                            errorID = AppResources.String.ssl_certificate_hostname_mismatch;
                            break;
                        case SslError.SSL_UNTRUSTED:
                            errorID = AppResources.String.ssl_certificate_not_trusted;
                            break;
                        case SslError.SSL_INVALID:
                        case SslError.SSL_DATE_INVALID:
                        default:
                            break;
                    }
                    
                    // The buttons capture the handler from the error that first built the dialog;
                    // cancel also finishes the host Activity.
                    sslDialog = builder
                            .setTitle(AppResources.String.ssl_certificate_error)
                            .setMessage(errorID)
                            .setPositiveButton(AppResources.String.goon,
                                    new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    handler.proceed();
                                    sslDialog.dismiss();
                                }
                            }).setNegativeButton(AppResources.String.cancel,
                                    new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    handler.cancel();
                                    activity.finish();
                                }
                            }).build();
                }

                // A second error while the dialog is visible does not stack another dialog.
                if (!sslDialog.isShowing()) {
                    sslDialog.show();
                }

            }
            
            // 页面加载错误时触发
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                // A blank title is pushed through the chrome client; onReceivedTitle ignores empty
                // titles, so this clears nothing upstream and cannot loop back here.
                loadFailed = true;
                if (webChromeClient != null) {
                    webChromeClient.onReceivedTitle(AppSearchWebView.this, "");
                }
                if (wrapper != null) {
                    wrapper.hideLoading();
                    wrapper.showErrorView(errorCode, description, failingUrl);
                }
		        setVisibility(View.GONE);
	        }

        };
        XrayWebViewInstrument.setWebViewClient(this, c);
        webViewClient = c;
    }

    /**
     * Central load path: the page-navigation path through handleUrlScheme and the JS back-key hook
     * both end here.
     */
    @Override
    public void loadUrl(String url) {
        // The pattern accepts http or https with either of two host families, an optional port and
        // an optional path; any other URL, including "javascript:" ones, is reported as an
        // external page load.
        if (!Pattern.matches("^http[s]?:\\/\\/(.*\\.baidu\\.com|.*hiapk.com)(:\\d+)?(\\/.*|)$",
                url)) {
            CoreInterface.getFactory().getFreeFlowManager().onExternalPageLoad();
        }
        syncBaiduCookie(url);

        // Parameters and the loading view apply only to http(s) URLs while the jump budget
        // remains; once it is exhausted, the URL is loaded unchanged with no loading view.
        if (isHyperLinkJumpLimited() && (url.startsWith("http:") || url.startsWith("https:"))) {
            if(isUrlFixed()){
                url = buildUrlWithParams(url);
            }
            if (wrapper != null) {
                wrapper.showLoading();
                wrapper.hideErrorView();
            }
        }
        // Records the URL shown before this load; isLoadProgressEnough waits until getUrl differs
        // from it before posting the page check.
        currentUrl = getUrl();
        loadFailed = false;
        try {
            // Exceptions from the base load are printed and swallowed so a bad URL cannot crash
            // the caller.
            super.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reload() {
        if (wrapper != null) {
            wrapper.showLoading();
            wrapper.hideErrorView();
        }
        loadFailed = false;
        super.reload();
    }

    private boolean goingBack = false;

    /**
     * The loading view is hidden at once because history pages are often served from cache;
     * pageCheckTask then clears goingBack and the error view.
     */
    @Override
    public void goBack() {
        super.goBack();
        if (wrapper != null) {
            wrapper.hideLoading();
        }
        goingBack = true;
    }

    public void showLoadError(int errorCode, String description, String failingUrl) {
        if (wrapper != null) {
            wrapper.showErrorView(errorCode, description, failingUrl);
        }
    }

    private boolean handleUrlScheme(WebView view, String url) {
        
        Context context = view.getContext();

        // 判断通讯录等url
        if (url.startsWith("wtai://wp/")) {
            if (url.startsWith("wtai://wp/mc;")) {
                String number = url.substring("wtai://wp/mc;".length());
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("tel:" + number));
                startActivitySafely(context, intent);
                return true;
            }

            if (url.startsWith("wtai://wp/sd;")) {
                // TODO implement option to send DTMF tones.
                return false;
            }

            if (url.startsWith("wtai://wp/ap;")) {
                // TODO implement add to contacts.
                return false;
            }
        }

        // Send mms url
        if (url.startsWith("sms:")) {
            sendSms(context, url);
            return true;
        }

        // Send tel url
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivitySafely(context, intent);
            return true;
        }

        // Send mailto url
        if (url.startsWith("mailto:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivitySafely(context, intent);
            return true;
        }
        // send geo scheme
        if (url.startsWith("geo:0,0?q=")) {
            // The query after "geo:0,0?q=" is URL-encoded before rebuilding the geo URI handed to
            // the map intent.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q="
                    + URLEncoder.encode(url.substring("geo:0,0?q=".length()))));
            startActivitySafely(context, intent);
            return true;
        }

        if (url.startsWith("about:")) {
            return false;
        }
        // A callback can veto a URL entirely; the URL is still reported as handled, so the WebView
        // does not load it either.
        if (callback == null || !callback.shouldSkipUrl(url)) {
            if (isHttpUrl(url)) {
                loadUrl(url);
            } else {
                openExternalIntentUrl(view, url);
            }
        }
        return true;
    }

    private boolean isHttpUrl(String url) {
        return url.length() > 4 && url.substring(0, 4).toLowerCase().equals("http");
    }

    /**
     * 尝试启动其它类型应用
     * @return True iff the url was handled.
     */
    private boolean openExternalIntentUrl(WebView view, String url) {
        Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException ex) {
            return false;
        }

        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Clearing the component, also on the selector in makeBrowsable, means the page can only
        // reach activities that declare themselves browsable rather than a named component.
        intent.setComponent(null);
        makeBrowsable(intent);
        intent.putExtra("com.android.browser.application_id", view.getContext()
                .getPackageName());

        try {
            // A URI with no data throws inside this try and is reported as not handled, as is any
            // launch failure.
            if (intent.getData().getScheme().equalsIgnoreCase("baidumap")) {
                EventManager.getInstance(getContext()).sendAction(
                        "plugin_start_action");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    /**
     * Intent selectors exist only from API 15, so older devices skip this step.
     */
    @TargetApi(15)
    private void makeBrowsable(Intent intent) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return;
        }
        Intent selectorIntent = intent.getSelector();
        if (selectorIntent != null) {
            selectorIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            selectorIntent.setComponent(null);
        }
    }

    /**
     * Only one resubmit dialog may be pending; a second request is declined with its dontResend
     * message.
     */
    private void showResubmitDialog(WebView view, Message dontResend,
            Message resend) {
        if (this.resendMessage != null) {
            Log.w("AppSearchWebView",
                    "onFormResubmission should not be called again "
                            + "while dialog is still up");
            dontResend.sendToTarget();
            return;
        }
        // The fields are cross-assigned: OK sends the message passed as resend, while Cancel and
        // dismissal send the one passed as dontResend.
        this.resendMessage = dontResend;
        this.dontResendMessage = resend;
        new CommonDialog.Builder(view.getContext())
                .setTitle(AppResources.String.browserFrameFormResubmitLabel)
                .setMessage(AppResources.String
                        .browserFrameFormResubmitMessage)
                .setPositiveButton(AppResources.String.ok,
                        new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                            int which) {
                        // Each handler sends at most once and clears both fields, which re-enables
                        // a future dialog.
                        if (dontResendMessage != null) {
                            dontResendMessage.sendToTarget();
                            dontResendMessage = null;
                            resendMessage = null;
                        }
                    }
                }).setNegativeButton(AppResources.String.cancel,
                        new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                            int which) {
                        if (resendMessage != null) {
                            resendMessage.sendToTarget();
                            dontResendMessage = null;
                            resendMessage = null;
                        }
                    }
                }).setOnCancelListener(
                        new DialogInterface.OnCancelListener() {

                    public void onCancel(DialogInterface dialog) {
                        if (resendMessage != null) {
                            resendMessage.sendToTarget();
                            dontResendMessage = null;
                            resendMessage = null;
                        }
                    }
                }).showDialog();
    }

    /**
     * Always adds NEW_TASK because the context may be the application context; a missing handler
     * or a permission refusal becomes a toast instead of a crash.
     */
    private void startActivitySafely(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // add toast for no activity can handle it
            Utility.ThemeAttrHelper.showToast(context,
                    AppResources.String.activity_not_found, true);
        } catch (SecurityException e) {
            Utility.ThemeAttrHelper.showToast(context,
                    AppResources.String.activity_not_found, true);
            Log.e(
                    "AppSearchWebView",
                    "Launcher does not have the permission to launch "
                            + intent + ". Make sure to create a MAIN intent-filter"
                            + " for the corresponding activity "
                            + "or use the exported attribute for this activity.", e);
        }
    }

    /**
     * 调用系统的发短信功能
     */
    private void sendSms(Context context, String url) {

        try {
            String address = null;
            String body = null;

            // Example: "sms:123" has no '?' (index -1, below 5), so the address is "123" and the
            // body empty; "sms:123?body=hi" gives '?' at 7, address "123", body "hi"; a query
            // without "body=" leaves body null.
            int parmIndex = url.indexOf('?');
            if (parmIndex < "sms:?".length()) {
                address = url.substring("sms:".length());
                body = "";
            } else {
                address = url.substring("sms:".length(), parmIndex);

                int bodyIndex = url.indexOf("body=");
                if (bodyIndex > -1) {
                    body = url.substring(bodyIndex + "body=".length());
                }
            }
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.putExtra("address", address);
            it.putExtra("sms_body", body);
            it.setType("vnd.android-dir/mms-sms");
            startActivitySafely(context, it);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    // 设置WebChromeClient
    private void initChromeClient() {

        // This chrome client adds JS-bridge protections; alerts, titles, storage quotas, progress,
        // geolocation and file picking are overridden on top.
        JsSecurityWebChromeClient c = new JsSecurityWebChromeClient(
                this) {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                    JsResult result) {
                // The dialog is built from the Activity field, so it needs the view to have been
                // created or configured with one.
                new AlertDialog.Builder(activity)
                        .setTitle(ApplicationModule.getAppContext().getResources()
                                .getString(AppResources.String.webview_alter_dialog_title))
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .setCancelable(false).create().show();
                // Cancelling the result at once lets the page's alert() return without waiting for
                // the user to dismiss the dialog.
                result.cancel();
                return false;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                boolean receivedErrorPage = false;
                // Titles of the built-in webkit error page are turned into a load error with code
                // -1 and the current URL.
                if ("找不到网页".equals(title) || "Web page not available".equals(title)) {
                    // webkit错误页面的title
                    webViewClient.onReceivedError(view, -1, "", getUrl());
                    receivedErrorPage = true;
                }

                String url = getUrl();
                // A redirect to the server's own error page is treated as a failure too, showing
                // the error view without marking loadFailed.
                if (url != null && (url.startsWith(BaseConfigURL.getServerAddress(context)
                        + "/error.jsp"))) {
                    showLoadError(-1, "", url);
                    receivedErrorPage = true;
                }
                // 空title不回调
                if ("".equals(title)) {
                	receivedErrorPage = true;
                }
                if (callback != null && !receivedErrorPage) {
                    callback.onTitleReceived(title);
                }
            }

            @Override
            public void onExceededDatabaseQuota(String url, String
                    databaseIdentifier,
                    long currentQuota, long estimatedSize, long totalUsedQuota,
                    WebStorage.QuotaUpdater quotaUpdater) {
                // Database and app-cache quota requests are delegated to the shared configurator
                // together with this view.
                WebViewConfigurator.getInstance().handleExceededDatabaseQuota(AppSearchWebView.this,
                        url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota,
                        quotaUpdater);
            }

            // 处理h5的离线缓存溢出时的处理(httpcache)
            @Override
            public void onReachedMaxAppCacheSize(long spaceNeeded,
                    long totalUsedQuota,
                    WebStorage.QuotaUpdater quotaUpdater) {
                WebViewConfigurator.getInstance().handleReachedMaxAppCacheSize(AppSearchWebView.this,
                        spaceNeeded, totalUsedQuota, quotaUpdater);
            }

            // 当webview加载页面发生变化时调用 用于判断页面加载是否完整
            public void onProgressChanged(
                    WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                if (callback != null) {
                    callback.onProgress(newProgress);
                }
                // Same once-per-page guard as onLoadResource; whichever callback first sees enough
                // progress on a new URL posts the check.
                if (!loadCheckPosted && isLoadProgressEnough()) {
                    loadCheckPosted = true;
                    postDelayed(pageCheckTask, 200);
                }

                // At full progress the cookies are flushed; failures are ignored as in
                // onPageStarted.
                if (newProgress == 100) {
                    try {
						CookieSyncManager.getInstance().sync();
                    } catch (Throwable e) {/*不影响流程*/}
                }
            }

            /**
             * 当向用户请求授予访问设备物理位置的权限时,通知主机应用程序
             */
            public void onGeolocationPermissionsShowPrompt(final String origin,
                    final GeolocationPermissions.Callback callback) {
                // Without an Activity, location access is denied; otherwise the user's choice is
                // passed on and never remembered, because retain is false.
                if (activity == null) {
                    callback.invoke(origin, false, false);
                } else {
                    new AlertDialog.Builder(activity)
                            .setMessage(origin + " 请求获取您的位置信息")
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    callback.invoke(origin, true, false);
                                }
                            })
                            .setNegativeButton(android.R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    callback.invoke(origin, false, false);
                                }
                            })
                            .setCancelable(false).create().show();
                }

                super.onGeolocationPermissionsShowPrompt(origin, callback);
 
            }
            
            // For Android 5.0
            @Override
            public boolean onShowFileChooser(WebView webView,
                    ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // The callback is stored until the Activity delivers the picker result with
                // request code 1 and reads it through getUploadMessageLollipop.
                uploadMessageLollipop = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "选择上传图片");
                activity.startActivityForResult(chooserIntent, 1);
                return true;
            }
        };

        setWebChromeClient(c);
        webChromeClient = c;
    }

    /**
     * Pending file-chooser callbacks; the host clears them once it has delivered a result.
     */
    private ValueCallback<Uri> uploadMessageHoneycomb;
    private ValueCallback<Uri[]> uploadMessageLollipop;
    
    public ValueCallback<Uri> getUploadMessageHoneycomb() {
        return uploadMessageHoneycomb;
    }

    public void clearUploadMessageHoneycomb() {
        uploadMessageHoneycomb = null;
    }
    
    public ValueCallback<Uri[]> getUploadMessageLollipop() {
        return uploadMessageLollipop;
    }

    public void clearUploadMessageLollipop() {
        uploadMessageLollipop = null;
    }

    private void initDownloadListener() {
        setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
                // A response not marked as an attachment is first offered to an app that can view
                // its MIME type; if none resolves or launching fails, it falls back to a download.
                if (contentDisposition == null
                        || !contentDisposition.regionMatches(true, 0,
                                "attachment", 0, 10)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), mimetype);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (getContext().getPackageManager().resolveActivity(intent,
                            PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        try {
                            getContext().startActivity(intent);
                            return;
                        } catch (ActivityNotFoundException ex) {
                            // 回退到下载
                        }
                    }
                }

                handleDownload(getContext(), url, userAgent,
                        contentDisposition, mimetype, contentLength);

            }

        });
    }

    /**
     * Package-visible static helper: checks external storage, sanitises the URL and queues the
     * file with the download manager, showing a pending toast.
     */
    static void handleDownload(Context context, String url, String userAgent,
            String contentDisposition, String mimetype, long contentLength) {

        String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
        final String state = Environment.getExternalStorageState();

        // Any state other than mounted aborts with a dialog: shared storage (mounted over USB)
        // gets the busy message, everything else the no-card message naming the file.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            String dialogMessage;
            int title;

            if (state.equals(Environment.MEDIA_SHARED)) {
                dialogMessage = ApplicationModule.getAppContext().getString(
                    AppResources.String.download_sdcard_busy_dlg_msg);
                title = AppResources.String.download_sdcard_busy_dlg_title;
            } else {
                dialogMessage = ApplicationModule.getAppContext().getString(
                AppResources.String.download_no_sdcard_dlg_msg, filename);
                title = AppResources.String.download_no_sdcard_dlg_title;
            }

            new CommonDialog.Builder(ApplicationModule.getAppContext(), context)
                    .setTitle(title)
                    .setGravity(android.R.drawable.ic_dialog_alert)
                    .setMessage(dialogMessage)
                    .setPositiveButton(AppResources.String.ok, null).showDialog();
            return;
        }

        // Brackets in the path are percent-escaped before the URL is rebuilt; a URL that cannot be
        // parsed is logged and dropped without feedback.
        UrlParts urloc;
        try {
            urloc = new UrlParts(url);
            urloc.path = escapeBrackets(urloc.path);
        } catch (Exception e) {
            // just log warning and that's all
            Log.e("AppSearchWebView", "Exception trying to parse url:" + url);
            return;
        }

        // An empty guessed file name abandons the download silently.
        if (TextUtils.isEmpty(filename))
            return;

        CoreInterface.getFactory().getDownloadManager().downloadWithPath(urloc.toString(),
                filename, mimetype, true);
        Utility.ThemeAttrHelper.showToast(context, AppResources.String.download_pending, true);
    }

    /**
     * Returns the input unchanged when no bracket is present, avoiding a copy in the common case.
     */
    private static String escapeBrackets(String path) {

        // return the same string is no brackets (the common case)
        char[] chars = path.toCharArray();
        int length = chars.length;
        boolean shouldFix = false;
        for (int i = 0; i < length; i++) {
            char ch = chars[i];
            if (ch == '[' || ch == ']') {
                shouldFix = true;
                break;
            }
        }
        if (!shouldFix) {
            return path;
        }

        // replace [ -> %5B and ] -> %5D
        StringBuilder builder = new StringBuilder("");
        for (char ch : chars) {
            if (ch == '[' || ch == ']') {
                builder.append('%');
                // Integer.toHexString yields lowercase digits, so '[' becomes "%5b" and ']'
                // becomes "%5d".
                builder.append(Integer.toHexString(ch));
            } else {
                builder.append(ch);
            }
        }
        return builder.toString();
    }

    /**
     * True once progress exceeds the threshold and the WebView is showing a URL different from the
     * one recorded before the last loadUrl.
     */
    protected boolean isLoadProgressEnough() {

        String url = getUrl();
        // With the default threshold, progress 31 on a new URL passes while 30 does not.
        int progressThreshold = Utility.ProgressConfig.requireFullProgress() ? 100 : 30;
        return getProgress() > progressThreshold && url != null && !url.equals(currentUrl);
    }

    /**
     * 拦截返回键 调用js中onbackpressed
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        // Back is intercepted only when the page has enabled "interceptBack" through the JS bridge
        // and registered a "backPressed" function name; otherwise normal key handling runs.
        if (jsInterface.getSettingsMap().get("interceptBack") != null
                && jsInterface.getSettingsMap().get("interceptBack")) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    String backPressed = jsInterface.getEventCallbackMap().get("backPressed");
                    if (!TextUtils.isEmpty(backPressed)) {
                        // Example: a registered name "onBack" produces "javascript:onBack();",
                        // which runs through this class's loadUrl rather than navigating back.
                        String javascript = "javascript:" + backPressed + "();";
                        loadUrl(javascript);
                        return true;
                    }
                    return super.onKeyDown(keyCode, event);
                default:
                    return super.onKeyDown(keyCode, event);
            }
        }
        
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 解析并处理appclient命令协议
     * @return true表示已处理
     */
    private boolean handleAppClientCommand(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("appclient:download")) {
            Uri uri = Uri.parse("http://" + url);
            final String packagename = uri.getQueryParameter("packagename");
            final String vtype = uri.getQueryParameter("type");
            final String versioncode = uri.getQueryParameter("versioncode");
            final String minsdk = uri.getQueryParameter("minsdk");
            final String autoopen = uri.getQueryParameter("autoopen");
            final String autointent = uri.getQueryParameter("autointent");
            // Without a numeric minsdk the device's own SDK is assumed, so the SDK check below
            // always passes.
            int miniOS = Build.VERSION.SDK_INT;
            if (!TextUtils.isEmpty(minsdk)) {
                if (TextUtils.isDigitsOnly(minsdk)) {
                    miniOS = Integer.valueOf(minsdk);
                }
            }
            // A download command without a version code, or with a non-numeric one, is consumed
            // without doing anything.
            if (TextUtils.isEmpty(versioncode)) {
                return true;
            }
            if (TextUtils.isDigitsOnly(versioncode)) {
                // A digit string beyond int range makes Integer.valueOf throw
                // NumberFormatException.
                int vcode = Integer.valueOf(versioncode);
                // Existing download tasks are keyed by package name and version code, so a
                // different version of the same app is not found here.
                String key = Utility.OpenAppUtil.getAppKey(packagename, vcode);
                // 通过包名和版本号获取下载任务
                final DownloadAppInfo downlaodapp = CoreInterface.getFactory().getAppManager()
                        .getAllDownloadAppMap().get(key);
                // 已安装的应用信息
                InstalledAppInfo defaultApp = CoreInterface.getFactory().getAppManager()
                        .getInstalledPnamesList().get(packagename);
                // With no task, the installed-app scan looks for an entry whose pending update is
                // no newer than the requested version and whose minimum SDK the device meets.
                if (downlaodapp == null && activity != null) {
                    for (InstalledAppInfo appInfo : CoreInterface.getFactory()
                            .getAppManager().getInstalledPnamesList().values()) {
                        if (appInfo.getPackageName() != null
                                && appInfo.getPackageName().equals(packagename)) {
                            // 如果web上传入的版本号不小于可更新的版本
                            if (appInfo.getUpdateInfo() != null) {
                                if (vcode >= appInfo.getUpdateInfo().getNewVersionCode()) {
                                    // 如果本机SDK满足web上传入的最低SDK
                                    if (miniOS <= Build.VERSION.SDK_INT) {
                                        defaultApp = appInfo;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // An existing task is resumed according to its state: paused or failed downloads
                // restart after the network hint, and a failed patch merge asks to redownload the
                // full package.
                if (downlaodapp != null && activity != null) {
                    // 保存WEB预下载版本的信息
                    if (defaultApp != null && defaultApp.getUpdateInfo() != null) {
                        defaultApp.getUpdateInfo().setAutoOpen(autoopen);
                        defaultApp.getUpdateInfo().setAutoIntent(autointent);
                        defaultApp.getUpdateInfo().setUpdateAutoOpen(true);
                    }

                    // showDownloadHintInSpecialNetType receives a source whose start() is
                    // presumably run once the user accepts the network warning; stop() does
                    // nothing.
                    if (downlaodapp.getState() == com.baidu.appsearch
                            .coreservice.interfaces.download.DownloadInfo.DownloadState.PAUSED) {
                        CoreInterface.getFactory().getDownloadManager().
                        showDownloadHintInSpecialNetType(activity,
                                        new DownloadAppSource() {

                            @Override
                            public void start() {
                                CoreInterface.getFactory().getDownloadManager()
                                        .redownload(downlaodapp.getAppInfo());

                                Utility.ThemeAttrHelper.showToast(ApplicationModule.getAppContext(),
                                        AppResources.String.characteristic_column_all_downloaded, true);
                            }

                            @Override
                            public SrvAppInfo getAppInfo() {
                                return downlaodapp.getAppInfo();
                            }

                            @Override
                            public void stop() {
                            }
                        });
                    } else if (defaultApp != null
                            && defaultApp.getUpdateInfo() != null
                            && defaultApp.getUpdateInfo().getPatchSize() > 0
                            && downlaodapp.getState() == DownloadInfo.DownloadState.PACKING_FAIL) {
                        CoreInterface.getFactory().getAppManager()
                                .showRedownloadResComfirmDialog(downlaodapp.getAppInfo());
                        Utility.ThemeAttrHelper.showToast(ApplicationModule.getAppContext(),
                                AppResources.String.characteristic_column_all_downloaded, true);
                    } else if (downlaodapp.isDownloadFailed()) {
                        CoreInterface.getFactory().getDownloadManager().
                        showDownloadHintInSpecialNetType(activity,
                                        new DownloadAppSource() {

                            @Override
                            public void start() {
                                CoreInterface.getFactory().getDownloadManager()
                                        .redownload(downlaodapp.getAppInfo());

                                Utility.ThemeAttrHelper.showToast(ApplicationModule.getAppContext(),
                                        AppResources.String.characteristic_column_all_downloaded, true);
                            }

                            @Override
                            public SrvAppInfo getAppInfo() {
                                return downlaodapp.getAppInfo();
                            }

                            @Override
                            public void stop() {
                            }
                        });
                    }
                    return true;
                } else if (!TextUtils.isEmpty(versioncode)) {
                    // 判断传入包名的APP是否需要更新
                    SrvAppInfo updateApp = null;
                    for (SrvAppInfo appInfo : CoreInterface.getFactory().getAppManager()
                            .getUpDatebleAppList()) {
                        if (appInfo.getPackageName() != null
                                && appInfo.getPackageName().equals(packagename)) {
                            // 如果web上传入的版本号不小于可更新的版本
                            if (vcode >= appInfo.getVersionCode()) {
                                // 如果本机SDK满足web上传入的最低SDK
                                if (miniOS <= Build.VERSION.SDK_INT) {
                                    updateApp = appInfo;
                                    break;
                                }
                            }
                        }
                    }
                    final SrvAppInfo downupdateApp = updateApp;
                    // An installed app with update info is upgraded through updateFromSrvAppInfo,
                    // with the auto-open settings from the page stored on its update info first.
                    if (defaultApp != null && defaultApp.getUpdateInfo() != null
                            && activity != null) {
                        // 保存WEB预下载/预覆盖版本的信息
                        defaultApp.getUpdateInfo().setAutoOpen(autoopen);
                        defaultApp.getUpdateInfo().setAutoIntent(autointent);
                        defaultApp.getUpdateInfo().setUpdateAutoOpen(true);
                        // 增量更新的特殊处理
                        if (defaultApp.getUpdateInfo().getPatchSize() > 0) {
                            if (downlaodapp != null
                                    && downlaodapp.getState() == DownloadInfo.DownloadState.PACKING_FAIL) {
                                downlaodapp.setDownloadType(vtype);
                                CoreInterface.getFactory().getAppManager()
                                        .showRedownloadResComfirmDialog(updateApp);
                                return true;
                            }
                        }
                        final InstalledAppInfo updateInstalledApp = defaultApp;
                        CoreInterface.getFactory().getDownloadManager().
                        showDownloadHintInSpecialNetType(activity,
                                        new DownloadAppSource() {

                            @Override
                            public SrvAppInfo getAppInfo() {
                                return downupdateApp;
                            }

                            @Override
                            public void start() {
                                if (downlaodapp != null) {
                                    downlaodapp.setDownloadType(vtype);
                                }
                                CoreInterface.getFactory().getAppManager()
                                        .updateFromSrvAppInfo(downupdateApp);
                                // For incremental updates a smart-download toast is shown
                                // alongside the generic starting toast.
                                if (updateInstalledApp != null && updateInstalledApp.getUpdateInfo() != null
                                        && updateInstalledApp.getUpdateInfo().getPatchSize() > 0) {
                                    SmartDownloadToast.create(activity)
                                            .showFor(updateInstalledApp.getUpdateInfo());
                                }
                                Utility.ThemeAttrHelper.showToast(ApplicationModule.getAppContext(),
                                        AppResources.String.webview_download_starting, true);
                            }

                            @Override
                            public void stop() {
                            }
                        });
                        return true;
                    } else if (activity != null) {
                        // 添加判断是否已经安装
                        if (Utility.OpenAppUtil.isInstalled(context,
                                uri.getQueryParameter("packagename"))) {

                            Utility.ThemeAttrHelper.showToast(ApplicationModule.getAppContext(),
                                    AppResources.String.installed, true);
                            return true;
                        }
                    }
                    // 下载新应用
                    if (activity != null) {
                        SrvAppService commonTools = CoreInterface
                                .getFactory().getCommonTools();
                        // Otherwise a fresh app record is built entirely from the command's query
                        // parameters and queued after the network hint.
                        final SrvAppInfo app = new SrvAppInfo();
                        app.setPackageName(uri.getQueryParameter("packagename"));
                        app.setVersionCode(vcode);
                        app.setDownloadUrl(uri.getQueryParameter("downurl"));
                        app.setIconUrl(uri.getQueryParameter("iconurl"));
                        app.setTj(commonTools.getDisplayName(uri.getQueryParameter("tj")));
                        app.setFromParam(uri.getQueryParameter("f"));
                        app.setAdvParam(uri.getQueryParameter("adv_item"));
                        app.setSignmd5(uri.getQueryParameter("signmd5"));
                        app.setVersionName(uri.getQueryParameter("versionname"));
                        app.setSname(uri.getQueryParameter("sname"));
                        app.setKey(Utility.OpenAppUtil.getAppKey(
                                app.getPackageName(),
                                app.getVersionCode()));

                        CoreInterface.getFactory().getDownloadManager().
                        showDownloadHintInSpecialNetType(activity,
                                        new DownloadAppSource() {

                            @Override
                            public SrvAppInfo getAppInfo() {
                                return app;
                            }

                            @Override
                            public void start() {
                                CoreInterface.getFactory().getDownloadManager()
                                        .downloadApp(app);
                                Utility.ThemeAttrHelper.showToast(ApplicationModule.getAppContext(),
                                        AppResources.String.webview_download_starting, true);
                            }

                            @Override
                            public void stop() {
                            }
                        });
                    }
                    return true;
                }
                return true;
            }
            return true;
        } else if (url.startsWith("appclient:install") && activity != null) {
            Uri uri = Uri.parse("http://" + url);
            final String packagename = uri.getQueryParameter("packagename");
            final String versioncode = uri.getQueryParameter("versioncode");
            if (!TextUtils.isEmpty(versioncode)) {
                if (TextUtils.isDigitsOnly(versioncode)) {
                    InstalledAppInfo app = null;
                    try {
                        app = CoreInterface.getFactory().getAppManager()
                                .getInstalledAppByPackageName(packagename);
                    } catch (NumberFormatException e) {
                    }
                    // After this loop, the app's signature is copied from the first installed
                    // entry with the same package, and that entry's signature is filled from the
                    // app if it had none; with no match the signature ends null.
                    if (app != null) {
                        // 同步已安装列表中同包名应用的签名
                        for (final InstalledAppInfo appInfo : CoreInterface.getFactory()
                                .getAppManager().getInstalledPnamesList().values()) {
                            if (packagename.equals(appInfo.getPackageName())) {
                                if (TextUtils.isEmpty(appInfo.getSignMd5())) {
                                    appInfo.setSignMd5(app.getSignMd5());
                                }
                                app.setSignMd5(appInfo.getSignMd5());
                                break;
                            }
                            app.setSignMd5(null);
                        }
                        // Installation needs a completed download task under the app's key;
                        // returning false when none exists lets the caller handle the URL another
                        // way.
                        final DownloadAppInfo install = CoreInterface.getFactory()
                                .getAppManager().getAllDownloadAppMap().get(app.getKey());
                        if (install != null) {
                            CoreInterface.getFactory().getAppManager()
                                    .installApk(install.getAppInfo().getKey());
                            return true;
                        }
                    }
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } else if (url.startsWith("appclient:uninstall")) {
            // 不支持这个命令
            return true;
        } else if (url.startsWith("appclient:update") && activity != null) { // 用于app升级
            Uri uri = Uri.parse("http://" + url);
            final String packagename = uri.getQueryParameter("packagename");
            final String type = uri.getQueryParameter("type");
            DownloadAppInfo downlaodapp = null;
            // The first download task for the package is taken whatever its version, tagged with
            // the requested type and updated.
            for (DownloadAppInfo info : CoreInterface.getFactory().getAppManager()
                    .getAllDownloadAppMap().values()) {
                if (info.getAppInfo() != null && packagename != null
                        && packagename.equals(info.getAppInfo().getPackageName())) {
                    downlaodapp = info;
                    break;
                }
            }
            if (downlaodapp != null) {
                downlaodapp.setDownloadType(type);
                CoreInterface.getFactory().getAppManager().updateFromSrvAppInfo(downlaodapp
                        .getAppInfo()); // 开始更新
            }
        } else if (url.startsWith("appclient:launch")) {
            Uri uri = Uri.parse("http://" + url);
            final String packagename = uri.getQueryParameter("packagename");
            Utility.OpenAppUtil.launchApp(context, packagename);
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addValueListUEStatisticCache("0118001", packagename);
        } else if (url.startsWith("appclient:pause") && activity != null) { // 用于中断下载
            Uri uri = Uri.parse("http://" + url);
            final String packagename = uri.getQueryParameter("packagename");
            final String versioncode = uri.getQueryParameter("versioncode");
            // A missing or non-numeric version code looks the task up with version 0.
            int code = 0;
            if (!TextUtils.isEmpty(versioncode)
                    && TextUtils.isDigitsOnly(versioncode)) {
                code = Integer.valueOf(versioncode);
            }
            // 通过包名和版本号获取下载任务
            final DownloadAppInfo downlaodapp = CoreInterface.getFactory()
                    .getAppManager().getAllDownloadAppMap()
                    .get(Utility.OpenAppUtil.getAppKey(packagename, code));
            if (downlaodapp != null) {
                CoreInterface.getFactory().getDownloadManager()
                        .pauseItemDownload(downlaodapp.getAppInfo(), true);
            }
        } else if (url.startsWith("appclient:url")) {
            // Opens the embedded URL in a separate web screen marked as an outer link.
            final String processUrl = extractParam(url, "appclient:url");
            Intent it = new Intent();
            it.putExtra("load_url", processUrl);
            it.putExtra("isOuterLink", true);
            it.setClass(context, CommonWebViewActivity.class);
            it.setPackage(context.getPackageName());
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        } else if ((url.startsWith("bdashighdown") || url
                  .startsWith("bdashighdownauto"))
                && url.contains("/appsearch/highdownload")
                 || url.contains("action=download&downtype=normal")) {
            Intent intent = new Intent();
            intent.setClass(context, UrlHandlerActivity.class);
            intent.putExtra("is_from_inner", true);
            intent.setData(Uri.parse(url));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
         } else if (url.contains("action=download&downtype=highdown")) {
            // 高速下载
            return true;
        } else {
            return false;
        }
        return true;
    }

    private String extractParam(String url, String scheme) {
        if (!TextUtils.isEmpty(url)) {
            int paramStartIdx = scheme.length() + 1;
            int paramEndIdx = url.length() - 1;
            if (paramStartIdx <= paramEndIdx) {
                return url.substring(paramStartIdx, paramEndIdx);
            }
            return url;
        }
        return "";
    }

    /**
     * Hooks for the hosting screen: shouldSkipInterception and onUrlOverride control link
     * handling, shouldSkipUrl vetoes URLs in handleUrlScheme, isLoaded feeds pageCheckTask, and
     * the rest report progress, titles and page start or end.
     */
    public static interface WebViewCallback {

        public void onProgress(int progress);

        public void onTitleReceived(String title);

        public boolean onUrlOverride(WebView view, String url);

        public boolean shouldSkipUrl(String url);

        public boolean shouldSkipInterception();

        public void onPageStart();

        public void onPageEnd();

        public boolean isLoaded();

    }

    public static interface WebViewLoadListener {

        public void onPageLoaded(WebView webview, String url);

    }

    public void setOnScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;

    }

    public static interface ScrollListener {
        public void onScrolled(WebView webview, int top);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Only downward scrolls of more than 5 px per step are reported; example: oldt 100 to t
        // 106 fires, 100 to 104 or any upward scroll does not.
        if (scrollListener != null && t - oldt > 5) {
            scrollListener.onScrolled(this, t);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Bridge listeners are released on detach and re-registered on attach, so a view that is
        // removed and added back keeps working.
        jsInterface.unregisterListeners();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        jsInterface.registerDownloadListener();
    }

    private PageFinishedListener pageFinishedListener = null;

    public void setOnPageFinishedListener(PageFinishedListener listener) {
        pageFinishedListener = listener;
    }

    public static interface PageFinishedListener {
        public void onPageFinished3();
    }

    /**
     * A debug flag turns off the check so every page counts as trusted; a URL whose domain cannot
     * be extracted counts as outside.
     */
    public boolean isOutUrl(String url) {
    	if (DebugConfig.disableDomainCheck) {
    		return false;
    	}

        String domain = Utility.getDomain(url);        
        if (TextUtils.isEmpty(domain)) {
            return true;
        }

        return !isTrustedDomain(domain);
    }

    /**
     * Requires an exact domain match, so a subdomain of a listed host is not trusted unless listed
     * itself.
     */
    private boolean isTrustedDomain(String domain) {
        /**获取可信任名单列表*/
    	final List<String> trustedDomains = getTrustedDomains();
        if ((trustedDomains != null) && (trustedDomains.size() > 0)) {
            for (String d : trustedDomains) {
                if (TextUtils.equals(domain, d)) {
	                return true;
	            }
            }
        } else {
            /**
             * 获取不到可信任名单时使用默认的名单列表
             */
            for (String d : TRUSTED_HOSTS) {
                if (TextUtils.equals(domain, d)) {
                    return true;
                }
            }
        }
        return false;
    }

    private List<String> getTrustedDomains() {
        // The whitelist comes from settings as a comma-separated string; entries are not trimmed,
        // so "a.com, b.com" yields " b.com", which never matches.
        String trustedDomains = SettingsHelper.getWebviewDomainWhiteList(getContext());
        if (!TextUtils.isEmpty(trustedDomains)) {
            String[] dirs = trustedDomains.split(",");
            if (dirs == null) {
                return null;
            }

        return Arrays.asList(dirs);
        }
        return null;
    }

    public String buildUrlWithParams(String url) {
        if (url.contains("nopic")) {
            StringBuilder sb = new StringBuilder(url);
            final int nopicIndex = sb.indexOf("nopic");
            final int length = "nopic=1".length();
            sb.delete(nopicIndex - 1, nopicIndex + length);
            url = sb.toString();
        }
        UriHelper build = new UriHelper(url, true);
        build.addParameterReplaceIfExist("nopic", "0");
        build.addParameterReplaceIfExist("psize", ""
                + SettingsHelper.getDensityLevelString(getContext()));

        return CoreInterface.getFactory().getIdentity().processUriHelper(build);
    }

    public void setUrlFixed(boolean urlFixed) {
        this.urlFixed = urlFixed;
    }

    public boolean isUrlFixed() {
        return urlFixed;
    }

    /**
     * 根据不同的情况处理跳转 跳转到app内子页面
     * @return 返回true表示这个url被处理了
     */
    public boolean startActivityFromUrl(String url) {
        if (url == null) {
            Log.e("AppSearchWebView", "startActivityFromUrl, url == null !");
            return false;
        }
        RoutInfo routInfo = null;
        if (WebViewActivity.isContentOrDetailUrl(url)) { // 跳转内容页
            routInfo = new RoutInfo(PageId.APP_DETAIL);
            routInfo.setUrl(url);
        } else if (url.contains("action=index")) { // 跳转首页
            routInfo = new RoutInfo(PageId.HOME_PAGE);
        } else if (url.contains("action=outerlink")) { // 跳转外链页
            routInfo = new RoutInfo(PageId.WEB);
            routInfo.setUrl(url);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isOuterLink", true);
        } else if (url.contains("router=ccollectionlist/collect")) { // 收藏列表页
            routInfo = new RoutInfo(PageId.MY_FAVORITE);
        } else if (url.contains("action=personalcenter")) {
            routInfo = new RoutInfo(PageId.PERSIONAL_CENTER);
        } else if (url.contains("action=gotourl")) { // 跳转到url页面
            try {
                Uri goUrl;
                if (!url.startsWith("http")) {
                    goUrl = Uri.parse("http://" + url);
                } else {
                    goUrl = Uri.parse(url);
                }
                SrvAppService tool = CoreInterface.getFactory().getCommonTools();
                String dataUrl = tool.formatKey(goUrl.getQueryParameter("dataurl"));
                // A missing or non-numeric pagetype throws inside the try and makes the method
                // return false.
                int pageType = Integer.parseInt(goUrl.getQueryParameter("pagetype"));
                String title = tool.formatKey(goUrl.getQueryParameter("title"));
                String fpram = goUrl.getQueryParameter("fParam");
                if (TextUtils.isEmpty(fpram)) {
                    fpram = goUrl.getQueryParameter("f");
                }
                // A route is created only when the router recognises the page type, that is when
                // valueOf does not return -1.
                if (CoreInterface.getFactory().getPageRouter().valueOf(pageType) != -1) {
                    routInfo = new RoutInfo(pageType);
                    routInfo.setUrl(dataUrl);
                    routInfo.setTitle(title);
                    routInfo.setFParam(fpram);
                }
            } catch (Exception e) {
                return false;
            }
        } else if (url.contains("action=gototabs")) { // 跳到切页内的某个tab
            try {
                Uri goUrl;
                if (!url.startsWith("http")) {
                    goUrl = Uri.parse("http://" + url);
                } else {
                    goUrl = Uri.parse(url);
                }
                String tabOneAction = goUrl.getQueryParameter("taboneaction");
                String tabTwoAction = goUrl.getQueryParameter("tabtwoaction");
                String tabExtraAction = goUrl.getQueryParameter("tabextraaction");
                // The first-level tab is required; the second-level action may be null and is
                // stored in the bundle as is, while tabextraaction is read but not used.
                if (TextUtils.isEmpty(tabOneAction)) {
                    return false;
                }
                Bundle bundle = new Bundle();
                bundle.putString("tab", tabOneAction);
                bundle.putString("actionvalue", tabTwoAction);
                routInfo = new RoutInfo(PageId.HOME_PAGE);
                routInfo.setBundle(bundle);
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
        CoreInterface.getFactory().getPageRouter().routTo(context, routInfo);
        return true;
    }
}
