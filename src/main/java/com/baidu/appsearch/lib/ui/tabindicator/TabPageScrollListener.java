/*
 * Names the support ViewPager page-change callbacks for use as tab scroll listeners.
 */
package com.baidu.appsearch.lib.ui.tabindicator;

import android.support.v4.view.ViewPager;

public interface TabPageScrollListener extends ViewPager.OnPageChangeListener {

}
