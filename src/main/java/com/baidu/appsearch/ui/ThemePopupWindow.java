/*
 * Popup with a theme button and an up or down arrow that works out its position next to an anchor,
 * above it or below it. The constructor inflates and measures the content so its size is known
 * before the popup appears. showAbove and showBelow only store the gravity and offsets and pick
 * which arrow is visible; the caller reads them through the getters when it shows the popup.
 */
package com.baidu.appsearch.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;

public class ThemePopupWindow extends PopupWindow {

    private TextView themeButton;

    private ImageView arrowUp;

    private ImageView arrowDown;

    private int gravity = Gravity.START;

    private int xOffset = 0;
    private int yOffset = 0;
    private int arrowMargin = 0;

    public ThemePopupWindow(Context context) {
        super(context);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // Unlike the detail popup this one is focusable, so it takes focus while open.
        setFocusable(true);
        // A transparent background is set so the popup draws only its layout.
        setBackgroundDrawable(new ColorDrawable(0));

        View layout = LayoutInflater.from(context).inflate(CardStoreResources.Layout.popup_window_theme, null, false);
        arrowUp = (ImageView) layout.findViewById(CardStoreResources.Id.pw_theme_arrow_up);
        arrowDown = (ImageView) layout.findViewById(CardStoreResources.Id.pw_theme_arrow_down);
        themeButton = (TextView) layout.findViewById(CardStoreResources.Id.pw_theme_btn);
        setContentView(layout);
        // Measuring at once gives the measured width and height that showAbove and showBelow use.
        getContentView().measure(toMeasureSpec(getWidth()), toMeasureSpec(getHeight()));
    }

    private static int toMeasureSpec(int size) {
        int mode = size == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY;
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(size), mode);
    }

    public int getGravity() {
        return gravity;
    }

    public int getXOffset() {
        return xOffset;
    }

    public int getYOffset() {
        return yOffset;
    }

    /**
     * The margin is added to xOffset, so it must be set before showAbove or showBelow is called.
     */
    public void setArrowMargin(int margin) {
        arrowMargin = margin;
    }

    public void setOnThemeClickListener(View.OnClickListener l) {
        themeButton.setOnClickListener(l);
    }

    /**
     * Changes the alpha of the given window, so it can be used to dim the screen behind the popup;
     * the attributes are set back on the window so the change applies.
     */
    public void setWindowAlpha(Window window, float alpha) {
        WindowManager.LayoutParams param = window.getAttributes();
        param.alpha = alpha;
        window.setAttributes(param);
    }

    /**
     * Right edges line up as in showBelow, and yOffset lifts the popup by its own height plus the
     * anchor's. For example content 120 high and an anchor 48 high give -168, which puts the popup
     * above the anchor when offsets are measured from the anchor's bottom edge; the arrow then
     * points down.
     */
    public void showAbove(View anchor) {
        gravity = Gravity.START;
        xOffset = anchor.getWidth() - getContentView().getMeasuredWidth() + arrowMargin;
        yOffset = - (getContentView().getMeasuredHeight() + anchor.getHeight()); 
        setArrowDown(true);
    }

    /**
     * The popup sits just under the anchor with no vertical offset, and the arrow points up.
     */
    public void showBelow(View anchor) {
        gravity = Gravity.START;
        xOffset = anchor.getWidth() - getContentView().getMeasuredWidth() + arrowMargin;
        yOffset = 0;
        setArrowDown(false);
    }

    private void setArrowDown(boolean isDown) {
        if (isDown) {
            arrowUp.setVisibility(View.GONE);
            arrowDown.setVisibility(View.VISIBLE);
        } else {
            arrowUp.setVisibility(View.VISIBLE);
            arrowDown.setVisibility(View.GONE);
        }
    }

}
