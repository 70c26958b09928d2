package com.baidu.appsearch.permissiongranter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * 敏感权限的检查与申请
 */
public final class PermissionManager {
    /**
     * Process-wide; init overwrites it, and it gates stack traces in getPermissionGroup.
     */
    public static boolean DEBUG = false;

    private static PermissionManager instance;
    private Context appContext;
    private PermissionDialogHint dialogHint;
    /**
     * Weak, so the tracked Activity can still be collected after it goes away.
     */
    private WeakReference<Activity> foregroundActivity;

    private PermissionManager() {
    }

    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * 在应用启动时调用：记下应用 context，并跟踪前台 Activity 用于弹框
     */
    public void init(Context context, boolean debug) {
        DEBUG = debug;
        // Each call to init registers another set of lifecycle callbacks.
        appContext = context.getApplicationContext();
        // Tracking works only when the context is an Application; otherwise
        // getCurForegroundActivity always returns null.
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    foregroundActivity = new WeakReference<Activity>(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    // Only a pause of the tracked Activity clears it; pauses of other Activities
                    // leave it.
                    if (getCurForegroundActivity() == activity) {
                        foregroundActivity = null;
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    public void setPermissionDialogHint(PermissionDialogHint hint) {
        dialogHint = hint;
    }

    public PermissionDialogHint getDialogHint() {
        // Created once, on first use after init; before init this returns null unless a hint was
        // set.
        if (dialogHint == null && appContext != null) {
            dialogHint = new DefaultPermissionDialogHint(appContext);
        }
        return dialogHint;
    }

    public Activity getCurForegroundActivity() {
        return foregroundActivity == null ? null : foregroundActivity.get();
    }

    /** 本应用是否已获得该权限 */
    public int checkPermission(String permission, String packageName) {
        // Before init, or for an empty name, the answer is PERMISSION_DENIED.
        if (appContext == null || TextUtils.isEmpty(permission)) {
            return PackageManager.PERMISSION_DENIED;
        }
        return ContextCompat.checkSelfPermission(appContext, permission);
    }

    /** 权限所在的权限组，查不到时返回权限本身 */
    public String getPermissionGroup(String permission) {
        try {
            // Unknown names throw. The exception is caught, and the permission itself is returned.
            PermissionInfo info = appContext.getPackageManager().getPermissionInfo(permission, 0);
            if (info != null && !TextUtils.isEmpty(info.group)) {
                return info.group;
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return permission;
    }

    /**
     * 申请一组权限，结果按顺序回调：PERMISSION_GRANTED 或 PERMISSION_DENIED
     */
    public void requestPermission(String[] permissions, String packageName, OnRequestPermissionListener listener) {
        if (appContext == null) {
            if (listener != null) {
                // Before init, every permission is reported denied, in request order.
                int[] results = new int[permissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                listener.onResult(permissions, results);
            }
            return;
        }
        new PermissionRequestor(appContext, permissions, packageName, listener).next();
    }

    /** 弹出去设置页开启权限的引导框 */
    public void showPermissionGuideDialog(String permission) {
        if (appContext == null) {
            return;
        }
        PermissionDialogActivity.startPermissionDialogActivity(appContext,
                new PermissionRequestor.SinglePermissionRequest(permission, 2, false,
                        appContext.getPackageName(), 0, System.currentTimeMillis()));
    }
}
