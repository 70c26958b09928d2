/*
 * A feedback popup built from a caller-supplied layout with two columns of three reason items.
 * Left items use the base reason handler and its feedback_pop_toast message. Right items follow
 * the same steps (dismiss, report the TextView text, show a toast) but show
 * post_feedback_pop_toast instead.
 */
package com.baidu.sowhat.feedback;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;

public class LeftRightFeedbackPopup extends BaseFeedbackPopup {

    public LeftRightFeedbackPopup(Activity activity, View anchorView, int contentViewId) {
        super(activity, anchorView, contentViewId);
    }

    @Override
    public void bindItemViews() {
        // Runs inside the base constructor after contentView is inflated, so the lookups see the
        // inflated layout.
        View leftItem1 = contentView.findViewById(CardStoreResources.Ids.left_item_1);
        View leftItem2 = contentView.findViewById(CardStoreResources.Ids.left_item_2);
        View leftItem3 = contentView.findViewById(CardStoreResources.Ids.left_item_3);
        leftItem1.setOnClickListener(itemClickListener);
        leftItem2.setOnClickListener(itemClickListener);
        leftItem3.setOnClickListener(itemClickListener);

        // Mirrors the base itemClickListener; only the toast string differs.
        View.OnClickListener rightClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (v instanceof TextView) {
                    String reason = ((TextView) v).getText().toString();
                    if (null != listener) {
                        listener.onReasonSelected(reason);
                    }
                    showToast(CardStoreResources.Strings.post_feedback_pop_toast);
                }
            }
        };
        View rightItem1 = contentView.findViewById(CardStoreResources.Ids.right_item_1);
        View rightItem2 = contentView.findViewById(CardStoreResources.Ids.right_item_2);
        View rightItem3 = contentView.findViewById(CardStoreResources.Ids.right_item_3);
        rightItem1.setOnClickListener(rightClickListener);
        rightItem2.setOnClickListener(rightClickListener);
        rightItem3.setOnClickListener(rightClickListener);
    }
}
