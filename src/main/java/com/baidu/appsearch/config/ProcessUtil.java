package com.baidu.appsearch.config;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;


/**
 * 进程相关：重启主进程、启动其他进程的服务、配置更新后生效。
 */
public final class ProcessUtil {

    private final Context context;
    private final boolean restart;

    public ProcessUtil(Context context, boolean restart) {
        this.context = context.getApplicationContext();
        this.restart = restart;
    }

    /** 安排一秒后重新打开应用，然后结束当前进程，reason记入启动intent */
    public static void restartProcess(Context context, String reason) {
        // With no launch intent the process is still killed and does not restart.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.putExtra("restart_reason", reason);
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // CANCEL_CURRENT replaces any pending intent left by an earlier restart, so the new
            // reason is delivered.
            PendingIntent pi = PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (am != null) {
                // The alarm must be set before the kill. RTC fires about one second later without
                // waking the device.
                am.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pi);
            }
        }
        Process.killProcess(Process.myPid());
    }

    /** 配置变更后重新读取调试配置并重建url表，完成后执行callback */
    public static void update(Context context, Runnable callback) {
        // In-memory debug values are reloaded first, then every URL table is rebuilt on this
        // thread, then callback runs.
        DebugConfig.load(context);
        BaseConfigURL.UrlConfig.getInstance(context).refresh();
        if (callback != null) {
            callback.run();
        }
    }

    /** 启动应用内指定类名的服务 */
    public static void startProcessService(Context context, String serviceName) {
        Intent intent = new Intent();
        // The class name is the package plus serviceName, e.g. "com.app" and "PushService" give
        // "com.app.PushService".
        intent.setClassName(context, context.getPackageName() + "." + serviceName);
        try {
            context.startService(intent);
        } catch (Exception e) {
            // Start failures are logged, not thrown.
            e.printStackTrace();
        }
    }

    /** 页面带有的f参数作为本次启动的来源记录下来 */
    public static void handleFparam(Activity activity, String fParam) {
        // A null activity or empty parameter leaves any earlier value in place. Otherwise it is
        // overwritten.
        if (activity == null || TextUtils.isEmpty(fParam)) {
            return;
        }
        com.baidu.appsearch.database.PreferenceHelper.open(activity, "settings_preference")
                .putString("launch_f_param", fParam);
    }
}
