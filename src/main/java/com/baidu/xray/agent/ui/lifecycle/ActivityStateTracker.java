package com.baidu.xray.agent.ui.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.baidu.xray.agent.AgentConfig;
import com.baidu.xray.agent.XraySDK;
import com.baidu.xray.agent.collector.LifecycleTracker;
import com.baidu.xray.agent.core.state.AppState2;
import com.baidu.xray.agent.upload.DataUploader;

/**
 * 跟踪页面生命周期：当前页面名、存活页面数和前后台切换；回到前台开始定时上报，退到后台写库并停止。
 */
public final class ActivityStateTracker implements Application.ActivityLifecycleCallbacks {
    private static int activityCount;
    private static int startedCount;

    /**
     * Registers at once. Activities created before this runs are never counted, though their later
     * callbacks still decrement the counts.
     */
    public ActivityStateTracker(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    public static int getActivityCount() {
        return activityCount;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment means the check sees the count before this start, so only the first
        // started activity brings the app to the foreground.
        if (startedCount++ == 0) {
            AppState2.setInBackground(false);
            // The auto-upload setting is checked only when starting. The uploader is stopped on
            // going to the background regardless of it.
            if (XraySDK.getAgentConfig().isAutoUploadEnabled() && DataUploader.getInstance() != null) {
                DataUploader.getInstance().start();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AgentConfig.pageName = activity.getClass().getName();
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // When one activity opens another, the new one starts before the old one stops. The count
        // stays above zero, so no background switch is reported.
        if (--startedCount == 0) {
            AppState2.setInBackground(true);
            LifecycleTracker.appLife();
            if (DataUploader.getInstance() != null) {
                DataUploader.getInstance().stop();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityCount--;
    }
}
