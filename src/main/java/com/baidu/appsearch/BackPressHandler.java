package com.baidu.appsearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 首页的返回键：两秒内按两次返回才退出
 */
public class BackPressHandler {

    private static final long EXIT_INTERVAL = 2000;

    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mExitPending;
    private final Runnable mResetRunnable = new Runnable() {
        @Override
        public void run() {
            mExitPending = false;
        }
    };

    public BackPressHandler(Activity activity, Intent intent) {
        mActivity = activity;
    }

    /**
     * @return 是否处理了返回键
     */
    public boolean handleBack() {
        // A second press within EXIT_INTERVAL of the first cancels the pending reset and finishes
        // the activity.
        if (mExitPending) {
            mHandler.removeCallbacks(mResetRunnable);
            mExitPending = false;
            mActivity.finish();
            return true;
        }
        mExitPending = true;
        Toast.makeText(mActivity, "再按一次退出", Toast.LENGTH_SHORT).show();
        // After 2000 ms the flag clears, so a later press shows the toast again instead of
        // exiting.
        mHandler.postDelayed(mResetRunnable, EXIT_INTERVAL);
        return true;
    }

    /**
     * Removes the pending reset so the handler no longer holds this object.
     */
    public void release() {
        mHandler.removeCallbacks(mResetRunnable);
    }
}
