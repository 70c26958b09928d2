/*
 * Shows a URL in an in-app web view with a title bar, an optional share button and an optional app
 * card; when "isOuterLink" is set, it hands the URL to the browser instead. Page scripts can
 * register callbacks: setShareJsCallback redirects the share button to a script function, and
 * setPageCallback maps the current URL to a function that runs in place of closing. closePage is
 * the shared exit path for the close button, the back button and back presses: it either runs the
 * current URL's callback or reports a close statistic and finishes. onActivityResult returns a
 * picked file to the web view's pending upload callback.
 */
package com.baidu.appsearch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.baidu.appsearch.appdistribute.caller.LoginHelper;
import com.baidu.appsearch.cards.GiftLayerCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.lib.ui.TitleBar;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.share.ShareContent;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.webview.AppSearchWebView;
import com.baidu.appsearch.webview.JSInterface;
import com.baidu.appsearch.webview.WebViewWrapper;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.HashMap;

/**
 * 通用的webViewActivity
 */
@Instrumented
public class CommonWebViewActivity extends WebViewActivity {

    /**
     * Inflated root layout. The close button animates it when the slide extra is set.
     */
    private View contentView = null;
    /**
     * Read from the "app_info" extra on each resume. Once set, it is only replaced when the extra
     * is present again.
     */
    private SrvAppInfo appInfo = null;
    /**
     * The card view built in showAppInfo, kept so it can be removed before the card is rebuilt.
     */
    private View appView = null;
    /**
     * Share data from the intent. Its presence controls the share button's initial visibility and
     * the share statistics sent in onDestroy.
     */
    private ShareContent shareContent;
    /**
     * Name of a page script function. While set, the share button calls it with argument 1 instead
     * of the native share.
     */
    private String jsShareCallback;

    /**
     * Creation time, used in onDestroy to report how long the page stayed open.
     */
    private long startTime;

