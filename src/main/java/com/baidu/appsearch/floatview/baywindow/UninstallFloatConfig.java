/*
 * Shows a bottom panel, at most once per calendar day, that lists finished downloads whose package
 * file still exists on disk. getInstance builds a singleton on the application context and marks
 * its data loaded. maybeShow waits for that flag and checks the last show time kept in app
 * settings. When the panel has not shown today, it creates an UninstallGuideWindow, asks
 * FloatViewManager for the UNINSTALL_GUIDE slot, and records the time. The window inflates its
 * view on the UI thread and fills the outer class's view fields. It then slides the panel up and
 * hides it after five seconds. hide only changes visibility; the manager slot is freed through
 * FloatViewManager.dismiss, which show calls when the activity is gone.
 */
package com.baidu.appsearch.floatview.baywindow;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.R;
import com.baidu.appsearch.core.view.RoundCornerImageView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.downloadmodule.ApplicationModule;
import com.baidu.appsearch.ui.RoundImageView;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

/**
 * 卸载引导类
 */
public final class UninstallFloatConfig {

    private static UninstallFloatConfig instance;
    /**
     * These view fields live on the singleton, but the current window's bindViews fills them, so
     * they always point into the most recently inflated panel.
     */
    private RoundCornerImageView mainIcon;
    private RoundImageView icon1;
    private RoundImageView icon2;
    private RoundImageView icon3;
    private TextView totalCountText;
    private ConstraintLayout smallIconsLayout;
    private TextView appNameText;
    private TextView categoryText;
    private TextView installButton;
    private ImageView ignoreButton;
    /**
     * Gets the single "recommend" tag in initialize.
     */
    private ArrayList<String> sourceTags = new ArrayList();
    /**
     * Set back to null on every maybeShow, so each showing builds a window bound to the activity
     * passed in.
     */
    private UninstallGuideWindow guideWindow = null;
    private boolean released;
    /**
     * Guarded by this object's monitor. initialize sets it, and awaitDataLoaded blocks until it is
     * true.
     */
    private boolean dataLoaded;
    private Context appContext;
    /**
     * Stored by maybeShow and reported with the show statistic.
     */
    private int entryCount = 0;

    /**
     * A null context falls back to the module's app context. Either way it is reduced to the
     * application context, so the long-lived singleton does not keep a passed-in Activity.
     */
    private UninstallFloatConfig(Context context) {
        if (context == null) {
            this.appContext = ApplicationModule.getAppContext();
        } else {
            this.appContext = context;
        }
        this.appContext = this.appContext.getApplicationContext();
    }

    private void addDefaultTag() {
        this.sourceTags.add("recommend");
    }

    /**
     * initialize runs before the instance is returned, so any caller that gets the instance
     * already sees dataLoaded as true.
     */
    public static synchronized UninstallFloatConfig getInstance(Context context) {
        if (instance == null) {
            instance = new UninstallFloatConfig(context);
            instance.initialize();
        }

        return instance;
    }

    /**
     * 通知数据加载完毕
     */
    private void initialize() {
        addDefaultTag();
        // notifyAll wakes every thread blocked in awaitDataLoaded.
        synchronized (this) {
            this.dataLoaded = true;
            notifyAll();
        }
    }

