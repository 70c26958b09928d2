/*
 * Provides a base Activity for pages shown in an AppSearchWebView. It ties that view to the
 * Activity lifecycle, tracks in-page navigation depth and manages the title bar and
 * download-center icon. The webView field is never assigned here, and every method that uses it
 * checks for null. onUrlOverride counts each new URL in pageIndex; onKeyDown and onPageEnd combine
 * that count with canGoBack to choose between going back inside the page and leaving the Activity.
 * readIntentParams refreshes the statistics parameters on create and on each new Intent.
 * showDownloadCenterIcon lazily builds the controller and fly-in cover that the download-cover
 * callbacks animate, and onDestroy tears down the view, cover and controller.
 */
package com.baidu.appsearch;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.downloadcenter.DownloadCenterViewController;
import com.baidu.appsearch.lib.ui.TitleBar;
import com.baidu.appsearch.lib.ui.download.DownLoadCover;
import com.baidu.appsearch.logging.Log;
import com.baidu.appsearch.webview.AppSearchWebView;
import com.baidu.sowhat.plugin.AbsPluginBaseActivity;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.lang.reflect.Method;

/**
 * 基于AppSearchWebView 的基础Activity 建议继承它扩展功能
 *
 */
@Instrumented
public abstract class WebViewActivity extends AbsPluginBaseActivity implements
        DownLoadCover.DownloadCoverListener, AppSearchWebView.WebViewCallback {

    private static final String TAG = "WebViewActivity";
    /**
     * 当前URL
     */
    private String lastUrl;

    /**
     * 用于记录当前页面索引
     */
    protected int pageIndex = -1;

    /**
     * 统计用fromParam
     */
    private String fromParam;

    /**
     * Read from the extra_advparam Intent extra on create and on each new Intent; null when that
     * extra is absent.
     */
    protected String advParam;

    /**
     * Static, so one reflected method reference is shared by all instances; each title click looks
     * it up again and overwrites it.
     */
    private static Method abortAnimationMethod;
    /**
     * Not assigned in this class; onDestroy detaches, destroys and then clears it.
     */
    protected AppSearchWebView webView;

    /**
     * Created in showDownloadCenterIcon and dismissed in onDestroy.
     */
    private DownLoadCover downloadCover;
    protected DownloadCenterViewController downloadCenterController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentParams(getIntent());
        // Under an automated monkey test the Activity is finished right after reading the Intent.
        if (ActivityManager.isUserAMonkey()) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance refreshes its statistics parameters first and then loads any new URL.
        readIntentParams(intent);
        loadUrlFromIntent(intent);
    }

    protected void readIntentParams(Intent intent) {
        fromParam = intent.getStringExtra("extra_fpram");
        advParam = intent.getStringExtra("extra_advparam");
    }

    /**
     * 从intent中取出URL进行加载，该方法用于WebViewActivity复用时，加载走跳过来的url
     *
     * @param intent
     */
    protected void loadUrlFromIntent(Intent intent) {
        String url = intent.getStringExtra("load_url");
        boolean isFixUrl = intent.getBooleanExtra("is_fix_url", false);
        // Nothing loads when the URL is missing or the Intent was relaunched from recent tasks, so
        // returning through history does not reload the page.
        if (TextUtils.isEmpty(url) || (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            return;
        }
        // Loading is skipped when the view already shows this URL; otherwise any load in progress
        // is stopped before the new one starts.
        if (null != webView && !url.equals(webView.getUrl())) {
            webView.stopLoading();
            webView.setUrlFixed(isFixUrl);
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            // Forwards the resume both to the view's own activity hook and to WebView.onResume.
            webView.onActivityResume();
            webView.onResume();
        }

        // The title click listener is installed again on every resume; initTitleClick returns
        // quietly when no title bar exists.
        initTitleClick();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onActivityPause();
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The view is detached from its parent and emptied before destroy, then the field is
            // cleared so later callbacks see null.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        if (downloadCover != null) {
            downloadCover.dismiss();
        }

        if (downloadCenterController != null) {
            downloadCenterController.destory();
        }
        super.onDestroy();
    }

    @Override
    protected String getFpram() {
        return fromParam;
    }

    /**
     * 截获页面跳转记录
     *
     * @param webView
     */
    @Override
    public boolean onUrlOverride(WebView webView, String url) {
        // Only a URL that differs from the last one advances the count. Starting from -1, the
        // first page makes it 0 and a second distinct URL makes it 1, which enables in-page back
        // navigation. The method returns false in every case.
        if (!TextUtils.equals(url, lastUrl)) {
            pageIndex++;
            lastUrl = url;
        }
        return false;
    }

    /**
     * 设置滚动监听
     */
    private void observeWebViewScroll() {
        if (webView == null) {
            return;
        }
        // Scroll distances go to the use-guide manager with this Activity; the listener is set
        // again after each finished page.
        webView.setOnScrollListener(new AppSearchWebView.ScrollListener() {

            @Override
            public void onScrolled(WebView webView, int dy) {
                CoreInterface.getFactory().getUseGuideManager().onWebViewScrolled(WebViewActivity.this, dy);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back moves inside the page only when the view has history and pageIndex is above 0;
            // at pageIndex 0 the key falls through to the Activity's default handling.
            if (webView != null && webView.canGoBack() && pageIndex > 0) {
                webView.goBack();
                // Keeping pageIndex in step with the back stack keeps the close-button decision in
                // onPageEnd consistent.
                pageIndex--;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 判断当前url是否应该跳转出去，不跳转返回false 跳转后返回true
     *
     * @param url
     * @return
     */
    @Override
    public boolean shouldSkipUrl(String url) {
        if (webView == null) {
            return false;
        }
        // Returns whatever the view's startActivityFromUrl reports; false when no view exists.
        return webView.startActivityFromUrl(url);
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onTitleReceived(String title) {

    }

    /**
     * Matches plain substrings anywhere in the URL, so ...?action=detail&id=1 returns true; a null
     * url throws NullPointerException.
     */
    public static boolean isContentOrDetailUrl(String url) {
        if (url.contains("action=content") || url.contains("action=detail")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onPageStart() {
    }

    @Override
    public void onPageEnd() {
        // Each finished page registers the scroll listener again and updates the title bar.
        observeWebViewScroll();
        TitleBar titleBar = (TitleBar) findViewById(AppResources.Id.titlebar);
        if (titleBar != null) {
            // The close button shows once the user is at least one page deep with back history,
            // for example at pageIndex 1, and the title is then limited to 10 ems.
            if (webView != null && webView.canGoBack() && pageIndex > 0) {
                titleBar.findViewById(AppResources.Id.libui_title_close_btn).setVisibility(View.VISIBLE);
                View titleView = titleBar.findViewById(AppResources.Id.libui_titlebar_title);
                if (titleView instanceof TextView) {
                    ((TextView) titleView).setMaxEms(10);
                }

            } else {
                titleBar.findViewById(AppResources.Id.libui_title_close_btn).setVisibility(View.GONE);
            }
        }
    }

    public void onExtraHook() {
        // do nothing
    }

    @Override
    public boolean shouldSkipInterception() {
        return false;
    }

    public void initTitleClick() {
        TitleBar titleBar = (TitleBar) findViewById(AppResources.Id.titlebar);
        if (titleBar == null) {
            return;
        }

        View.OnClickListener titleClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CoreInterface.getFactory().getUseGuideManager().dismissGuide();
                try {
                    // The WebView method is looked up by reflection on every click; if the lookup
                    // fails, the field is reset to null and only the scroll to the top runs.
                    abortAnimationMethod = WebView.class.getDeclaredMethod("abortAnimation");
                    abortAnimationMethod.setAccessible(true);
                } catch (Exception e) {
                    abortAnimationMethod = null;
                    Log.d(TAG, "getDeclaredMethod error" + e.toString());
                }
                if (webView != null && null != abortAnimationMethod) {
                    try {
                        // Invocation errors are only logged, so the scroll to the top still
                        // happens.
                        abortAnimationMethod.invoke(webView);
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                }

                if (webView != null) {
                    webView.scrollTo(0, 0);
                }
            }
        };
        titleBar.setTitleOnClickListener(titleClickListener);
    }

    protected TitleBar getTitleBar() {
        return (TitleBar) findViewById(AppResources.Id.titlebar);
    }

    /**
     * 设置是否显示下载中心图标
     *
     */
    public void showDownloadCenterIcon(boolean isShowDownloadCenter) {
        TitleBar titleBar = getTitleBar();
        if (titleBar == null) {
            return;
        }

        // The controller and cover are created once, on the first call that finds a title bar; a
        // cover offered by an enclosing parent Activity is reused, otherwise this Activity creates
        // its own. Later calls only toggle visibility.
        if (downloadCenterController == null) {
            downloadCenterController = new DownloadCenterViewController(this, titleBar); // 创建下载中心控制类
            downloadCenterController.setDownloadCenterDrawableColor(AppResources.Color2.common_title_color_white);
            // 显示下载中心图标
            downloadCenterController.getDownloadStatus(-1L); // 获取下载中心下载任务状态
            //获取生成cover
            if (getParent() instanceof DownLoadCover.CoverProvider) {
                downloadCover = ((DownLoadCover.CoverProvider) getParent()).getCover();
            } else {
                downloadCover = DownLoadCover.createCover(this);
            }
        }

        if (isShowDownloadCenter) {
            // 控制下载中心icon显示隐藏
            downloadCenterController.setVisibility(View.VISIBLE);
        } else {
            downloadCenterController.setVisibility(View.GONE);
        }
    }


    /**
     * 重写DownloadCoverListener方法
     */
    @Override
    public void onBeginAddDownloadItem(ImageView sourceView, Bitmap bitmap) {
        // The fly-in needs both the controller's view as a target and a cover, so it is skipped
        // until showDownloadCenterIcon has run.
        if (downloadCenterController == null) {
            return;
        }

        if (downloadCover == null) {
            return;
        }
        try {
            downloadCover.setDownloadCoverListener(this);
            // Registers this Activity as the cover's listener, then animates from sourceView,
            // drawn with the given bitmap, toward the download-center view.
            downloadCover.translateSourceToTarget(sourceView,
                    downloadCenterController.getView(), null, 500, bitmap);
        } catch (Exception e) {
            //引导动画出现意外，不阻断
        }
    }

    @Override
    public void onAfterAddDownloadItem() {
        // Does nothing before showDownloadCenterIcon has created the controller.
        if (downloadCenterController != null) {
            try {
                downloadCenterController.addOneDownload();
            } catch (Exception e) {
                //数字气泡出现意外，不阻断
            }
        }
    }

    /**
     * 是否加载完成
     *
     * @return 是否加载完成
     */
    @Override
    public boolean isLoaded() {
        // The base class reports false.
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The enter and exit tracing calls bracket the normal focus handling, so the agent
        // measures exactly the super call.
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
