/*
 * Shows a one-time full-screen guide popup over an activity and loops a hint animation on it until
 * it is dismissed. scheduleShow posts showRunnable on the decor view 1.5 seconds later, but only
 * when the common-tools check is off and the stored "is_app_detail_guide_need_show" setting is
 * still true. showRunnable builds the popup, fades its background in and starts animateRunnable,
 * which re-posts itself after each cycle while the popup shows. dismiss and dismissAnimated end
 * the flow: they set the shared dismissed flag, cancel pending callbacks and clear the static
 * instance, so the next getInstance call builds a fresh helper.
 */
package com.baidu.appsearch.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.PopupWindow;

import com.baidu.appsearch.ab.AppResource;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public final class ActivityStatisticsHelper {

    /**
     * dismiss, dismissAnimated and showRunnable return early once this is true. Nothing here sets
     * it back to false, so only a new instance can show the guide again.
     */
    private boolean dismissed;
    private Activity activity;
    private PopupWindow popupWindow;
    private View guideView;
    private View guideImageView;
    private static ActivityStatisticsHelper instance;

    private ActivityStatisticsHelper(Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Reuses the single shared helper but rebinds it to the given activity on every call, so later
     * posts and inflation use the most recent activity. After a dismissal clears the instance, the
     * next call creates a new helper with dismissed false.
     */
    public static ActivityStatisticsHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new ActivityStatisticsHelper(activity);
        }
        instance.activity = activity;
        return instance;
    }

    /**
     * Returns the current helper without creating one. It is null before the first getInstance
     * call and after any dismissal.
     */
    public static ActivityStatisticsHelper peekInstance() {
        return instance;
    }

    /**
     * Either schedules the guide or, when it must not show, marks this helper dismissed and drops
     * the shared instance so it is not reused.
     */
    public void scheduleShow() {
        if (!(CoreInterface.getFactory().getCommonTools().isEnabled())
                && shouldShowGuide()) {
            if (activity != null) {
                // The 1500 ms delay runs on the decor view's handler. dismiss removes this same
                // runnable, so a show that is still pending is cancelled.
                activity.getWindow().getDecorView()
                        .postDelayed(showRunnable, 1500);
            }
        } else {
            dismissed = true;
            instance = null;
        }
    }

    /**
     * The pending showRunnable is removed before the popup is torn down, and animateRunnable is
     * removed from guideView so the hint loop stops re-posting. The flag and instance are cleared
     * before popupWindow.dismiss, so a failure there, which is swallowed, still leaves the helper
     * dismissed.
     */
    public void dismiss() {
        if (dismissed) {
            return;
        }
        try {
            if (activity != null) {
                activity.getWindow().getDecorView()
                        .removeCallbacks(showRunnable);
            }
            dismissed = true;
            instance = null;
            if (popupWindow != null) {
                popupWindow.dismiss();
                guideView.removeCallbacks(animateRunnable);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fades the whole guide from opaque to transparent and disables clicks at the start, so a
     * second tap cannot start another fade. dismiss runs on either end or cancel. Before the popup
     * exists guideView is null, and dismissal happens at once.
     */
    public void dismissAnimated() {
        if (dismissed) {
            return;
        }
        if (guideView != null) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(guideView, "alpha",
                    new float[]{1.0f, 0});
            alpha.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    guideView.setClickable(false);
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    dismiss();
                    super.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    dismiss();
                    super.onAnimationCancel(animation);
                }
            });
            alpha.start();
        } else {
            dismiss();
        }
    }

    private boolean shouldShowGuide() {
        // Defaults to true, so the guide is eligible until showRunnable stores false.
        return CoreInterface.getFactory().getDefaultAppSettings().getBoolean("is_app_detail_guide_need_show", true);
    }

    /**
     * Shared by the background fade-in and both hint animations.
     */
    private DecelerateInterpolator interpolator = new DecelerateInterpolator();
    private int animDuration = 1000;
    /**
     * Builds nothing if the helper was dismissed during the delay or the activity is gone or
     * finishing. Otherwise the popup is sized to the full display.
     */
    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {

            if (dismissed) {
                return;
            }

            if (activity == null || activity.isFinishing()) {
                return;
            }

            int width =
                    activity.getWindowManager().getDefaultDisplay().getWidth();
            int height =
                    activity.getWindowManager().getDefaultDisplay().getHeight();

            guideView = LayoutInflater.from(activity).inflate(
                    AppResource.layout.app_detail_guide, null);
            guideImageView =
                    guideView
                            .findViewById(AppResource.id.app_detail_guide_imageview);

            popupWindow = new PopupWindow(guideView, width, height);
            popupWindow.setTouchable(false);
            // The fade and hint loop wait for the first pre-draw, so guideImageView is laid out
            // and the getTop read in animateRunnable gives its real position. The listener removes
            // itself so this runs once, and returning false skips that one frame.
            guideView.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            guideView.getViewTreeObserver()
                                    .removeOnPreDrawListener(this);
                            // Fades only the background view, up to 0.3 alpha in 500 ms, and
                            // leaves the rest of the guide at full opacity.
                            ObjectAnimator alpha = ObjectAnimator.ofFloat(
                                    guideView
                                            .findViewById(AppResource.id.app_detail_guide_bg),
                                    "alpha", new float[]{0.0f, 0.3f});
                            alpha.setInterpolator(interpolator);
                            alpha.setDuration(500);
                            alpha.start();
                            guideView.post(animateRunnable);
                            return false;
                        }

                    });
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    dismissAnimated();
                    XrayTraceInstrument.exitViewOnClick();
                }
            });

            try {
                // The popup is shown only when the decor view has a window token. The setting is
                // set to false either way, so the guide is not scheduled again even if this show
                // was skipped.
                if (activity.getWindow().getDecorView().getWindowToken() != null) {
                    popupWindow.showAtLocation(activity.getWindow()
                            .getDecorView(), Gravity.BOTTOM, 0, 0);
                }
                CoreInterface.getFactory().getDefaultAppSettings().putBoolean("is_app_detail_guide_need_show", false);
            } catch (Exception e) {
                dismiss();
            }
        }
    };

    /**
     * One hint cycle moves guideImageView up by 100 dp from its laid-out top over 1000 ms, then
     * fades it from 1 to 0 over another 1000 ms. At density 3.0 the move goes from top to top
     * minus 300 px.
     */
    Runnable animateRunnable = new Runnable() {
        @Override
        public void run() {
            DisplayMetrics displayMetrics = activity
                    .getResources().getDisplayMetrics();
            float density = displayMetrics.density;
            ObjectAnimator downAnim = ObjectAnimator.ofFloat(guideImageView,
                    "y", new float[]{guideImageView.getTop(),
                            guideImageView.getTop() - density * 100});

            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(
                    guideImageView, "alpha", new float[]{1.0f, 0.0f});

            downAnim.setDuration(animDuration);
            alphaAnim.setDuration(animDuration);

            downAnim.setInterpolator(interpolator);
            alphaAnim.setInterpolator(interpolator);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playSequentially(downAnim, alphaAnim);
            // On start the alpha is reset to 1, so each cycle begins visible after the previous
            // fade. On end the cycle re-posts itself only while the popup is showing, and that
            // keeps the loop running until dismiss.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (popupWindow.isShowing()) {
                        guideView.post(animateRunnable);
                    }
                    super.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    guideImageView.setAlpha(1);
                    super.onAnimationStart(animation);
                }
            });
            animatorSet.start();
        }
    };
}
