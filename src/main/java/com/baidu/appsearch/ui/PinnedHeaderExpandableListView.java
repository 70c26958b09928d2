/*
 * An expandable list view that paints one pinned header over its rows, shows in it the group of
 * the first visible row, and lets a tap on the header either click a clickable view inside it or
 * expand or collapse that group. The view registers itself as its own scroll listener and forwards
 * each callback to any listener a caller sets. Each scroll over a non-empty list calls
 * refreshHeader, which positions the header through layoutHeader and has the HeaderUpdateListener
 * bind it to the current group. onMeasure saves the parent's measure specs so that later header
 * re-measures use the same limits. The header is drawn after the rows in dispatchDraw, and touches
 * inside it are handled in dispatchTouchEvent before the list sees them.
 */
package com.baidu.appsearch.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.baidu.appsearch.logging.Log;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 
 * 支持可折叠列表的Pinned Header的ListView
 * 
 */
@Instrumented
public class PinnedHeaderExpandableListView extends AnimatedExpandableListView implements AbsListView.OnScrollListener {


    /**
     * Supplies the pinned header and binds it to a group: getHeaderView is called when the
     * listener is set, and configureHeader on every header refresh.
     */
    public interface HeaderUpdateListener {

        public void configureHeader(View header, int groupPosition);

        public View getHeaderView();

    }

    private static final String TAG = "PinnedHeaderExpandableListView";

    private View headerView;

    private int headerWidth;

    private int headerHeight;

    /**
     * Scroll listener set by a caller, kept apart because this view must remain the registered
     * listener for the header to follow scrolling.
     */
    private OnScrollListener userScrollListener;

    private HeaderUpdateListener headerUpdateListener;

    /**
     * Last specs received in onMeasure, reused for every later header measure; they are zero until
     * the first measure pass.
     */
    private int measuredWidthSpec;

    private int measuredHeightSpec;

    /**
     * Set on ACTION_DOWN inside the header so that ACTION_UP toggles a group only when the gesture
     * began on the header.
     */
    private boolean pressedOnHeader = false;

    /**
     * View found under the finger at ACTION_DOWN, either the deepest clickable view or the header
     * itself, compared again at ACTION_UP.
     */
    private View pressedView;

    private String statisticKey = "128";

