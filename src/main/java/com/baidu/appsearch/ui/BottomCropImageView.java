/*
 * Image view whose frame changes rebuild the image matrix so the drawable fills the view width and
 * its lower part stays visible, cropping any excess from the top.
 */
package com.baidu.appsearch.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BottomCropImageView extends ImageView{

    public BottomCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScaleType();
    }

    public BottomCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScaleType();
    }

    private void initScaleType(){
        // Matrix mode is required; otherwise the matrix built in setFrame is ignored when drawing.
        setScaleType(ScaleType.MATRIX);
    }
    
    // Scales the drawable to the view width, centers it horizontally and aligns it to the bottom.
    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Without a drawable there is no intrinsic size to scale from, so only the frame is set.
        if (getDrawable() == null) {
            return super.setFrame(l, t, r, b);
        }
        
        float width = r - l, drawableWidth = getDrawable().getIntrinsicWidth();
        float height = b - t, drawableHeight = getDrawable().getIntrinsicHeight();
        
        float fitScale = width / drawableWidth;
        Matrix m = getImageMatrix();
        
        m.setScale(fitScale, fitScale, 0, 0);
        // Example: a 400x300 view with a 200x200 drawable gives scale 2, x offset 0 and y offset
        // 300 - 400 = -100, so the top 100 pixels are cut off.
        m.postTranslate((width - (drawableWidth * fitScale)) / 2, height - (drawableHeight * fitScale));
        
        setImageMatrix(m);
        return super.setFrame(l, t, r, b);
    }

}
