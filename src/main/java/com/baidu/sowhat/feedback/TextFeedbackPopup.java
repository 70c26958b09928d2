/*
 * A feedback popup using feedback_popup_view, with four reason items that all go through the base
 * reason handler. The fourth item's text is filled from a string template by setItem4Text, which
 * callers invoke after construction.
 */
package com.baidu.sowhat.feedback;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;

public class TextFeedbackPopup extends BaseFeedbackPopup {

    public TextFeedbackPopup(Activity activity, View anchorView) {
        super(activity, anchorView, CardStoreResources.Layout2.feedback_popup_view);
    }

    /**
     * Declared without an initializer on purpose: it is assigned in bindItemViews during the base
     * constructor, and an initializer here would run afterwards and overwrite it.
     */
    private TextView item4View;

    @Override
    public void bindItemViews() {
        TextView item1 = contentView.findViewById(CardStoreResources.Ids.tv_item1);
        TextView item2 = contentView.findViewById(CardStoreResources.Ids.tv_item2);
        TextView item3 = contentView.findViewById(CardStoreResources.Ids.tv_item3);
        item4View = contentView.findViewById(CardStoreResources.Ids.tv_item4);
        item1.setOnClickListener(itemClickListener);
        item2.setOnClickListener(itemClickListener);
        item3.setOnClickListener(itemClickListener);
        item4View.setOnClickListener(itemClickListener);
    }

    /**
     * Empty text hides the fourth item and makes it neither clickable nor focusable, while
     * INVISIBLE keeps its space in the layout. Otherwise the item shows the feedback_pop_item4
     * template filled with item4Text, and that full formatted text becomes the reported reason.
     */
    public void setItem4Text(String item4Text) {
        if (TextUtils.isEmpty(item4Text)) {
            item4View.setVisibility(View.INVISIBLE);
            item4View.setClickable(false);
            item4View.setFocusable(false);
        } else {
            item4View.setVisibility(View.VISIBLE);
            item4View.setClickable(true);
            item4View.setFocusable(true);
            item4View.setText(context.getResources().getString(CardStoreResources.Strings.feedback_pop_item4, item4Text));
        }
    }
}
