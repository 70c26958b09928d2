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
    private float lastOffset;
    private SparseBooleanArray selectedStates = new SparseBooleanArray();
    private SparseArray<Float> positionOffsets = new SparseArray<Float>();
    private int totalCount;
    private int scrollState;
    private PageTransitionListener listener;
    private boolean forceUpdate;

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Continuous page position, e.g. position 2 with offset 0.25 gives 2.25; it is compared
        // with lastOffset to get the direction.
        float termOffset = position + positionOffset;
        // 判断ViewPager的滑动方向
        boolean scrollRight = lastOffset <= termOffset;
        // Items whose stored progress is already 1 are skipped, so the listener is not told the
        // same thing twice.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            // 非用户滑动切换ViewPager
            for (int i = 0; i < totalCount; i++) {
                if (i != currentIndex) {
                    // 对应item全部切换到选中状态
                    if (!selectedStates.get(i)) {
                        selectItem(i);
                    }
                    // 更新每个item的总百分比动画进度
                    if (positionOffsets.get(i, 0f) != 1f) {
                        updateEnteringItem(i, 1f, false, true);
                    }
                }
            }
            // 只更新当前显示的item，其他已经在上面更新过
            updateLeavingItem(currentIndex, 1f, false, true);
            // 当前item单独处理，其他已经在上面处理过
            deselectItem(currentIndex);
        } else {
            // 用户滑动切换ViewPager
            if (termOffset == lastOffset) {
                // A repeated callback with the same position changes nothing.
                return;
            }
            int enteringIndex = position + 1;
            boolean directionChanged = false; // 偏移为0且向右滑动时，相邻item取前一个
            // Example: moving from 1.8 to exactly 2.0, item 1 gets progress 1 and item 2 is
            // treated as leaving with progress 1.
            if (positionOffset == 0 && scrollRight) {
                enteringIndex = position - 1;
                directionChanged = true;
            }
            for (int i = 0; i < totalCount; i++) {
                // 下面代码排除两个相邻item的位置，由后面的代码更新，避免重复更新
                if (i != position && i != enteringIndex) {
                    if (positionOffsets.get(i, 0f) != 1f) {
                        updateEnteringItem(i, 1f, scrollRight, true);
                    }
                }
            }
            if (directionChanged) {
                // 更新被进入和被离开的item的动画进度
                updateEnteringItem(enteringIndex, 1f - positionOffset, true, false);
                updateLeavingItem(position, 1f - positionOffset, true, false);
            } else {
                // Example: position 1, offset 0.3, moving right: item 1 gets onEnter 0.3, item 2
                // gets onLeave 0.3 and stores 0.7. Moving left: item 2 gets onEnter 0.7, item 1
                // gets onLeave 0.7 and stores 0.3.
                if (scrollRight) {
                    updateEnteringItem(position, positionOffset, true, false);
                    updateLeavingItem(enteringIndex, positionOffset, true, false);
                } else {
                    updateEnteringItem(enteringIndex, 1f - positionOffset, false, false);
                    updateLeavingItem(position, 1f - positionOffset, false, false);
                }
            }
        }
        lastOffset = termOffset;
    }

    private void updateLeavingItem(int i, float positionOffset, boolean scrollRight, boolean isSelected) {
        // Outside dragging, only the current item, a forced update or an explicit call reaches the
        // listener. The stored value is 1 minus the progress.
        if (forceUpdate || i == currentIndex || scrollState == ViewPager.SCROLL_STATE_DRAGGING || isSelected) {
            if (listener != null) {
                listener.onLeave(i, totalCount, positionOffset, scrollRight);
            }
            positionOffsets.put(i, 1f - positionOffset);
        }
    }

    private void updateEnteringItem(int i, float positionOffset, boolean scrollRight, boolean isSelected) {
        // && binds tighter than ||, so a neighbour of currentIndex is updated only while its
        // stored progress is not yet 1.
        if (forceUpdate || i == lastIndex || scrollState == ViewPager.SCROLL_STATE_DRAGGING
                || (i == currentIndex - 1 || i == currentIndex + 1) && positionOffsets.get(i, 0f) != 1f || isSelected) {
            if (listener != null) {
                listener.onEnter(i, totalCount, positionOffset, scrollRight);
            }
            positionOffsets.put(i, positionOffset);
        }
    }

    private void deselectItem(int index) {
        if (listener != null) {
            listener.onDeselected(index, totalCount);
        }
        selectedStates.put(index, false);
    }

    private void selectItem(int index) {
        if (listener != null) {
            listener.onSelected(index, totalCount);
        }
        selectedStates.put(index, true);
    }

    public void setCurrentIndex(int i) {
        // lastIndex keeps the previous page, so updateEnteringItem still passes it through after
        // the page settles.
        lastIndex = currentIndex;
        currentIndex = i;
        // The current item always gets onDeselected. Other items get onSelected only if they are
        // not already marked.
        deselectItem(currentIndex);
        for (int j = 0; j < totalCount; j++) {
            if (j != currentIndex && !selectedStates.get(j)) {
                selectItem(j);
            }
        }
    }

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

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        // Clearing both maps makes every item notify again after the count changes; currentIndex
        // is kept.
        selectedStates.clear();
        positionOffsets.clear();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getScrollState() {
        return scrollState;
    }

    public interface PageTransitionListener {
        void onDeselected(int index, int totalCount);

        void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

        void onSelected(int index, int totalCount);

        void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
    }
}
