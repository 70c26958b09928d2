/*
 * Shows HTML in a web view card, either from the item's css plus body when loadType is 1, or from
 * its URL otherwise. The web view callback resets the view height to wrap content and broadcasts a
 * draw-finished action once per load, at progress 10 or at page end, whichever comes first. At
 * page end it also hides elements whose class contains 'fullscreen' and marks the page loaded;
 * after that, each link navigation is handed to an outside ACTION_VIEW activity. onResume and
 * onPause time how long the card stays and report stays longer than one second in whole seconds.
 */
package com.baidu.appsearch.distribute.cards;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.distribute.data.HtmlContentData;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.webview.AppSearchWebView;

public class WebViewCardCreator extends BaseCardCreator {

    private AppSearchWebView webView;
    private HtmlContentData itemData;
    /**
     * False until the first page end; while false, URL loads stay inside the web view.
     */
    private boolean pageLoaded = false;
    private long resumeTime = 0;
    /**
     * Keeps the height reset and broadcast to once per load; a progress value below 10 clears it
     * for the next load.
     */
    private boolean drawFinished = false;

    @Override
    protected int type() {
        return 5014;
    }

    @Override
    protected int layout() {
        return AppResources.layout2.feed_webview_card;
    }

    @Override
    protected void onCreateView(View layout) {
        webView = (AppSearchWebView) layout.findViewById(AppResources.id.web_view);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewCallBack(new AppSearchWebView.WebViewCallback() {
            @Override
            public void onProgress(int newProgress) {
                // The height is reset as soon as progress reaches 10, not only at page end, so the
                // card grows while content is still arriving.
                if (newProgress >= 10) {
                    if (!drawFinished) {
                        adjustWebViewHeight();
                        EventManager.getInstance(getContext()).sendAction("com.baidu.appsearch.webview.draw.finished");
                        drawFinished = true;
                    }

                } else {
                    drawFinished = false;
                }
            }

            @Override
            public void onTitleReceived(String pageTitle) {
            }

            @Override
            public boolean isLoaded() {
                return false;
            }

            @Override
            public void onPageStart() {
            }

            @Override
            public void onPageEnd() {
                if (!drawFinished) {
                    adjustWebViewHeight();
                    EventManager.getInstance(getContext()).sendAction("com.baidu.appsearch.webview.draw.finished");
                    drawFinished = true;
                }

                // For each frame of the page, every element whose class name contains 'fullscreen'
                // is set to hidden visibility.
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
            public boolean shouldSkipInterception() {
                return false;
            }

            @Override
            public boolean shouldSkipUrl(String url) {
                return false;
            }

            @Override
            public boolean onUrlOverride(WebView view, String url) {
                // Once the first page has ended, a URL change is treated as a tapped link and
                // opened outside. If no activity can handle it, the stack trace is printed, and
                // true is still returned so the web view does not navigate.
                if (pageLoaded) {
                    //保证加载过第一条url后继续加载的就是跳转了
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                return false;
            }
        });
    }

    private void adjustWebViewHeight() {
        // Posted to the UI thread because view layout params must be changed there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = webView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                webView.setLayoutParams(params);
            }
        });
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int position) {
        HtmlContentData itemData = (HtmlContentData) commonItemInfo.getItemData();
        if (null == itemData) {
            return;
        }

        if (itemData.loadType == 1) {
            // Inline HTML is reloaded only when the body text differs from the previous bind; a
            // change to the css alone does not reload.
            if (this.itemData == null || !itemData.body.equals(this.itemData.body)) {
                WebSettings settings = webView.getSettings();
                settings.setDefaultTextEncodingName("utf-8");
                settings.setDefaultFixedFontSize(getContext().getResources().getDimensionPixelSize(
                        AppResources.dimen.game_webview_default_font_size));
                settings.setDefaultFontSize(getContext().getResources().getDimensionPixelSize(
                        AppResources.dimen.game_webview_default_font_size));
                // Script is turned off for inline HTML, and font sizes and background are set from
                // the theme before the content is loaded.
                settings.setJavaScriptEnabled(false);
                @SuppressLint("ResourceType")
                int backgroundColor = getContext().getResources().getColor(Utility.ThemeAttrHelper
                        .getThemeAttrResId(getContext(), AppResources.attr.custom_attr_app_bg));
                webView.setBackgroundColor(backgroundColor);
                // A null base URL loads the css and body together as one HTML string.
                webView.loadDataWithBaseURL(null, itemData.css + itemData.body, "text/html", "UTF-8", null);
            }
        } else {
            if (this.itemData == null || !itemData.url.equals(this.itemData.url)) {
                // The flag is cleared before a new URL loads, so that URL's own load is not sent
                // to an outside activity.
                pageLoaded = false;
                webView.loadUrl(itemData.url);
            }
        }

        // Kept so the next bind can compare body or URL and skip a reload when nothing changed.
        this.itemData = itemData;
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> style = new SparseArray<>();
        // No divider is drawn between this card and the next one.
        style.put(-1, DividerStyle.NONE);
        return style;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Example: a stay of 4500 ms is reported as "4", while a stay of 900 ms is not reported,
        // because only stays above 1000 ms count.
        long resideTime = System.currentTimeMillis() - resumeTime;
        if (!TextUtils.isEmpty(itemData.id) && resideTime > 1000) {
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addValueListUEStatisticCache("791314",
                            itemData.id,
                            resideTime / 1000 + "",
                            String.valueOf(itemData.dataSourceType));
        }
    }
}
