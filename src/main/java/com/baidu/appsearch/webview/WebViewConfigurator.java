package com.baidu.appsearch.webview;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;

/**
 * AppSearchWebView的设置：js、存储、缩放，以及h5存储空间不足时的配额处理。
 */
public final class WebViewConfigurator {

    /** h5数据库和离线缓存的配额上限 */
    private static final long MAX_QUOTA = 10 * 1024 * 1024;

    private static WebViewConfigurator instance;

    private WebViewConfigurator() {
    }

    public static synchronized WebViewConfigurator getInstance() {
        if (instance == null) {
            instance = new WebViewConfigurator();
        }
        return instance;
    }

    public void initSettings(Context context, WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setSavePassword(false);
    }

    public void handleExceededDatabaseQuota(WebView webView, String url, String databaseIdentifier,
            long currentQuota, long estimatedSize, long totalUsedQuota,
            WebStorage.QuotaUpdater quotaUpdater) {
        // The database grows by the estimate only while total use stays within 10 MB. For example,
        // 9 MB used plus a 2 MB estimate is 11 MB, so the current quota is kept.
        long newQuota = currentQuota + estimatedSize;
        quotaUpdater.updateQuota(totalUsedQuota + estimatedSize <= MAX_QUOTA ? newQuota : currentQuota);
    }

    public void handleReachedMaxAppCacheSize(WebView webView, long spaceNeeded, long totalUsedQuota,
            WebStorage.QuotaUpdater quotaUpdater) {
        // For example, 8 MB used plus 1 MB needed gives 9 MB, which is granted. Needing 3 MB would
        // exceed 10 MB, so the quota stays at the amount used.
        long newQuota = totalUsedQuota + spaceNeeded;
        quotaUpdater.updateQuota(newQuota <= MAX_QUOTA ? newQuota : totalUsedQuota);
    }
}
