/*
 * Circular download button that inflates its layout in init, sizes the rotating progress indicator
 * from styled width and height attributes, and draws a light gray press highlight behind it. Touch
 * dispatch turns drawing on for the length of a press so onDraw runs, and restores the previous
 * setting when the press ends.
 */
package com.baidu.appsearch.download;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.baidu.appsearch.ab.AppResource;
import com.baidu.appsearch.lib.ui.CommonRotateProgress;
import com.baidu.appsearch.lib.ui.NoRequestLayoutTextView;

public class RoundDownloadView extends AbsDownloadView{
    public CommonRotateProgress rotateProgress;
    public NoRequestLayoutTextView actionText;
    public NoRequestLayoutTextView actionTextFirst;
    public NoRequestLayoutTextView actionTextSecond;
    /**
     * Size given to rotateProgress in onFinishInflate, taken from the libui_width and libui_height
     * attributes, or from dimension resources when those are absent.
     */
    protected int rectWidth;
    protected int rectHeight;
    private Paint paint;
    /**
     * The willNotDraw value from before the current press, restored on release or cancel.
     */
    private boolean savedWillNotDraw;

    public RoundDownloadView(Context context) {
        super(context);
    }

    public RoundDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        super.init(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            return;
        }
        inflater.inflate(AppResource.g.libui_common_circle_download_btn, this);
        int defaultWidth = this.context.getResources().getDimensionPixelSize(AppResource.d.libui_common_rotate_progress_rectangle_width);
        int defaultHeight = this.context.getResources().getDimensionPixelSize(AppResource.d.libui_common_rotate_progress_rectangle_height);
        //read styled
        TypedArray stylable = context.obtainStyledAttributes(attrs, AppResource.j.libui_RotateProgress);

        rectWidth = stylable.getDimensionPixelSize(AppResource.j.libui_RotateProgress_libui_width, defaultWidth);
        rectHeight = stylable.getDimensionPixelSize(AppResource.j.libui_RotateProgress_libui_height, defaultHeight);
        stylable.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.LTGRAY);
        paint.setStyle(Paint.Style.FILL);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        rotateProgress = (CommonRotateProgress) findViewById(AppResource.f.libui_app_action_image);
        actionText = (NoRequestLayoutTextView) findViewById(AppResource.f.libui_app_action_text);
        actionTextFirst = (NoRequestLayoutTextView) findViewById(AppResource.f.libui_app_action_text_first);
        actionTextSecond = (NoRequestLayoutTextView) findViewById(AppResource.f.libui_app_action_text_second);
        // The spinner starts hidden, and its layout params are overwritten with the computed
        // rectangle so the size in the inflated XML does not apply.
        rotateProgress.setShow(false);
        ViewGroup.LayoutParams lp = rotateProgress.getLayoutParams();
        lp.width = rectWidth;
        lp.height = rectHeight;
        rotateProgress.setLayoutParams(lp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a spinner at left 10, top 20, sized 40 by 40 pixels gives a circle centered at
        // (30, 40) with radius 20; super.onDraw runs afterwards.
        if (isPressed()) {
            canvas.drawCircle(rotateProgress.getLeft() + (rotateProgress.getWidth() / 2), rotateProgress.getTop() +
                    (rotateProgress.getHeight() / 2), rotateProgress.getWidth() / 2, paint);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ViewGroups skip onDraw by default, so drawing is enabled here for the press
                // highlight; invalidate requests the redraw that shows it.
                savedWillNotDraw = willNotDraw();
                invalidate();
                setWillNotDraw(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Redraws without the highlight, then puts back the drawing flag saved on
                // ACTION_DOWN.
                invalidate();
                setWillNotDraw(savedWillNotDraw);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