    private String statisticExtra = "128";

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setFadingEdgeLength(0);
        setOnScrollListener(this);
    }

    /**
     * Any listener other than this view is stored for forwarding, and this view re-registers
     * itself so onScroll keeps driving the header; passing null clears the forwarded listener.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        if (l != this)
            userScrollListener = l;
        super.setOnScrollListener(this);
    }

    /**
     * Passing null drops the header and zeroes its size. Otherwise the header is fetched, bound to
     * the group of the first visible row, and measured with the stored specs; a layout and a
     * redraw are then requested so onMeasure and onLayout recompute its real size.
     */
    public void setOnHeaderUpdateListener(HeaderUpdateListener listener) {
        headerUpdateListener = listener;
        if (listener == null) {
            headerView = null;
            headerHeight = 0;
            headerWidth = 0;
            return;
        }
        headerView = listener.getHeaderView();

        // The first visible flat position is turned into a packed position and then into its group
        // index.
        int groupPosition = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));

        listener.configureHeader(headerView, groupPosition);
        headerView.measure(this.measuredWidthSpec, measuredHeightSpec);
        requestLayout();
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView == null) {
            return;
        }
        // 测量Header的大小
        measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        // The cached size sets the header's layout box and the invalidate rect used in
        // refreshHeader.
        headerWidth = headerView.getMeasuredWidth();
        headerHeight = headerView.getMeasuredHeight();
        // 保存父选项的宽高描述字符串
        measuredWidthSpec = widthMeasureSpec;
        measuredHeightSpec = heightMeasureSpec;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView == null) {
            return;
        }
        // Keeps the header's current top, which is negative after layoutHeader has pushed it up,
        // so a relayout does not snap it back to zero.
        final int delta = headerView.getTop();
        headerView.layout(0, delta, headerWidth, delta + headerHeight);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerView != null)
            try {
                // Drawn after the rows so the header covers the first row.
                drawChild(canvas, headerView, getDrawingTime());
            } catch (Exception e) {
            }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            final int x = (int) ev.getX();
            final int y = (int) ev.getY();
            // The flat row under the touch; at ACTION_UP its group is the one that gets toggled.
            final int itemPosition = pointToPosition(x, y);
            // With no header, or a touch above or below the header's band, the event falls through
            // to normal list handling at the end.
            if (headerView == null || y < headerView.getTop() || y > headerView.getBottom()) {
            } else {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    pressedView = findTouchedView(headerView, x, y);
                    pressedOnHeader = true;
                } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                    {
                        // A click fires only when UP lands on the same view that DOWN found and
                        // that view is clickable; otherwise, as on a non-clickable part of the
                        // header, the group of the row under the touch is expanded or collapsed.
                        if (findTouchedView(headerView, x, y) == pressedView && pressedView.isClickable()) {
                            pressedView.performClick();
                            invalidate(new Rect(0, 0, headerWidth, headerHeight));
                        } else {
                            final int groupPosition = getPackedPositionGroup(getExpandableListPosition(itemPosition));
                            if (groupPosition != INVALID_POSITION && pressedOnHeader && headerView.isEnabled()) {
                                if (isGroupExpanded(groupPosition)) {
                                    collapseGroup(groupPosition);
                                } else {
                                    expandGroup(groupPosition);
                                }
                            }
                        }
                        // Cleared on every UP inside the header, so the next gesture must begin
                        // there again.
                        pressedOnHeader = false;
                    }
                }
                // Each event inside the header is consumed, so the rows beneath never receive it.
                return true;
            }
        } catch (Exception e) {
            // If header handling throws, the event is still offered to the list, and false is
            // returned if that throws as well.
            try {
                return super.dispatchTouchEvent(ev);
            } catch (Exception ex) {

            }
            return false;
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    public void setStatisticKey(String key) {
        statisticKey = key;
    }

    public void setStatisticExtra(String extra) {
        statisticExtra = extra;
    }

    /**
     * Depth-first search that starts from the last child and returns the deepest clickable view
     * whose visible rect contains the point. A non-ViewGroup is returned as is, and root is
     * returned when no child matches.
     */
    private View findTouchedView(View root, int x, int y) {
        if (!(root instanceof ViewGroup))
            return root;
        ViewGroup rootGroup = (ViewGroup) root;
        View result = rootGroup;
        int count = rootGroup.getChildCount();
        boolean drawingOrderEnabled = isChildrenDrawingOrderEnabled();

        for (int i = count - 1; i >= 0; i--) {
            int childIndex = drawingOrderEnabled ? getChildDrawingOrder(count, i) : i;
            final View child = rootGroup.getChildAt(childIndex);
            // Recursing before the hit test lets a nested clickable view win over a clickable
            // parent.
            View v = findTouchedView(child, x, y);
            if (isPointInView(v, x, y)) {
                result = v;
                break;
            }
        }
        return result;
    }

    /**
     * True only for a clickable view whose global visible rect holds the point, edges included.
     */
    private boolean isPointInView(View v, int x, int y) {
        final Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        return v.isClickable() && y >= r.top && y <= r.bottom && x >= r.left && x <= r.right;
    }

    /**
     * Repositions and rebinds the header, then redraws only the header's area at the top of the
     * list.
     */
    public void refreshHeader() {
        layoutHeader();
        invalidate(new Rect(0, 0, headerWidth, headerHeight));
    }

    /**
     * nextRowGroupPosition holds the group of the second visible row. When that row starts the
     * next group, the header slides up with it. For example, with headerHeight 100 and the row's
     * top at 60, delta is 40 and the header spans -40 to 60.
     */
    protected void layoutHeader() {
        if (headerView == null) {
            return;
        }
        // The first visible row's group decides what the header shows.
        int firstVisiblePosition = getFirstVisiblePosition();
        int groupPosition = getPackedPositionGroup(getExpandableListPosition(firstVisiblePosition));
        int nextRowGroupPosition = getPackedPositionGroup(getExpandableListPosition(firstVisiblePosition + 1));
        if (nextRowGroupPosition == groupPosition + 1) {
            // Child 1 is the second visible row, the same row as firstVisiblePosition + 1.
            View view = getChildAt(1);
            if (view == null) {
                Log.w(TAG, "Warning : refreshHeader getChildAt(1)=null");
                return;
            }
            // While that row's top is still below the header's bottom, the header stays at zero;
            // with headerHeight 100 and a top of 150 nothing moves.
            if (view.getTop() <= headerHeight) {
                // 拉动list时,让它看起来像是被上面"推上去"了一样
                int delta = headerHeight - view.getTop();
                headerView.layout(0, -delta, headerWidth, headerHeight - delta);
            } else {
                // 位置不变
                headerView.layout(0, 0, headerWidth, headerHeight);
            }
        } else {
            // 位置不变
            headerView.layout(0, 0, headerWidth, headerHeight);
        }
        // Rebinding runs after positioning, and the measure with saved specs lets the header's
        // content follow the new group.
        if (headerUpdateListener != null) {
            headerUpdateListener.configureHeader(headerView, groupPosition);
            headerView.measure(this.measuredWidthSpec, measuredHeightSpec);
        }
    }

    /**
     * On any scroll state change the header is re-measured and asked to lay out again before the
     * caller's listener is told.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        XrayTraceInstrument.enterAbsListViewOnScrollStateChanged(this, view, scrollState);
        if (headerView != null) {
            headerView.measure(this.measuredWidthSpec, measuredHeightSpec);
            headerView.requestLayout();
        }
        if (userScrollListener != null) {
            this.userScrollListener.onScrollStateChanged(view, scrollState);
        }
        XrayTraceInstrument.exitAbsListViewOnScrollStateChanged();
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        XrayTraceInstrument.enterAbsListViewOnScroll(this, view, firstVisibleItem, visibleItemCount,
                totalItemCount);
        // 滚动过程中重新布局HeaderView的位置
        if (totalItemCount > 0) {
            // Skipped for an empty list, where no first row exists to bind.
            refreshHeader();
        }
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        XrayTraceInstrument.exitAbsListViewOnScroll();
    }

    @Override
    protected void layoutChildren() {
        // An IllegalStateException from the base layout pass is caught and ignored; other
        // exceptions still propagate.
        try {
            super.layoutChildren();
        } catch (IllegalStateException e) {
        }
    }

    private ListAdapter listAdapter;

    @Override
    public void setAdapter(ListAdapter adapter) {
        listAdapter = adapter;
        super.setAdapter(adapter);
    }

    /**
     * Measured header height; it is 0 before the first measure and after the listener is cleared.
     */
    public int getHeaderHeight() {
        return headerHeight;
    }

}
