/*
 * Shows one floating tip pinned near the top of the screen, above other apps, built from the icon,
 * texts and intent passed to show. show stores these fields, drops any earlier tip and posts
 * showRunnable to a main-thread handler. That runnable inflates the layout, adds it through
 * WindowManager and wires the click, swipe-up and timeout paths. Every path ends in dismiss.
 * dismiss removes the view, unregisters the phone listener, the close-dialog receiver and the
 * launch-event listener, and clears the singleton, so the next getInstance builds a manager with
 * fresh registrations. Dismissal also follows a ringing call, the home or recent-apps key, or a
 * launch event for the same package.
 */
package com.baidu.appsearch.pulginapp;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.api.AppResources;
import com.baidu.appsearch.broadcast.EventListener;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.module.MessageEvent;
import com.baidu.appsearch.permissiongranter.PermissionManager;
import com.baidu.appsearch.statistic.StatisticProcessor;
import com.baidu.appsearch.util.JumpUtils;

public final class PluginFloatTipManager {

    /**
     * Matched against launch events in onPluginLaunched and sent as the value of the tip
     * statistics.
     */
    public String pluginPackageName;
    private Context context;
    private Handler handler;

    private WindowManager windowManager;
    private View floatView;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;

    private Bitmap icon;
    private String title;
    private String desc;
    private String buttonText;
    private Intent intent;
    /**
     * Id of the notification cancelled on dismiss unless keepNotification is set.
     */
    private int notificationId;
    /**
     * Delay in milliseconds before the tip dismisses itself. The value -1 means no timeout is
     * posted.
     */
    private long duration;
    private CloseDialogReceiver closeDialogReceiver = new CloseDialogReceiver();
    /**
     * Reset to false by show. Only markLinkPageFlag sets it to true.
     */
    private boolean keepNotification;

    /**
     * Raw screen coordinates of the last ACTION_DOWN. Each ACTION_MOVE measures deltaX and deltaY
     * from them, and ACTION_UP reads those deltas.
     */
    private int touchStartX = 0;
    private int touchStartY = 0;
    private int deltaX = 0;
    private int deltaY = 0;

