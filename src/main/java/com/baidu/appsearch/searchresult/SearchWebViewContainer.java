/*
 * Shows a web search result page in a WebView with previous/next paging. The offset lives in the
 * URL's pn parameter and moves in steps of 10, shown as page pn/10+1. Each turn rewrites pn and
 * swaps the auth parameter for the newest token. That token is refreshed by an AuthRequestor
 * whenever a connectivity broadcast arrives, through a receiver registered in onCreateView and
 * removed in onDestroyView. Links the page navigates to open in a separate CommonWebViewActivity.
 */
package com.baidu.appsearch.searchresult;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.CommonWebViewActivity;
import com.baidu.appsearch.core.container.base.BaseContainer;
import com.baidu.appsearch.lib.ui.loading.DefaultLoadingAndFailWidget;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.searchrequest.AuthRequestor;
import com.baidu.appsearch.searchword.AuthLinkInfo;
import com.baidu.appsearch.ui.SubTabTitlebar;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.webview.AppSearchWebView;
import com.baidu.appsearch.webview.JSInterface;

public class SearchWebViewContainer extends BaseContainer {
    private SubTabTitlebar titleBar;
    private AppSearchWebView webView;
    private AuthLinkInfo pageData;

    private ImageView prevButton, nextButton;
    private DefaultLoadingAndFailWidget loadingWidget;
    private AuthRequestor dataRequestor;
    private TextView pageText;
    /**
     * authValue is the newest token; lastAuthValue is the one currently inside the URL, which a
     * page turn replaces with authValue.
     */
    private String authValue, lastAuthValue;
    /**
     * Result offset taken from the pn parameter, in steps of 10.
     */
    private int pageNumber;

    /**
     * Becomes true at the first page end and is never reset, so onResume reloads only until
     * something has loaded.
     */
    private boolean pageLoaded = false;
    /**
     * True once progress reaches 100 or a page ends, false while progress is below 100; next-page
     * taps are ignored while false.
     */
    private boolean fullyLoaded = false;

    /**
     * Each connectivity broadcast requests a fresh token; success stores it in authValue for the
     * next page turn, and failure keeps the old one.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            dataRequestor.request(new AbstractRequestor.OnRequestListener() {
                @Override
                public void onSuccess(AbstractRequestor request) {
                    final AuthRequestor cr = (AuthRequestor) request;
                    authValue = cr.auth;
                }
                @Override
                public void onFailed(AbstractRequestor request, int errorCode) {

                }
            });
        }
    };

    @Override
    public View onCreateView(Bundle savedInstanceState) {

        View content = LayoutInflater.from(getContext()).inflate(AppResources.Layout2.search_webview_container_layout, null);
        titleBar = (SubTabTitlebar)content.findViewById(AppResources.Id.titlebar);
        titleBar.setTitleText("百度");
        titleBar.setBackgroundResource(AppResources.Color2.white);
        this.webView = (AppSearchWebView)content.findViewById(AppResources.Id.search_web_view);
        pageText = (TextView)content.findViewById(AppResources.Id.pn_text);
        prevButton = (ImageView)content.findViewById(AppResources.Id.backward_btn);
        nextButton = (ImageView)content.findViewById(AppResources.Id.forward_btn);
        loadingWidget = (DefaultLoadingAndFailWidget)content.findViewById(AppResources.Id.loading);
        this.webView.setActivity(getActivity());
        this.webView.addJavascriptInterface(new JSInterface(this.webView), "shareinterface");

        this.webView.setWebViewCallBack(new AppSearchWebView.WebViewCallback() {
            @Override
            public boolean isLoaded() {
                return false;
            }

            // Every overridden URL opens in CommonWebViewActivity with an empty title; returning
            // true keeps this WebView on its page.
            @Override
            public boolean onUrlOverride(WebView view, String url) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CommonWebViewActivity.class);
                intent.putExtra("load_url", url);
                intent.putExtra("webview_title", "");
                getActivity().startActivity(intent);
                return true;
            }

            @Override
            public boolean shouldSkipUrl(String url) {
                return false;
            }

            @Override
            public boolean shouldSkipInterception() {
                return false;
            }

            @Override
            public void onPageStart() {
            }

            @Override
            public void onPageEnd() {
                // fullyLoaded limits onWebPageStarted to one call per load, whether full progress
                // or page end arrives first.
                if (!fullyLoaded) {
                    onWebPageStarted();
                    fullyLoaded = true;
                }
                // Hide elements marked as fullscreen inside every frame
                webView.loadUrl("javascript:(function() {\n" +
                        "    var results = [];\n" +
                        "    for (var index = 0; index < window.self.frames.length; index++) {\n" +
                        "        var doc = window.frames[index].document;\n" +
                        "        var elems = doc.getElementsByTagName(\"*\");\n" +
                        "        for (var i = 0; i < elems.length; i++) {\n" +
                        "            if (elems[i].className.indexOf('fullscreen') != -1) {\n" +
                        "                elems[i].style.visibility = \"hidden\";\n" +
                        "            }\n" +
                        "        }\n" +
                        "    }\n" +
                        "})();\n");
                pageLoaded = true;
            }

            @Override
            public void onProgress(int newProgress) {
                // Progress below 100 clears fullyLoaded, so goNextPage stays blocked until the new
                // page completes.
                if (newProgress == 100) {
                    if (!fullyLoaded) {
                        onWebPageStarted();
                        fullyLoaded = true;
                    }
                } else {
                    fullyLoaded = false;
                }

                // The loading widget is dismissed once progress passes 70, before the page
                // finishes.
                if (newProgress > 70) {
                    loadingWidget.onSuccess();
                }
            }

            @Override
            public void onTitleReceived(String title) {
            }
        });

        pageData = (AuthLinkInfo)mInfo.getData();
        webView.setHyperLinkJumpTimesLimit(pageData.jumpTimesLimit);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // pageNumber has not been parsed yet, so a fresh instance appends pn=0; initPageData then
        // reads pn back from the resulting URL.
        pageData.url = Utility.UrlHelper.appendParam(pageData.url,
                "pn=" + pageNumber);

        // Loads here only when restoring state; otherwise onResume loads because pageLoaded is
        // still false.
        if (savedInstanceState != null && !TextUtils.isEmpty(pageData.url)) {
            loadCurrentUrl();
        }

        prevButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goPrevPage();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goNextPage();
            }
        });
        initPageData();
        registerNetworkReceiver();

        // The previous button shows from the second page on: pn 10 gives 10/10 = 1, so it is
        // visible and the label reads page 2.
        prevButton.setVisibility((pageNumber / 10 > 0) ? View.VISIBLE:View.INVISIBLE);
        pageText.setText("第 " + (pageNumber / 10 + 1) + " 页");

        return content;
    }

    private void onWebPageStarted() {
    }

    /**
     * The auth request carries the search word and source; both auth values start at the token
     * already in pageData. A pn that cannot be parsed leaves pageNumber unchanged.
     */
    private void initPageData() {
        dataRequestor = new AuthRequestor(getContext(), pageData.authUrl);
        dataRequestor.getParamMap().put("word", pageData.word);
        dataRequestor.getParamMap().put("f", pageData.mFrom);
        authValue = pageData.auth;
        lastAuthValue = pageData.auth;
        try {
            pageNumber = Integer.valueOf(Utility.UrlHelper.getParam(
                    pageData.url, "pn"));
        } catch (Exception e) {
        }
    }


