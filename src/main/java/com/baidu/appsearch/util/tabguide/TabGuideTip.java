/*
 * Builds a tip bubble sized to its text and placed over one tab of the bottom bar, fades it in
 * after a delay, then fades it out and hands the tab-guide slot back to FloatViewManager. show()
 * posts the build to the main looper; the build attaches the bubble to the activity's decor root
 * and calls startAnimation(), which chains the fade-in, a held period, the fade-out and the
 * removal. getNavigationBarHeight() is also used by MiniProgramTabGuide for its bottom offset.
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
import com.baidu.appsearch.cardstore.util.DensityUtils2;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.distribute.TabGuideBgView;
import com.baidu.appsearch.floatview.baywindow.FloatViewItem;
import com.baidu.appsearch.floatview.baywindow.FloatViewManager;
import com.baidu.appsearch.module.TabGuideInfo;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * Tab tip bubble that fades in above one tab of the bottom bar and fades out by itself.
 */
public class TabGuideTip implements FloatViewItem {

    private TabGuideInfo tipInfo;
    private int tabCount;
    private Context context;
    /**
     * The bubble view, set only when the posted build runs; the animations and the removal all
     * refer to it.
     */
    private View toast;
    private Handler handler;
    private int screenWidth;
    private ViewGroup rootView;
    private Runnable hideRunnable;

    public TabGuideTip(Context context, TabGuideInfo tipInfo, int tabCount) {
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
                toast = View.inflate(context, AppResources.layout.tab_guide_layout, null);
                TextView textView = (TextView) toast.findViewById(AppResources.id.toast);
                textView.setText(tipInfo.text);
                TabGuideBgView tabGuideBgView = (TabGuideBgView) toast.findViewById(AppResources.id.tab_guide_bg);
                final int textSize = Utility.ThemeAttrHelper.dipToPx(context, 14);
                final int length = tipInfo.text.length();
                // Width is estimated at 14dp per character rather than measured from the text.
                final int textWidth = length * textSize;
                final int maxTextWidth = 8 * textSize;
                final int horizontalPadding = Utility.ThemeAttrHelper.dipToPx(context, 16);
                // text width is capped at eight characters
                int popupWidth = 2 * horizontalPadding + textWidth;
                // E.g. at 3x density a character is 42px and the padding 48px: 5 characters give
                // 96+210=306px, while 10 characters hit the 336px cap and give 96+336=432px.
                if (textWidth >= maxTextWidth) {
                    popupWidth = 2 * horizontalPadding + maxTextWidth;
                }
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
                lp.bottomMargin = context.getResources().getDimensionPixelOffset(AppResources.dimen.main_tab_height)
                        + Utility.ThemeAttrHelper.dipToPx(context, 3);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    // Clears the tab bar plus 3dp; above KitKat the real-minus-usable screen
                    // height is added so the bubble stays above the navigation bar.
                    lp.bottomMargin += getNavigationBarHeight(context);
                }
                // center the tip over its tab where possible
                int leftMargin = (screenWidth / tabCount) * tipInfo.tabIndex;
                // A narrower bubble is centered in its slot: 1080px over 5 tabs gives 216px slots,
                // tab 2 starts at 432, and a 150px bubble gets 432+33=465.
                if (popupWidth < (screenWidth / tabCount)) {
                    leftMargin += ((screenWidth / tabCount) - popupWidth) / 2;
                } else {
                    // A wider bubble is shifted left by half the overflow, e.g. 306px at tab 2
                    // gives 432-45=387; if that would go below 0, as at tab 0, it stays at the
                    // slot's left edge.
                    int tempLeft = leftMargin - ((popupWidth - screenWidth / tabCount) / 2);
                    if (tempLeft >= 0) {
                        leftMargin = tempLeft;
                    }
                }

                lp.leftMargin = leftMargin;
                // The background's x location is set to the bubble's own midpoint.
                tabGuideBgView.setLocationX(popupWidth/2);

                lp.gravity = Gravity.BOTTOM;
                // Starts fully transparent so nothing shows before the delayed fade-in.
                toast.setAlpha(0f);
                rootView.addView(toast, lp);
                //统计
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addOnlyKeyUEStatisticCache("012804");
                toast.setOnClickListener(new View.OnClickListener() {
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
     * Timeline: after a 5s delay the bubble fades in over 1s, stays fully visible for 5s, then
     * fades out over 1s, so it is gone about 12s after the build runs.
     */
    private void startAnimation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(toast, "alpha", 0f, 1f);
        animator.setDuration(1000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setStartDelay(5000);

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
                        ObjectAnimator animator = ObjectAnimator.ofFloat(toast, "alpha", 1f, 0f);
                        animator.setDuration(1000);
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator.addListener(new android.animation.AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // The view is removed only once the fade-out ends, and the
                                // tab-guide slot is dismissed after that.
                                rootView.removeView(toast);
                                CoreInterface.getFactory().getUEStatisticProcesser()
                                        .addOnlyKeyUEStatisticCache("012806");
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


    /**
     * Takes the real screen height minus the usable screen height from DensityUtils2 as the
     * navigation bar height, used by both tip classes to lift the bubble.
     */
    public static int getNavigationBarHeight(Context context) {
        return DensityUtils2.getRealScreenHeight(context) - DensityUtils2.getScreenHeight(context);
    }
}
