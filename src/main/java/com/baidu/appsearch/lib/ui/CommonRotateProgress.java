/*
 * Draws a circular progress ring on top of the ImageView's own image. The setters turn a
 * percentage, or a [start, end] percentage range, into angles and post a redraw. onMeasure fits
 * the arc's bounding rectangle to the view, and onDraw paints the arc clockwise from twelve
 * o'clock in two colors. When animation is on, onDraw grows the drawn angle a step at a time and
 * schedules its own next frame, so drawnAngle carries the progress from one frame to the next.
 */
package com.baidu.appsearch.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.appsearch.resource.AppResource;

public class CommonRotateProgress extends ImageView {

    private Context context = null;

    /*
     * 第二部分颜色，起始进度到当前进度之间的颜色
     */
    private int secondColor;
    /*
     * 第一部分颜色，0到起始进度之间的颜色
     */
    private int firstColor;
    /*
     * 进度条宽度
     */
    private int progressWidth;
    /*
     * 矩形内距
     */
    private int arcPadding;

    /**
     * 整个图片的大小,100%
     */
    private int viewWidth;
    /**
     * viewWidth and viewHeight hold the libui_width and libui_height attributes in pixels. They
     * are -1 when an attribute is unset or when the view is built without attributes, and -1 makes
     * onMeasure fall back to the measured size.
     */
    private int viewHeight;

    /**
     * Created in initAttributes and refilled by every onMeasure. It stays null in the layout
     * editor, where onMeasure and onDraw return before using it.
     */
    private RectF drawOval = null;

    // 起始角度
    private int startAngle = 0;
    // 结束角度
    private int endAngle = 0;
    // 当前已画到的角度
    private int drawnAngle = 0;
    // 更新百分比
    private float updatePercent = 0.5f;
    // 画笔
    private Paint paint = null;
    // 是否显示进度条
    private boolean show = false;
    // 是否需要动画
    private boolean animated = true;

