package com.baidu.sowhat.plugin;

import com.baidu.appsearch.BaseActivity;

/**
 * 可作为插件页面运行的 Activity 的基类；在宿主中运行时即为 BaseActivity
 */
public abstract class AbsPluginBaseActivity extends BaseActivity {

    /** 页面名，子类可给出 */
    protected String getPageName() {
        // Null means the subclass gives no page name.
        return null;
    }
}
