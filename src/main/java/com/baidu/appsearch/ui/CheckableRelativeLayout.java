/*
 * A RelativeLayout that behaves as a Checkable: after inflation it registers itself as its own
 * click listener. Each accepted click toggles the checked flag through an optional veto listener
 * and then forwards to the caller's click listener. The flag feeds onCreateDrawableState, so
 * selectors can style state_checked. Below API level N, rapid clicking is throttled: once more
 * than four clicks land within 2.1 s of the last accepted one, further clicks are dropped and a
 * hint toast appears at most once every 2.1 s.
 */
package com.baidu.appsearch.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import com.baidu.appsearch.resource.AppResource;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Instrumented
public class CheckableRelativeLayout extends RelativeLayout implements View.OnClickListener, Checkable {
    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
    private boolean checked;
    private OnCheckedChangeListener checkedChangeListener;
    private OnClickListener clickListener;
    private long lastClickTime;//上次的点击时间
    private int clickCount;//快速点击的计数
    private long lastToastTime;//上次toast的时间，快速点击5次以上才进行toast，并且2.1秒才toast一次，避免频繁弹toast

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Calling the super method bypasses the override below, so this layout's own onClick stays
        // registered with View, and any listener a caller supplies is only stored and invoked from
        // onClick.
        super.setOnClickListener(this);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so mergeDrawableStates has room to add state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (checked) {
            mergeDrawableStates(drawableState, CHECKED_STATE);
        }

        return drawableState;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The caller's listener is not handed to View; setting clickable keeps touches turning
        // into clicks that reach onClick.
        if (!isClickable()) {
            setClickable(true);
        }

        this.clickListener = l;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // The programmatic path: it neither consults nor notifies checkedChangeListener, so it
        // cannot be vetoed.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    /**
     * The click path: the listener sees the proposed value and returns false to veto, leaving both
     * the flag and the drawable state unchanged.
     */
    private void setCheckedInner(boolean checked) {
        if (this.checked != checked) {
            boolean allowed = true;

            if (checkedChangeListener != null) {
                allowed = checkedChangeListener.onCheckedChanged(this, checked);
            }

            if (allowed) {
                this.checked = checked;
                refreshDrawableState();
            }
        }
    }

    @Override
    public void onClick(View v) {
        XrayTraceInstrument.enterViewOnClick(this,v);
        // The burst throttle applies only below N; from N upward every click is accepted.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            if (System.currentTimeMillis() - lastClickTime < 2100L) {
                clickCount++;
                // clickCount resets once a click falls outside the window; while it is past 4, every
                // click within 2.1 s of the last accepted one is swallowed.
                if(clickCount > 4) {
                    if(System.currentTimeMillis() - lastToastTime > 2100L) {
                        lastToastTime = System.currentTimeMillis();
                        Utility.ToastUtils.showToast(getContext(), getContext().getResources().getString(AppResource.Strings.fast_click_tips), true);
                    }
                    XrayTraceInstrument.exitViewOnClick();
                    return;
                }
            } else {
                clickCount = 0;
            }
        }
        // Only accepted clicks move lastClickTime, so the 2.1 s window is measured from the last
        // click that got through.
        lastClickTime = System.currentTimeMillis();
        // The toggle happens before the caller's listener runs, so that listener already sees the
        // new state, or the old one if the toggle was vetoed.
        setCheckedInner(!checked);

        if (clickListener != null) {
            clickListener.onClick(v);
        }
        XrayTraceInstrument.exitViewOnClick();
    }

    /**
     * Return true to accept the change, false to keep the current state.
     */
    public interface OnCheckedChangeListener {

        boolean onCheckedChanged(CheckableRelativeLayout layout, boolean isChecked);
    }
}
