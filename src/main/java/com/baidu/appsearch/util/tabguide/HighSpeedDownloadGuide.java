/*
 * Shows a bottom panel for one app's high-speed download, pinned above the main tab bar, and lets
 * the caller hide it or rebind it to new app info. show() builds and attaches the panel on the UI
 * thread and slides it up on its first draw. hide() and updateAppInfo() act on that same panel
 * field, so they only take effect once show() has run with app info. The activity passed in hosts
 * the panel and is used for every hop to the UI thread.
 */
package com.baidu.appsearch.util.tabguide;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.floatview.baywindow.FloatViewItem;
import com.baidu.appsearch.lib.ui.download.DownLoadCover;
import com.baidu.appsearch.ui.HighSpeedDownloadGuideBottomPanel;

public class HighSpeedDownloadGuide implements FloatViewItem {

    private HighSpeedDownloadGuideBottomPanel panel;
    private Activity activity;
    private SrvAppInfo appInfo;
    private DownLoadCover downloadCover;
    protected View contentView;

    public HighSpeedDownloadGuide(Activity activity, SrvAppInfo appInfo) {
        this.activity = activity;
        this.appInfo = appInfo;
    }

    @Override
    public void show() {
        // With no app info nothing is inflated, so panel stays null and a later hide() does
        // nothing.
        if (appInfo != null) {
            // Inflating and adding views must happen on the UI thread, so the whole build is
            // posted there and show() may be called from any thread.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    View view = activity.getLayoutInflater().inflate(AppResources.layout.highspeeddownload_guide_bottom_panel_layout, null);
                    panel = (HighSpeedDownloadGuideBottomPanel) view;
                    panel.bindAppInfo(appInfo, downloadCover, contentView);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                    final int bottomTab = activity.getResources().getDimensionPixelSize(AppResources.dimen.main_tab_height);
                    int margin = activity.getResources().getDimensionPixelOffset(AppResources.dimen.common_creator_lr_margin);
                    // The bottom margin stacks the tab bar height and a window gap so the panel
                    // floats above the tabs; e.g. a 150px tab bar and a 30px gap give 180px, with
                    // the same side margin left and right.
                    layoutParams.setMargins(margin, 0, margin, bottomTab + activity.getResources().getDimensionPixelSize(AppResources.dimen.uninstall_window_margin_bottom));
                    activity.getWindow().addContentView(view, layoutParams);
                    ViewTreeObserver observer = panel.getViewTreeObserver();
                    observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            final View cardView = panel;
                            // The listener removes itself first so the slide runs on the first
                            // draw only, not on every later frame.
                            cardView.getViewTreeObserver().removeOnPreDrawListener(this);
                            // slide the panel up from below its final position
                            Animator animator = ObjectAnimator.ofFloat(cardView, "y",
                                    cardView.getTop() + cardView.getHeight(), cardView.getTop());
                            animator.setDuration(500);
                            animator.start();
                            // Returning false cancels this frame, so the panel is never drawn at
                            // its resting place before the animation moves it below.
                            return false;
                        }
                    });
                    //统计
                    CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("0190120");
                }
            });
        }

    }

    @Override
    public void hide() {
        // Before show() has run on the UI thread, panel is null and there is nothing to hide.
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }

    public void updateAppInfo(SrvAppInfo appInfo) {
        // The field is set at once so a later show() uses it too; the rebind reads the field when
        // the runnable runs, so back-to-back updates end with the newest info.
        this.appInfo = appInfo;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (panel != null) {
                    panel.bindAppInfo(HighSpeedDownloadGuide.this.appInfo, downloadCover, contentView);
                }
            }
        });
    }

}