    private WebViewWrapper webViewWrapper;
    /**
     * Maps a page URL to a script function name. There is one entry per URL, and a later
     * registration for the same URL replaces the earlier one.
     */
    private HashMap<String, String> urlCallbacks = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        // External links open in the browser, and the activity finishes before any layout is
        // inflated.
        if (getIntent().getBooleanExtra("isOuterLink", false)) {
            Utility.BrowserUtility.openUrl(getApplicationContext(), getIntent().getStringExtra("load_url"));
            finish();
            XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
            return;
        }
        // If the layout cannot be inflated, a toast is shown and the activity finishes instead of
        // failing later in setup.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.webview_activity, null);
            setContentView(contentView);
        } catch (Exception e) {
            //当webview无法打开时，提示并关闭
            Utility.ToastUtility.showToast(getApplicationContext(), "open webview failed, please retry", true);
            finish();
            XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
            return;
        }

        webViewWrapper = (WebViewWrapper) findViewById(R.id.webview_wrapper);
        webView = (AppSearchWebView) findViewById(R.id.webview);
        webView.setActivity(this);
        webView.setWebViewCallBack(this);
        // Defaults to -1 when the extra is absent.
        webView.setHyperLinkJumpTimesLimit(getIntent().getIntExtra("hyperlink_jump_times_limit", -1));
        // Page scripts reach this interface under the name "shareinterface".
        webView.addJavascriptInterface(new JSInterface(webView), "shareinterface");
        // The web view is fully configured before the first load starts.
        loadUrlFromIntent(getIntent());
        initTitleBar();
        onExtraHook();

        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);

        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }

    private void initTitleBar() {
        TitleBar bar = (TitleBar) findViewById(R.id.titlebar);
        String title = getIntent().getStringExtra("webview_title");
        // An absent title leaves the bar blank, so onTitleReceived can fill it from the page.
        bar.setTitle(TextUtils.isEmpty(title) ? "" : title);
        bar.hideSearchButton();
        bar.setDownloadBtnVisibility(View.GONE);
        bar.findViewById(R.id.libui_title_close_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);

                Intent intent = getIntent();
                // With the slide extra set, the content slides down and closePage runs when the
                // animation ends. Without it, closePage runs at once.
                if (intent.getBooleanExtra("extra_paly_anim", false)) {
                    Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_out);
                    anim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            closePage();
                        }
                    });

                    contentView.startAnimation(anim);
                } else {
                    closePage();
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        bar.setBackButton(0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);

                // Steps back in history only while pageIndex > 0 and the web view can go back. For
                // example, with pageIndex 2, two presses go back and the third runs closePage.
                if (webView != null && webView.canGoBack() && pageIndex > 0) {
                    webView.goBack();
                    pageIndex--;
                } else {
                    closePage();
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        initShareButton();

    }

    /**
     * 初始化分享按钮
     */

    private void initShareButton() {
        shareContent = (ShareContent) getIntent().getSerializableExtra("BUNDLE_KEY_SHARE_CONTENT");
        TitleBar bar = getTitleBar();

        bar.setShareButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // A script callback takes priority over the native share. The "017706" statistic
                // records the login state alongside the param.
                if (webView != null && !TextUtils.isEmpty(jsShareCallback)) {
                    webView.loadUrl("javascript:" + jsShareCallback + "(1);");
                    com.baidu.appsearch.coreservice.interfaces.CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("017706", "" + LoginHelper.isLogin(), getFpram());
                } else {
                    if (shareContent != null) {
                        CoreInterface.getFactory().getShareManager().share(shareContent, v.getContext());
                        com.baidu.appsearch.coreservice.interfaces.CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("0112852");
                    }
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        // Initial visibility depends only on shareContent. setShareJsCallback can change it later.
        if (shareContent != null) {
            bar.setShareButtonVisible(true);
            bar.setShareButtonResource(R.drawable.focus_share_selector);
        } else {
            bar.setShareButtonVisible(false);
        }
    }

    /**
     * Runs on every resume and rebuilds the card. The container is hidden first, so it stays
     * hidden when there is no app info.
     */
    private void showAppInfo() {
        if (getIntent().getSerializableExtra("app_info") != null) {
            appInfo = (SrvAppInfo) getIntent().getSerializableExtra("app_info");
        }

        FrameLayout appContainer = (FrameLayout) findViewById(R.id.app_layout);
        appContainer.setVisibility(View.GONE);
        if (appInfo != null) {
            GiftLayerCardCreator detailCardCreator = new GiftLayerCardCreator();
            detailCardCreator.setContext(this);
            detailCardCreator.setActivity(this);
            // The old card is removed before a new one is created, so repeated resumes do not
            // stack duplicate views.
            if (appView != null) {
                appContainer.removeView(appView);
            }
            appView = detailCardCreator.createView(this,
                    (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE), null, null, null);
            CommonItemInfo info = new CommonItemInfo();
            info.setItemData(appInfo);
            detailCardCreator.onBindView(info, 0);

            if (appView != null) {
                // Cards opened from the search box get a black background.
                if (getIntent().getBooleanExtra("from_searchbox", false)) {
                    View v = appView.findViewById(R.id.gift_detail_app_container);
                    v.setBackgroundColor(getResources().getColor(R.color.libui_custom_black));
                }
                // Added only if the view is not already a child of the container.
                if (appContainer.indexOfChild(appView) < 0) {
                    appContainer.addView(appView);
                }
                appContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        showAppInfo();

        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    @Override
    protected void onPause() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onPause");
        super.onPause();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onPause");
    }

    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        // The web view is detached from its wrapper and destroyed before super.onDestroy. It is
        // then set to null, so later calls that check it, such as a posted setPageCallback task,
        // do nothing.
        if (webView != null) {
            if (webViewWrapper != null) {
                webViewWrapper.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();

        // The elapsed time is reported only for share pages. For example, a page created at 10000
        // ms and destroyed at 25000 ms reports "15000".
        if (shareContent != null) {
            com.baidu.appsearch.coreservice.interfaces.CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("0112851");
            com.baidu.appsearch.coreservice.interfaces.CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("0112853", String.valueOf(System.currentTimeMillis() - startTime));
        }

        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    protected void closePage() {
        // The callback is looked up by the current URL. A missing entry gives null, which
        // TextUtils.isEmpty treats as empty, so the page closes.
        String callBack = "";
        if (webView != null) {
            callBack = urlCallbacks.get(webView.getUrl());
        }
        // The callback runs only while pageIndex > 0. Otherwise the close statistic is sent and
        // the activity finishes.
        if (!TextUtils.isEmpty(callBack) && webView != null && pageIndex > 0) {
            webView.loadUrl("javascript:" + callBack + "();");
        } else {
            reportCloseUE();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed through closePage instead of the inherited handling, so script callbacks
        // and close statistics also apply to the system back action.
        closePage();
    }

    public void reportCloseUE() {
        String ueid = getIntent().getStringExtra("ueid");
        String url = getIntent().getStringExtra("load_url");
        // Without a "ueid" extra, the statistic uses "45" plus the loaded URL. Otherwise it uses
        // the given ueid.
        if (TextUtils.isEmpty(ueid)) {
            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("015001", "45", url, getFpram());
        } else {
            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("015001", ueid, getFpram());
        }
    }

    @Override
    public void onTitleReceived(String mTitle) {
        // The page's title is used only when the intent supplied no fixed title.
        if (TextUtils.isEmpty(getIntent().getStringExtra("webview_title"))) {
            getTitleBar().setTitle(mTitle);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        XrayTraceInstrument.enterOnKeyDown(this, keyCode, event);
        // The search key is consumed so it has no effect on this page.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            XrayTraceInstrument.exitOnKeyDown();
            return true;
        }
        // On hardware back, a registered callback runs regardless of pageIndex. The method then
        // returns false without calling super, so the key's default handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null) {
            String callBack = urlCallbacks.get(webView.getUrl());
            if (!TextUtils.isEmpty(callBack)) {
                webView.loadUrl("javascript:" + callBack + "();");
                XrayTraceInstrument.exitOnKeyDown();
                return false;
            }
        }
        boolean result = super.onKeyDown(keyCode, event);
        XrayTraceInstrument.exitOnKeyDown();
        return result;
    }

    /**
     * 用于JS接口设置分享按钮。
     *
     * @param visible
     * @param url
     */
    public void setShareJsCallback(final boolean visible, String url) {
        // Hiding the button also clears the script callback, so a later tap on a shown button
        // falls back to the native share. The "017705" statistic is recorded on every call.
        getTitleBar().setShareButtonVisible(visible);
        if (visible) {
            jsShareCallback = url;
        } else {
            jsShareCallback = null;
        }
        com.baidu.appsearch.coreservice.interfaces.CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("017705");
    }

    /**
     * JS接口动态设置页面返回/关闭按钮的回调函数。
     *
     * @param url
     */
    public void setPageCallback(final String url) {
        if (webView != null) {
            // Posted to the web view's thread so getUrl and the map update run there. The URL used
            // as the key is the one current when the task runs.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because onDestroy may have cleared the web view before the
                    // posted task runs.
                    if (webView != null) {
                        urlCallbacks.put(webView.getUrl(), url);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 carries the file-chooser result for the web view.
        if (requestCode == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ValueCallback<Uri[]> mUploadMessageForAndroid5 = webView.getUploadMessageLollipop();
                if (null == mUploadMessageForAndroid5)
                    return;
                // On Lollipop and later, the data string is wrapped in a one-element array. A
                // missing intent or missing data gives null. The pending callback is then cleared
                // so the next chooser can register a new one.
                String result = (intent == null) ? null : intent.getDataString();
                Uri[] uriArray = (result == null) ? null : new Uri[]{Uri.parse(result)};
                mUploadMessageForAndroid5.onReceiveValue(uriArray);
                webView.clearUploadMessageLollipop();
            } else {
                ValueCallback<Uri> mUploadMessage = webView.getUploadMessageHoneycomb();
                if (null == mUploadMessage) {
                    return;
                }
                Uri result = null;
                if (intent != null) {
                    // On older versions, a URI is returned only when the result is RESULT_OK;
                    // otherwise null is passed to the callback.
                    if (resultCode == RESULT_OK) {
                        result = intent.getData();
                    }
                }

                mUploadMessage.onReceiveValue(result);
                webView.clearUploadMessageHoneycomb();
            }
        }
    }

}
