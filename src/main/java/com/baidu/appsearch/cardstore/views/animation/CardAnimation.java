package com.baidu.appsearch.cardstore.views.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

/**
 * 浮在页面上的动图层：attach后由start淡入显示，stop时移除
 */
public class CardAnimation {

    private final View layerView;

    public CardAnimation(View layerView) {
        this.layerView = layerView;
        // The layer starts INVISIBLE, so attaching it shows nothing until start is called.
        layerView.setVisibility(View.INVISIBLE);
    }

    public void attach(ViewGroup parent) {
        parent.addView(layerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void start() {
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        // Fades from transparent to opaque over 500 ms.
        fadeIn.setDuration(500);
        layerView.setVisibility(View.VISIBLE);
        layerView.startAnimation(fadeIn);
    }

    public void stop() {
        layerView.clearAnimation();
        // Calling stop before attach, or a second time, only clears the animation.
        if (layerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) layerView.getParent()).removeView(layerView);
        }
    }
}
