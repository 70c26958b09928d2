/*
 * Shows a card with a WebView above an optional app row. The WebView holds either inline HTML
 * (type 1: css placed before body) or a page loaded from a URL. The app row has an icon, a name,
 * an info line and a download button, and tapping it opens the app detail page. onCreateView finds
 * the views and installs the WebView callbacks once. onBindView reloads web content only when the
 * body or URL differs from the last bound item, then fills the app row. The callbacks share
 * drawFinished and externalLinksEnabled: the first progress of at least 10, or the page end,
 * relaxes the height and broadcasts a draw-finished action, and the page end also switches later
 * link taps to external activities.
 */
package com.baidu.sowhat.card;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.appsearch.AppResources.Dimen;
import com.baidu.appsearch.AppResources.Drawable2;
import com.baidu.appsearch.AppResources.Id;
import com.baidu.appsearch.AppResources.Layout2;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.download.EllipseDownloadView;
import com.baidu.appsearch.downloadbutton.FeedDownloadButton;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.RoundImageView;
import com.baidu.appsearch.webview.AppSearchWebView;
import com.baidu.sowhat.community.RichTextInfo;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 富文本背景下单应用推广正文
 */
public class AppRichTextCreator extends BaseCardCreator {
    /**
     * Last bound item. onBindView compares the new item's body or url with it to skip reloading
     * the same content, and onResume reads its appInfo to refresh the download state.
     */
    private RichTextInfo itemData;
    private AppSearchWebView webView;
    private View appRootView;
    private RoundImageView appIconView;
    private TextView appNameView;
    private TextView appInfoView;
    private FeedDownloadButton downloadButton;

    /**
     * External links stay disabled until the first page finish of each bound URL. Until then, URL
     * overrides return false and the WebView loads the URL itself; afterwards every navigation
     * goes to an external ACTION_VIEW activity.
     */
    private boolean externalLinksEnabled = false;

    // 远程Html是否解析加载完毕
    private boolean drawFinished = false;

    @Override
    protected int type() {
        return 16012;
    }

    @Override
    protected int layout() {
        return Layout2.card_single_app_rich_text;
    }

    @Override
    protected void onCreateView(View rootView) {
        // setupWebView must run after this lookup because it uses the webView field.
        webView = (AppSearchWebView) rootView.findViewById(Id.web_view);
        setupWebView();
        appRootView = rootView.findViewById(Id.rl_app_root);
        appIconView = (RoundImageView) rootView.findViewById(Id.iv_app_icon);
        appNameView = (TextView) rootView.findViewById(Id.tv_app_name);
        appInfoView = (TextView) rootView.findViewById(Id.tv_app_info);
        // The layout's EllipseDownloadView is wrapped in a FeedDownloadButton controller, and the
        // view is then given that controller, so each holds the other.
        EllipseDownloadView mDownloadButton = (EllipseDownloadView) rootView.findViewById(
                Id.download_btn);
        downloadButton = new FeedDownloadButton(mDownloadButton);
        if (downloadButton != null) {
            mDownloadButton.setDownloadController(downloadButton);
        }
    }

    private void setupWebView() {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // One callback object serves every bind of this card; it reads and writes the two flags
        // declared above, so its behaviour depends on what onBindView last loaded.
        webView.setWebViewCallBack(new AppSearchWebView.WebViewCallback() {
            @Override
            public void onPageStart() { }

            @Override
            public void onPageEnd() {
                // The height and broadcast step can run from either onProgress or onPageEnd,
                // whichever comes first; the flag stops it from running twice for the same load.
                if (!drawFinished) {
                    adjustWebViewHeight();
                    EventManager.getInstance(getContext()).sendAction(
                            "com.baidu.appsearch.webview.draw.finished");
                    drawFinished = true;
                }
                // Walks every frame of the page and sets visibility to hidden (the elements keep
                // their layout space) on each element whose class name contains 'fullscreen'. This
                // runs on every page end, not only the first.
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

                externalLinksEnabled = true;
            }

            @Override
            public void onTitleReceived(String title) {
            }

            @Override
            public boolean onUrlOverride(WebView view, String url) {
                // When enabled, the URL goes to whatever activity handles ACTION_VIEW. If none
                // exists, the exception is printed and true is still returned, so the WebView does
                // not navigate either.
                if (externalLinksEnabled) {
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

            @Override
            public void onProgress(int loadPercent) {
                // Progress is a percentage. A value under 10 clears drawFinished, so a new load
                // that starts low runs the height and broadcast step again once it reaches 10. For
                // example, 5 then 30 fires the step at 30.
                if (loadPercent >= 10) {
                    if (!drawFinished) {
                        adjustWebViewHeight();
                        EventManager.getInstance(getContext()).sendAction(
                                "com.baidu.appsearch.webview.draw.finished");
                        drawFinished = true;
                    }
                } else {
                    drawFinished = false;
                }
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
            public boolean isLoaded() {
                return false;
            }
        });
    }

    private void adjustWebViewHeight() {
        // runOnUiThread runs at once on the UI thread or posts otherwise, so the layout change
        // always happens on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = webView.getLayoutParams();
                // WRAP_CONTENT replaces whatever height the layout gave the WebView, so it can
                // grow to fit the rendered content.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                webView.setLayoutParams(params);
            }
        });
    }

