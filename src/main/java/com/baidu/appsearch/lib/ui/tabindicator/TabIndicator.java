/*
 * Draws a tab strip's underline cursor and LinearLayout-style middle dividers over a horizontal or
 * vertical row of child tab views. init reads the divider drawable, padding and mask from the
 * default style, and the cursor color and width mode from the XML attributes, then builds the
 * cursor paint. During layout, measureChildWithMargins writes child margins that reserve space for
 * dividers, and onDraw paints the dividers in those margins before the cursor. A pager drives the
 * cursor through setScrollPosition, which stores the page index and fraction and invalidates, so
 * drawCursor can place the bar between tabs.
 */
package com.baidu.appsearch.lib.ui.tabindicator;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.appsearch.libui.AppResource;

@SuppressLint("ViewConstructor")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TabIndicator extends LinearLayout {

    /**
     * The order of these attributes fixes the TypedArray indices read in init: 0 is divider, 1 is
     * showDividers and 2 is dividerPadding.
     */
    protected static final int[] DIVIDER_ATTRS = {
            android.R.attr.divider,
            android.R.attr.showDividers,
            android.R.attr.dividerPadding
    };

    /**
     * Page index and its scroll fraction in [0, 1), both set by setScrollPosition; together they
     * place the cursor during a swipe.
     */
    protected int selectedIndex;
    protected float positionOffset;

    protected Paint cursorPaint;
    protected int cursorHeight;
    protected int cursorRadius;
    protected int cursorBottomPadding;
    protected int cursorFixedWidth;
    /**
     * cursorWidth and tabWidth are derived on the first draw that has children, while tabWidth is
     * still 0, and are reused after that.
     */
    protected float cursorWidth;
    /**
     * When true, side padding is zero and the cursor spans a whole tab; otherwise the cursor is
     * half a tab wide and centered in it.
     */
    protected boolean cursorIsWide = false;
    protected float tabWidth;

    /**
     * Width and height are 0 when no drawable is set, and onDraw then skips dividers entirely.
     */
    protected Drawable divider;
    protected int dividerWidth;
    protected int dividerHeight;
    protected int showDividers;
    protected int dividerPadding;

    /**
     * Only the context goes to the superclass; init applies attrs and the default style instead.
     */
    public TabIndicator(Context context, int defStyleAttr, AttributeSet attrs) {
        super(context);
        init(context, defStyleAttr, attrs);
    }

    /**
     * Reads the divider and cursor attributes and sets up the cursor paint.
     *
     * @param context      The Context the view is running in.
     * @param defStyleAttr The default style used for the divider attributes.
     * @param attrs        The attributes of the XML tag, may be null.
     */
    public void init(Context context, int defStyleAttr, AttributeSet attrs) {
        // Passing a null attribute set means the divider values come only from defStyleAttr, not
        // from the XML tag.
        final TypedArray a = context.obtainStyledAttributes(null, DIVIDER_ATTRS,
                defStyleAttr, 0);
        setDividerDrawable(a.getDrawable(0));
        dividerPadding = a.getDimensionPixelSize(2, 0);
        showDividers = a.getInteger(1, SHOW_DIVIDER_NONE);
        a.recycle();

        // Layout-editor previews stop here, so the cursor paint, padding and height are not set
        // up.
        if (isInEditMode()) {
            return;
        }

        // get color from attrs
        int cursorColor = 0xff31a0ff;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, AppResource.styleable.TabPageIndicator);
            if (ta != null) {
                // Only attributes present in the tag are visited, so each default stays unless the
                // tag overrides it.
                for (int i = 0; i < ta.getIndexCount(); i++) {
                    int attr = ta.getIndex(i);
                    if (attr == AppResource.styleable.TabPageIndicator_cursorColor) {
                        cursorColor = ta.getColor(attr, cursorColor);
                    } else if (attr == AppResource.styleable.TabPageIndicator_cursorIsWide) {
                        cursorIsWide = ta.getBoolean(attr, false);
                    }
                }
                ta.recycle();
            }
        }

        // set horizontal padding
        int horizontalPadding;
        // A wide cursor fills whole tab widths, so the strip drops its side padding and the tabs
        // reach the view's edges.
        if (cursorIsWide) {
            horizontalPadding = 0;
        } else {
            horizontalPadding = context.getResources().getDimensionPixelSize(AppResource.dimen.libui_tab_padding_horizontal);
        }
        setPadding(horizontalPadding, 0, horizontalPadding, 0);

        // LinearLayout skips onDraw by default; clearing this flag is what lets the dividers and
        // the cursor paint.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        cursorPaint = new Paint();
        cursorPaint.setAntiAlias(true);
        cursorPaint.setStyle(Paint.Style.FILL);
        cursorPaint.setColor(cursorColor);

        // This is two density-independent pixels, for example 6 px at density 3.0; setCursorHeight
        // can replace it later.
        cursorHeight = (int) (2 * density);
    }

    /**
     * 设置cursor的颜色
     *
     * @param color cursor的颜色
     */
    public void setCursorColor(int color) {
        cursorPaint.setColor(color);
    }

    /**
     * 设置cursor的圆角半径
     *
     * @param radius 圆角半径
     */
    public void setCursorRadius(int radius) {
        // Used as both the x and the y corner radius in drawCursor; it takes effect on the next
        // redraw, because no invalidate is issued here.
        cursorRadius = radius;
    }

    public void setCursorHeight(int height) {
        cursorHeight = height;
    }

    public void setCursorBottomPadding(int padding) {
        cursorBottomPadding = padding;
    }

    public void setCursorFixedWidth(int width) {
        // A non-zero width replaces the half-tab or full-tab width and is centered in the tab, but
        // the width itself is read only when cursorWidth is first derived.
        cursorFixedWidth = width;
    }

    @Override
    public void setDividerDrawable(Drawable divider) {
        // Setting the same instance again does nothing, which avoids a needless relayout.
        if (divider == this.divider) {
            return;
        }
        this.divider = divider;
        if (divider != null) {
            dividerWidth = divider.getIntrinsicWidth();
            dividerHeight = divider.getIntrinsicHeight();
        } else {
            dividerWidth = 0;
            dividerHeight = 0;
        }
        // The divider size feeds the child margins set during measuring, so a new layout pass is
        // needed.
        requestLayout();
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec,
                                           int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        // Margins are written onto the child's own layout params before it is measured, replacing
        // any margin it had on that side; a divider before this child uses its left or top margin.
        final int index = indexOfChild(child);
        final int orientation = getOrientation();
        final LayoutParams params = (LayoutParams) child.getLayoutParams();
        if (shouldDrawDivider(index)) {
            if (orientation == VERTICAL) {
                params.topMargin = dividerHeight;
            } else {
                params.leftMargin = dividerWidth;
            }
        }

        final int count = getChildCount();
        if (index == count - 1 && shouldDrawDivider(count)) {
            if (orientation == VERTICAL) {
                params.bottomMargin = dividerHeight;
            } else {
                params.rightMargin = dividerWidth;
            }
        }
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed,
                parentHeightMeasureSpec, heightUsed);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dividers are drawn before the cursor so the cursor stays above them; a vertical layout
        // draws horizontal lines between rows, and a horizontal layout draws vertical lines
        // between columns.
        if (this.divider != null) {
            if (getOrientation() == VERTICAL) {
                drawVerticalDividers(canvas);
            } else {
                drawHorizontalDividers(canvas);
            }
        }

        drawCursor(canvas);
        // Children are drawn after onDraw, so tab views paint over the cursor wherever they
        // overlap it.
        super.onDraw(canvas);
    }

    /**
     * The bar runs along the bottom edge; x = left padding + (index + fraction) × tabWidth, plus a
     * centering shift, and y = height − bottom padding − cursor height.
     */
    public void drawCursor(Canvas canvas) {
        int tabCount = getChildCount();

        // Example: a 440 px width with 20 px side padding and 4 tabs gives tabWidth = 100 and a
        // narrow cursor of 50. Later changes in width or tab count do not recompute these while
        // tabWidth is non-zero.
        if (tabWidth == 0.0f && tabCount > 0) {
            // width不能超过整体view
            tabWidth = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / tabCount;
            // 如果有固定width
            if (cursorFixedWidth != 0) {
                cursorWidth = cursorFixedWidth;
            } else {
                cursorWidth = cursorIsWide ? tabWidth : tabWidth / 2.0f;
            }
        }
        // cursorWidth stays 0 until the first derivation, so nothing is drawn before the view has
        // children.
        if (cursorWidth > 0) {
            float offsetX = getPaddingLeft() + selectedIndex * tabWidth + tabWidth * positionOffset;
            // Using the numbers above at index 1 with fraction 0, x starts at 20 + 100 = 120. A
            // narrow cursor adds 25 and spans 145–195, centered in the 120–220 tab; a fixed 40 px
            // cursor adds 30 instead.
            if (cursorFixedWidth != 0) {
                offsetX += (tabWidth - cursorFixedWidth) / 2.0f;
            } else if (!cursorIsWide) {
                offsetX += cursorWidth / 2.0f;
            }
            // The bar's lower edge sits cursorBottomPadding above the bottom of the view.
            float offsetY = getHeight() - cursorBottomPadding - cursorHeight;

            RectF indicatorRect = new RectF();
            indicatorRect.left = offsetX;
            indicatorRect.top = offsetY;
            indicatorRect.right = offsetX + cursorWidth;
            indicatorRect.bottom = offsetY + cursorHeight;

            canvas.drawRoundRect(indicatorRect, cursorRadius, cursorRadius, cursorPaint);
        }
    }

    /**
     * Called on each scroll frame; a fraction of 0.5 at position 1 puts the cursor halfway between
     * tabs 1 and 2.
     */
    public void setScrollPosition(int position, float positionOffset) {
        selectedIndex = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    /**
     * Draws vertical dividers onto the parent canvas.
     *
     * @param canvas the canvas
     */
    public void drawVerticalDividers(Canvas canvas) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            // GONE children get no divider.
            if (child == null || child.getVisibility() == GONE) {
                continue;
            }

            if (shouldDrawDivider(i)) {
                final LayoutParams params = (LayoutParams) child
                        .getLayoutParams();
                // The divider fills the top margin reserved during measuring, directly above the
                // child.
                final int top = child.getTop() - params.topMargin;
                drawHorizontalDivider(canvas, top);
            }
        }

        if (shouldDrawDivider(count)) {
            final View child = getChildAt(count - 1);
            final int bottom;
            if (child == null) {
                bottom = getHeight() - getPaddingBottom() - dividerHeight;
            } else {
                bottom = child.getBottom();
            }
            drawHorizontalDivider(canvas, bottom);
        }
    }

    /**
     * Draws horizontal dividers onto the parent canvas.
     *
     * @param canvas the canvas
     */
    public void drawHorizontalDividers(Canvas canvas) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child == null || child.getVisibility() == GONE) {
                continue;
            }
            if (shouldDrawDivider(i)) {
                final LayoutParams params = (LayoutParams) child
                        .getLayoutParams();
                // The left margin reserved during measuring holds the divider, so the divider's
                // left edge is the child's left minus that margin.
                final int left = child.getLeft() - params.leftMargin;
                drawVerticalDivider(canvas, left);
            }
        }

        if (shouldDrawDivider(count)) {
            final View child = getChildAt(count - 1);
            final int right;
            if (child == null) {
                right = getWidth() - getPaddingRight() - dividerWidth;
            } else {
                right = child.getRight();
            }
            drawVerticalDivider(canvas, right);
        }
    }

    /**
     * Draws a horizontal divider onto the parent canvas.
     *
     * @param canvas the canvas
     * @param top    location of the top edge of the divider
     */
    protected void drawHorizontalDivider(Canvas canvas, int top) {
        // The divider spans the width inside the side padding, inset by dividerPadding at both
        // ends, and uses its intrinsic height.
        divider.setBounds(
                getPaddingLeft() + dividerPadding,
                top,
                getWidth() - getPaddingRight() - dividerPadding,
                top + dividerHeight);
        divider.draw(canvas);
    }

    /**
     * Draws a vertical divider onto the parent canvas.
     *
     * @param canvas the canvas
     * @param left   location of the left edge of the divider
     */
    protected void drawVerticalDivider(Canvas canvas, int left) {
        // The divider spans the height inside the vertical padding, inset by dividerPadding at
        // both ends, and uses its intrinsic width.
        divider.setBounds(left, getPaddingTop() + dividerPadding, left
                + dividerWidth, getHeight() - getPaddingBottom()
                - dividerPadding);
        divider.draw(canvas);
    }

    /**
     * Determines whether a divider should be drawn at a particular index within
     * the layout.
     *
     * @param index the index to check
     * @return true if there should be a divider drawn at the given index,
     * otherwise false
     */
    protected boolean shouldDrawDivider(int index) {
        // Index i means the gap before child i, so the slot before the first child and the slot
        // after the last child never get a divider; only the middle flag of the mask is honored.
        if (index == 0 || index == getChildCount()) {
            return false;
        }

        if ((showDividers & SHOW_DIVIDER_MIDDLE) != 0) {
            // A divider appears only if some earlier child is not GONE. For example, with children
            // A (GONE), B and C, there is no divider before B but there is one before C.
            boolean hasVisibleViewBefore = false;
            for (int i = index - 1; i >= 0; i--) {
                if (getChildAt(i).getVisibility() != GONE) {
                    hasVisibleViewBefore = true;
                    break;
                }
            }
            return hasVisibleViewBefore;
        }

        return false;
    }

    @Override
    public int getOrientation() {
        // Any failure from the superclass getter falls back to HORIZONTAL, so measuring and
        // drawing always get an orientation.
        try {
            return super.getOrientation();
        } catch (Throwable e) {
            return HORIZONTAL;
        }
    }

    @Override
    public void setShowDividers(int showDividers) {
        // Only stores the mask read by shouldDrawDivider, without calling the superclass or
        // requesting a layout; a change shows on the next measure and draw.
        this.showDividers = showDividers;
    }

}
