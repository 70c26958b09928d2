/*
 * Shows an external link page in a web view. onCreateView sets up the web view with a JavaScript
 * interface and a callback, reads HyperlinkContainerInfo for the link URL and jump limit, and
 * reloads a saved URL if there is one. onResume loads the configured URL until the first page
 * finishes. After that, the callback sends every navigation to the system through an ACTION_VIEW
 * intent. The web view grows to WRAP_CONTENT height once per load, when progress reaches 10 or the
 * page ends. Two flags, urlLoaded and heightExpanded, are shared between the callback and the
 * lifecycle methods.
 */
package com.baidu.appsearch.distribute.appupdate;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.core.container.base.BaseContainer;
import com.baidu.appsearch.distribute.model.HyperlinkContainerInfo;
import com.baidu.appsearch.webview.AppSearchWebView;
import com.baidu.appsearch.webview.JSInterface;

/**
 * 外链页运作容器
 */
public class HyperlinkContainer extends BaseContainer {

    /**
     * The inflated root view is itself this web view.
     */
    private AppSearchWebView webView;

    /**
     * webview url 是否加载
     */
    private boolean urlLoaded = false;

    /**
     * 扩大webviewheight 标记是否完成
     */
    private boolean heightExpanded = false;

    private HyperlinkContainerInfo hyperlinkInfo;

    /**
     * The layout change is posted with runOnUiThread, so it runs on the main thread whatever
     * thread the callback arrives on.
     */
    private void expandWebViewHeight() {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ViewGroup.LayoutParams lpn = webView.getLayoutParams();
                lpn.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                webView.setLayoutParams(lpn);
            }
        });
    }

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        View rootView =
                LayoutInflater.from(getContext()).inflate(AppResources.Layout2.common_webview_container_layout, null);
        webView = (AppSearchWebView) rootView;
        webView.setActivity(getActivity());
        // Page scripts can reach the JSInterface under the name "shareinterface".
        webView.addJavascriptInterface(new JSInterface(webView), "shareinterface");
        webView.setWebViewCallBack(new AppSearchWebView.WebViewCallback() {

            @Override
            public boolean shouldSkipUrl(String url) {
                return false;
            }

            @Override
            public void onProgress(int progress) {
                // Example: progress 5 clears the flag; 10 expands once; 40 and 90 do nothing more;
                // a new load that reports below 10 clears the flag, so that load expands again.
                if (progress >= 10) {
                    if (!heightExpanded) {
                        expandWebViewHeight();
                        heightExpanded = true;
                    }
                } else {
                    heightExpanded = false;
                }
            }

            @Override
            public void onPageStart() {
            }

            @Override
            public boolean shouldSkipInterception() {
                return false;
            }

            @Override
            public boolean onUrlOverride(WebView view, String url) {
                /* 加载完毕后交给系统处理 */
                if (urlLoaded) {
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
            public void onTitleReceived(String title) {
            }

            @Override
            public void onPageEnd() {
                // Expands the height here too, in case progress never reported 10 or more.
                if (!heightExpanded) {
                    expandWebViewHeight();
                    heightExpanded = true;
                }
                // The script walks every frame of the page and hides each element whose class name
                // contains "fullscreen".
                String hideScript = "javascript:(function() {\n" + "    var results = [];\n"
                        + "    for (var index = 0; index < window.self.frames.length; index++) {\n"
                        + "        var doc = window.frames[index].document;\n"
                        + "        var elems = doc.getElementsByTagName(\"*\");\n"
                        + "        for (var i = 0; i < elems.length; i++) {\n"
                        + "            if (elems[i].className.indexOf('fullscreen') != -1) {\n"
                        + "                elems[i].style.visibility = \"hidden\";\n" + "            }\n" + "        }\n"
                        + "    }\n" + "})();\n";
                // Loading a javascript: URL runs the script in the current page.
                webView.loadUrl(hideScript);
                // Set after the first page end; from then on, onResume no longer reloads and
                // navigations leave the web view.
                urlLoaded = true;
            }

            @Override
            public boolean isLoaded() {
                return false;
            }
        });
        hyperlinkInfo = (HyperlinkContainerInfo) mInfo.getData();
        webView.setHyperLinkJumpTimesLimit(hyperlinkInfo.jumpTimesLimit);
        // Restores the URL that onSaveInstanceState stored under "old_url".
        if (savedInstanceState != null) {
            String url = savedInstanceState.getString("old_url");
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }
        return rootView;
    }


    @Override
    public void onResume() {
        // Loads only until the first page end, so resuming later keeps the current page.
        if (!urlLoaded) {
            webView.loadUrl(hyperlinkInfo.url);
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
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the configured link URL, not the page currently shown; putSerializable with a
        // String lets onCreateView read it back with getString.
        outState.putSerializable("old_url", hyperlinkInfo.url);
        super.onSaveInstanceState(outState);
    }
}
