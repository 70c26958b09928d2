/*
 * An ImageView that fits its drawable on first layout, then pans and pinch-zooms it by editing one
 * shared Matrix. onGlobalLayout sets the fitted scale and centers the image. onTouch feeds the
 * scale detector, which calls onScale, and drags the image by the moving average of the pointers.
 * After each change, centerImage or constrainTranslate shifts the matrix so the image sits against
 * the view edges or in the center, using bounds from getMatrixRectF. The parent's touch
 * interception is blocked while the image can still pan.
 */
package com.baidu.appsearch.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener,
        View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "ZoomImageView";
    /**
     * Per-drag flags for whether each axis may move. constrainTranslate corrects only the allowed
     * axes.
     */
    private boolean verticalAllowed;
    private boolean horizontalAllowed;
    /**
     * Pointer count of the previous event. A change resets the drag, so adding or lifting a finger
     * does not make the image jump to the new average focus.
     */
    private int lastPointerCount;
    private boolean dragStarted;
    private float lastFocusY;
    private float lastFocusX;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnTouchListener(this);
    }

    public void setGestureDetector(GestureDetector detector) {
        gestureDetector = detector;
    }

    private float baseScale = 1.0f; // 图片完整显示在视图内时的缩放比例
    /**
     * Scratch buffer for getScale, reused on every call.
     */
    private final float[] matrixValues = new float[9];
    /**
     * Fitting runs once. This stays true until a layout happens while a drawable is set.
     */
    private boolean firstLayout = true;

    private ScaleGestureDetector scaleDetector = null;
    private final Matrix imageMatrix = new Matrix();

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = getScale();
        // 缩放因子
        float scaleFactor = detector.getScaleFactor();
        if (getDrawable() == null) {
            return true;
        }

        // The zoom applies when the image is at most 4x and the factor is at least 0.5, or when it
        // is at or above the fitted scale and not growing. The factor is then clamped. At scale
        // 3.5 with factor 1.2 the product 4.2 exceeds 4, so the factor becomes 4 / 3.5 ≈ 1.143 and
        // the result is exactly 4.
        if ((scale <= 4.0f && scaleFactor >= 0.5f) || (scale >= baseScale && scaleFactor <= 1.0f)) {
            // 让缩放范围控制在0.5 ~ 4倍
            if (scaleFactor * scale < 0.5f) { // 最小缩放到原来的0.5倍
                scaleFactor = 0.5f / scale;
            }
            if (scaleFactor * scale > 4.0f) { // 最大放大到原来的4倍
                scaleFactor = 4.0f / scale;
            }

            // 缩放，中心点为手指中心点。
            imageMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(),
                    detector.getFocusY());

            // Re-aligns or re-centers after the zoom, before the matrix is applied.
            centerImage();
            setImageMatrix(imageMatrix);
        }
        return true;
    }

    /**
     * Platform scaled touch slop, compared with the focus travel before a drag begins.
     */
    private double touchSlop;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detectors see every event first. The method always returns true, so this view
        // consumes the whole gesture.
        scaleDetector.onTouchEvent(event);
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        int count = event.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        // Focus is the average of all pointers. With fingers at x 100 and 300 the focus x is 200,
        // so a two-finger pan moves by the midpoint.
        x /= count;
        y /= count;

        if (count != lastPointerCount) {
            dragStarted = false;
            lastFocusX = x;
            lastFocusY = y;
        }
        lastPointerCount = count;

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            RectF imageRect = getMatrixRectF();

            // On down, the parent is kept from taking the gesture only while the image spills past
            // both the left and right edges.
            if ((imageRect.width() > getWidth() || imageRect.height() > getHeight())
                    && imageRect.left < 0 && imageRect.right > getWidth()) {
                // 不让父view拦截触摸事件
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            break;

        case MotionEvent.ACTION_MOVE:
            float dx = x - lastFocusX;
            float dy = y - lastFocusY;
            RectF rect = getMatrixRectF();
            if (rect.width() > getWidth() || rect.height() > getHeight()) {

                // At the left edge only a leftward drag is kept here, and at the right edge only a
                // rightward one. A drag the other way past an edge can still be taken by the
                // parent.
                if (rect.left < 0 && rect.right > getWidth()) {
                    // 图片左右两侧都超出视图
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else if (rect.left == 0 && dx < 0) {
                    // 左边界对齐，向左拖动
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else if (rect.right == getWidth() && dx > 0) {
                    // 右边界对齐，向右拖动
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }

            // Once past the slop, dragStarted stays true until the pointer count changes.
            if (!dragStarted) {
                dragStarted = isDragBeyondSlop(dx, dy);
            }

            if (dragStarted && getDrawable() != null) {
                float dX;
                float dY;

                verticalAllowed = true;
                horizontalAllowed = true;
                // 完全不让图片水平拖动
                if (rect.width() < getWidth()) {
                    dX = 0;
                    horizontalAllowed = false;
                } else {
                    dX = dx;
                }
                // 完全不让图片垂直拖动
                if (rect.height() < getHeight()) {
                    dY = 0;
                    verticalAllowed = false;
                } else {
                    dY = dy;
                }

                // Axes where the image is smaller than the view get no translation and no edge
                // correction.
                imageMatrix.postTranslate(dX, dY);
                constrainTranslate();
                setImageMatrix(imageMatrix);

            }

            lastFocusX = x;
            lastFocusY = y;
            break;

        // Resetting the count makes the next event start a fresh drag.
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            lastPointerCount = 0;
            break;
        }

        return true;
    }

    // 方法：将图像约束在可视区域内
    // 如果图像填充了整个视图，它不可以从边缘滑开，否则就要滑到边上去。
    private void constrainTranslate() {
        // Later checks override earlier ones on the same axis, bottom after top and right after
        // left. For an image wider than the view, left 20 gives dx -20, which pins it to the left
        // edge.
        RectF rect = getMatrixRectF();
        float viewportWidth = getWidth();
        float viewportHeight = getHeight();
        float dy = 0, dx = 0;
        if (rect.top > 0 && verticalAllowed) {
            dy = -rect.top;
        }
        if (rect.bottom < viewportHeight && verticalAllowed) {
            dy = viewportHeight - rect.bottom;
        }
        if (rect.left > 0 && horizontalAllowed) {
            dx = -rect.left;
        }
        if (rect.right < viewportWidth && horizontalAllowed) {
            dx = viewportWidth - rect.right;
        }
        imageMatrix.postTranslate(dx, dy);
    }

    /**
     * Euclidean distance, so dx 3 and dy 4 give 5, which is compared against touchSlop.
     */
    private boolean isDragBeyondSlop(float dx, float dy) {
        double drag = Math.sqrt(dx * dx + dy * dy);
        return drag >= touchSlop;
    }

    /**
     * Reads the X scale entry. Only postScale and postTranslate are applied to this matrix here,
     * so that entry equals the current zoom.
     */
    public final float getScale() {
        imageMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is tied to attachment, so fitting runs once the view has its size.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Without a drawable this returns with firstLayout still true, so fitting is retried on a
        // later layout.
        if (firstLayout) {
            Drawable d = getDrawable();
            if (d == null) {
                return;
            }
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            int imageWidth = d.getIntrinsicWidth();
            int imageHeight = d.getIntrinsicHeight();
            // 使图片按比例适配视图大小的缩放比例
            float scale = 1.0f;

            // The scale follows the limiting side. A 1080 × 1920 view with a 2160 × 1000 image is
            // wider only, giving 0.5. An image smaller on both sides is enlarged by the smaller
            // ratio. When one side equals the view and the other fits, the scale stays 1.
            if (imageWidth > viewWidth && imageHeight <= viewHeight) {
                scale = 1.0f * viewWidth / imageWidth;
            }
            if (imageHeight > viewHeight && imageWidth <= viewWidth) {
                scale = 1.0f * viewHeight / imageHeight;
            }
            if (imageWidth > viewWidth && imageHeight > viewHeight) {
                scale =
                        Math.min(1.0f * viewWidth / imageWidth, 1.0f * viewHeight / imageHeight);
            }
            if (imageWidth < viewWidth && imageHeight < viewHeight) {
                scale =
                        Math.min(1.0f * viewWidth / imageWidth, 1.0f * viewHeight / imageHeight);
            }
            // onScale compares against this fitted scale. Centering at scale 1 first and then
            // scaling about the view center keeps the image centered.
            baseScale = scale;
            // 平移到图片中心
            imageMatrix.postTranslate((viewWidth - imageWidth) / 2,
                    (viewHeight - imageHeight) / 2);
            // 缩放
            imageMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
            setImageMatrix(imageMatrix);

            firstLayout = false;
        }
    }

    /**
     * Axes at least as large as the view are pulled back to the nearest edge. Smaller axes are
     * centered, and that replaces the edge result.
     */
    private void centerImage() {
        RectF rect = getMatrixRectF();
        float dy = 0, dx = 0;

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // 边对齐
        if (rect.width() >= viewWidth) {
            if (rect.left > 0) {
                dx = -rect.left;
            }
            if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
        }

        if (rect.height() >= viewHeight) {
            if (rect.top > 0) {
                dy = -rect.top;
            }
            if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
        }

        // 居中
        if (rect.width() < viewWidth) {
            // Moves the rect's center to the view's center. With view width 1080 and a rect from
            // 100 to 700, dx = 540 − 700 + 300 = 140, so the rect moves to 240–840, centered on
            // 540.
            dx = viewWidth * 0.5f - rect.right + 0.5f * rect.width();
        }
        if (rect.height() < viewHeight) {
            dy = viewHeight * 0.5f - rect.bottom + 0.5f * rect.height();
        }
        imageMatrix.postTranslate(dx, dy);
    }

    /**
     * 根据当前图片的Matrix获得图片的范围
     */
    private RectF getMatrixRectF() {
        // Maps the drawable's intrinsic bounds through the current matrix. Without a drawable it
        // returns an empty rect at the origin, so the size checks in onTouch see zero.
        Matrix matrix = imageMatrix;
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (null != d) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

}
