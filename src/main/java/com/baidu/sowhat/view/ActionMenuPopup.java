/*
 * Builds a transparent, wrap-sized popup from an inflated menu layout and measures it once in the
 * constructor, so its measured size is known before it is shown. showNearView picks a side from
 * the anchor's on-screen position, and alignAbove or alignBelow turn that choice into a gravity
 * and x/y offsets. Nothing here shows the window: callers read the stored values back through the
 * getters and show the popup themselves.
 */
package com.baidu.sowhat.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;

public class ActionMenuPopup extends PopupWindow {

    // attr for menu button gravity
    private int gravity = Gravity.START;
    // attr for menu xyoffset
    private int xOffset = 0, yOffset = 0;
    /**
     * Added to every computed xOffset; nothing in this class assigns it, so it keeps its initial
     * value of 0.
     */
    private int baseXOffset = 0;
    /**
     * The only control in the inflated layout that gets a listener here, through
     * setThemeClickListener.
     */
    private TextView themeButton;

    public ActionMenuPopup(Context context) {
        super(context);
        setHeight(LayoutParams.WRAP_CONTENT);
        setWidth(LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = LayoutInflater.from(context);
        //  include layout: dynamic menu
        View view = inflater.inflate(AppResources.Layout2.popup_window_dynamic,
                null, false);
        themeButton = (TextView)view.findViewById(AppResources.Id.pw_theme_btn);

        setContentView(view);
        // Measuring now fills in getMeasuredWidth and getMeasuredHeight, which the align methods
        // need before the window has been laid out.
        getContentView().measure(toMeasureSpec(getWidth()), toMeasureSpec(getHeight()));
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

    public void setThemeClickListener(View.OnClickListener listener) {
        themeButton.setOnClickListener(listener);
    }

    /**
     * Both offsets assume the popup starts at the anchor's bottom-left. With a 100x40 anchor and a
     * 160x120 popup, xOffset is 100-160 = -60, which lines up the right edges, and yOffset is
     * -(120+40) = -160, which puts the popup right above the anchor.
     */
    public void alignAbove(View other) {
        gravity = Gravity.START;
        xOffset = other.getWidth() - getContentView().getMeasuredWidth() + baseXOffset;
        yOffset = -(getContentView().getMeasuredHeight()+other.getHeight());
    }

    /**
     * Same right-edge x alignment as alignAbove, but yOffset 0 leaves the popup directly under the
     * anchor.
     */
    public void alignBelow(View other) {
        gravity = Gravity.START;
        xOffset = other.getWidth() - getContentView().getMeasuredWidth() + baseXOffset;
        yOffset = 0;
    }

    public void showNearView(Context context, View other) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // On a 1920-pixel-tall display the split line is 1536, so only anchors whose top edge lies
        // in the lowest fifth get the popup above them.
        final int splitLine = wm.getDefaultDisplay().getHeight()*4/5;

        int[] location = new int[2];
        other.getLocationOnScreen(location);
        if (location[1] > splitLine) {
            alignAbove(other);
        } else {
            alignBelow(other);
        }
    }

    /**
     * WRAP_CONTENT becomes UNSPECIFIED so the content takes its natural size; any other dimension
     * becomes an EXACTLY spec.
     */
    private static int toMeasureSpec(int dim) {
        boolean exactly = dim != LayoutParams.WRAP_CONTENT;
        int spec = exactly ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED;
        return MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(dim), spec);
    }
}
