/*
 * Flows views supplied by a CrossViewAdapter into rows, wrapping to a new row when the next view's
 * measured width no longer fits. Each onMeasure call reruns the placement. Every item is first
 * bound into one template view to measure it, then bound into the cell at its row and column. Rows
 * and cells from earlier passes are reused at the same positions, and those left over are removed
 * afterwards. Row and column limits of 0 mean no limit, and the spacing setters change the shared
 * layout params that rows and later cells are added with.
 */
package com.baidu.appsearch.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;

/**
 * 按行排列子视图的容器，类似GridView：每一行使用一个水平的LinearLayout，当前行放不下时换到下一行。
 * 每个单元格的大小可以自适应，因此每行之间不具备严格的对齐关系，可以通过行数和列数的限制来控制布局。
 */
public class CrossView extends LinearLayout {
    /* 水平方向limit的列数 0 为不过滤 */
    private int limitColumn = 0;

    /* 垂直方向limit的行数 0 为不过滤 */
    private int limitLine = 0;

    /* 每行第一个元素 */
    private LinearLayout.LayoutParams firstCellParams;

    /* 普通的子元素 */
    private LinearLayout.LayoutParams cellParams;

    /**
     * Params for each row: full width, wrapped height, with topMargin kept equal to verticalSpace.
     */
    private LinearLayout.LayoutParams lineParams;

    /**
     * Given to a newly created cell that has no layout params of its own, before it is added to a
     * row.
     */
    private LinearLayout.LayoutParams defaultCellParams;

    /**
     * Rows keyed by row index; a cached row is added again when its index is not a current child,
     * and its entry is dropped in trimLines.
     */
    private HashMap<Integer, LinearLayout> lineCache = new HashMap<Integer, LinearLayout>();

    private int verticalSpace = 0;

    private int horizontalSpace = 0;

    /**
     * Created once from the adapter and used only to measure each item before it is placed; it is
     * never added to a row.
     */
    private View templateView;

    private CrossViewAdapter adapter;

    public CrossView(Context context) {
        super(context);
        initLayoutParams();
    }

