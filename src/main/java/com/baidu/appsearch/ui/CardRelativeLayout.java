/*
 * A RelativeLayout that turns window attach and detach, temporary detach, visibility and
 * window-focus callbacks into calls on two optional listeners. A CardRecyclerListener hears
 * attach/detach and active/inactive, and a DownloadListener2 is told to start or stop. The
 * attached flag is state shared by all these callbacks, and only the screen receiver reads it, so
 * a SCREEN_ON broadcast reactivates the card only if the last callback left it showing. The screen
 * receiver is registered with the application-wide LocalBroadcastManager in both attach paths and
 * unregistered in both detach paths, so its lifetime follows the view's window lifecycle. A third
 * listener receives drawable-state changes.
 */
package com.baidu.appsearch.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * attached 确定当前的card是否是显示的，非原子操作，<br>
 * onAttachedToWindow==>setFocus==>setVisibility可能会有时间差<br>
 * 所以不能完全反映当前状态
 */
@Deprecated
public class CardRelativeLayout extends RelativeLayout {
    private static final String TAG = "CardRelativeLayout";

    /**
     * Set true by attach, finishing a temporary detach, gaining window focus and becoming visible,
     * and false by the opposite events. Only screenReceiver reads it, to decide whether SCREEN_ON
     * may call onActive.
     */
    private boolean attached;

    /**
     * Every listener is optional: each dispatch checks for null, so an unset listener simply
     * receives nothing.
     */
    private CardRecyclerListener cardRecyclerListener;
    private DownloadListener2 downloadListener;

    private OnDrawableStateChangeListener drawableStateListener;

    public CardRelativeLayout(Context context) {
        super(context);
    }

    public CardRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCardRecyclerListener(CardRecyclerListener cardRecyclerListener) {
        this.cardRecyclerListener = cardRecyclerListener;
    }

    /**
     * Counterpart of onStartTemporaryDetach: the screen receiver it removed is registered again here.
     */
    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();

        // onAttach is called only from this path; the detach side calls onDetach from both
        // onStartTemporaryDetach and onDetachedFromWindow.
        this.attached = true;
        if (cardRecyclerListener != null) {
            cardRecyclerListener.onAttach();
        }
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction("com.baidu.appsearch.action.SCREEN_OFF");
        screenFilter.addAction("com.baidu.appsearch.action.SCREEN_ON");
        // Both registration and unregistration go through the instance for the application
        // context, so they address the same manager whatever activity context the view was built
        // with.
        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).registerReceiver(screenReceiver, screenFilter);

        // The screen receiver is already registered before start is dispatched, so a screen change
        // from then on reaches the card.
        dispatchStart();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A full detach is handled like a temporary one: the flag is cleared, onDetach is called,
        // broadcasts stop arriving and downloads are told to stop.
        super.onDetachedFromWindow();
        attached = false;
        if (cardRecyclerListener != null) {
            cardRecyclerListener.onDetach();
        }
        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).unregisterReceiver(screenReceiver);

        dispatchStop();

    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        // While temporarily detached, for example during a list's view recycling, the card neither
        // receives screen broadcasts nor counts as attached.
        this.attached = false;
        if (cardRecyclerListener != null) {
            cardRecyclerListener.onDetach();
        }
        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).unregisterReceiver(screenReceiver);

        dispatchStop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction("com.baidu.appsearch.action.SCREEN_OFF");
        screenFilter.addAction("com.baidu.appsearch.action.SCREEN_ON");
        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).registerReceiver(screenReceiver, screenFilter);

        dispatchStart();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The visibility passed is that of changedView, which may be an ancestor, so hiding a
        // parent also deactivates this card.
        handleVisibility(visibility);
    }

    @Override
    public void onWindowFocusChanged(boolean isFocus) {
        super.onWindowFocusChanged(isFocus);
        // Window focus toggles only active/inactive and leaves the download listener alone. For
        // example, a dialog taking focus over the activity produces onInactive without onStop.
        if (isFocus) {
            this.attached = true;
            if (cardRecyclerListener != null) {
                cardRecyclerListener.onActive();
            }
        } else {
            this.attached = false;
            if (cardRecyclerListener != null) {
                cardRecyclerListener.onInactive();
            }
        }

    }

    public void setOnDrawableStateChangeListener(OnDrawableStateChangeListener l) {
        this.drawableStateListener = l;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (drawableStateListener != null) {
            drawableStateListener.onDrawableStateChanged(this, getDrawableState());
        }
    }

    /**
     * 内部使用，处理可见性变化
     */
    private void handleVisibility(int visibility) {
        // INVISIBLE and GONE are both treated as hidden. No de-duplication is done, so an attach
        // followed by a VISIBLE change calls onStart twice in a row.
        if (visibility != View.VISIBLE) {
            this.attached = false;
            if (cardRecyclerListener != null) {
                cardRecyclerListener.onInactive();
            }

            dispatchStop();
        } else {
            this.attached = true;
            if (cardRecyclerListener != null) {
                cardRecyclerListener.onActive();
            }

            dispatchStart();
        }
    }

    // 监听屏幕亮灭的广播
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // SCREEN_OFF deactivates regardless of state. SCREEN_ON reactivates only while
            // attached is true, so a card that was hidden or unfocused before the screen went off
            // stays inactive.
            if (action.equals("com.baidu.appsearch.action.SCREEN_OFF")) {
                if (cardRecyclerListener != null) {
                    cardRecyclerListener.onInactive();
                }
            } else if (action.equals("com.baidu.appsearch.action.SCREEN_ON")) {
                if (attached && cardRecyclerListener != null) {
                    cardRecyclerListener.onActive();
                }
            }
        }
    };

    public void setDownloadListener(DownloadListener2 downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * Called from the attach and visibility paths; a DownloadListener2 must tolerate repeated
     * onStart or onStop calls.
     */
    private void dispatchStart() {
        if (downloadListener != null) {
            downloadListener.onStart();
        }
    }

    private void dispatchStop() {
        if (downloadListener != null) {
            downloadListener.onStop();
        }
    }

    /**
     * onActive/onInactive come from focus, visibility and screen broadcasts; onAttach/onDetach
     * come from the attach and detach callbacks.
     */
    public interface CardRecyclerListener {
        public void onActive();

        public void onInactive();

        public void onAttach();

        public void onDetach();
    }

    public interface OnDrawableStateChangeListener {
        void onDrawableStateChanged(View self, int[] drawableState);
    }

    public interface DownloadListener2 {
        public void onStart();

        public void onStop();
    }
}