    public CommonRotateProgress(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CommonRotateProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CommonRotateProgress(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * 初始化属性
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // In the layout editor every field below keeps its default, including the null paint and
        // drawOval, and onMeasure and onDraw check the same flag before touching them.
        if (isInEditMode()) {
            return;
        }
        this.context = context;
        int defaultProgressWith = this.context.getResources()
                .getDimensionPixelSize(
                        AppResource.dimen.libui_common_rotate_progress_width);
        // The rectangle-width dimension minus the region-width dimension; onMeasure adds this
        // inset to the oval's left and top edges only.
        arcPadding = this.context.getResources().getDimensionPixelSize(
                        AppResource.dimen.libui_common_rotate_progress_rectangle_width)
                - this.context.getResources().getDimensionPixelSize(
                        AppResource.dimen.libui_common_rotate_progress_region_width);

        if (attrs == null) {
            viewWidth = -1;
            viewHeight = -1;
            progressWidth = defaultProgressWith;
        } else {
            TypedArray attributes = context.obtainStyledAttributes(attrs,
                    AppResource.styleable.libui_RotateProgress);

            viewWidth = attributes.getDimensionPixelSize(
                    AppResource.styleable.libui_RotateProgress_libui_width, -1);

            viewHeight = attributes.getDimensionPixelSize(
                    AppResource.styleable.libui_RotateProgress_libui_height, -1);

            // Falls back to the dimension resource when the attribute is absent.
            progressWidth = attributes.getDimensionPixelSize(
                    AppResource.styleable.libui_RotateProgress_libui_progress_width,
                    defaultProgressWith);

            attributes.recycle();
        }

        firstColor = context.getResources().getColor(
                AppResource.color.libui_common_progress_first);
        secondColor = context.getResources().getColor(
                AppResource.color.libui_common_progress_second);

        // The stroke style makes drawArc paint a ring segment, not a filled wedge, and the stroke
        // width is taken from progressWidth at this point.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(progressWidth);

        drawOval = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (isInEditMode()) {
            return;
        }

        int width = viewWidth;
        int height = viewHeight;

        // 如果取不到值，那么使用系统值
        if (viewWidth == -1) {
            width = getMeasuredWidth();
        }

        if (viewHeight == -1) {
            height = getMeasuredHeight();
        }

        if(isInEditMode()) {
            return;
        }

        // Half the stroke, rounded up, so a stroke centred on the oval's edge stays inside the
        // view; for example, a 5 px stroke gives 3.
        int paddingWidth = (progressWidth + 1) / 2;

        // The left and top edges are also inset by arcPadding, while right and bottom are inset
        // only by the half stroke. For example, a 100 px view with a 6 px stroke and arcPadding 4
        // gives the oval (7, 7, 97, 97).
        drawOval.set(arcPadding + paddingWidth, arcPadding + paddingWidth, width - paddingWidth,
                height - paddingWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isInEditMode()) {
            return;
        }

        if (!show) {
            return;
        }

        if (startAngle != 0) {
            paint.setColor(firstColor);
            // Starts at -90 degrees, which is twelve o'clock, and sweeps clockwise over
            // 0..startAngle in the first color.
            canvas.drawArc(drawOval, -90, startAngle, false, paint);
            // drawnAngle is raised to startAngle when it lies below it; otherwise it keeps the
            // value from the previous frame.
            if (drawnAngle < startAngle) {
                drawnAngle = startAngle;
            }
        }

        // Each animated frame adds updatePercent of the remaining gap and reposts itself after 200
        // ms. For example, with end 180, drawn 0 and 0.5, the drawn angle goes 90, 135, 157 and so
        // on. Once the step truncates to 0, the whole remainder is drawn and no further frame is
        // posted.
        int drawingAngle = endAngle - drawnAngle;
        // A full ring (360) is never animated and is drawn complete at once.
        if (animated && endAngle != 360 && drawingAngle > 0) {
            int step = (int) (drawingAngle * updatePercent);
            if (step != 0) {
                postInvalidateDelayed(200);
                drawingAngle = step;
            }
        }
        // When progress drops, drawingAngle is negative, the animation branch is skipped, and
        // drawnAngle snaps straight down to endAngle.
        drawnAngle = drawnAngle + drawingAngle;
        // Nothing is drawn in the second color unless some angle lies past startAngle.
        if (startAngle < drawnAngle) {
            paint.setColor(secondColor);
            canvas.drawArc(drawOval, startAngle - 90, drawnAngle - startAngle,
                    false, paint);
        }
    }

    /**
     *
     * @param p 进度百分比
     * @param anim 是否需要动画
     */
    public void setProgressAnimated(int p, boolean anim) {
        animated = anim;
        // Clears any range start, so the whole arc uses the second color. drawnAngle is kept, so
        // an animated change grows from the angle drawn last.
        startAngle = 0;
        if(p < 0) {
            p = 0;
        }

        if(p > 100) {
            p = 100;
        }

        // Integer math: p = 33 gives 360 * 33 / 100 = 118 degrees.
        endAngle = 360 * p / 100;

        postInvalidate();
    }

    /**
     * 设置进度
     *
     * @param p
     *            进度百分比
     */
    public void setProgress(int p) {
        setProgressAnimated(p, false);
    }

    /**
     *
     * @param progessRange 设置区间
     *            格式为[开始,结束]
     * @param anim 是否需要动画
     */
    public void setProgressRangeAnimated(int[] progessRange, boolean anim) {
        
        // The flag is stored before validation, so a rejected range still changes it but leaves
        // the angles unchanged.
        animated = anim;

        if (progessRange == null || progessRange.length != 2) {
            return;
        }

        // Reversed ranges are ignored; clamping to 0..100 happens only after this check.
        if (progessRange[1] < progessRange[0]) {
            return;
        }

        int start = progessRange[0];
        if(start < 0) {
            start = 0;
        }

        if(start > 100) {
            start = 100;
        }


        int end = progessRange[1];
        if(end < 0) {
            end = 0;
        }

        if(end > 100) {
            end = 100;
        }

        if(end < start) {
            end = start;
        }

        // For example, [20, 50] gives startAngle 72 and endAngle 180: the first color covers the
        // top 72 degrees, and the second color runs from there toward 180.
        startAngle = 360 * start / 100;
        endAngle = 360 * end / 100;

        postInvalidate();
    }

    /**
     *
     * @param progessRange 设置区间
     *            格式为[开始,结束]
     */
    public void setProgress(int[] progessRange) {
        setProgressRangeAnimated(progessRange, false);
    }


    public float getUpdatePercent() {
        return updatePercent;
    }

    /**
     * The fraction of the remaining angle added per animated frame. Any value whose step truncates
     * to 0 draws the remainder at once.
     */
    public void setUpdatePercent(float updatePercent) {
        this.updatePercent = updatePercent;
    }


    public int getProgressWith() {
        return progressWidth;
    }

    public void setProgressWith(int progressWith) {
        this.progressWidth = progressWith;
    }


    public RectF getDrawOval() {
        return drawOval;
    }

    /**
     * onMeasure writes its bounds into whatever RectF is held here, so a rectangle passed in is
     * overwritten on the next measure.
     */
    public void setDrawOval(RectF drawOval) {
        this.drawOval = drawOval;
    }

    /**
     * A redraw is posted only when the flag actually changes; while it is false, onDraw paints
     * just the image.
     */
    public void setShow(boolean show) {
        if(show != this.show) {
            this.show = show;
            postInvalidate();
        }
    }

    public void setSecondColor(int secondColor) {
        this.secondColor = secondColor;
    }

    public void setFirstColor(int firstColor) {
        this.firstColor = firstColor;
    }
}