    private void registerNetworkReceiver() {
        // Registration failures are swallowed, and the page keeps its initial token.
        try {
            IntentFilter filter = new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION);
            getContext().registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
        }
    }

    /**
     * Worked case: from pn 20, pageNumber becomes 10, "pn=20" becomes "pn=10" and the old token is
     * swapped for authValue. Without both "pn" and "auth" in the URL only a failure toast shows,
     * while the counter and label still move.
     */
    private void goPrevPage() {
        pageNumber -= 10;
        if (pageData.url.contains("pn") && pageData.url.contains("auth")) {
            pageData.url = pageData.url
                    .replace("pn=" + (pageNumber + 10), "pn=" + pageNumber);
            pageData.url = pageData.url.replace("auth=" + lastAuthValue, "auth=" + authValue);
            lastAuthValue = authValue;
            loadCurrentUrl();
        } else {
            Utility.ThemeAttrHelper.showToast(getContext(), "加载失败", true);
        }

        // Below 1 means the first page, so the previous button hides.
        if (pageNumber < 1) {
            prevButton.setVisibility(View.INVISIBLE);
        }
        pageText.setText("第 " + (pageNumber / 10 + 1) + " 页");
    }

    private void goNextPage() {

        // Taps are ignored until the current page has fully loaded.
        if (!fullyLoaded) {
            return;
        }

        pageNumber += 10;

        if (pageData.url.contains("pn") && pageData.url.contains("auth")) {
            // Replaces the old pn text, e.g. "pn=0" with "pn=10", the mirror image of goPrevPage.
            pageData.url = pageData.url
                    .replace("pn=" + (pageNumber - 10), "pn=" + pageNumber);
            pageData.url = pageData.url.replace("auth=" + lastAuthValue, "auth=" + authValue);
            lastAuthValue = authValue;
            loadCurrentUrl();
        } else {
            Utility.ThemeAttrHelper.showToast(getContext(), "加载失败", true);
        }

        if (pageNumber > 0) {
            prevButton.setVisibility(View.VISIBLE);
        }
        pageText.setText("第 " + (pageNumber / 10 + 1) + " 页");
    }

    /**
     * needExtraParam is applied before loading; the loading widget shows until progress passes 70.
     */
    private void loadCurrentUrl() {
        this.webView.setUrlFixed(pageData.needExtraParam);
        this.webView.loadUrl(pageData.url);
        loadingWidget.onRequest();
    }

    @Override
    public void onResume() {
        if (!pageLoaded) {
            loadCurrentUrl();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerNetworkReceiver in onCreateView.
        getContext().unregisterReceiver(networkReceiver);
    }
}
