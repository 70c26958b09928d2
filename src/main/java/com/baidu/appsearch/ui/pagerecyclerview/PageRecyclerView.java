/*
 * Shows items in horizontal pages of columns*rows cells and snaps to whole pages after each drag.
 * onScrolled adds up the total scroll in scrollX, and adds up dragDistance only while the user is
 * dragging. When scrolling goes idle, onScrollStateChanged picks a page from scrollX, the page
 * width (view width plus pageMargin) and the itemSize threshold. It then scrolls by the difference
 * and tells the indicator. Fling speed is cut so that snapping decides where the view ends up.
 * updateIndicator keeps the indicator's page count in step with the adapter and must run again
 * after the item count changes.
 */
package com.baidu.appsearch.ui.pagerecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * 自定义的RecyclerView，实现分页展示效果和左滑移动控件
 *
 */
public class PageRecyclerView extends RecyclerView {

    private Context context = null; // 设置上下文
    private int itemSize; // 单个item直径
    private float dragDistance = 0; // 拖动距离
    /**
     * The total horizontal scroll in pixels, built up from every onScrolled dx.
     */
    private float scrollX = 0;
    private int pageMargin = 0; // 分页边距
    private int pageTotal = 0; // 总分页的个数
    /**
     * Counted from 1; the indicator gets currentPage - 1.
     */
    private int currentPage = 1; // 当前位置
    private int columns = 1; // 设置列数，默认为1
    private int rows = 2; // 设置行数，默认为2
    private int extraCount = 0;
    private int scrollState = 0;

    private PageIndicatorView indicator = null; // 设置视图

    /**
     * 初始化设置布局方式（单行多列）
     *
     * @param context       上下文
     * @param attrs         属性集
     * @param defStyleAttr  默认样式
     */
    public PageRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PageRecyclerView(Context context) {
        this(context, null);
    }

    public PageRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        this.context = context;
        // The span count is columns. In horizontal orientation the spans stack vertically, and
        // PageGridLayoutManager's height is the item height times this count.
        PageGridLayoutManager layout = new PageGridLayoutManager(this.context, columns,
                GridLayoutManager.HORIZONTAL, false);
        setLayoutManager(layout);

