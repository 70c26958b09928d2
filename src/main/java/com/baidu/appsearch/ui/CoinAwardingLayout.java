/*
 * A RelativeLayout that reports BACK key releases to a listener. dispatchKeyEvent calls
 * notifyBackPressed on the ACTION_UP of KEYCODE_BACK and still passes the event on, so normal back
 * handling is not consumed. notifyBackPressed can also be called directly; it does nothing without
 * a listener.
 */
package com.baidu.appsearch.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

/**
 * 用于监听金币页面的返回键事件
 */
public class CoinAwardingLayout extends RelativeLayout {

    OnBackPressedListener backPressedListener;

    public CoinAwardingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoinAwardingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnBackPressedListener(OnBackPressedListener l) {
        backPressedListener = l;
    }

    public void notifyBackPressed() {
        if (backPressedListener != null) {
            backPressedListener.onBackPressed();
        }
    }

    public interface OnBackPressedListener {
        public void onBackPressed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key events routed through this view's hierarchy, meaning it or a child holds focus,
        // arrive here. The press itself (ACTION_DOWN) is ignored.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_UP) {
            notifyBackPressed();
        }
        return super.dispatchKeyEvent(event);
    }
}
