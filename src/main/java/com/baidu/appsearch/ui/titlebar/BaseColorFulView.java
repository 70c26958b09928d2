/*
 * Abstract base for plain views that passes each of the three standard constructors straight to
 * View and adds no state or behaviour of its own.
 */
package com.baidu.appsearch.ui.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class BaseColorFulView extends View {
    public BaseColorFulView(Context context) {
        super(context);
    }

    public BaseColorFulView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseColorFulView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
