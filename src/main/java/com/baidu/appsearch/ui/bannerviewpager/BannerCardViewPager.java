/*
 * Runs a looping banner pager built for an adapter whose count is the item count plus two, as
 * BannerPagerAdapter gives in loop mode, so pages 0 and count-1 are wrap-around copies that get
 * swapped for inner pages when scrolling settles. Auto-play posts autoPlayRunnable every
 * nextDuration milliseconds while state is STATE_START and the view is attached, allowed to
 * advance and visible; each tick starts a one-page move that smoothScrollRunnable follows to its
 * end. Reflection into ViewPager's private scroller, setCurrentItemInternal and mPopulatePending
 * lets a tick animate the pager's own scroll; if that lookup fails, a private Scroller plus
 * scrollBy is used instead. Touches stop auto-play on press and restart it on release, and a
 * page-change listener keeps the PageIndicatorView in step.
 */
package com.baidu.appsearch.ui.bannerviewpager;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.baidu.appsearch.ui.pagerecyclerview.PageIndicatorView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class BannerCardViewPager extends SlidingSideViewPager {
    /**
     * Holds STATE_START or STATE_STOP and makes repeated start or stop calls no-ops; it begins at
     * 0, neither constant, so the first startAutoScroll and the first stopAutoScroll both take
     * effect.
     */
    private int state;
    private static final int STATE_STOP = 2;
    private static final int STATE_START = 1;

    /**
     * Delay in milliseconds between auto-play ticks and before the first one; setNextDuration puts
     * back 5000 for non-positive values.
     */
    private int nextDuration = 5000;
    /**
     * ViewPager's own mScroller with its interpolator swapped for a DecelerateInterpolator when
     * reflection succeeds, otherwise a private Scroller that only the scrollBy fallback reads.
     */
    private Scroller scroller;

    /**
     * Last position from onPageSelected, in padded pager positions; -1 until the first selection,
     * which matches neither edge in wrapPositionIfEdge.
     */
    private int selectedPage = -1;
    private PageIndicatorView pageIndicator;
    private boolean smoothIndicator;
    private static final float NEW_TOLERANCE = 0.05f;
    private static final float IDLE_TOLERANCE = 0.01f;
    /**
     * Offset last acted on; it only moves when the change exceeds NEW_TOLERANCE, so small jitter
     * does not switch between the forward and backward branches.
     */
    private float lastOffset = 0f;
    private AutoScrollListener autoScrollListener;
    private ManualScrollListener manualScrollListener;
    /**
     * attached is checked when a tick fires; visible is checked by startAutoScroll and starts
     * false, so nothing plays until onVisibilityChanged or handleWindowVisibility reports VISIBLE.
     */
    private boolean attached;
    private boolean visible;
    private int touchSlop;
    private float downY;
    private float downX;
    /**
     * Horizontal distance of the latest ACTION_MOVE from the press point, read on ACTION_UP to
     * decide whether the gesture was a manual swipe.
     */
    private float deltaX;

    private int pendingScrollState;

    /**
     * Private ViewPager members found in initScroller; when scrollerField or
     * setCurrentItemInternalMethod is null the runnables take the scroller-and-scrollBy path.
     */
    private Field scrollerField;
    private Field interpolatorField;
    private Field populatePendingField;
    private Method setCurrentItemInternalMethod;

    /**
     * Set by a horizontal ACTION_MOVE and cleared once ACTION_UP reports a manual swipe.
     */
    private boolean scrolling;
    private boolean canAutoNextPage = true;
    private boolean refreshWhenVisible = false;

    private PagerScrollListener pagerScrollListener;

    public BannerCardViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    public BannerCardViewPager(Context context) {
        super(context);
        initScroller(context);
    }

    /**
     * The indicator is driven only from the page-change listener; with none set, onPageScrolled
     * returns at once.
     */
    public void setPageIndicator(PageIndicatorView pageIndicator, boolean smoothIndicator) {
        this.pageIndicator = pageIndicator;
        this.smoothIndicator = smoothIndicator;
    }

    /**
     * Registers the page-change listener and a default AutoScrollListener; a later
     * setOnAutoScrollListener call replaces that default.
     */
    private void setupListeners() {
        this.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (pageIndicator == null) {
                    return;
                }

                // A rise of more than NEW_TOLERANCE is read as a drag toward the next page; with
                // adapter count 5, position 2 gives realPos 1 and toPos 2, and realPos 2 (count-3)
                // wraps toPos to 0.
                if (offset - lastOffset > NEW_TOLERANCE) {
                    int realPos = toRealPosition(position);
                    int toPos = realPos == getAdapter().getCount() - 3 ? 0 : realPos + 1;
                    // toRealPosition maps page 0 to count-1; this folds it onto count-3 moving to
                    // 0, so with count 5 a drag from page 0 reports 2 to 0.
                    if (realPos == getAdapter().getCount() - 1) {
                        realPos = getAdapter().getCount() - 3;
                        toPos = 0;
                    }

                    // Offsets within IDLE_TOLERANCE of 0 or 1 are not forwarded, although
                    // lastOffset still moves.
                    if (offset >= IDLE_TOLERANCE && offset <= 1 - IDLE_TOLERANCE) {
                        pageIndicator.onPageScrolled(true, offset, realPos, toPos);
                    }
                    lastOffset = offset;
                } else if (offset - lastOffset < -NEW_TOLERANCE) {
                    int realPos = toRealPosition(position + 1);
                    int toPos = realPos == 0 ? getAdapter().getCount() - 3 : realPos - 1;
                    if (offset >= IDLE_TOLERANCE && offset <= 1 - IDLE_TOLERANCE) {
                        pageIndicator.onPageScrolled(false, 1 - offset, realPos, toPos);
                    }
                    lastOffset = offset;
                }

            }

            @Override
            public void onPageSelected(int position) {
                selectedPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pagerScrollListener != null) {
                    pagerScrollListener.onScrollStateChanged(BannerCardViewPager.this, state);
                }

                // pagerScrollListener hears the state change before this; wrapPositionIfEdge runs
                // before the indicator update so the pager has left an edge copy when the
                // indicator is set.
                if (state == SCROLL_STATE_IDLE) {
                    wrapPositionIfEdge();
                    if (pageIndicator != null) {
                        pageIndicator.setSelectedPage(toRealPosition(selectedPage));
                    }
                }
            }
        });

        setOnAutoScrollListener(new AutoScrollListener() {
            @Override
            public void onAutoScrollTick(int position) {

            }

            @Override
            public void onAutoScrollFinished(int position) {
                wrapPositionIfEdge();
            }
        });
    }

    /**
     * Removes the leading copy, then wraps using the full adapter count including both copies;
     * with count 5, positions 0, 1 and 4 give 4, 0 and 3.
     */
    public int toRealPosition(int position) {
        position--;
        int realCount = getAdapter().getCount();
        if (position < 0) {
            return position + realCount;
        } else {
            return position % realCount;
        }
    }

    /**
     * Moves to position+1 through ViewPager's private setCurrentItemInternal with smoothScroll
     * true and always false; the fourth argument is 4 × (w/2) × (1 + 0.2334), so width 1080 gives
     * 540 + 126 = 666 and then 2664. Reflection errors are printed and ignored.
     */
    private void scrollToPage(final int position) {
        try {
            populatePendingField.set(this, false);

            int w = getWidth();

            int hWidth = w / 2;
            float distance = hWidth + hWidth * distanceInfluenceForSnapDuration(1.0f);

            int duration = (int) (distance * 4);
            setCurrentItemInternalMethod.invoke(this, position + 1, true, false, duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns sin((f - 0.5) × 0.3π/2); f = 1 gives sin(0.2356) ≈ 0.2334 and f = 0 gives about
     * -0.2334.
     */
    float distanceInfluenceForSnapDuration(float f) {
        f -= 0.5f; // center the values about 0.
        f *= 0.3f * Math.PI / 2.0f;
        return (float) Math.sin(f);
    }

    /**
     * Reads the paging touch slop, then looks up ViewPager internals; on any exception a private
     * Scroller is made, while members assigned before the failure stay set. setupListeners runs on
     * both paths.
     */
    private void initScroller(Context context) {
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));
        try {
            scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            setCurrentItemInternalMethod = ViewPager.class.getDeclaredMethod("setCurrentItemInternal", int.class, boolean.class, boolean.class, int.class);
            setCurrentItemInternalMethod.setAccessible(true);
            populatePendingField = ViewPager.class.getDeclaredField("mPopulatePending");
            populatePendingField.setAccessible(true);


            scroller = (Scroller) scrollerField.get(this);

            interpolatorField = Scroller.class.getDeclaredField("mInterpolator");
            interpolatorField.setAccessible(true);

            // The Scroller object is shared with the pager, so every later animation it runs
            // decelerates, not just auto-play.
            interpolatorField.set(scroller, new DecelerateInterpolator());
        } catch (Exception e) {
            scroller = new Scroller(context, new DecelerateInterpolator());
        }

        setupListeners();
    }

    /**
     * Follows one auto-play animation by reposting itself while the scroller runs. With reflection
     * the pager's own scrolling consumes the scroller and this only waits; otherwise it applies
     * the x delta with scrollBy (currX 300 after lastX 200 scrolls 100 px) and at the end snaps to
     * the next item without animation.
     */
    private Runnable smoothScrollRunnable = new Runnable() {
        int lastX;

        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                if (scrollerField == null || setCurrentItemInternalMethod == null) {
                    int ret = scroller.getCurrX();
                    int offsetX = ret - lastX;
                    scrollBy(offsetX, 0);
                    lastX = ret;
                    invalidate();
                }

                post(this);
            } else {
                if (scrollerField == null || setCurrentItemInternalMethod == null) {
                    lastX = 0;
                    int currentPosition = getCurrentItem();
                    int nextPosition = currentPosition + 1;
                    setCurrentItem(nextPosition, false);
                }

                // The edge wrap and the finish callback only run while some AutoScrollListener is
                // set.
                if (autoScrollListener != null) {
                    wrapPositionIfEdge();
                    autoScrollListener.onAutoScrollFinished(getCurrentItem());
                }
            }
        }
    };

    /**
     * With a single page touches pass straight through. While an animation is running the parent
     * is kept from intercepting and the press point is recorded, but auto-play is neither stopped
     * nor restarted.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (getAdapter() != null && getAdapter().getCount() == 1) {
            return super.dispatchTouchEvent(ev);
        }

        ViewParent viewParent = getParent();

        if (!scroller.isFinished()) {
            if (viewParent != null) {
                viewParent.requestDisallowInterceptTouchEvent(true);
            }

            int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                downY = ev.getY();
                downX = ev.getX();
            }

            return super.dispatchTouchEvent(ev);
        }

        // Otherwise a press stops auto-play and claims the gesture; a mostly vertical move past
        // touchSlop hands it back to the parent, and any other move keeps it and marks scrolling.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (viewParent != null) {
                    viewParent.requestDisallowInterceptTouchEvent(true);
                }

                downY = ev.getY();
                downX = ev.getX();

                stopAutoScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                float upY = ev.getY();
                float upX = ev.getX();

                float deltaY = Math.abs(upY - downY);
                deltaX = Math.abs(upX - downX);
                if (deltaY > touchSlop && deltaY > deltaX) {
                    if (viewParent != null) {
                        viewParent.requestDisallowInterceptTouchEvent(false);
                    }
                } else {
                    if (viewParent != null) {
                        viewParent.requestDisallowInterceptTouchEvent(true);
                    }

                    scrolling = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release counts as a manual swipe when the last horizontal distance exceeds
                // half the slop, e.g. slop 16 needs deltaX above 8; auto-play restarts on every
                // release or cancel.
                if (scrolling && deltaX > touchSlop / 2) {
                    scrolling = false;

                    if (manualScrollListener != null) {
                        manualScrollListener.onManualScroll();
                    }

                }

                startAutoScroll();
                break;
            case MotionEvent.ACTION_CANCEL:
                startAutoScroll();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private Runnable fixPositionRunnable = new Runnable() {
        @Override
        public void run() {
            if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                return;
            }
            if (pendingScrollState != ViewPager.SCROLL_STATE_DRAGGING) {
                return;
            }

            if (setCurrentItemInternalMethod == null || scrollerField == null) {
                scroller.forceFinished(true);

                scroller.startScroll(0, 0, getWidth(), 0, 600);
            } else {
                int currentPosition = getCurrentItem();
                if (currentPosition == getAdapter().getCount() - 1) {
                    currentPosition = getAdapter().getCount() - 3;
                }
                scrollToPage(currentPosition);
            }

            smoothScrollRunnable.run();

            removeCallbacks(this);
        }
    };

    /**
     * One tick: if auto-play was stopped, disallowed or the view is detached, it marks STATE_STOP
     * and ends the chain; otherwise it starts a move one page ahead, runs smoothScrollRunnable,
     * reports the tick and reschedules itself after nextDuration.
     */
    private Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (state != STATE_START || !canAutoNextPage || !attached) {
                state = STATE_STOP;
                return;
            }

            // Fallback: a fresh 600 ms scroll of one view width on the private scroller, which
            // smoothScrollRunnable turns into scrollBy calls.
            if (setCurrentItemInternalMethod == null || scrollerField == null) {
                scroller.forceFinished(true);

                scroller.startScroll(0, 0, getWidth(), 0, 600);
            } else {
                int currentPosition = getCurrentItem();
                scrollToPage(currentPosition);
            }

            smoothScrollRunnable.run();

            if (autoScrollListener != null) {
                autoScrollListener.onAutoScrollTick(getCurrentItem());
            }

            // Removing first keeps at most one pending tick in the queue.
            removeCallbacks(this);
            postDelayed(this, nextDuration);

        }
    };

    public void setIsRefreshWhenOnVisible(boolean needRefresh) {
        refreshWhenVisible = needRefresh;
    }

    /**
     * Starts the chain only when not already started, allowed, visible and the adapter has more
     * than one page; the first page change comes nextDuration milliseconds later.
     */
    public void startAutoScroll() {
        if (state == STATE_START || !canAutoNextPage || !visible) {
            return;
        }
        PagerAdapter adapter = getAdapter();
        if (adapter == null || !(adapter.getCount() > 1)) {
            return;
        }
        state = STATE_START;
        removeCallbacks(autoPlayRunnable);
        postDelayed(autoPlayRunnable, nextDuration);
    }

    /**
     * Cancels only the pending tick; an animation already under way runs to its end.
     */
    public void stopAutoScroll() {
        if (state == STATE_STOP) {
            return;
        }
        state = STATE_STOP;
        removeCallbacks(autoPlayRunnable);
    }

    /**
     * On return startAutoScroll runs before attached is set again; this works because attached is
     * only read when a tick fires, nextDuration later.
     */
    @Override
    public void onStartTemporaryDetach() {
        stopAutoScroll();
        attached = false;
    }

    @Override
    public void onFinishTemporaryDetach() {
        startAutoScroll();
        attached = true;
    }

    /**
     * Pushes the visibility through the activity's decor view, so onVisibilityChanged of views in
     * that window, this one included, also runs; a non-VISIBLE value also stops auto-play.
     */
    public void handleWindowVisibility(int visibility) {
        Context contxet = getContext();
        if (contxet instanceof Activity) {
            Activity activity = (Activity) contxet;
            dispatchVisibilityChanged(activity.getWindow().getDecorView(), visibility);
        }

        if (visibility == View.VISIBLE) {
            visible = true;
        } else {
            visible = false;
            stopAutoScroll();
        }
    }

    /**
     * visible is set before startAutoScroll because that method refuses to run while it is false;
     * with refreshWhenVisible the adapter is also told its data changed when the view shows again.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            visible = true;
            startAutoScroll();

            if (refreshWhenVisible) {
                PagerAdapter adapter = getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

        } else {
            stopAutoScroll();
            visible = false;
        }
    }

    /**
     * onAutoScrollTick follows the start of each tick; onAutoScrollFinished follows the end of the
     * animation and the edge wrap.
     */
    public interface AutoScrollListener {
        void onAutoScrollTick(int position);

        void onAutoScrollFinished(int position);
    }

    public void setOnAutoScrollListener(AutoScrollListener autoScrollListener) {
        this.autoScrollListener = autoScrollListener;
    }

    public interface ManualScrollListener {
        void onManualScroll();
    }

    public void setOnManualScrollListener(ManualScrollListener manualScrollListener) {
        this.manualScrollListener = manualScrollListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    /**
     * Focus changes are ignored while detached; otherwise auto-play runs only with focus and
     * visibility together.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        if (!attached) {
            return;
        }

        if (hasWindowFocus && visible) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }

    }

    /**
     * Turning it off also drops the pending tick; startAutoScroll and autoPlayRunnable check the
     * flag as well.
     */
    public void setCanAutoNextPage(boolean canAutoNextPage) {
        this.canAutoNextPage = canAutoNextPage;
        if (!this.canAutoNextPage) {
            removeCallbacks(autoPlayRunnable);
        }
    }

    public void setNextDuration(int nextDuration) {
        if (nextDuration > 0) {
            this.nextDuration = nextDuration;
        } else {
            this.nextDuration = 5000;
        }
    }

    /**
     * Maps a pager position to a list index: page 0 is the last item, the last page is item 0, and
     * others shift down by one; with 3 items and count 5, 0→2, 4→0, 2→1. A null list gives -1, and
     * a one-item list keeps the position.
     */
    public int toListPosition(List list, int position) {
        PagerAdapter adapter = getAdapter();

        if (list == null) {
            return -1;
        } else if (list.size() == 1) {
            return position;
        }

        if (position == 0) {
            return list.size() - 1;
        }

        if (adapter != null && position == adapter.getCount() - 1) {
            return 0;
        }

        return position - 1;
    }

    /**
     * Swaps an edge copy for its inner twin without animation: with count 5, page 0 goes to 3 and
     * page 4 goes to 1. onPageSettled is reported on every call with more than one page, even when
     * no jump happens, and any exception, such as a missing adapter, is swallowed.
     */
    private void wrapPositionIfEdge() {
        PagerAdapter adapter = getAdapter();
        try {
            int count = adapter.getCount();
            if (count > 1) {
                if (selectedPage == 0) {
                    setCurrentItem(count - 2, false);
                } else if (selectedPage == count - 1) {
                    setCurrentItem(1, false);
                }

                if (pagerScrollListener != null) {
                    pagerScrollListener.onPageSettled(getCurrentItem());
                }
            }
        } catch (Exception e) {

        }
    }

    public void setPagerScrollListener(PagerScrollListener pagerScrollListener) {
        this.pagerScrollListener = pagerScrollListener;
    }

    public PagerScrollListener getPagerScrollListener() {
        return pagerScrollListener;
    }

    /**
     * onScrollStateChanged relays each ViewPager scroll-state change; onPageSettled follows each
     * edge check.
     */
    public interface PagerScrollListener {
        public void onPageSettled(int position);

        public void onScrollStateChanged(View view, int state);
    }
}
