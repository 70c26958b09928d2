package com.baidu.sowhat.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、单指拖动的图片；原始缩放比例由调用方给出（如长图按屏宽铺满）
 */
public class PinchImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

    private final Matrix imageMatrix = new Matrix();
    /**
     * Scratch buffer; getValues refills it before each read.
     */
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    /**
     * Lower limit for zooming out; it stays 1 until setOriginalScale is called.
     */
    private float originalScale = 1f;
    private float lastX;
    private float lastY;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    /** 以该比例显示图片，作为缩放的下限 */
    public void setOriginalScale(float scale) {
        originalScale = scale;
        // MATRIX makes setImageMatrix take effect and turns on the touch handling below.
        setScaleType(ScaleType.MATRIX);
        // setScale drops any earlier zoom and pan.
        imageMatrix.setScale(scale, scale);
        setImageMatrix(imageMatrix);
    }

    /** 把图片左上角移到 (x, y) */
    public void moveTo(float x, float y) {
        imageMatrix.getValues(values);
        // Moves by the difference between the target and the current translation, so the scale
        // stays as it is.
        imageMatrix.postTranslate(x - values[Matrix.MTRANS_X], y - values[Matrix.MTRANS_Y]);
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until setOriginalScale is called, touches are handled as by a normal ImageView.
        if (getScaleType() != ScaleType.MATRIX) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The last position is updated on every move, so a drag that resumes after a pinch
                // starts from the latest point.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(imageMatrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // Always consumes the event, so the rest of the gesture keeps coming here.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        imageMatrix.getValues(values);
        float factor = detector.getScaleFactor();
        // The factor is clamped so the scale never drops below originalScale. Example: scale 2,
        // originalScale 1 and factor 0.4 would give 0.8, so the factor becomes 0.5 and the scale
        // ends at exactly 1. There is no upper limit.
        if (values[Matrix.MSCALE_X] * factor < originalScale) {
            factor = originalScale / values[Matrix.MSCALE_X];
        }
        imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        setImageMatrix(imageMatrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on to call onScale.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
