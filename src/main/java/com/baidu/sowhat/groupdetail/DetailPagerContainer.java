/*
 * Tab pager that remembers the last selected page that is not a DetailGroupContainer and returns
 * to it on resume. A page listener added in onCreateView, and removed in onDestroyView, writes
 * savedPageIndex. onLostFocus records in keepOnGroup whether a group tab was showing. onResume
 * uses both values to pick the page.
 */
package com.baidu.sowhat.groupdetail;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.appsearch.cardstore.commoncontainers.MultiTabListContainer;

public class DetailPagerContainer extends MultiTabListContainer {

    private ViewPager.OnPageChangeListener pageListener;
    /**
     * -1 means no page has been recorded yet; it is set only when a non-group page is selected.
     */
    private int savedPageIndex = -1;
    private boolean keepOnGroup;

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        View view = super.onCreateView(savedInstanceState);
        pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (!(containers.get(position) instanceof DetailGroupContainer)) {
                    savedPageIndex = viewPager.getCurrentItem();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.addOnPageChangeListener(pageListener);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewPager != null) {
            // Choice order: first a valid saved non-group page; then page 0, if a group tab was
            // showing at focus loss and the default tab index points at a group tab; otherwise the
            // default tab index. Example: tabs [list, group] with default index 1 and nothing
            // saved resume on page 0 after leaving from the group tab.
            if (savedPageIndex >= 0 && savedPageIndex < containers.size() && !(containers.get(savedPageIndex) instanceof DetailGroupContainer)) {
                viewPager.setCurrentItem(savedPageIndex);
            } else if (keepOnGroup && tabListInfo != null && containers.get(tabListInfo.index) instanceof DetailGroupContainer){
                viewPager.setCurrentItem(0);
            } else if (tabListInfo != null) {
                viewPager.setCurrentItem(tabListInfo.index);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
    }

    @Override
    public void onLostFocus() {
        super.onLostFocus();
        if (containers.get(viewPager.getCurrentItem()) instanceof DetailGroupContainer) {
            keepOnGroup = true;
        } else {
            keepOnGroup = false;
        }
    }
}
