/*
 * A ListView that draws a separate header view over its top rows, chosen and styled by a
 * PinnedHeaderAdapter. The header is never added as a child: onMeasure sizes it, onLayout places
 * it and calls updatePinnedHeader, and dispatchDraw paints it over the rows when headerVisible is
 * set. On ACTION_DOWN it tells a listener whether the touch fell inside the header's box. Layout
 * failures are rethrown with context names, and the nested-scrolling calls are routed through a
 * support helper.
 */
package com.baidu.appsearch.lib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A PinnedHeaderListView. Pinning a header at the top of listview .
 */
public class PinnedHeaderListView extends ListView implements NestedScrollingChild{

    /**
     * Get appropriate pinned header view .
     */
    public interface PinnedHeaderAdapter {
        /**
         * Returns 0 to hide the header, 1 to pin it fully at the top, or 2 to let the first
         * visible row push it up. The position excludes list header views, and any other value
         * leaves the header as it was.
         */
        public int getPinnedHeaderState(int position);

		/**
		 * Configures the pinned header view to match the first visible list
		 * item.
		 * 
		 * @param header
		 *            pinned header view.
		 * @param position
		 *            position of the first visible list item.
		 * @param alpha
		 *            fading of the header view, between 0 and 255.
		 */
		public void configurePinnedHeader(View header, int position, int alpha);
    }
  
    /**
	 * 设置当点击pinnedheader时回调判断用。
	 */
	public interface OnPinnedHeaderTouchListener {
		public void onPinnedHeaderTouch(boolean insideHeader);

	}

    /**
     * PinnedHeader view.
     */
    private View pinnedHeaderView;

    /**
     * PinnedHeader visible or not.
     */
    private boolean headerVisible;
    
    /**
	 * 按下时回调是否点中了pinnedheader。
	 */
	private OnPinnedHeaderTouchListener touchListener;

    /**
     * PinnedHeader adapteror implement PinnedHeaderAdapter
     */
    private PinnedHeaderAdapter adapter;

    /**
     * PinnedHeaderView width.
     */
    private int headerWidth;

