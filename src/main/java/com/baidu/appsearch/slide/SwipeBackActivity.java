package com.baidu.appsearch.slide;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.appsearch.BaseActivity;
import com.baidu.appsearch.slide.translucent.ActivityTranslucent;

/**
 * 可下滑关闭的Activity：页面内容放在SwipeDownLayout中，滑出屏幕后关闭页面。
 */
public abstract class SwipeBackActivity extends BaseActivity implements SwipeDownLayout.SwipeProgressListener {

    private SwipeDownLayout swipeLayout;

    /** 开始滑动后窗口转为透明，以便露出下面的页面 */
    private boolean translucent;

    /**
     * onPostCreate runs after setContentView, so the decor view already holds the page content.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ensureSwipeLayout();
    }

    private void ensureSwipeLayout() {
        // Makes this idempotent, so calling setSwipeGestureEnabled before onPostCreate does not
        // wrap the content twice.
        if (swipeLayout != null) {
            return;
        }
        swipeLayout = new SwipeDownLayout(this);
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        // The decor's first child is the window content. It is moved into the swipe layout so the
        // whole page slides.
        View content = decor.getChildAt(0);
        if (content != null) {
            decor.removeView(content);
            swipeLayout.addView(content);
        }
        decor.addView(swipeLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        swipeLayout.addSwipeProgressListener(this);
    }

    /**
     * 打开或关闭下滑关闭手势，默认打开
     */
    public void setSwipeGestureEnabled(boolean enabled) {
        ensureSwipeLayout();
        swipeLayout.setSwipeGestureEnable(enabled);
    }

    public SwipeDownLayout getSwipeLayout() {
        return swipeLayout;
    }

    @Override
    public void onProgress(float progress) {
        // The window is made translucent once, on the first nonzero progress.
        if (progress > 0 && !translucent) {
            translucent = true;
            ActivityTranslucent.makeTranslucent(this);
        }
        // Progress 1 means the page has slid fully out. isFinishing stops repeated reports from
        // finishing twice, and the zero transition skips the close animation.
        if (progress >= 1 && !isFinishing()) {
            finish();
            overridePendingTransition(0, 0);
        }
    }
}