    /**
     * 等待数据完成加载
     */
    private synchronized void awaitDataLoaded() {
        // The loop re-checks the flag after each wakeup. An interrupt is swallowed and the wait is
        // retried.
        while (!this.dataLoaded) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Clearing the static field makes the next getInstance build a fresh instance. Callers that
     * still hold this one are unaffected.
     */
    public synchronized void release() {
        instance = null;
        this.released = true;
    }

    /**
     * For each entry in the download map, the download record is looked up by id and its file path
     * is checked on disk. Only entries in DOWNLOAD_FINISH whose file exists are kept, and they are
     * returned newest first.
     */
    private ArrayList<DownloadAppInfo> getDownloadedApps() {
        ArrayList<DownloadAppInfo> result = new ArrayList();
        ArrayList<DownloadAppInfo> tempList = new ArrayList();
        Collection<DownloadAppInfo> downloadAppInfos = CoreInterface.getFactory().getAppManager().getAllDownloadAppMap().values();
        boolean hasDownloads = false;
        for (DownloadAppInfo appInfo : downloadAppInfos) {
            DownloadAppInfo downloadAppInfo =
                    CoreInterface.getFactory()
                            .getDownloadManager()
                            .getDownloadAppInfoById(appInfo.getDownloadId());
            boolean fileExists = false;
            if ((downloadAppInfo != null) && !TextUtils.isEmpty(downloadAppInfo.getFilePath())) {
                String filePath = downloadAppInfo.getFilePath();
                // A ".bin" path is checked under its ".apk" name, for example /d/a.bin becomes
                // /d/a.apk. replace rewrites every occurrence.
                if (filePath.contains(".bin")) {
                    filePath = filePath.replace(".bin", ".apk");
                }
                if (new File(filePath).exists()) {
                    fileExists = true;
                }
            }
            if ((appInfo.getState() == DownloadInfo.DownloadState.DOWNLOAD_FINISH) && (fileExists)) {
                tempList.add(appInfo);
            }
            // Becomes true as soon as the map has any entry. An empty map returns an empty list.
            hasDownloads = true;
        }
        if (!hasDownloads) {
            tempList.clear();
            return tempList;
        }
        // The comparator puts the latest download time first. For example, times 100, 300, 200
        // sort to 300, 200, 100, so index 0 is the most recent download.
        Collections.sort(tempList, new comparatorOnDownloadedTime());
        result.addAll(tempList);
        return result;
    }

    /**
     * 添加基于下载时间排序的比较函数.
     */
    class comparatorOnDownloadedTime implements Comparator {
        public comparatorOnDownloadedTime() {
        }

        /**
         * Uses explicit comparisons instead of subtraction, because the difference of two longs
         * can overflow an int result.
         */
        public int compareByLastDownloadedTime(final DownloadAppInfo downloadAppInfo, final DownloadAppInfo other) {
            long downloadTime = downloadAppInfo.getLastDownloadedTime();
            long otherTime = other.getLastDownloadedTime();
            if (downloadTime > otherTime) {
                return -1;
            }

            if (downloadTime < otherTime) {
                return 1;
            }

            return 0;
        }

        /**
         * Raw Comparator, so any element that is not a DownloadAppInfo throws ClassCastException.
         */
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByLastDownloadedTime((DownloadAppInfo) lhs, (DownloadAppInfo) rhs);
        }

    }

    /**
     * Blocks until initialize has run, then does nothing for a finishing activity. Both branches
     * clear guideWindow, so showGuide always builds a new window for this activity.
     */
    public void maybeShow(Activity act, int count) {
        entryCount = count;
        awaitDataLoaded();
        boolean isNotShownToday = isNotShownToday();
        if (act.isFinishing()) {
            return;
        }
        if (isNotShownToday) {
            guideWindow = null;
            showGuide(act);
        } else {
            guideWindow = null;
        }
    }

    /**
     * DateUtils.isToday compares in the local time zone. When the panel has never shown, the
     * default 0 is the epoch, which is not today, so the panel shows.
     */
    private boolean isNotShownToday() {
        return !DateUtils.isToday(getLastShowTime());
    }

    /**
     * 展示引导界面
     *
     * @param activity
     */
    private void showGuide(final Activity activity) {
        // requestShow can be refused while another panel type holds the slot. The time is still
        // recorded, so that day counts as shown.
        FloatViewManager bayWindowManager = FloatViewManager.getInstance();
        if (guideWindow == null && activity != null) {
            guideWindow = new UninstallGuideWindow(activity);
        }
        bayWindowManager.requestShow(FloatViewManager.BayWindowType.BAYWINDOW_TYPE_UNINSTALL_GUIDE, guideWindow);
        recordShowTime();
    }

    /**
     * 记录显示时间
     */
    private void recordShowTime() {
        // Stores current wall-clock milliseconds, which getLastShowTime reads back.
        CoreInterface.getFactory().getDefaultAppSettings().putLong(KEY_LAST_SHOW_ZERO_TIME, System.currentTimeMillis());
    }

    /**
     * 获取上次显示时间
     *
     */
    private long getLastShowTime() {
        return CoreInterface.getFactory().getDefaultAppSettings().getLong(KEY_LAST_SHOW_ZERO_TIME, 0L);
    }

    private static final String KEY_LAST_SHOW_ZERO_TIME = "last_show_zero_time";

    /**
     * 将卸载引导配置存入SP
     *
     */
    public void saveConfig(final String response) {
        // Waits for initialize and then stores the raw response text, unparsed, in a separate
        // settings file.
        this.awaitDataLoaded();
        CoreInterface.getFactory().getAppSettings("uninstall_displaybay_sp_file")
                .putString("uninstall_displaybay_config", response);
    }

