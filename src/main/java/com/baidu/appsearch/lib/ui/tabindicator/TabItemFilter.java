/*
 * Answers whether the tab at a given position should be visible.
 */
package com.baidu.appsearch.lib.ui.tabindicator;

public interface TabItemFilter {
    boolean isPositionVisible(int position);
}
