/*
 * Shows one-time tip toasts and records in a preferences file named use_guide which tips are still
 * pending. init keeps the application context and scroll threshold. On a pool thread it then
 * resets the stored flags if the saved guide version is older than GUIDE_VERSION, and loads each
 * guide's enabled flag. A guide shows its toast only while enabled, becomes currentGuide, and is
 * then disabled and saved, so it appears once. Showing one guide cancels the toast of the previous
 * current guide.
 */
package com.baidu.appsearch.guide;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.appsearch.database.PreferenceHelper;
import com.baidu.appsearch.res.AppResources;

public final class GuideManager {
    private static final String SHARE_NAME = "use_guide";
    private static final int GUIDE_VERSION = 1;

    /**
     * Guide whose toast is showing now; it is cancelled when another guide displays or
     * hideCurrentGuide runs.
     */
    private static ToastGuide currentGuide;
    private static boolean initialized;
    private static Context appContext;

    /**
     * Scroll distance in pixels that onScrolled must exceed before the scroll-top tip shows.
     */
    private static int scrollThreshold;

    private static ToastGuide scrollTopGuide = new ToastGuide("scroll_top") {
        @Override
        void showGuide(Activity activity) {
            View view = activity.getLayoutInflater().inflate(AppResources.layout.float_guide_scroll_top,
                    (ViewGroup) activity.findViewById(AppResources.id.float_guide));
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.setView(view);
        }
    };

    private static ToastGuide dblclickScrollTopGuide = new ToastGuide("dblclick_scroll_top") {
        @Override
        void showGuide(Activity activity) {
            View view = activity.getLayoutInflater().inflate(AppResources.layout.float_guide_dblclick_scroll_top,
                    (ViewGroup) activity.findViewById(AppResources.id.float_guide));
            toast.setGravity(Gravity.LEFT | Gravity.BOTTOM, 0, 0);
            toast.setView(view);
        }
    };

    private static ToastGuide scrollTabGuide = new ToastGuide("scroll_tab") {
        @Override
        void showGuide(Activity activity) {
            View view = activity.getLayoutInflater().inflate(AppResources.layout.float_guide_scroll_tab,
                    (ViewGroup) activity.findViewById(AppResources.id.float_guide));
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.setView(view);
        }
    };

    private static DownloadManageGuide downloadManageGuide = new DownloadManageGuide("download_manage");

    private static PrefGuide listPulldownGuide = new PrefGuide("list_pulldown");

