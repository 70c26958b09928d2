/*
 * Layout that reports its lifecycle to an optional CardRecyclerListener from CardRelativeLayout.
 * Temporary and full detach send attach and detach events, while window focus, visibility and
 * app-local screen on/off broadcasts send active and inactive events. The windowActive flag
 * follows the latest of these events and gates only the screen-on callback. The broadcast receiver
 * is registered on attach to the window and unregistered on detach, so it hears broadcasts only
 * while attached.
 */
package com.baidu.appsearch.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

@Deprecated
public class CardLinearLayout extends LinearLayout{
    /**
     * Set true on attach, on the end of a temporary detach, on focus gain and on becoming visible;
     * set false on the opposite events.
     */
    private boolean windowActive;
    protected CardRelativeLayout.CardRecyclerListener cardRecyclerListener;
    
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Screen off always reports inactive, whatever windowActive holds.
            if (action.equals("com.baidu.appsearch.action.SCREEN_OFF")) {
                if (cardRecyclerListener != null) {
                    cardRecyclerListener.onInactive();
                }
            } else if (action.equals("com.baidu.appsearch.action.SCREEN_ON")) {
                // Screen on reports active only if the last lifecycle event left the view active,
                // so a hidden or unfocused card stays inactive.
                if (windowActive && cardRecyclerListener != null) {
                    cardRecyclerListener.onActive();
                }
            }
        }
    };

    public CardLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCardRecyclerListener(CardRelativeLayout.CardRecyclerListener listener) {
        cardRecyclerListener = listener;
    }

    public CardRelativeLayout.CardRecyclerListener getCardRecyclerListener() {
        return cardRecyclerListener;
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        // onAttach is sent only here, not from onAttachedToWindow.
        windowActive = true;
        if (cardRecyclerListener != null) {
            cardRecyclerListener.onAttach();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        windowActive = false;
        if (cardRecyclerListener != null) {
            cardRecyclerListener.onDetach();
        }
        
        // This pairs with the registration in onAttachedToWindow and removes the receiver, which
        // refers to this view, from the process-wide local broadcast manager.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(screenReceiver);
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        windowActive = false;
        if (cardRecyclerListener != null) {
            cardRecyclerListener.onDetach();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        windowActive = true;
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.baidu.appsearch.action.SCREEN_OFF");
        filter.addAction("com.baidu.appsearch.action.SCREEN_ON");
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(screenReceiver, filter);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateVisibility(visibility);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Every focus change is forwarded, even when the state has not changed.
        if (hasWindowFocus) {
            windowActive = true;
            if (cardRecyclerListener != null) {
                cardRecyclerListener.onActive();
            }
        } else {
            windowActive = false;
            if (cardRecyclerListener != null) {
                cardRecyclerListener.onInactive();
            }
        }
    }
    
    private void updateVisibility(int visibility) {
        // Both INVISIBLE and GONE count as inactive; VISIBLE reports active even without window
        // focus.
        if (visibility != View.VISIBLE) {
            windowActive = false;
            if (cardRecyclerListener != null) {
                cardRecyclerListener.onInactive();
            }
        } else {
            windowActive = true;
            if (cardRecyclerListener != null) {
                cardRecyclerListener.onActive();
            }
        }
    }
}
