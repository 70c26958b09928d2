/*
 * Adds a full-size overlay view to ColorfulProgressBar, whose background is layer 3 of the
 * inherited layerDrawable. setExtendedVisible switches that background between Drawable level 0
 * and level 10000, the maximum. The overlay is created only outside the layout editor, so there it
 * stays null.
 */
package com.baidu.appsearch.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.appsearch.ui.ColorfulProgressBar;

/**
 * 在进度条上叠加一层扩展视图，可通过 {@link #setExtendedVisible(boolean)} 显示特殊颜色。
 */
public class ExtendedColorfulProgressBar extends ColorfulProgressBar {
    
    private View extendedView;

    public ExtendedColorfulProgressBar(Context context) {
        super(context, null);
        updateDrawables();
    }

    public ExtendedColorfulProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateDrawables();
    }
    
    /**
     * Runs after the superclass constructor, so layerDrawable must already be set for the overlay
     * to get its layer.
     */
    private void updateDrawables() {
        if (isInEditMode()) {
            return;
        }

        extendedView = new View(getContext());
        extendedView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        if (layerDrawable != null) {
            extendedView.setBackgroundDrawable(layerDrawable.getDrawable(3));
        }
        // If layerDrawable is null, the background set just above is skipped, so this call
        // needs a background to be present already.
        extendedView.getBackground().setLevel(0);
        this.addView(extendedView);        
    }
    
    public void setExtendedVisible(boolean visible) {
        if (visible) {
            extendedView.getBackground().setLevel(10000);
        } else {
            // The level is reset only when it isn't already 0.
            if (extendedView.getBackground().getLevel() != 0) {
                extendedView.getBackground().setLevel(0);
            }
        }
    }

    /**
     * 重载父类
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding the bar also returns the overlay to level 0, so it starts off when the bar is
        // shown again.
        if(visibility==View.GONE ){  
            if(layerDrawable != null){
                extendedView.getBackground().setLevel(0);
            }
        }
    }
}