    /**
     * Runs once; later calls return at once. A null context returns before initialized is set, so
     * a later call can still succeed. Guide flags stay false until the background task loads them,
     * so no guide shows before then.
     */
    public static void init(Context context) {
        if (initialized) {
            return;
        }
        if (context == null) {
            return;
        }
        initialized = true;
        appContext = context.getApplicationContext();
        Resources res = appContext.getResources();
        scrollThreshold = res.getDimensionPixelSize(AppResources.dimen.use_guide_scroll_threshold);
        
        
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                // The version check may rewrite the stored flags, so it must run before the load
                // that reads them.
                initGuidesIfNeeded();
                restoreGuideStates(appContext);
            }
        });
    }

    public static void hideCurrentGuide() {
        if (null != currentGuide){
            currentGuide.hide();
            currentGuide = null;
        }
    }

    public static void onScrolled(Activity act, int scrollOffsetY) {
        if (scrollOffsetY > scrollThreshold) {
            scrollTopGuide.display(act);
        }
    }

    public static void dismissScrollTopGuide() {
        scrollTopGuide.dismiss();
    }
    
    /**
     * Defaults for a first run or an older guide version: the list pulldown tip off, the rest on,
     * saved at once.
     */
    private static void resetGuides(Context context) {
        scrollTopGuide.enabled = true;
        dblclickScrollTopGuide.enabled = true;
        downloadManageGuide.enabled = true;
        listPulldownGuide.enabled = false;
        scrollTabGuide.enabled = true;

        saveGuideStates(context);
    }

    private static void restoreGuideStates(Context context) {
        PreferenceHelper ph = PreferenceHelper.open(context, SHARE_NAME);
        scrollTopGuide.loadState(ph);
        dblclickScrollTopGuide.loadState(ph);
        downloadManageGuide.loadState(ph);
        listPulldownGuide.loadState(ph);
        scrollTabGuide.loadState(ph);
    }

    private static void saveGuideStates(Context context) {
        PreferenceHelper ph = PreferenceHelper.open(context, SHARE_NAME);
        scrollTopGuide.saveState(ph);
        dblclickScrollTopGuide.saveState(ph);
        downloadManageGuide.saveState(ph);
        listPulldownGuide.saveState(ph);
        scrollTabGuide.saveState(ph);
    }

    private static void initGuidesIfNeeded() {
        PreferenceHelper ph = PreferenceHelper.open(appContext, SHARE_NAME);
        // A missing key reads as 0, so a first run always resets the flags before the version is
        // stored.
        int guideVer = ph.getInt("guide_ver", 0);
        if (guideVer < GUIDE_VERSION) {
            resetGuides(appContext);
            ph.putInt("guide_ver", GUIDE_VERSION);
        }
    }

    private static class PrefGuide {
        private String key;
        boolean enabled = false;

        PrefGuide(String key) {
            this.key = key;
        }

        public void loadState(PreferenceHelper ph) {
            // A guide with no stored flag counts as disabled.
            enabled = ph.getBoolean(key, false);
        }

        public void persistState(Context context) {
            PreferenceHelper ph = PreferenceHelper.open(context, SHARE_NAME);
            saveState(ph);
        }

        public void saveState(PreferenceHelper ph) {
            ph.putBoolean(key, enabled);
        }

        public boolean isEnabled(Context context) {
            return enabled;
        }

        /**
         * Disables the guide and writes that to preferences at once, using the application context
         * from init.
         */
        public void reset() {
            enabled = false;
            persistState(appContext);
        }
    }

    private static abstract class ToastGuide extends PrefGuide {

        Toast toast;
        int gravity = 0;
        int xOffset = 0;
        int yOffset = 0;

        ToastGuide(String key) {
            super(key);
        }

        /**
         * A new Toast is built on each show; the subclass's showGuide sets its view and gravity
         * before it is shown.
         */
        void show(Activity activity) {
            toast = new Toast(activity);
            toast.setDuration(Toast.LENGTH_LONG);
            showGuide(activity);
            toast.show();
        }

        void hide() {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
        }

        /**
         * A disabled guide returns before the activity is checked. Calling reset after showing is
         * what limits each guide to one appearance until its flag is set again.
         */
        public void display(Activity activity) {
            if (!isEnabled(activity)) {
                return;
            }

            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (currentGuide != null) {
                currentGuide.hide();
            }
            show(activity);
            currentGuide = this;
            reset();
        }

        /**
         * Cancels this guide's toast but leaves currentGuide pointing at it; hideCurrentGuide
         * clears both.
         */
        public void dismiss() {
            hide();
        }

        abstract void showGuide(Activity activity);
    }

    private static class DownloadManageGuide extends ToastGuide {

        private int noMenuMode = 0;
        
        DownloadManageGuide(String key) {
            super(key);
        }

        @Override
        void showGuide(Activity activity) {
            // noMenuMode 1 picks the layout without the menu; any other value uses the standard
            // layout.
            int layoutId = noMenuMode == 1 ? AppResources.layout.float_guide_download_manage_nomenu : AppResources.layout.float_guide_download_manage;
            View view = activity.getLayoutInflater().inflate(layoutId,
                    (ViewGroup) activity.findViewById(AppResources.id.float_guide));
            toast.setGravity(Gravity.RIGHT | Gravity.TOP, 0, 0);
            toast.setView(view);
        }
    }
}
