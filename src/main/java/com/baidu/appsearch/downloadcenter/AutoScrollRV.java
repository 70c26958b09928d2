/*
 * RecyclerView that scrolls its content in steps of one view height. A scroll listener keeps
 * autoScrolling in step with the scroll state and reports each idle moment to a ScrollIdleRecorder
 * on the shared handler. startAutoScroll posts one jump toward the end of the list.
 * autoScrollRunnable reposts itself every 3000 ms once running, and stopAutoScroll removes it.
 */
package com.baidu.appsearch.downloadcenter;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class AutoScrollRV extends RecyclerView {
    /**
     * True while the list is not idle. It is cleared on idle and by stopAutoScroll.
     */
    private boolean autoScrolling;
    private Handler scrollHandler = new Handler();
    private ScrollIdleRecorder scrollTimer = new ScrollIdleRecorder();
    private boolean autoScrollEnabled = true;
    public AutoScrollRV(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == SCROLL_STATE_IDLE) {
                    // The recorder receives the same handler that runs the scroll runnables.
                    scrollTimer.onScrollIdle(scrollHandler);
                    autoScrolling = false;
                } else {
                    autoScrolling = true;
                }
            }
        });
    }

    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Scrolls one full view height, then reposts itself, so it repeats until its callbacks
            // are removed from the handler.
            int h = getHeight();
            smoothScrollBy(0, h);
            scrollHandler.postDelayed(this, 3000);
        }
    };

    public void startAutoScroll() {
        if (scrollHandler == null) {
            scrollHandler = new Handler();
        }
        // Removing any pending jump first means repeated calls leave only one queued.
        scrollHandler.removeCallbacks(scrollToEndRunnable);
        scrollHandler.post(scrollToEndRunnable);
        autoScrolling = true;
    }

    public void stopAutoScroll() {
        if (scrollHandler != null) {
            scrollHandler.removeCallbacks(autoScrollRunnable);
            autoScrolling = false;
        }
    }

    /**
     * Returns 0 when the layout manager is not a LinearLayoutManager. findFirstVisibleItemPosition
     * itself returns RecyclerView.NO_POSITION (-1) when nothing is visible.
     */
    public int getFirstItemPos() {
        int firstVisibleItemPos = 0;
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            firstVisibleItemPos = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
        }
        return firstVisibleItemPos;
    }
    // each item is one view-height tall, so this scrolls to the last item
    private Runnable scrollToEndRunnable = new Runnable() {

        @Override
        public void run() {
            // The distance is item count times view height minus getScrollY. For example, 3 items
            // at 100 px with scrollY 0 request a 300 px scroll.
            int h = getAdapter().getItemCount() * getHeight() - getScrollY();
            smoothScrollBy(0, h);
        }
    };
}