    @Override
    public void onBindView(CommonItemInfo itemInfo, int position) {
        RichTextInfo richTextInfo = (RichTextInfo) itemInfo.getItemData();
        // With no item data the previous web content, app row and listener stay as they were.
        if (richTextInfo == null) {
            return;
        }

        if (richTextInfo.type == 1) {
            // Reload only when nothing is bound yet or the body text differs. Rebinding an item
            // with the same body keeps the current page and avoids a reload.
            if (itemData == null || !richTextInfo.body.equals(itemData.body)) {
                final WebSettings settings = webView.getSettings();
                settings.setDefaultTextEncodingName("utf-8");
                settings.setDefaultFixedFontSize(getContext().getResources().getDimensionPixelSize(
                        Dimen.game_webview_default_font_size));
                settings.setDefaultFontSize(getContext().getResources().getDimensionPixelSize(
                        Dimen.game_webview_default_font_size));
                // JavaScript stays off for inline HTML.
                settings.setJavaScriptEnabled(false);

                // The HTML is loaded with a null base URL and a null history URL.
                webView.loadDataWithBaseURL(null, richTextInfo.css + richTextInfo.body, "text/html",
                        "UTF-8", null);
            }
        } else {
            // TextUtils.equals treats two null URLs as equal, so a null URL is not reloaded on
            // every bind.
            if (itemData == null || !TextUtils.equals(richTextInfo.url, itemData.url)) {
                // Cleared before loading so that the new page's own navigation is left to the
                // WebView until its first page end.
                externalLinksEnabled = false;
                webView.loadUrl(richTextInfo.url);
            }
        }
        // Stored even when no reload happened, so the next comparison uses this item.
        itemData = richTextInfo;

        final SrvAppInfo appInfo = richTextInfo.appInfo;
        if (appInfo == null) {
            appRootView.setVisibility(View.GONE);
        } else {
            appRootView.setVisibility(View.VISIBLE);
            appIconView.loadImage(Drawable2.tempicon, appInfo.getIconUrl(), null);

            appNameView.setText(appInfo.getSname());

            // Joins the download count, size and category with " / ", skipping empty parts. For
            // example, "10k", "" and "Tools" give "10k / Tools"; if all are empty the text is
            // empty.
            StringBuilder infoText = new StringBuilder();
            if (!TextUtils.isEmpty(appInfo.getAllDownload())) {
                infoText.append(appInfo.getAllDownload());
            }
            if (!TextUtils.isEmpty(appInfo.getSize())) {
                if (infoText.length() > 0) {
                    infoText.append(" / ");
                }
                infoText.append(appInfo.getSize());
            }
            if (!TextUtils.isEmpty(appInfo.getCategoryName())) {
                if (infoText.length() > 0) {
                    infoText.append(" / ");
                }
                infoText.append(appInfo.getCategoryName());
            }

            appInfoView.setText(infoText.toString());

            downloadButton.setDownloadStatus(appInfo);
            downloadButton.setIconView(appIconView, getActivity());
        }

        // The listener is set even when appInfo is null, but the row is GONE in that case.
        appRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // The route carries the app info and the row's global visible rect under
                // "anim_location".
                RoutInfo routInfo = new RoutInfo(PageId.APP_DETAIL);

                Rect rect = new Rect();
                v.getGlobalVisibleRect(rect);

                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_app", appInfo);
                bundle.putParcelable("anim_location", rect);

                routInfo.setBundle(bundle);
                CoreInterface.getFactory().getPageRouter()
                        .routTo(getActivity(), routInfo);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the download state when returning, since it may have changed while the page
        // was paused. Does nothing until a bind has set itemData.
        if (downloadButton != null && itemData != null && itemData.appInfo != null) {
            downloadButton.setDownloadStatus(itemData.appInfo);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        // A new map is built on each call with two entries: key -1 maps to no divider and key
        // 16003 maps to the F1F1F1_6DP style.
        SparseArray<IDividerStyle> paddingStyles = new SparseArray<>();
        paddingStyles.put(-1, DividerStyle.NONE);
        paddingStyles.put(16003, DividerStyle.F1F1F1_6DP);
        return paddingStyles;

    }
}