        setOverScrollMode(View.OVER_SCROLL_NEVER);
        configureAnimator();
    }

    /**
     * @param width   设置列
     * @param height  设置行
     */
    public void setGridSize(int width, int height) {
        // Values of zero or below keep the previous size. A new layout manager replaces the old
        // one either way.
        columns = (width <= 0) ? columns : width;
        rows = (height <= 0) ? rows : height;

        PageGridLayoutManager layout = new PageGridLayoutManager(this.context, columns,
                GridLayoutManager.HORIZONTAL, false);
        setLayoutManager(layout);
    }

    /**
     * @param margin   分页边距
     */
    public void setPageMargin(int margin) {
        this.pageMargin = margin;
    }

    /**
     * @param indicator 分页指示器
     */
    public void setIndicator(PageIndicatorView indicator) {
        this.indicator = indicator;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The snap threshold used when scrolling goes idle. For example, a width of 1080 gives 180
        // - 50 = 130.
        super.onMeasure(widthSpec, heightSpec);
        // 此处是计算单个item直径
        itemSize = getMeasuredWidth() / 6 - 50;
    }

    /**
     * 控件更新和初始化
     *
     * @param adapter adapter
     */
    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        updateIndicator();
    }

    public void updateIndicator() {
        if (indicator == null) {
            return;
        }
        // Rounds up to whole pages. For example, 13 items with 1 column and 2 rows give 7 pages.
        int pageCount = (getAdapter() == null) ? 0
                : (int) Math.ceil((double) getAdapter().getItemCount() / (columns * rows));
        if (pageCount != pageTotal) {
            //切割控件，并自适应宽度大小
            indicator.setPageCount(pageCount, false);
            Log.d("***", "getWidth--->" + getWidth());
            // If pages were removed while the user was on the last page, the view scrolls back to
            // the new last page so that it stays in view.
            if (pageCount < pageTotal && currentPage == pageTotal) {
                currentPage = pageCount;
                // Scrolls by the gap between the new last page's start, (page-1)*(width+margin),
                // and the current scrollX.
                smoothScrollBy((int) ((currentPage - 1) * (getWidth() + pageMargin) - scrollX), 0);
            }
            // 需要在setPageCount后执行
            indicator.setSelectedPage(currentPage - 1);
            // Stored last, so the checks above compare against the old total.
            pageTotal = pageCount;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * 在SCROLL_IDLE状态下进行换页
     *
     * @param state 滑动状态
     */
    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case SCROLL_STATE_IDLE:
                // Only a drag followed by idle triggers a snap, because a scroll made only by
                // smoothScrollBy adds nothing to dragDistance.
                if ((dragDistance != 0) && (getWidth() != 0)) {
                    scrollState = SCROLL_STATE_IDLE;
                    // Backward drag with page width 1000: scrollX 1500 gives ceil(1.5) = 2. Page 3
                    // starts 500px away, and only a gap under itemSize moves the view forward to
                    // page 3.
                    if (dragDistance < 0) {
                        currentPage = (int) Math.ceil(scrollX / (getWidth() + pageMargin));
                        if ((currentPage * (getWidth() + pageMargin) - scrollX) < itemSize) {
                            currentPage++;
                        }
                    } else {
                        // Forward drag: scrollX 1200 gives 2 + 1 = 3, and the distance past page
                        // 2's start is 200. With itemSize 130 the view stays on page 3, while
                        // scrollX 1100 falls back to page 2. The result is capped at pageTotal.
                        currentPage = (int) Math.ceil(scrollX / (getWidth() + pageMargin)) + 1;
                        if (currentPage <= pageTotal) {
                            if ((scrollX - (currentPage - 2) * (getWidth() + pageMargin)) < itemSize) {
                                currentPage--;
                            }
                        } else {
                            currentPage = pageTotal;
                        }

                    }
                    // Scrolls by the gap from scrollX to the chosen page's start. This scroll
                    // happens while not dragging, so it leaves dragDistance alone.
                    smoothScrollBy((int) (((currentPage - 1) * (getWidth() + pageMargin) - scrollX)), 0);
                    if (indicator != null) {
                        indicator.setSelectedPage(currentPage - 1);
                        dragDistance = 0;
                    }
                }
                break;
            case SCROLL_STATE_DRAGGING:
                scrollState = SCROLL_STATE_DRAGGING;
                break;
            case SCROLL_STATE_SETTLING:
                scrollState = SCROLL_STATE_SETTLING;
                break;
            default:
                break;
        }
        super.onScrollStateChanged(state);
    }

    /**
     * 设置每次滑动的时候记录移动的距离
     *
     * @param dx 水平
     * @param dy 竖直
     */
    @Override
    public void onScrolled(int dx, int dy) {
        scrollX += dx;
        // Counted only while dragging, so settling and snap scrolls do not add to the drag.
        if (scrollState == SCROLL_STATE_DRAGGING) {
            dragDistance += dx;
        }
        super.onScrolled(dx, dy);

        if (indicator != null) {
            // Passes the drag as a fraction of the view width, and passes dx > 0 as the direction.
            indicator.onPageScrolled((dx > 0), dragDistance / getWidth(), currentPage - 1, currentPage);
        }
    }

    //overfling处理
    @Override
    public boolean fling(int velocityX, int velocityY) {
        // A fling keeps 1% of its speed, so 5000 px/s becomes 50. The idle snap then chooses the
        // page.
        return super.fling((int) (velocityX * 0.01f), velocityY);
    }

    /**
     * 设置滑动动画
     */
    public void configureAnimator() {
        // Zero durations make adds, moves, removes and changes show at once. The cast below needs
        // the item animator to be a SimpleItemAnimator.
        getItemAnimator().setAddDuration(0);
        getItemAnimator().setChangeDuration(0);
        getItemAnimator().setMoveDuration(0);
        getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
    }
}
