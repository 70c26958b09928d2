package com.baidu.appsearch.lib.ui.magicindicator.navigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.baidu.appsearch.lib.ui.magicindicator.PageScrollHandler;
import com.baidu.appsearch.lib.ui.magicindicator.navigator.base.Indicator;
import com.baidu.appsearch.lib.ui.magicindicator.navigator.base.NavigatorAdapter;
import com.baidu.appsearch.lib.ui.magicindicator.navigator.base.TitleView;
import com.baidu.appsearch.lib.ui.magicindicator.widget.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题横向排列的导航器：标题与指示器由NavigatorAdapter提供，
 * 标题多于一屏时可横向滚动并跟随ViewPager滚动；adjustMode下标题平分宽度、不滚动。
 */
public class TabNavigator extends FrameLayout implements MagicNavigator, PageScrollHandler.PageTransitionListener {
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private FrameLayout indicatorContainer;
    private Indicator indicator;
    private NavigatorAdapter adapter;
    /**
     * The handler is told about every pager event and calls back onSelected, onDeselected, onEnter
     * and onLeave.
     */
    private final PageScrollHandler scrollHandler = new PageScrollHandler();

    private boolean adjustMode;
    private int rightMargin;
    /** 选中标题滚动后停在导航器宽度的该比例处 */
    private float scrollPivotX = 0.5f;

    private final List<PositionData> positionDataList = new ArrayList<PositionData>();

    /**
     * A change in the adapter's data rebuilds all title and indicator views.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public TabNavigator(Context context) {
        super(context);
        scrollHandler.setListener(this);
    }

    public void setAdapter(NavigatorAdapter adapter) {
        // The same adapter returns early so the observer is not registered twice. The old adapter
        // is unregistered so its changes no longer rebuild this view.
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // With a null adapter nothing is rebuilt, and the views already shown stay.
        notifyDataSetChanged();
    }

    public NavigatorAdapter getAdapter() {
        return adapter;
    }

    /**
     * adjustMode and rightMargin take effect only at the next rebuild, through
     * notifyDataSetChanged or onAttached.
     */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    /**
     * Applies from the next scroll. 0 keeps the selected title at the left edge, 0.5 at the
     * centre.
     */
    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    @Override
    public void notifyDataSetChanged() {
        if (adapter != null) {
            scrollHandler.setTotalCount(adapter.getCount());
            init();
        }
    }

    private void init() {
        // Everything is rebuilt, and scrollView is replaced or set to null by the mode.
        removeAllViews();
        FrameLayout content = new FrameLayout(getContext());
        if (adjustMode) {
            // In adjustMode there is no scroll view, so onPageScrolled does not scroll the titles.
            scrollView = null;
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            // fillViewport stretches the content when the titles are narrower than the navigator.
            scrollView.setFillViewport(true);
            scrollView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorContainer = new FrameLayout(getContext());
        // Added after the titles, so the indicator is drawn over them.
        content.addView(indicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int count = scrollHandler.getTotalCount();
        for (int i = 0; i < count; i++) {
            TitleView titleView = adapter.getTitleView(getContext(), i);
            if (titleView instanceof View) {
                View view = (View) titleView;
                // The view is detached from any old parent first, so an adapter may return a view
                // it has already handed out.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                LinearLayout.LayoutParams lp;
                if (adjustMode) {
                    lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                } else {
                    lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // The margin goes only between titles, not after the last one.
                if (i < count - 1) {
                    lp.rightMargin = rightMargin;
                }
                titleContainer.addView(view, lp);
            }
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        scrollHandler.setCurrentIndex(scrollHandler.getCurrentIndex());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null || titleContainer == null) {
            return;
        }
        // The same list instance is cleared and filled again on every layout, and the indicator is
        // given it each time.
        positionDataList.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View view = titleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.left = view.getLeft();
            data.top = view.getTop();
            data.right = view.getRight();
            data.bottom = view.getBottom();
            if (view instanceof TitleView) {
                TitleView titleView = (TitleView) view;
                // Content offsets are relative to the title view. A title at left 100 with content
                // left 12 gives contentLeft 112.
                data.contentLeft = data.left + titleView.getContentLeft();
                data.contentTop = data.top + titleView.getContentTop();
                data.contentRight = data.left + titleView.getContentRight();
                data.contentBottom = data.top + titleView.getContentBottom();
            } else {
                data.contentLeft = data.left;
                data.contentTop = data.top;
                data.contentRight = data.right;
                data.contentBottom = data.bottom;
            }
            positionDataList.add(data);
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(positionDataList);
        }
        // After a size change while the pager is idle, the current page is selected again and
        // scrolled to with offset 0. The scroll and indicator then match the new positions.
        if (changed && scrollHandler.getScrollState() == ViewPager.SCROLL_STATE_IDLE) {
            onPageSelected(scrollHandler.getCurrentIndex());
            onPageScrolled(scrollHandler.getCurrentIndex(), 0f, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (adapter == null) {
            return;
        }
        scrollHandler.onPageScrolled(position, positionOffset, positionOffsetPixels);
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // Positions outside the measured titles are ignored, including before the first layout.
        if (scrollView != null && !positionDataList.isEmpty() && position >= 0
                && position < positionDataList.size()) {
            PositionData current = positionDataList.get(position);
            // The last title uses itself as the next one, so the scroll stays on it.
            PositionData next = positionDataList.get(Math.min(positionDataList.size() - 1, position + 1));
            float currentScroll = current.horizontalCenter() - getWidth() * scrollPivotX;
            float nextScroll = next.horizontalCenter() - getWidth() * scrollPivotX;
            // The scroll target moves linearly between the two centres, less the pivot share of
            // the width. With width 400, pivot 0.5, centres 300 and 500 and offset 0.5, the
            // targets are 100 and 300 and the scroll is 200. HorizontalScrollView keeps the value
            // in its scroll range.
            scrollView.scrollTo((int) (currentScroll + (nextScroll - currentScroll) * positionOffset), 0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (adapter == null) {
            return;
        }
        scrollHandler.setCurrentIndex(position);
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (adapter == null) {
            return;
        }
        scrollHandler.setScrollState(state);
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onAttached() {
        notifyDataSetChanged();
    }

    @Override
    public void onDetached() {
    }

    /**
     * getChildAt gives null for an index out of range, and children that are not TitleView are
     * ignored. Either way the callbacks do nothing.
     */
    private TitleView titleAt(int index) {
        if (titleContainer == null) {
            return null;
        }
        View view = titleContainer.getChildAt(index);
        return view instanceof TitleView ? (TitleView) view : null;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        TitleView titleView = titleAt(index);
        if (titleView != null) {
            titleView.onSelected(index, totalCount);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        TitleView titleView = titleAt(index);
        if (titleView != null) {
            titleView.onDeselected(index, totalCount);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        TitleView titleView = titleAt(index);
        if (titleView != null) {
            titleView.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        TitleView titleView = titleAt(index);
        if (titleView != null) {
            titleView.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }
}
