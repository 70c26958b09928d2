package com.baidu.sowhat.clientupdate;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.appsearch.requestor.AbstractRequestor;

/**
 * 向服务器检查客户端新版本；记录启动时的检查时间和已提示过的版本
 */
public final class ClientUpdateChecker {

    /** 启动时自动检查的间隔：一天 */
    private static final long CHECK_INTERVAL = 24 * 3600 * 1000L;

    /**
     * Created lazily under the class lock. It holds only the application context.
     */
    private static ClientUpdateChecker instance;

    private final Context context;

    private ClientUpdateChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ClientUpdateChecker getInstance(Context context) {
        if (instance == null) {
            instance = new ClientUpdateChecker(context);
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("client_update", Context.MODE_PRIVATE);
    }

    /** 距上次启动检查已超过一天 */
    public static boolean hasPendingUpdate(Context context) {
        // With no stored time, 0 is used, so the first launch always counts as due. If the clock
        // is set back, it stays false until a day passes.
        return System.currentTimeMillis() - prefs(context).getLong("last_check_time", 0) > CHECK_INTERVAL;
    }

    /** 该版本是否已经通过通知提示过；第一次调用后记为已提示 */
    public static boolean hasVersionNotified(Context context, String versionName) {
        return checkAndMark(context, "notified_by_notification", versionName);
    }

    /** 该版本是否已经弹窗提示过；第一次调用后记为已提示 */
    public static boolean isVersionNotified(Context context, String versionName) {
        return checkAndMark(context, "notified_by_dialog", versionName);
    }

    private static boolean checkAndMark(Context context, String key, String versionName) {
        SharedPreferences sp = prefs(context);
        // Only the latest version per key is kept. Asking about A, then B, then A returns false
        // every time.
        if (TextUtils.equals(sp.getString(key, null), versionName)) {
            return true;
        }
        // apply writes to disk later, but the in-memory value updates at once, so the next call
        // sees it.
        sp.edit().putString(key, versionName).apply();
        return false;
    }

    /** 启动时的检查，记下检查时间 */
    public void checkUpdateWithPopup(ClientUpdateCallback callback) {
        // Stored before the request, so a failed check still counts toward the one-day interval.
        prefs(context).edit().putLong("last_check_time", System.currentTimeMillis()).apply();
        checkUpdate(callback);
    }

    public void checkUpdate(final ClientUpdateCallback callback) {
        final long start = SystemClock.elapsedRealtime();
        new ClientUpdateRequestor(context, false).request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor requestor) {
                ClientUpdateInfo info = ((ClientUpdateRequestor) requestor).getResult();
                // Only a strictly higher versionCode counts as an update. Equal or lower reports
                // code 3.
                if (info.versionCode > currentVersionCode()) {
                    callback.onUpdateFound(info);
                } else {
                    // elapsedRealtime is unaffected by wall-clock changes, so the duration stays
                    // valid.
                    callback.onResult(new ClientUpdateResult(3, "no update", SystemClock.elapsedRealtime() - start));
                }
            }

            @Override
            public void onFailed(AbstractRequestor requestor, int errorNo) {
                // errorNo is passed through unchanged as the result code.
                callback.onResult(new ClientUpdateResult(errorNo, "request failed", SystemClock.elapsedRealtime() - start));
            }
        });
    }

    private int currentVersionCode() {
        try {
            // On failure this returns 0, so any positive server version counts as new.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
