/*
 * Base for lifecycle modules: each hook is an empty no-op, so a subclass overrides only the
 * callbacks it needs, and the removal check returns false.
 */
package com.baidu.appsearch.modulemng;

import android.content.Context;
import android.support.annotation.Keep;

@Keep
public abstract class AbsAppsearchModule implements IAppsearchModule {

    protected boolean mIsCanRemove;

    @Override
    public void onApplicationCreate(Context ctx) {
    }

    @Override
    public void onApplicationClose(Context ctx) {
    }

    @Override
    public void onHomePageLoadOver(Context ctx) {
    }

    @Override
    public void onApplicationUpgrade(Context ctx) {
    }

    public boolean isCanRemove() {
        return false;
    }

}