    public CrossView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutParams();
    }

    /**
     * Cell params wrap content with weight 0, so cells keep their natural size instead of sharing
     * the row width.
     */
    private void initLayoutParams() {
        setOrientation(VERTICAL);
        cellParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
        firstCellParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
        lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        defaultCellParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Replaces all four params objects and then reapplies the current horizontal and vertical
     * spacing, which the new objects would otherwise lose.
     */
    public void setCellSize(int width, int height) {
        setOrientation(VERTICAL);
        cellParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, width, height);
        firstCellParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, width, height);
        lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, width);
        defaultCellParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, width);
        cellParams.leftMargin = horizontalSpace;
        lineParams.topMargin = verticalSpace;
    }

    /**
     * 0 disables the limit; a positive value caps how many cells one row may hold before wrapping.
     */
    public void setLimitColumn(int limitColumn) {
        this.limitColumn = limitColumn;
    }

    public void setLimitLine(int limitLine) {
        this.limitLine = limitLine;
    }

    public void setVerticalSpace(int verticalSpace) {
        this.verticalSpace = verticalSpace;
        lineParams.topMargin = verticalSpace;
    }

    public void setHorizontalSpace(int horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
        cellParams.leftMargin = this.horizontalSpace;
    }

    public void setCrossViewAdapter(CrossViewAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Item index i advances only when an item is placed; when it does not fit, the row is trimmed
     * and the same item is retried at column 0 of the next row.
     */
    private void layoutCells() {
        if (adapter == null) {
            // 没有adapter时，不执行布局
            return;
        }
        int adapterCount = adapter.getCount();
        int currentColumn; // 当前行内元素的列index
        int currentLine = 0; // 当前布局行的index
        int currentWith = 0; // 当前行已经布好的元素宽度
        int currentSpace = 0; // 当前行元素间距消耗的宽度
        View currentCell; // 当前布局的元素
        for (int i = currentColumn = 0; i < adapterCount;) {
            if (!isLineWithinLimit(currentLine)) {
                // 超出行Limit
                break;
            }
            if (templateView == null) {
                templateView = adapter.createView();
                if (templateView.getLayoutParams() == null) {
                    templateView.setLayoutParams(firstCellParams);
                }
            }
            // Binding the template with item i gives its real width for the fit test below; this
            // relies on super.onMeasure having already set this view's measured size.
            adapter.bindView(templateView, i);
            measureChild(templateView, getMeasuredWidthAndState(),
                    getMeasuredHeightAndState());
            // Widths placed so far, plus one horizontalSpace per placed item, plus this item and
            // the horizontal padding must fit the measured width, unless the item starts a row,
            // where it is always placed. Example: width 300, padding
            // 10+10, two items of 80, space 8: 160+16+80+20=276, so a third item of 80 fits.
            if ((currentWith + currentSpace + templateView.getMeasuredWidth()
                    + getPaddingRight() + getPaddingLeft() <= getMeasuredWidth()
                    || currentColumn == 0)
                    && isColumnWithinLimit(currentColumn)) {
                // 可以放得下一个元素
                currentCell = getOrCreateCell(
                        getOrCreateLine(currentLine), currentColumn);
                // The placed cell is bound with the same index, so each item is bound twice per
                // pass: once to measure and once to show.
                adapter.bindView(currentCell, i);
                i++;
                currentColumn++;
                currentSpace += horizontalSpace;
                currentWith += templateView.getMeasuredWidth();
            } else {
                // 放不下当前元素了，换到下一行
                trimLineCells(currentLine,
                        currentColumn);
                currentColumn = 0;
                currentLine++;
                currentWith = 0;
                currentSpace = 0;
            }
        }
        // 完成布局
        trimLineCells(currentLine,
                currentColumn);
        // Keeps rows 0 through currentLine and removes later rows.
        trimLines(currentLine);
    }

    /**
     * Example: with limitLine 2, rows 0 and 1 are allowed and row 2 ends the loop.
     */
    private boolean isLineWithinLimit(int index) {
        if (limitLine == 0 || index < limitLine) {
            return true;
        } else {
            return false; // 超出行Limit
        }
    }

    private boolean isColumnWithinLimit(int index) {
        if (limitColumn == 0 || index < limitColumn) {
            return true;
        } else {
            return false; // 超出列Limit
        }
    }

    /**
     * Rows are requested in increasing index order, so a row added at the end lands at child
     * position index.
     */
    private LinearLayout getOrCreateLine(int index) {
        LinearLayout result = (LinearLayout) getChildAt(index);
        if (result == null) {
            result = lineCache.get(index);
            if (result == null) {
                result = new LinearLayout(getContext());
                result.setOrientation(LinearLayout.HORIZONTAL);
            }
            addView(result, lineParams);
            lineCache.put(index, result);
        }
        // Reapplied on every fetch, so a subclass that overrides isLineBaselineAligned affects
        // reused rows too.
        result.setBaselineAligned(isLineBaselineAligned());
        return result;
    }

    protected boolean isLineBaselineAligned() {
        return false;
    }

    /**
     * An existing cell at this column is reused as is; a new cell at column 0 gets
     * firstCellParams, with no left margin, and others get cellParams, whose leftMargin is
     * horizontalSpace.
     */
    private View getOrCreateCell(LinearLayout line, int index) {
        View result = line.getChildAt(index);
        if (result == null) {
            result = adapter.createView();
            if (result.getLayoutParams() == null) {
                result.setLayoutParams(defaultCellParams);
            }
            if (index == 0) {
                line.addView(result, firstCellParams);
            } else {
                line.addView(result, cellParams);
            }
        }
        return result;
    }

    /**
     * Removes cells from the end down to startIndex; a startIndex of 0 empties the row, and the
     * row is created if it does not exist yet.
     */
    private void trimLineCells(int target, int startIndex) {
        LinearLayout line = getOrCreateLine(target);
        for (int i = line.getChildCount() - 1; i >= startIndex; i--) {
            line.removeViewAt(i);
        }
    }

    private void trimLines(int startIndex) {
        for (int i = getChildCount() - 1; i > startIndex; i--) {
            removeViewAt(i);
            lineCache.remove(i);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Placement runs after the superclass measure so that getMeasuredWidth is available for
        // the fit test.
        layoutCells();
    }

    /**
     * Starts a new measure pass, which reruns layoutCells; use it after the adapter's data
     * changes.
     */
    public void requestRelayout() {
        this.requestLayout();
    }

    /**
     * createView makes a blank cell and bindView fills it for an index; the return value of
     * bindView is not used here.
     */
    public abstract static class CrossViewAdapter {

        public abstract int getCount();

        public abstract View bindView(View v, int index);

        public abstract View createView();

    }

}
