/*
 * A TextView that shows a few collapsed lines and, when the text is treated as truncated, draws a
 * down or up arrow bitmap at its bottom-right corner. Styled attributes are read once at
 * construction: whether to show arrows, the collapsed line count, and the arrow images. The view
 * starts limited to the collapsed line count. Callers expand or collapse it through setMaxLine,
 * and the arrow points down only while the limit equals the collapsed count. After each measure,
 * the view checks whether the last line was ellipsized and reports the result to an optional
 * listener.
 */
package com.baidu.appsearch.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.AppSearchResources;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayBitmapInstrument;

/**
 * 长文本展开收起TextView控件
 * 
 */
@Instrumented
public class ExpandableTextView extends TextView {

    /* 箭头方向 */
    Bitmap downArrow;
    /**
     * Decoded from the up_arrow attribute, while downArrow always comes from a fixed drawable;
     * both are decoded once per view.
     */
    Bitmap upArrow;
    /* 箭头尺寸 */
    int arrowWidth;
    /**
     * Taken from the down arrow only, so both arrows are laid out at that one size.
     */
    int arrowHeight;

    /**
     * When set and flagged with 1L, onDraw skips the arrow entirely.
     */
    private InstalledAppInfo appInfo;

    /* 是否显示箭头 */
    private boolean displayArrow = true;

    /* 显示行数 */
    private int maxLineCount = sCollapseLine;

    /**
     * setMaxLines marks maxLinesReached when maxLineCount equals this value.
     */
    public static int DEFAULT_MAX_LINES = 20;

    private boolean maxLinesReached = false;

    private View.OnClickListener clickListener;

    private TextUtils.TruncateAt ellipsize;

    /**
     * Once true it stays true; no path shown sets it back to false.
     */
    private boolean isEllipsized = false;

    private String fromParam;

    private CheckNeedExpandedListener checkListener = null;

    /* 是否需要作为可展开的布局 */
    private boolean needExpandable;
    /* 显示最小行数（默认值，各实例按自身属性读取） */
    public static int sCollapseLine = 2;
    /**
     * The static default is read at construction, so changing sCollapseLine affects only views
     * created afterwards and lacking the attribute.
     */
    private int collapseLine = sCollapseLine;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }
        Resources resource = context.getResources();
        // 读取资源文件
        final TypedArray ta = getContext().obtainStyledAttributes(attrs, AppSearchResources.Styleable.ExpandableTextView);
        // 是否显示方向箭头
        displayArrow = ta.getBoolean(AppSearchResources.Styleable.ExpandableTextView_displayarrow, true);
        // Falls back to the shared static default when the layout gives no value.
        collapseLine = ta.getInt(AppSearchResources.Styleable.ExpandableTextView_minlinenum, sCollapseLine);
        needExpandable = ta.getBoolean(AppSearchResources.Styleable.ExpandableTextView_needed_expandable, false);
        if (displayArrow) {
            int upArrowId = ta.getResourceId(AppSearchResources.Styleable.ExpandableTextView_up_arrow,
                    AppSearchResources.Drawables.update_down_arrow);
            upArrow = XrayBitmapInstrument.decodeResource(getResources(), upArrowId);
            downArrow = XrayBitmapInstrument.decodeResource(getResources(), AppSearchResources.Drawables.update_down_arrow);
            arrowWidth = downArrow.getWidth()
                    + (int)resource.getDimension(AppSearchResources.Dimens.expand_textview_right);
            // 两个箭头按等高处理
            arrowHeight = downArrow.getHeight();
        }
        maxLineCount = collapseLine;
        // The view starts collapsed.
        setMaxLines(maxLineCount);

        ellipsize = getEllipsize();
        // Any truncation mode other than END marks the text as truncated right away; with END, the
        // decision waits for the check in onMeasure.
        if (ellipsize == null || ellipsize != TextUtils.TruncateAt.END) {
            isEllipsized = true;
        }
    }

    /* 重写设置点击监听事件 */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The listener is kept in the field and passed on to TextView.
        if (!isClickable()) {
            setClickable(true);
        }
        clickListener = l;
        super.setOnClickListener(l);
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        // Tests the maxLineCount field rather than the argument, so that field must be assigned
        // before the call, as setMaxLine does.
        if (maxLineCount == DEFAULT_MAX_LINES) {
            maxLinesReached = true;
        } else {
            maxLinesReached = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getLayout is null before the first layout, and a layout with zero lines has no last line
        // to inspect.
        if (getLayout() != null && getLayout().getLineCount() > 0) {
            if (getLayout().getEllipsisCount(getLayout().getLineCount() - 1) > 0) {
                isEllipsized = true;
            }
        }

        if (checkListener != null) {
            // Called on every measure pass, so the listener may receive the same result many
            // times.
            checkListener.onNeedExpandedChecked(isEllipsized);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reads as (appInfo set and flagged) or not truncated; either case draws only the text.
        if (appInfo != null && appInfo.hasFlag(1L) || !isEllipsized) {
            // 如果不被折叠，正常显示即可
            super.onDraw(canvas);
        } else {
            // 先显示正常文字，再在右下角绘制箭头
            super.onDraw(canvas);

            if (displayArrow) {
                if (maxLineCount == collapseLine) {
                    // Example: width 300 and arrowWidth 30 give x 270; height 100, arrowHeight 20
                    // and bottom padding 8 give y 72.
                    canvas.drawBitmap(downArrow, getWidth() - arrowWidth, getHeight()
                            - arrowHeight - this.getPaddingBottom(), null);
                } else {
                    canvas.drawBitmap(upArrow, getWidth() - arrowWidth, getHeight() - arrowHeight
                            - this.getPaddingBottom(), null);
                }
            }
        }
    }

    public void setAppItem(InstalledAppInfo appInfo) {
        this.appInfo = appInfo;

    }

    /**
     * Changing the line limit expands or collapses the text; passing the collapsed count brings
     * back the down arrow.
     */
    public void setMaxLine(int maxLineCount) {
        this.maxLineCount = maxLineCount;
        setMaxLines(maxLineCount);
    }

    public void setFromParam(String fromParam) {
        this.fromParam = fromParam;
    }

    public void setDisplayArrow(boolean displayArrow) {
        this.displayArrow = displayArrow;
    }

    public void setOnCheckNeedExpandedListener(CheckNeedExpandedListener checkListener) {
        this.checkListener = checkListener;
    }

    public interface CheckNeedExpandedListener {
        public void onNeedExpandedChecked(boolean isNeeded);
    }

}