    /**
     * Keeps the activity through a WeakReference so the window does not keep it alive. The
     * main-looper handler runs the delayed auto-hide.
     */
    private final class UninstallGuideWindow
            implements FloatViewItem {

        private View guideView = null;
        private WeakReference<Activity> activityRef;
        private Handler handler = new Handler(Looper.getMainLooper());

        UninstallGuideWindow(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * 绑定View对象
         */
        private void bindViews() {
            // Must run after guideView is inflated. It writes into the outer class's fields.
            mainIcon = guideView.findViewById(R.id.app_icon);
            icon1 = guideView.findViewById(R.id.app_icon1);
            icon2 = guideView.findViewById(R.id.app_icon2);
            icon3 = guideView.findViewById(R.id.app_icon3);
            totalCountText = guideView.findViewById(R.id.app_icon_total);
            smallIconsLayout = guideView.findViewById(R.id.small_app_icons);
            appNameText = guideView.findViewById(R.id.app_name);
            categoryText = guideView.findViewById(R.id.app_cate);
            installButton = guideView.findViewById(R.id.install_btn);
            ignoreButton = guideView.findViewById(R.id.app_ignore);
        }

        /**
         * 刷新列表
         */
        public void refreshList() {
            // Does nothing until show has inflated the view.
            if (guideView == null) {
                return;
            }
            final Activity activity = activityRef.get();
            if (activity != null) {
                // runOnUiThread runs the task immediately when already on the UI thread. Called
                // from show, the list is therefore filled before the panel is added.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is rebuilt on every refresh. When nothing qualifies, the panel
                        // hides.
                        final ArrayList<DownloadAppInfo> downloadedApps = getDownloadedApps();
                        int size = downloadedApps.size();
                        if (size == 0) {
                            hide();
                            return;
                        }
                        // The click listeners are replaced on each refresh, so only the latest
                        // ones stay attached.
                        installButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                XrayTraceInstrument.enterViewOnClick(this, v);
                                CoreInterface.getFactory().getUEStatisticProcesser().
                                        addOnlyKeyUEStatisticCache("0112780");
                                RoutInfo routInfo = new RoutInfo(PageId.DOWNLOAD_MANAGER);
                                // Routes through the application context, so it does not depend on
                                // the activity.
                                CoreInterface.getFactory().getPageRouter().routTo(appContext, routInfo);
                                hide();
                                XrayTraceInstrument.exitViewOnClick();
                            }
                        });
                        ignoreButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                XrayTraceInstrument.enterViewOnClick(this, v);
                                hide();
                                CoreInterface.getFactory().getUEStatisticProcesser().
                                        addOnlyKeyUEStatisticCache("0112779");
                                XrayTraceInstrument.exitViewOnClick();
                            }
                        });

                        // A single app gets the large icon and its name. The second line joins
                        // download count and category with a space, for example "X Y". It shows
                        // only the category when there is no count, and is hidden when both are
                        // empty.
                        if (size == 1) {
                            SrvAppInfo singleApp = downloadedApps.get(0).getAppInfo();
                            mainIcon.setVisibility(View.VISIBLE);
                            mainIcon.loadImage(singleApp.getIconUrl(), null);
                            smallIconsLayout.setVisibility(View.GONE);
                            appNameText.setText(singleApp.getSname());
                            String categoryLine = "";
                            if (!TextUtils.isEmpty(singleApp.getAllDownload())) {
                                categoryLine += singleApp.getAllDownload() + " ";
                            }
                            if (!TextUtils.isEmpty(singleApp.getCategoryName())) {
                                categoryLine += singleApp.getCategoryName();
                            }
                            if (!TextUtils.isEmpty(categoryLine)) {
                                categoryText.setText(categoryLine);
                                categoryText.setVisibility(View.VISIBLE);
                            } else {
                                categoryText.setVisibility(View.GONE);
                            }
                        } else if (size == 2) {
                            // Two apps show two small icons, with the third icon and the total
                            // hidden. The text is formatted with the newest app's name and the
                            // count.
                            mainIcon.setVisibility(View.INVISIBLE);
                            icon1.setVisibility(View.VISIBLE);
                            icon1.loadImage(downloadedApps.get(0).getAppInfo().getIconUrl(), null);
                            icon2.setVisibility(View.VISIBLE);
                            icon2.loadImage(downloadedApps.get(1).getAppInfo().getIconUrl(), null);
                            categoryText.setVisibility(View.GONE);
                            smallIconsLayout.setVisibility(View.VISIBLE);
                            icon3.setVisibility(View.GONE);
                            totalCountText.setVisibility(View.GONE);
                            appNameText.setText(appContext.getString(R.string.appuninstall_panel_text, downloadedApps.get(0).getAppInfo().getSname(), size));
                        } else {
                            // Three or more apps show the three newest icons and the total. For
                            // example, 5 apps show three icons and "5".
                            mainIcon.setVisibility(View.INVISIBLE);
                            icon1.setVisibility(View.VISIBLE);
                            icon1.loadImage(downloadedApps.get(0).getAppInfo().getIconUrl(), null);
                            icon2.setVisibility(View.VISIBLE);
                            icon2.loadImage(downloadedApps.get(1).getAppInfo().getIconUrl(), null);
                            categoryText.setVisibility(View.GONE);
                            smallIconsLayout.setVisibility(View.VISIBLE);
                            icon3.setVisibility(View.VISIBLE);
                            totalCountText.setVisibility(View.VISIBLE);
                            icon3.loadImage(downloadedApps.get(2).getAppInfo().getIconUrl(), null);
                            totalCountText.setText(String.valueOf(size));
                            appNameText.setText(appContext.getString(R.string.appuninstall_panel_text, downloadedApps.get(0).getAppInfo().getSname(), size));
                        }
                    }
                });
            }
        }

        @Override
        public void show() {
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (guideView == null) {
                            // Inflated once with the application context and reused on later
                            // shows.
                            guideView = View.inflate(appContext, R.layout.uninstall_guide_bottom_panel, null);
                            bindViews();
                        }
                        refreshList();
                        // The panel is full width at the bottom. Its bottom margin is the main tab
                        // height plus an extra offset, so it sits above the tab bar.
                        FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                        int mainTabHeight = activity.getResources().getDimensionPixelSize(R.dimen.main_tab_height);
                        int lrMargin = activity.getResources().getDimensionPixelOffset(R.dimen.common_creator_lr_margin);
                        lps.setMargins(lrMargin, 0, lrMargin,
                                mainTabHeight + activity.getResources().getDimensionPixelOffset(R.dimen.uninstall_window_margin_bottom));
                        // The first show adds the view to the activity's content. Later shows only
                        // make the already attached view visible.
                        if (guideView.getParent() == null) {
                            activity.getWindow().addContentView(guideView, lps);
                        } else {
                            guideView.setVisibility(View.VISIBLE);
                        }
                        // Runs once layout has set the view's top and height, then removes itself.
                        // Returning false cancels that frame's draw, and the panel slides from one
                        // height below its place up to its top over 500 ms.
                        guideView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                final View view = guideView;
                                view.getViewTreeObserver().removeOnPreDrawListener(this);
                                // 上滑动画
                                ObjectAnimator uploadAnim = ObjectAnimator.ofFloat(view, "y", view.getTop() + view.getHeight(), view.getTop());
                                uploadAnim.setDuration(500);
                                uploadAnim.start();
                                return false;
                            }
                        });
                        // The event carries the local time, formatted as
                        // year-month-dayThour:minute:second, and the entryCount value.
                        Time time = new Time();
                        time.set(System.currentTimeMillis());
                        CoreInterface.getFactory()
                                .getUEStatisticProcesser()
                                .addValueListUEStatisticCache("0112782", time.format("%Y-%m-%dT%H:%M:%S"), String.valueOf(entryCount));
                    }
                });

                // Posted from the calling thread whenever the activity exists. After 5000 ms it
                // hides the panel and records an event.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                        CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("0112783");
                    }
                }, 5000);
            } else {
                // Once the activity has been collected, the panel can never show, so the slot is
                // released for other panel types.
                FloatViewManager.getInstance().dismiss(FloatViewManager.BayWindowType.BAYWINDOW_TYPE_UNINSTALL_GUIDE);
            }
        }

        /**
         * 刷新显示状态
         *
         * @param visible
         */
        private void updateVisibility(final boolean visible) {
            // guideView未加入Activity视图中
            if (guideView == null) {
                return;
            }
            // If the activity has been collected, the visibility change is dropped.
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each visibility change is also sent to FloatViewManager's listeners.
                        if (visible) {
                            guideView.setVisibility(View.VISIBLE);
                            FloatViewManager.getInstance().dispatchVisibility(true);
                        } else {
                            guideView.setVisibility(View.GONE);
                            FloatViewManager.getInstance().dispatchVisibility(false);
                        }
                    }
                });
            }
        }

        @Override
        public void hide() {
            // Only sets the view to GONE. The view stays attached, so a later show can make it
            // visible again.
            updateVisibility(false);
        }


    }
}
