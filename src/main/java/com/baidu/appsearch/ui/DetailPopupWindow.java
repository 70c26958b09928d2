/*
 * Popup that holds a detail button with an up or down arrow and computes where it should sit next
 * to an anchor view. The constructor inflates and measures the content at once so its size is
 * known before it is shown. positionAt stores the gravity and offsets, which the caller reads
 * through the getters for the actual show call.
 */
package com.baidu.appsearch.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;

public class DetailPopupWindow extends PopupWindow {

    private TextView themeButton;

    private ImageView arrowUp;

    private ImageView arrowDown;

    private int gravity = Gravity.START;

    private int xOffset = 0;
    private int yOffset = 0;
    private int arrowMargin = 0;

    public DetailPopupWindow(Context context) {
        super(context);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // Not focusable, so it does not take keys or focus from the window below, while touches
        // outside still reach it.
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable(0));

        View layout = LayoutInflater.from(context).inflate(CardStoreResources.Layout.popup_window_detail, null, false);
        arrowUp = (ImageView) layout.findViewById(CardStoreResources.Id.pw_theme_arrow_up);
        arrowDown = (ImageView) layout.findViewById(CardStoreResources.Id.pw_theme_arrow_down);

        themeButton = (TextView) layout.findViewById(CardStoreResources.Id.pw_theme_btn);
        setContentView(layout);
        // Measuring here gives getMeasuredWidth a value that positionAt can use before the popup
        // has ever been laid out.
        getContentView().measure(toMeasureSpec(getWidth()), toMeasureSpec(getHeight()));
    }

    /**
     * A WRAP_CONTENT size becomes an UNSPECIFIED spec, so the content picks its own size; any
     * other value is taken as an exact size.
     */
    private static int toMeasureSpec(int size) {
        int mode = size == ViewGroup.LayoutParams.WRAP_CONTENT ?
                View.MeasureSpec.UNSPECIFIED :
                View.MeasureSpec.EXACTLY;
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
     * Lines the popup's right edge up with the anchor's right edge. For example an anchor 300 wide
     * and content 200 wide give an xOffset of 100. arrowMargin has no setter here, so it stays 0.
     */
    public void positionAt(View anchor) {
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
