/*
 * A group container whose root is a SlideYCloseWidget. Dragging it vertically past the widget's
 * range finishes the activity, and downward-positive scrolls are recorded as statistics. If a
 * dependency implements ContentScrollDetector, the widget receives it so it can check the
 * content's scroll. The detector must arrive through setDependency before getRootView runs to be
 * attached.
 */
package com.baidu.appsearch.cardstore.appdetail.container;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.commoncontainers.GroupContainer;
import com.baidu.appsearch.cardstore.views.SlideYCloseWidget;
import com.baidu.appsearch.core.cardstore.version.IVersionLimit;
import com.baidu.appsearch.core.container.base.Containerable;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;

import java.util.List;

/**
 * 支持上下滑动关闭页面的Container
 */
public class SlideCloseContainer extends GroupContainer implements IVersionLimit {

    private SlideYCloseWidget slideWidget;
    private SlideYCloseWidget.ContentScrollDetector contentScrollDetector;

    @Override
    public void setDependency(List<Containerable> dependency) {
        super.setDependency(dependency);
        // Only the first matching dependency is kept.
        for (Containerable cont : dependency) {
            if (cont instanceof SlideYCloseWidget.ContentScrollDetector) {
                contentScrollDetector = (SlideYCloseWidget.ContentScrollDetector) cont;
                break;
            }
        }
    }

    @Override
    protected ViewGroup getRootView() {
        slideWidget = (SlideYCloseWidget) LayoutInflater.from(getContext()).inflate(
                CardStoreResources.Layout2.slide_y_close_layout, mParent, false);
        slideWidget.setScrollListener(scrollListener);
        // Without a detector the widget is used with none set.
        if (contentScrollDetector != null) {
            slideWidget.setContentScrollDetector(contentScrollDetector);
        }
        return slideWidget;
    }

    @Override
    public boolean isTarget() {
        return true;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 2;
    }

    @Override
    public void onDestroyView () {
        super.onDestroyView();
        // Detaching the listener stops later scroll callbacks from reaching this container.
        if (slideWidget != null) {
            slideWidget.setScrollListener(null);
        }
    }

    private SlideYCloseWidget.ScrollListener scrollListener = new SlideYCloseWidget.ScrollListener() {
        @Override
        public void onScrollSettled(int scrollY, int scrollYRange) {
            // Either direction counts. Example: range 300 and scrollY -320 closes the activity,
            // while 250 does not.
            if (Math.abs(scrollY) >= scrollYRange) {
                mActivity.finish();
            }
        }

        @Override
        public void onScrolled(int scrollY) {
            // Zero or negative offsets are not recorded.
            if (scrollY <= 0) {
                return;
            }
            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("8000001");
        }
    };
}
