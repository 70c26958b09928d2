/*
 * Drop-down list for choosing a rank type, shown under an anchor view. The constructor builds a
 * vertical stack with one text row per type and a divider between rows, highlights the row that
 * matches the current selection, and measures the content. Tapping a row dismisses the popup and
 * notifies the listener only when the choice differs from the current one. showIfAnchorVisible
 * shows the popup only while the anchor's top-left corner lies inside the screen size recorded at
 * construction.
 */
package com.baidu.sowhat.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;

/**
 * 排行类型选择pop
 */
public class RankTypePopupWindow extends PopupWindow {

    private Context context;
    private String selectedType;
    /**
     * Display order of the rows. Strings are compared by content, so duplicate entries would all
     * be highlighted together.
     */
    private ArrayList<String> types;
    /**
     * May be null; clicks then only dismiss.
     */
    private GroupSubTabListener listener;
    private View anchor;
    /**
     * Captured once in the constructor, so rotating the screen afterwards does not update them.
     */
    private int screenHeight, screenWidth;

    public RankTypePopupWindow(View anchor, String selectedType, ArrayList<String> types) {
        super();
        // With no anchor, no selection, or fewer than two types, construction stops here: the
        // popup has no content, and anchor stays null, so showIfAnchorVisible returns at once.
        if (anchor==null || TextUtils.isEmpty(selectedType) || types==null || types.size()<=1) {
            return;
        }

        context = anchor.getContext();
        this.anchor = anchor;
        this.selectedType = selectedType;
        this.types = types;

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(layoutParams);
        // Right padding of 13dp sits outside the rows. The row width of 64dp is set in addItems.
        container.setPadding(0, 0, Utility.UiUtility.dip2px(context, 13f), 0);
        addItems(container);
        setContentView(container);
        screenHeight = Utility.UiUtility.getScreenHeight(context);
        screenWidth = Utility.UiUtility.getScreenWidth(context);
        // Measuring here makes the content's measured size available before the popup is shown.
        getContentView().measure(toMeasureSpec(getWidth()), toMeasureSpec(getHeight()));
    }

    /**
     * Every row is 64x31dp. Background choice depends on position: with three types the rows get
     * top, mid and bottom backgrounds; with two there is only top and bottom.
     */
    private void addItems(LinearLayout container) {
        int itemWidth = Utility.UiUtility.dip2px(context, 64f);
        int itemHeight = Utility.UiUtility.dip2px(context, 31f);

        for (int i=0; i<types.size(); i++) {
            TextView textView = new TextView(context);
            if (i == 0) {
                textView.setBackgroundResource(CardStoreResources.DividerResources.selector_rank_type_top_bg);
            } else if (i == types.size()-1) {
                textView.setBackgroundResource(CardStoreResources.DividerResources.selector_rank_type_bot_bg);
            } else {
                textView.setBackgroundResource(CardStoreResources.DividerResources.selector_rank_type_mid_bg);
            }

            final String type = types.get(i);
            textView.setText(type);
            textView.setWidth(itemWidth);
            textView.setHeight(itemHeight);
            textView.setGravity(Gravity.CENTER);
            // Matches by content with TextUtils.equals, so a selection that is not in the list
            // leaves every row in the normal color.
            if (TextUtils.equals(selectedType, type)) {
                textView.setTextColor(context.getResources().getColor(Utility.UiUtility.getAttrResId(context,
                        CardStoreResources.AttrResources.custom_attr_rank_type_pop_select_text_color)));
            } else {
                textView.setTextColor(context.getResources().getColor(Utility.UiUtility.getAttrResId(context,
                        CardStoreResources.AttrResources.custom_attr_rank_type_pop_normal_text_color)));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    // Dismissed before the callback, so the listener can open a new popup without
                    // this one still showing.
                    dismiss();
                    // Choosing the row that is already selected only closes the popup.
                    if (!TextUtils.equals(type, selectedType) && listener!=null) {
                        listener.onTypeSelected(type);
                    }
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            container.addView(textView);

            // Dividers are 1 pixel high and as wide as a row, and none is added after the last
            // row.
            if (i != types.size()-1) {
                // add divider
                View divider = new View(context);
                divider.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, 1));
                divider.setBackgroundColor(context.getResources().getColor(
                        CardStoreResources.ColorResources.group_detail_list_pop_divider));
                container.addView(divider);
            }

        }
    }

    /**
     * WRAP_CONTENT becomes UNSPECIFIED so the content takes its natural size; any other dimension
     * becomes an EXACTLY spec.
     */
    private int toMeasureSpec(int dim) {
        boolean exactly = dim != ViewGroup.LayoutParams.WRAP_CONTENT;
        int spec = exactly ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED;
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(dim), spec);
    }

    public void showIfAnchorVisible() {
        if (anchor == null) {
            return;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // Only the anchor's top-left corner is checked, so an anchor that is partly off screen but
        // still has its corner inside is still shown.
        if (x < 0 || y < 0 || x > screenWidth || y > screenHeight) {
            return;
        }
        // Zero offsets put the popup directly under the anchor, aligned to the anchor's left edge.
        showAsDropDown(anchor, 0, 0);
    }

    public void setOnTypeSelectedListener(GroupSubTabListener listener) {
        this.listener = listener;
    }

    /**
     * Called with the newly chosen type; it is never called for the type that was already
     * selected.
     */
    public interface GroupSubTabListener {
        void onTypeSelected(String type);
    }

}
