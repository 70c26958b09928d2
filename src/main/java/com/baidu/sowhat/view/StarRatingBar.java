package com.baidu.sowhat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * 只用于展示的星级评分条（布局中以小号星星样式声明）
 */
public class StarRatingBar extends RatingBar {

    /**
     * Adds nothing to RatingBar; the look comes from the style given in the layout.
     */
    public StarRatingBar(Context context) {
        super(context);
    }

    public StarRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
