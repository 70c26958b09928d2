/*
 * Turns ViewPager scroll events into per-item callbacks: onSelected and onDeselected for the
 * current page, and onEnter and onLeave with a 0 to 1 progress for items moving in and out.
 * Callers set the item count first, since setTotalCount clears all tracked state. They keep the
 * scroll state and current index updated from the pager. onPageScrolled then reads these to choose
 * between settling every item and updating the two neighbouring pages. Per-item state lives in two
 * sparse arrays and is used to avoid resending callbacks.
 */
package com.baidu.appsearch.lib.ui.magicindicator;

import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

/**
 * Description: 负责处理当前ViewPager滑动的状态，知道哪些可见，哪些被选中
 *
 */
public class PageScrollHandler {
    private int lastIndex;
    private int currentIndex;
    /**
     * position + offset of the last event; starts at 0.
     */
    private float lastOffset;
    /**
     * True once onDeselected has been sent for an item; missing entries read false.
     */
    private SparseBooleanArray deselectedStates = new SparseBooleanArray();
    /**
     * Last leave progress per item, where 1 means fully gone; entering stores 1 - enter percent,
     * and missing entries read 0.
     */
    private SparseArray<Float> leavePercents = new SparseArray<Float>();
    private int totalCount;
    private int scrollState;
    private PageTransitionListener listener;
    /**
     * When true, every enter and leave update passes the gates below.
     */
    private boolean forceUpdate;

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float termOffset = position + positionOffset;
        // 判断ViewPager的滑动方向
        boolean scrollRight = lastOffset <= termOffset;
        // When idle, every item is settled: the others fully left and deselected, the current one
        // fully entered and selected, each forced past the gates.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            // 非用户滑动切换ViewPager
            for (int i = 0; i < totalCount; i++) {
                if (i != currentIndex) {
                    // 对应item全部切换到未选中状态
                    if (!deselectedStates.get(i)) {
                        deselectItem(i);
                    }
                    // 更新每个item的总百分比动画进度
                    if (leavePercents.get(i, 0f) != 1f) {
                        updateLeavingItem(i, 1f, false, true);
                    }
                }
            }
            // 只更新当前显示的item，其他已经在上面更新过
            updateEnteringItem(currentIndex, 1f, false, true);
            // 当前item单独处理，其他已经在上面处理过
            selectItem(currentIndex);
        } else {
            // 用户滑动切换ViewPager
            if (termOffset == lastOffset) {
                // A repeated offset would resend the same progress, so it is skipped without
                // touching lastOffset.
                return;
            }
            int nextIndex = position + 1;
            boolean directionChanged = false; // 偏移为0且向右滑动时，相邻item取前一个
            // Example: moving from 1.8 to exactly 2.0, item 1 leaves with progress 1 and item 2
            // enters with progress 1.
            if (positionOffset == 0 && scrollRight) {
                nextIndex = position - 1;
                directionChanged = true;
            }
            for (int i = 0; i < totalCount; i++) {
                // 下面代码排除两个相邻item的位置，由后面的代码更新，避免重复更新
                if (i != position && i != nextIndex) {
                    if (leavePercents.get(i, 0f) != 1f) {
                        updateLeavingItem(i, 1f, scrollRight, true);
                    }
                }
            }
            if (directionChanged) {
                // 更新被进入和被离开的item的动画进度
                updateLeavingItem(nextIndex, 1f - positionOffset, true, false);
                updateEnteringItem(position, 1f - positionOffset, true, false);
            } else {
                // Example: position 1, offset 0.3, moving right: item 1 gets onLeave 0.3, item 2
                // gets onEnter 0.3 and stores 0.7. Moving left: item 2 gets onLeave 0.7, item 1
                // gets onEnter 0.7 and stores 0.3.
                if (scrollRight) {
                    updateLeavingItem(position, positionOffset, true, false);
                    updateEnteringItem(nextIndex, positionOffset, true, false);
                } else {
                    updateLeavingItem(nextIndex, 1f - positionOffset, false, false);
                    updateEnteringItem(position, 1f - positionOffset, false, false);
                }
            }
        }
        // Stored in both branches, so the next event compares against this one.
        lastOffset = termOffset;
    }

    /**
     * Unless forceUpdate or force is set, an item is updated only if it is current or the pager is
     * being dragged; other items are skipped while settling.
     */
    private void updateEnteringItem(int index, float enterPercent, boolean scrollRight, boolean force) {
        if (forceUpdate || index == currentIndex || scrollState == ViewPager.SCROLL_STATE_DRAGGING || force) {
            if (listener != null) {
                listener.onEnter(index, totalCount, enterPercent, scrollRight);
            }
            leavePercents.put(index, 1f - enterPercent);
        }
    }

    /**
     * The gate also passes the previous page and, because && binds tighter than ||, any neighbour
     * of the current item whose stored progress is not yet 1.
     */
    private void updateLeavingItem(int index, float leavePercent, boolean scrollRight, boolean force) {
        if (forceUpdate || index == lastIndex || scrollState == ViewPager.SCROLL_STATE_DRAGGING
                || (index == currentIndex - 1 || index == currentIndex + 1) && leavePercents.get(index, 0f) != 1f || force) {
            if (listener != null) {
                listener.onLeave(index, totalCount, leavePercent, scrollRight);
            }
            leavePercents.put(index, leavePercent);
        }
    }

    /**
     * Marks the item as not deselected, so a later settle or index change will send onDeselected
     * to it again.
     */
    private void selectItem(int index) {
        if (listener != null) {
            listener.onSelected(index, totalCount);
        }
        deselectedStates.put(index, false);
    }

    private void deselectItem(int index) {
        if (listener != null) {
            listener.onDeselected(index, totalCount);
        }
        deselectedStates.put(index, true);
    }

    public void setCurrentIndex(int index) {
        // lastIndex keeps the previous page, so updateLeavingItem still passes it through after
        // the page settles.
        lastIndex = currentIndex;
        currentIndex = index;
        // The current item always gets onSelected. Other items get onDeselected only if they are
        // not already marked.
        selectItem(currentIndex);
        for (int j = 0; j < totalCount; j++) {
            if (j != currentIndex && !deselectedStates.get(j)) {
                deselectItem(j);
            }
        }
    }

    /**
     * Takes ViewPager SCROLL_STATE values. onPageScrolled treats IDLE as a settle and any other
     * value as a user scroll, and DRAGGING opens both update gates.
     */
    public void setScrollState(int state) {
        scrollState = state;
    }

    public void setListener(PageTransitionListener listener) {
        this.listener = listener;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Clearing makes every item look neither deselected nor left, so the next settle resends both
     * callbacks.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        deselectedStates.clear();
        leavePercents.clear();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getScrollState() {
        return scrollState;
    }

    /**
     * leftToRight receives the scrollRight flag computed in onPageScrolled.
     */
    public interface PageTransitionListener {
        void onSelected(int index, int totalCount);

        void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);

        void onDeselected(int index, int totalCount);

        void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);
    }
}
