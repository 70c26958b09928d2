/*
 * Shows a mini-program tip bubble near the right edge of the screen, just above the main tab bar,
 * fades it in, holds it, then fades it out and releases the tab-guide slot in FloatViewManager.
 * show() posts the build to the main looper; the build attaches the bubble to the activity's decor
 * root and calls startAnimation(), which chains the fade-in, a delayed fade-out and the removal.
 * The text comes from the tip info, while the bubble width is a fixed dimension rather than one
 * derived from the text.
 */
package com.baidu.appsearch.util.tabguide;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import android.animation.AnimatorListenerAdapter;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.distribute.TabGuideBgView;
import com.baidu.appsearch.floatview.baywindow.FloatViewItem;
import com.baidu.appsearch.floatview.baywindow.FloatViewManager;
import com.baidu.appsearch.module.TabGuideInfo;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class MiniProgramTabGuide implements FloatViewItem {

    private TabGuideInfo tipInfo;
    private int tabCount;
    private Context context;
    private View tipView;
    private Handler handler;
    private int screenWidth;
    private ViewGroup rootView;
    private Runnable hideRunnable;

    public MiniProgramTabGuide(Context context, TabGuideInfo tipInfo, int tabCount) {
        this.context = context;
        this.tipInfo = tipInfo;
        screenWidth = Utility.ThemeAttrHelper.getScreenWidth(context);
        this.tabCount = tabCount;
        // A main-looper handler lets show() be called off the UI thread while all view work still
        // runs on it.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                tipView = View.inflate(context, AppResources.layout.tab_guide_layout, null);
                final TextView textView = (TextView) tipView.findViewById(AppResources.id.toast);
                textView.setText(tipInfo.text);
                final TabGuideBgView tabGuideBgView = (TabGuideBgView) tipView.findViewById(AppResources.id.tab_guide_bg);
                final int horizontalPadding = Utility.ThemeAttrHelper.dipToPx(context, 16);
                int popupWidth = context.getResources().getDimensionPixelOffset(AppResources.dimen.guide_tab_mini_program_tip_width);
                textView.setPadding(horizontalPadding, textView.getPaddingTop(), horizontalPadding,
                        textView.getPaddingBottom());
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                textView.setWidth(popupWidth);
                tabGuideBgView.setWidth(popupWidth);

                // The context must be an Activity for this cast; the bubble goes into the decor
                // root so it overlays the whole window content.
                rootView = (ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView();
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                // Clears the tab bar plus 3dp; above KitKat the gap between real and usable screen
                // height is added as well so the bubble stays above the navigation bar.
                lp.bottomMargin = context.getResources().getDimensionPixelOffset(AppResources.dimen.main_tab_height)
                        + Utility.ThemeAttrHelper.dipToPx(context, 3);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    lp.bottomMargin += TabGuideTip.getNavigationBarHeight(context);
                }
                // the tip sits near the right edge of the screen
                int leftMargin = screenWidth - popupWidth - 40;
                // E.g. a 1080px screen and a 500px bubble give a left margin of 540px, leaving
                // 40px to the right edge.
                lp.leftMargin = leftMargin;
                // The background's x location is the bubble width minus the tip_x dimension, i.e.
                // that far in from the bubble's right edge.
                tabGuideBgView.setLocationX(popupWidth - context.getResources().getDimensionPixelOffset(AppResources.dimen.guide_tab_mini_program_tip_x));

                lp.gravity = Gravity.BOTTOM;
                // Starts fully transparent so nothing shows before the delayed fade-in.
                tipView.setAlpha(0f);
                rootView.addView(tipView, lp);
                //统计
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addOnlyKeyUEStatisticCache("012804");
                tipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click only records a statistic, bracketed by the trace agent's enter
                        // and exit calls; it does not close the bubble.
                        XrayTraceInstrument.enterViewOnClick(this, v);
                        //统计
                        CoreInterface.getFactory().getUEStatisticProcesser()
                                .addOnlyKeyUEStatisticCache("012805");
                        XrayTraceInstrument.exitViewOnClick();
                    }
                });
                startAnimation();
            }
        });
    }

    /**
     * Timeline: after a 1s delay the bubble fades in over 1s, stays fully visible for 5s, then
     * fades out over 1s, so it is gone about 8s after the build runs.
     */
    private void startAnimation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(tipView, "alpha", 0f, 1f);
        animator.setDuration(1000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setStartDelay(1000);

        animator.start();
        // Adding the listener after start() still catches the end, because with the start delay
        // the animation ends on a later frame.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                hideRunnable = new Runnable() {
                    @Override
                    public void run() {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(tipView, "alpha", 1f, 0f);
                        animator.setDuration(1000);
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator.addListener(new android.animation.AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                rootView.removeView(tipView);
                                CoreInterface.getFactory().getUEStatisticProcesser()
                                        .addOnlyKeyUEStatisticCache("012806");
                                // Dismissing the tab-guide slot tells FloatViewManager this item
                                // is finished, and it happens only after the view is gone.
                                FloatViewManager.getInstance().dismiss(FloatViewManager.BayWindowType.BAYWINDOW_TYPE_TABGUIDE);
                            }
                        });
                        animator.start();
                    }
                };
                rootView.postDelayed(hideRunnable, 5000);
            }
        });
    }

    /**
     * The bubble is removed only by the timed fade-out in startAnimation(), not here.
     */
    @Override
    public void hide() {
    }


}