    /**
     * Cleared by dismiss. Methods such as dismiss and cancelNotification act on this reference,
     * not on whichever object they were called through.
     */
    private static PluginFloatTipManager instance = null;

    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            // Inflated with a null root, so the window LayoutParams below alone decide the view's
            // size.
            floatView = LayoutInflater.from(context).inflate(AppResources.layout.pluginapp_floattip_layout, null);
            ImageView iconView = (ImageView)floatView.findViewById(AppResources.id.icon);
            // An explicit bitmap wins. Otherwise the "icon_resource_type" extra picks a built-in
            // drawable for 0 or 1 and records a statistic, and any other value hides the icon.
            if (icon != null ) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageBitmap(icon);
            } else if(intent != null) {
                int type = intent.getIntExtra("icon_resource_type", -1);
                iconView.setVisibility(View.GONE);
                if (type == 0) {
                    iconView.setImageResource(AppResources.drawable.note_notify_memory);
                    iconView.setVisibility(View.VISIBLE);
                    StatisticProcessor.addOnlyKeyUEStatisticCache( context, "030804");
                }
                if (type == 1) {
                    iconView.setImageResource(AppResources.drawable.note_notify_back);
                    iconView.setVisibility(View.VISIBLE);
                    StatisticProcessor.addOnlyKeyUEStatisticCache( context, "030807");
                }
            }
            ((TextView)floatView.findViewById(AppResources.id.title)).setText(title);
            ((TextView)floatView.findViewById(AppResources.id.desc)).setText(desc);
            ((TextView)floatView.findViewById(AppResources.id.desc)).setText(Html.fromHtml(desc));
            TextView enterButton = (TextView)floatView.findViewById(AppResources.id.button_blue);
            enterButton.setText(buttonText);
            // An empty or null button text hides the button entirely.
            if(TextUtils.isEmpty(buttonText)){
                 enterButton.setVisibility(View.GONE);
            }

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.format = PixelFormat.RGBA_8888;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // With gravity TOP, y is the offset in pixels down from the top edge, taken from a
            // dimension resource.
            params.y = context.getResources().getDimensionPixelOffset(AppResources.dimen.pluginapp_float_tip_top);
            params.gravity = Gravity.TOP;
            // API 19 through 23 use TYPE_TOAST, and every other level uses TYPE_SYSTEM_ALERT. For
            // example, API 21 gets a toast window, while 18 and 24 get a system alert window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                //4.4
                params.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            // NOT_TOUCH_MODAL lets touches outside the tip reach the windows behind it.
            // NOT_FOCUSABLE leaves key input with the app underneath.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            try {
                // If addView throws, the error is swallowed and the display statistic is not
                // recorded. The listeners and the timeout below are still set up.
                windowManager.addView(floatView, params);
                StatisticProcessor.addOnlyValueUEStatisticCache( context, "030705", pluginPackageName);
            } catch (Exception e) {

            }

            enterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(intent != null) {
                        int type = intent.getIntExtra("icon_resource_type", -1);
                        if (type == 0) {
                            // 内存垃圾
                            StatisticProcessor.addOnlyKeyUEStatisticCache( context, "030805");
                        }
                        if (type == 1){
                             // 回流插件
                            StatisticProcessor.addOnlyKeyUEStatisticCache( context, "030808");
                        }
                    }
                    launch(intent);
                    dismiss();
                    // The last argument records how the tip closed: "0" for a click on the body,
                    // "1" for a swipe up, "2" for the button, "3" for a timeout.
                    StatisticProcessor.addValueListUEStatisticCache( context, "030706", pluginPackageName, "2");
                }
            });

            floatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticProcessor.addValueListUEStatisticCache( context, "030706", pluginPackageName, "0");
                    launch(intent);
                    dismiss();
                }
            });
            // Returns true only on the ACTION_UP that ends an upward swipe. That consumes the
            // event, so the body click listener does not fire. Every other event returns false and
            // normal click handling goes on.
            floatView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    boolean isTouchListener = false;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchStartX = (int) event.getRawX();
                            touchStartY = (int) event.getRawY();
                            break;
                        case MotionEvent.ACTION_UP:
                            touchStartX = touchStartY = 0;
                            // A move of more than 50 pixels upward counts as a swipe. For example,
                            // ACTION_DOWN at rawY 300 and a last move at 230 give deltaY -70, so
                            // the tip slides out. A last move at 270 gives -30, so the deltas
                            // reset and the click proceeds.
                            if (deltaY < -50) {
                                // 向上滑出
                                ObjectAnimator anim = ObjectAnimator.ofFloat(floatView, "y", 0, -floatView.getHeight());
                                AnimatorSet set = new AnimatorSet();
                                set.setDuration(500);
                                set.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        dismiss();
                                        StatisticProcessor.addValueListUEStatisticCache( context, "030706", pluginPackageName, "1");
                                    }
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                    }
                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                    }
                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                    }
                                });
                                set.play(anim);
                                set.start();
                                isTouchListener = true;
                            } else {
                                deltaX = deltaY = 0;
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            deltaX = (int)(event.getRawX() - touchStartX);
                            deltaY = (int)(event.getRawY() - touchStartY);
                            break;
                        default:
                            break;
                    }
                    return isTouchListener;
                }
            });

            // Without a timeout the tip stays until another path dismisses it. markLinkPageFlag is
            // consulted only for tips that have a timeout.
            if(duration != -1) {
                markLinkPageFlag(intent);
                handler.postDelayed(timeoutRunnable, duration);
            }
        }
    };

    /**
     * Only notification_union 0 together with notification_linkpagetype 20 keeps the notification.
     * A missing union defaults to 1 and leaves the flag unchanged.
     */
    private void markLinkPageFlag(Intent it) {
        if(it == null) return;
        int union = it.getIntExtra("notification_union", 1);
        if(union == 0){
            int linkType = it.getIntExtra("notification_linkpagetype", -1);
            if(linkType==20){
                keepNotification=true;
            }
        }
    }

    /**
     * The "notification_union" extra, default 1, picks the route. Union 0 with a link page type
     * opens the page through JumpUtils, cancels the notification and loads the target plugin with
     * the intent. Union 1 asks PluginManagerProxy to launch this tip's package with the intent
     * serialized by toUri(0). Other union values only add the flag. The stored context is an
     * application context, and starting an activity from such a context needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public void launch(Intent intent){
        if(intent != null){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int union = intent.getIntExtra("notification_union", 1);
            switch (union) {
                case 0:
                    int type = intent.getIntExtra("notification_linkpagetype", -1);
                    if(type != -1) {
                        JumpUtils.open(context, new MessageEvent(type));
                        try {
                            cancelNotification();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            PluginManagerProxy.getInstance().loadTargetAndRun(context, intent, true);
                        } catch (Exception e) {
                        }
                    }
                    break;
                case 1:
                    try {
                        PluginManagerProxy.getInstance().launchApp(pluginPackageName, intent.toUri(0));
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    }

    /**
     * Posted by showRunnable with the tip's duration. removeFloatView cancels it.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
            StatisticProcessor.addValueListUEStatisticCache(context, "030706", pluginPackageName, "3");
        }
    };

    /**
     * Filters the shared event bus down to the launched action and rebuilds the event from its
     * bundle.
     */
    private EventListener launchListener = new EventListener() {
        @Override
        public void onEvent(String type, Bundle bundle) {
            if(type.equals("com.baidu.appsearch.plugin.launched")){
                onPluginLaunched(new PluginStartEvent(bundle));
            }
        }
    };

    /**
     * The handler runs on the main looper, so view building and the timeout both happen on the UI
     * thread. The three registrations made here are undone by dismiss.
     */
    private PluginFloatTipManager(Context context) {
        this.context = context.getApplicationContext();
        handler = new Handler(context.getMainLooper());
        telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        windowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);

        registerPhoneListener();
        registerCloseDialogReceiver();
        EventManager.getInstance(context).registerListener("com.baidu.appsearch.plugin.launched", launchListener);
    }

    /**
     * The first call builds the manager and its registrations. After a dismiss has cleared the
     * instance, the next call builds a new one.
     */
    public static synchronized PluginFloatTipManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PluginFloatTipManager.class) {
                if (instance == null) {
                    instance = new PluginFloatTipManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Removing the old view and its pending callbacks first makes a new tip replace the current
     * one rather than stack on it.
     */
    public synchronized void show(String pluginName, Bitmap icon, String title, String desc,
                                  String buttonText, Intent jumpIntent, long time, int notificationId) {
        removeFloatView();
        // 确定是哪一个插件
        this.pluginPackageName = pluginName;
        this.icon = icon;
        this.title = title;
        this.desc = desc;
        this.buttonText = buttonText;
        this.intent = jumpIntent;
        this.duration = time;
        this.notificationId = notificationId;
        // Posting means the view is built on the main thread even when show is called from another
        // thread.
        handler.post(showRunnable);
        // 决定 dismiss 时是否取消通知栏通知
        this.keepNotification=false;
    }

    public void setNotificationId(int id){
        this.notificationId=id;
    }

    /**
     * Cancels the pending show and timeout before detaching the view. removeView throws for a view
     * that is not attached, for example after a failed addView, and that error is swallowed.
     */
    private synchronized void removeFloatView() {
        handler.removeCallbacks(timeoutRunnable);
        handler.removeCallbacks(showRunnable);
        try {
            if (floatView != null) {
                windowManager.removeView(floatView);
                floatView = null;
            }
        } catch (Exception e) {}
    }

    /**
     * The null check on instance makes repeat calls no-ops, for example a click followed by a
     * ring. Once it returns, this object is detached and callers must call getInstance again.
     */
    public synchronized void dismiss() {
        if (instance != null) {
            instance.removeFloatView();
            instance.unregisterPhoneListener();
            instance.unregisterCloseDialogReceiver();
            EventManager.getInstance(context).unregisterListener("com.baidu.appsearch.plugin.launched", launchListener);
            if(!keepNotification)
                cancelNotification();
            instance = null;
        }
    }

    /**
     * Records a statistic for icon types 0 and 1, then cancels the notification id held by the
     * current instance.
     */
    private void cancelNotification() {
        if (instance != null) {
            try {
                if(intent != null){
                    int type = intent.getIntExtra("icon_resource_type", -1);
                    if (type == 0) {
                        StatisticProcessor.addOnlyKeyUEStatisticCache( context, "030806");
                    }
                    if(type == 1){
                        StatisticProcessor.addOnlyKeyUEStatisticCache( context, "030809");
                    }
                }
                NotificationManager notificationManager = (NotificationManager)instance.context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(instance.notificationId);
            } catch (Exception e) {}
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal and a single null as different. Only a launch of
     * this tip's own package dismisses it.
     */
    public void onPluginLaunched(PluginStartEvent event) {
        // 确定是哪一个插件
        if (TextUtils.equals(pluginPackageName, event.getPluginPackageName())) {
            dismiss();
        }
    }

    private void unregisterPhoneListener() {
        if (phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        phoneStateListener = null;
    }

    /**
     * Listens for call state only when READ_PHONE_STATE is granted. The listener is created once
     * and reused, and a ringing call dismisses the tip.
     */
    private void registerPhoneListener() {
        boolean isPermissionGranted =
                PermissionManager.getInstance().checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName())
                        == PackageManager.PERMISSION_GRANTED;
        if(isPermissionGranted) {
            if (phoneStateListener == null) {
                phoneStateListener = new PhoneStateListener() {
                    @Override
                    public void onCallStateChanged(int state, String incomingNumber) {
                        switch (state) {
                            case TelephonyManager.CALL_STATE_RINGING:
                                // 有来电
                                dismiss();
                                break;
                        }
                        super.onCallStateChanged(state, incomingNumber);
                    }
                };
            }
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
    private void registerCloseDialogReceiver(){
        context.registerReceiver(closeDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
    private void unregisterCloseDialogReceiver(){
        context.unregisterReceiver(closeDialogReceiver);
    }
    /**
     * 系统菜单dialog广播接收器
     */
    class CloseDialogReceiver extends BroadcastReceiver {

        /**
         * A "reason" of "homekey" or "recentapps" dismisses the tip. Any other reason, or none, is
         * ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    if (reason.equals("homekey")) {
                        dismiss();
                    } else if (reason.equals("recentapps")) {
                        dismiss();
                    }
                }
            }
        }
    }
}
