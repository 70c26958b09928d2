package com.baidu.sowhat.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 插件 Activity 的宿主代理：包装 Context、转发生命周期、拦截页面跳转
 */
public interface PluginActivityProxy {

    /**
     * Returns the Context to use as the activity's base.
     */
    Context wrapBaseContext(Activity activity, Context base);

    void onActivityCreate(Activity activity, Bundle savedInstanceState);

    void onActivityPostCreate(Activity activity, Bundle savedInstanceState);

    void onActivityRestoreState(Activity activity, Bundle savedInstanceState);

    void onActivityDestroy(Activity activity);

    /** 返回 true 表示已由代理处理 */
    boolean interceptStartActivity(Activity activity, Intent intent);

    /**
     * Same as interceptStartActivity, for calls that carry a request code and options.
     */
    boolean interceptStartActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options);
}
