package com.baidu.appsearch.coreservice.interfaces.app;

/**
 * App activity state as seen by the modules: foreground, activity count, top activity.
 */
public interface DataProvider {

    public boolean isForeground();

    public int getActivityCount();

    public Object getTopActivity();

    public Object getCurrentActivity();

    public boolean isAppForeground();

    public boolean hasVisibleActivity();

    public void onHiDownloadInvoked();
}
