package com.baidu.appsearch.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;

/**
 * 嵌在纵向列表中的横向滚动控件：横向拖动时不让父控件拦截触摸，并把滚动状态告诉监听者
 * （回调中的AbsListView为null）。
 */
public class SubHorizontalScrollView extends HorizontalScrollView {
    private AbsListView.OnScrollListener onScrollListener;

    public SubHorizontalScrollView(Context context) {
        super(context);
    }

    public SubHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                notifyState(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                notifyState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void notifyState(int state) {
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(null, state);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(null, 0, getChildCount(), getChildCount());
        }
    }
}