    /**
     * PinnedHeaderView height.
     */
    private int headerHeight;

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter must implement PinnedHeaderAdapter, or this cast throws ClassCastException;
        // null passes the cast and turns the header logic off.
        this.adapter = (PinnedHeaderAdapter) adapter;
    }

    /**
     * Set given headerView as pinned header.
     */
    public void setPinnedHeaderView(View view) {
        pinnedHeaderView = view;

        if (pinnedHeaderView != null) {
            // The top fading edge would be drawn over the pinned header, so its length is set to
            // 0.
            setFadingEdgeLength(0);
        }
        // Because the header is not a child, a new measure and layout are requested to size and
        // place it.
        requestLayout();
    }

    /**
     * Overrides the onMeasure .
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (pinnedHeaderView != null) {
            // The header is measured with the list's own specs, and its size is kept for layout
            // and for the pushed-up offset.
            measureChild(pinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = pinnedHeaderView.getMeasuredWidth();
            headerHeight = pinnedHeaderView.getMeasuredHeight();
        }
    }

    /**
     * Overrides the onLayout .
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (pinnedHeaderView != null) {
            pinnedHeaderView.layout(0, 0, headerWidth, headerHeight);
			// Header state is refreshed after every layout pass from the first visible position.
			updatePinnedHeader(getFirstVisiblePosition());
        }
    }

    /**
     * Draw the pinnedHeader view.
     * 
     * @param position
     *            used to judge the state and get appropriate PinnedHeaderView
     */
    public void updatePinnedHeader(int position) {
        if (pinnedHeaderView == null || adapter == null) {
            return;
        }

        // Removes the addHeaderView rows to get the adapter position; for example, with 2 header
        // views, position 5 becomes 3.
        int section = position - getHeaderViewsCount();

        int state = adapter.getPinnedHeaderState(section);

        switch (state) {
        // header hidden
        case 0: {
            headerVisible = false;
            break;
        }

        // header shown at the top
        case 1: {
            adapter.configurePinnedHeader(pinnedHeaderView, section, 255);
            // The header is laid out again only when it is not already at the top.
            if (pinnedHeaderView.getTop() != 0) {
                pinnedHeaderView.layout(0, 0, headerWidth, headerHeight);
            }
            headerVisible = true;
            break;
        }

        // header pushed up by the first visible item
        case 2: {
            // With no child rows, headerVisible keeps its previous value.
            View firstView = getChildAt(0);
            if (firstView != null) {
                int bottom = firstView.getBottom();
                int headerHeight = pinnedHeaderView.getHeight();
                int y;
                int alpha;
                // The non-zero check guards the division. For example, with height 100 and the
                // first row's bottom at 40, y = -60 and alpha = 255 * 40 / 100 = 102, so the
                // header slides up and fades as the row leaves.
                if (bottom < headerHeight && headerHeight != 0) {
                    y = (bottom - headerHeight);
                    alpha = 255 * (headerHeight + y) / headerHeight;

                } else {
                    y = 0;
                    alpha = 255;
                }
                adapter.configurePinnedHeader(pinnedHeaderView, section, alpha);
                if (pinnedHeaderView.getTop() != y) {
                    // The bottom edge uses the measured height field, not the local getHeight
                    // value.
                    pinnedHeaderView.layout(0, y, headerWidth, this.headerHeight + y);
                }
                headerVisible = true;
            }
            break;
        }
        }
    }

    /**
     * Overrides the dispatchDraw,draw the child at last.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The header is drawn after the rows so it covers them; an error while drawing it is
        // printed, not rethrown.
        super.dispatchDraw(canvas);
        if (headerVisible && pinnedHeaderView != null) {
            try {
				drawChild(canvas, pinnedHeaderView, getDrawingTime());
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

    @Override
    protected void layoutChildren() {
        try {
            // Failures in the base layout are rethrown with the adapter, list and context class
            // names added. An IllegalStateException keeps its type, and any other exception
            // becomes a RuntimeException.
            super.layoutChildren();
        } catch (IllegalStateException e) {
            String errorMessage = buildErrorMessage(e);

            throw new IllegalStateException(errorMessage, e);
        } catch (Exception e) {
        	e.printStackTrace();
            String errorMessage = buildErrorMessage(e);

            throw new RuntimeException(errorMessage, e);
        }
    }
    
    @Override
    public void setAccessibilityDelegate(AccessibilityDelegate delegate) {
        try {
            // Any Throwable from the base call is printed and swallowed, in which case the
            // delegate may remain unset.
            super.setAccessibilityDelegate(delegate);
        } catch (Throwable t) {
        	t.printStackTrace();
        }
    }

    /**
     * The message reads "Adapter name = <simple name> , ListView Name = <class> , Activity =
     * <context class> , error info = <message>", with "null" for any missing part.
     */
    private String buildErrorMessage(Exception e) {
        StringBuilder errorBuilder = new StringBuilder();
        errorBuilder.append("Adapter name = ");

        errorBuilder.append((adapter != null && adapter.getClass() != null) ? adapter
                .getClass().getSimpleName() : "null");

        errorBuilder.append(" , ListView Name = ");

        errorBuilder.append((getClass() != null) ? getClass().getName() : "null");

        errorBuilder.append(" , Activity = ");

        errorBuilder.append((getContext() != null && getContext().getClass() != null) ? getContext()
                .getClass().getName() : "null");

        errorBuilder.append(" , error info = ");

        errorBuilder.append((e != null) ? e.getMessage() : "null");

        return errorBuilder.toString();
    }
    
    public PinnedHeaderListView(Context context) {
        super(context);
        // The helper field is initialised before this body runs, so the override below can use it.
        // Below API 21 the helper keeps its default setting.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setNestedScrollingEnabled(true);
        }
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setNestedScrollingEnabled(true);
        }
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setNestedScrollingEnabled(true);
        }
    }

    @Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Raw screen coordinates, so they can be compared with getLocationOnScreen.
		int x = (int) ev.getRawX();
		int y = (int) ev.getRawY();
		// Only ACTION_DOWN is reported, and the event always goes on to the normal list handling.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && touchListener != null) {
			touchListener.onPinnedHeaderTouch(isTouchInsideHeader(this, x, y));
		}
		return super.onTouchEvent(ev);
	}

	private boolean isTouchInsideHeader(View self, int x, int y) {


		if (self == null || pinnedHeaderView == null) {
			return false;
		}
		int[] location = new int[2];
		self.getLocationOnScreen(location);
		int left = location[0];
		int top = location[1];
		// The box is the header's measured size at the list's on-screen top-left, with edges
		// counted as inside. Neither the pushed-up offset nor headerVisible is taken into account.
		int right = left + pinnedHeaderView.getMeasuredWidth();
		int bottom = top + pinnedHeaderView.getMeasuredHeight();
		if (y >= top && y <= bottom && x >= left && x <= right) {
			return true;
		}
		return false;
	}

	public void setTouchPinnedHeaderViewListener(OnPinnedHeaderTouchListener listener) {
		touchListener = listener;
	}

    //-------------------------------nested scroll-------------------------------
    private final NestedScrollingChildHelper nestedScrollHelper
            = new NestedScrollingChildHelper(this);

    /**
     * Each NestedScrollingChild method delegates to the helper, which holds the enabled flag and
     * the current nested-scrolling parent for this view.
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                        int dyUnconsumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
