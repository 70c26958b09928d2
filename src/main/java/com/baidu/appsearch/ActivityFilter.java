package com.baidu.appsearch;

import android.app.Activity;

/**
 * 作用于某个Activity的动作，如Activity结束时执行的跳转
 */
public interface ActivityFilter {

    /**
     * @return 动作是否执行
     */
    boolean accepts(Activity activity);
}
