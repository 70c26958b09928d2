/*
 * Shows a short message in its own window near the top of an activity after a failed
 * pull-to-refresh, and removes it after one second. makeText builds the view and window parameters
 * once. show adds the window and schedules the dismissal; dismiss removes the window and cancels
 * the pending task, so the same instance can be shown again. The window takes neither touch nor
 * focus, so touches pass through to the content beneath it.
 */
package com.baidu.sowhat.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.appsearch.ab.AppResource;

/**
 * 下拉item刷新失败的Toast
 */
public final class RefreshErrorToast {

    private Context context;
    private boolean shown;
    private View toastView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private Handler handler;

    private int yOffset;

    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private RefreshErrorToast(Context context, Activity activity, CharSequence msg, int yOffset) {
        this.context = context;
        this.shown = false;
        this.yOffset = yOffset;
        // The window is added through the activity's window manager, while the layout is inflated
        // from the given context.
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        toastView = LayoutInflater.from(context).inflate(AppResource.layout.refresh_error_toast, null);
        ((TextView) toastView.findViewById(AppResource.id.tv_toast)).setText(msg);

        initLayoutParams();
    }

    public static RefreshErrorToast makeText(Context context, Activity activity,
                                             CharSequence msg, int yOffset) {
        return new RefreshErrorToast(context, activity, msg, yOffset);
    }

    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = AppResource.style.refresh_error_toast_anim;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        layoutParams.alpha = 1.0f;
        layoutParams.setTitle("RefreshErrorToast");
        layoutParams.packageName = context.getPackageName();
        layoutParams.gravity = Gravity.CENTER | Gravity.TOP;
        // The window is centered at the top and shifted up 50px from the caller's offset; a
        // yOffset of 200 places it 150px from the top.
        layoutParams.y = yOffset - 50;
    }

    public void show() {
        // While the toast is visible, repeated show calls do nothing, which avoids adding the same
        // view twice.
        if (!shown) {
            shown = true;
            windowManager.addView(toastView, layoutParams);
            if (handler == null) {
                // Created on the first show using the calling thread's looper, so show must run on
                // a thread that has a Looper.
                handler = new Handler();
            }
            handler.postDelayed(dismissTask, 1000);
        }
    }

    public void dismiss() {
        // The parent check makes dismiss do nothing when the toast is not showing, including when
        // it is called a second time.
        if (toastView != null && toastView.getParent() != null) {
            windowManager.removeView(toastView);
            // Cancels the timed dismissal when dismiss is called before it fires.
            handler.removeCallbacks(dismissTask);
            shown = false;
        }
    }
}
