package com.baidu.appsearch.distribute;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * 图片在屏幕上的位置与大小：measure记录来源图片，measureWithContext算出目标图片从来源处展开所需的
 * 中心点、平移与缩放
 */
public class ImageViewLocation implements Serializable {

    private int left;
    private int top;
    private int width;
    private int height;

    public float centerX;
    public float centerY;
    public float offsetX;
    public float offsetY;
    public float scaleX;
    public float scaleY;

    /**
     * 记录来源图片的位置与大小
     * @return 是否测量成功
     */
    public boolean measure(ImageView view) {
        // A view that has not been laid out has zero size. Refuse it, since its size later becomes
        // a scale numerator.
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        left = location[0];
        top = location[1];
        width = view.getWidth();
        height = view.getHeight();
        return true;
    }

    /**
     * 算出目标图片覆盖来源图片所需的变换
     * @return 是否可以执行动画
     */
    public boolean measureWithContext(ImageView target, Context context) {
        // A zero source size means measure never succeeded. A zero target size would divide by
        // zero.
        if (target == null || width == 0 || height == 0 || target.getWidth() == 0 || target.getHeight() == 0) {
            return false;
        }
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        // A pivot of 0,0 scales from the target's top-left corner.
        centerX = 0;
        centerY = 0;
        // Example: source 100x50 and target 200x200 give scaleX 0.5 and scaleY 0.25.
        scaleX = (float) width / target.getWidth();
        scaleY = (float) height / target.getHeight();
        // These are screen-coordinate differences. For example, a source at (40,300) and a target
        // at (0,100) give offsetX 40 and offsetY 200.
        offsetX = left - location[0];
        offsetY = top - location[1];
        return true;
    }
}
