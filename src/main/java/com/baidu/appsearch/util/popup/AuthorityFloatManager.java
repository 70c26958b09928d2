/*
 * Shows a two-window system overlay at the bottom-right of the screen: a panel with tip text and a
 * close button, and a small icon that stands in for the panel once it is collapsed. The singleton
 * is built from the application context. On creation it starts listening for call-state changes,
 * if the phone-state permission is granted, and for system-dialog-close broadcasts. show() records
 * the pop type and stat value and posts showRunnable with a 500 ms delay; the runnable inflates
 * both views and adds them to the WindowManager with the icon hidden. Close collapses the panel
 * into the icon and the icon expands it again, while release() removes both windows, drops the
 * listeners and clears the singleton.
 */
package com.baidu.appsearch.util.popup;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.floating.R;
import com.baidu.appsearch.permissiongranter.PermissionManager;
import com.baidu.appsearch.statistic.StatisticProcessor;
import com.baidu.appsearch.util.AppAccessibilityService;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public final class AuthorityFloatManager {

    /**
     * Singleton slot, set by getInstance and cleared only by release, so a getInstance after
     * release builds a new instance and registers the listeners again.
     */
    private static AuthorityFloatManager instance = null;

    /**
     * Application context, so the singleton holds no reference to the caller's activity.
     */
    private Context context;

    /**
     * Panel window view; null until showRunnable creates it and reset by dismiss after removal.
     * showRunnable treats null as "not shown yet", so a second show() while the panel exists adds
     * nothing.
     */
    private View floatView = null;

    /**
     * Collapsed icon window, created alongside the panel in createFloatView and visible only while
     * the panel is hidden.
     */
    private View imageView = null;

    /**
     * Bound to the Looper of the thread that first calls getInstance, so showRunnable and its
     * window operations run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Registered in the constructor; release nulls the instance after unregistering it, so the
     * register and unregister calls stay paired.
     */
    private CloseDialogReceiver closeReceiver = new CloseDialogReceiver();

    private TelephonyManager telephonyManager;

    /**
     * Non-null only while call-state listening is active; stays null when the permission was not
     * granted.
     */
    private PhoneStateListener phoneStateListener;

    /**
     * Selects the variant: 3 turns on auto-install, logs on show and releases everything on close;
     * 4 swaps in the alternative tip texts.
     */
    private int popType;

    private String statValue;

    private static final String TAG = "a";

    /**
     * The permission check in listenPhoneState runs only here, so a permission granted later takes
     * effect only after the singleton is rebuilt.
     */
    private AuthorityFloatManager(Context context) {
        this.context = context.getApplicationContext();
        telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        listenPhoneState();
        registerCloseReceiver();
    }

    /**
     * The context argument matters only on the first call; later calls return the existing
     * instance.
     */
    public static synchronized AuthorityFloatManager getInstance(Context context) {
        if (instance == null) {
            instance = new AuthorityFloatManager(context);
        }
        return instance;
    }

    /**
     * The fields are stored before posting, so showRunnable and the click handlers read these
     * values. The panel appears after 500 ms, while the type 3 side effects (auto-install on and a
     * stat entry) happen at once.
     */
    public synchronized void show(int popType, String statValue) {
        this.statValue = statValue;
        this.popType = popType;
        Utility.handlerSafePost(handler, showRunnable, 500l);
        if (popType == 3) {
            AppAccessibilityService.setAutoInstallEnabled(context, true);
            StatisticProcessor.addOnlyValueUEStatisticCache(context.getApplicationContext(), "0117305", statValue);
        }
    }

    /**
     * Cancels a pending showRunnable first, so a delayed show cannot add the windows again after
     * release. Each view is removed only if attached, and its field is nulled only in that case.
     */
    private synchronized void dismiss() {
        handler.removeCallbacks(showRunnable);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (null != windowManager) {
            if (null != floatView && floatView.isAttachedToWindow()) {
                windowManager.removeView(floatView);
                floatView = null;
            }
            if (null != imageView && imageView.isAttachedToWindow()) {
                windowManager.removeView(imageView);
                imageView = null;
            }
        }
    }

    /**
     * Besides returning the panel, this sets the imageView field to a newly inflated icon, which
     * showRunnable then adds as a second window.
     */
    private View createFloatView() {
        View floatView = LayoutInflater.from(context.getApplicationContext()).inflate(
                R.layout.authority_float_layout, null);
        floatView.setFocusableInTouchMode(true);
        ImageView auth_close = (ImageView) floatView.findViewById(R.id.auto_close);
        // 图标显示
        imageView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.authority_img_layout,
                null);
        // 写字显示
        TextView txt_tips1 = (TextView) floatView.findViewById(R.id.txt1);
        TextView txt_tips2 = (TextView) floatView.findViewById(R.id.txt2);
        // Only type 4 replaces the texts; every other type keeps the texts from the layout.
        if (popType == 4) {
            //文字修改
            txt_tips1.setText(R.string.authroty_open_fun_tips_one);
            txt_tips2.setText(R.string.authroty_open_fun_tips_two);
        }

        // The inner content is what animates; the window views themselves stay attached while
        // collapsed.
        final View view = floatView.findViewById(R.id.floating_main_normal);
        auth_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                try {
                    // Collapse: scale X, scale Y and alpha go from 1 to 0 together over 500 ms,
                    // and only when the alpha animation ends is the panel set GONE and the icon
                    // VISIBLE.
                    ObjectAnimator animScaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.f, 0.f);
                    ObjectAnimator animScaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.f, 0.f);
                    ObjectAnimator animAlpha = ObjectAnimator.ofFloat(view, "alpha", 1.f, 0.f);
                    AnimatorSet appSet = new AnimatorSet();
                    appSet.play(animScaleX).with(animScaleY).with(animAlpha);
                    animAlpha.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // floatView here is the local panel from createFloatView, not the
                            // field, while imageView is the field, which dismiss may already have
                            // nulled.
                            if (null != floatView) {
                                floatView.setVisibility(View.GONE);
                            }
                            if (null != imageView) {
                                imageView.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                    });
                    appSet.setDuration(500);
                    appSet.start();
                    // Type 3 tears everything down right after starting the animation, because
                    // release removes both windows. Other types only log, leaving the icon so the
                    // panel can be reopened.
                    if (popType == 3) {
                        StatisticProcessor.addOnlyValueUEStatisticCache(context, "013786", statValue);
                        release();
                    } else {
                        StatisticProcessor.addOnlyValueUEStatisticCache(context, "030702", "1");
                    }
                } catch (Exception e) {

                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        // Expand: hides the icon, makes the panel visible and grows the content from 0 back to 1
        // over 500 ms.
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                try {
                    imageView.setVisibility(View.GONE);
                    AuthorityFloatManager.this.floatView.setVisibility(View.VISIBLE);
                    ObjectAnimator animScaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.f, 1.f);
                    ObjectAnimator animScaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.f, 1.f);
                    ObjectAnimator animAlpha = ObjectAnimator.ofFloat(view, "alpha", 0.f, 1.f);
                    AnimatorSet appSet = new AnimatorSet();
                    appSet.play(animScaleX).with(animScaleY).with(animAlpha);
                    appSet.setDuration(500);
                    appSet.start();
                    StatisticProcessor.addOnlyValueUEStatisticCache(context, "030702", "2");
                } catch (Exception e) {

                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        return floatView;
    }

    /**
     * Not focusable and not touch-modal, so the app underneath keeps key input and touches outside
     * the panel. Anchored bottom-right at wrap_content size.
     */
    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = getWindowType();
        // A format value of 1 is PixelFormat.RGBA_8888, a pixel format with an alpha channel.
        layoutParams.format = 1;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return layoutParams;
    }

    /**
     * Same as the panel's parameters except horizontalMargin 0.25, a fraction of the screen width,
     * which moves the icon in from the right edge, for example 270 px on a 1080 px wide screen.
     */
    private WindowManager.LayoutParams createImageLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = getWindowType();
        layoutParams.format = 1;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.horizontalMargin = 0.25f;
        return layoutParams;
    }

    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            // Both windows are created only when no panel exists yet; any exception while building
            // or adding them is swallowed.
            if (floatView == null) {
                try {
                    floatView = createFloatView();
                    WindowManager windowManager = (WindowManager) context
                            .getSystemService(Context.WINDOW_SERVICE);
                    WindowManager.LayoutParams layoutParams = createLayoutParams();
                    // Set before adding, so both windows are attached but only the panel shows
                    // until the user collapses it.
                    imageView.setVisibility(View.INVISIBLE);
                    windowManager.addView(floatView, layoutParams);
                    windowManager.addView(imageView, createImageLayoutParams());

                    StatisticProcessor.addOnlyKeyUEStatisticCache(context, "030701");
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Static so the call-state listener, the broadcast receiver and the close button can call it
     * without holding the instance. The steps are to remove the windows, stop listening,
     * unregister the receiver and then clear the singleton; a second call finds null and does
     * nothing.
     */
    public static synchronized void release() {
        if (instance != null) {
            instance.dismiss();
            instance.unlistenPhoneState();
            instance.unregisterCloseReceiver();
            instance = null;
        }
    }

    /**
     * LISTEN_NONE stops all callbacks for this listener before the reference is dropped.
     */
    private void unlistenPhoneState() {
        if (phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        phoneStateListener = null;
    }

    @SuppressWarnings("deprecation")
    private void listenPhoneState() {
        // Call-state handling exists only when READ_PHONE_STATE is granted; without it an incoming
        // call leaves the overlay in place.
        if (PermissionManager.getInstance().checkPermission(Manifest.permission.READ_PHONE_STATE,
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            if (phoneStateListener == null) {
                phoneStateListener = new PhoneStateListener() {
                    @Override
                    public void onCallStateChanged(int state, String incomingNumber) {

                        // Only RINGING triggers release; the off-hook and idle states are ignored.
                        switch (state) {
                            case TelephonyManager.CALL_STATE_RINGING:
                                //当电话响起时释放资源
                                release();
                                break;
                            default:
                                break;
                        }
                        super.onCallStateChanged(state, incomingNumber);
                    }
                };
            }
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * SDK 19 through 23 (KitKat up to but not including N) gets TYPE_TOAST, all others
     * TYPE_SYSTEM_ALERT; for example SDK 23 gives TYPE_TOAST and SDK 24 gives TYPE_SYSTEM_ALERT.
     */
    private static int getWindowType() {
        int ret = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            ret = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            ret = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        return ret;
    }

    /**
     * Only the "homekey" and "recentapps" reasons release the overlay; other reasons or a missing
     * reason extra leave it showing.
     */
    class CloseDialogReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 处理引起Dialog可能会关闭的行为
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    if (reason.equals("homekey")) {
                        // 点击Home键时，浮窗隐藏
                        release();
                    } else if (reason.equals("recentapps")) {
                        // 长按Home键时，浮窗隐藏
                        release();
                    }
                }
            }
        }
    }
    private void registerCloseReceiver() {
        context.registerReceiver(closeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    private void unregisterCloseReceiver() {
        context.unregisterReceiver(closeReceiver);
    }
}
