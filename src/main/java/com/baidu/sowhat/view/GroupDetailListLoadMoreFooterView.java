/*
 * Footer for a group detail list that replaces the base load-more footer's end-of-list view with a
 * custom layout. That layout holds a plain text line and a clickable line rendered from an HTML
 * string resource. Tapping the clickable line opens a community page with a fixed id through
 * PublisherUtils. The inflated view is added to this footer, pinned to its top, and also returned
 * to the base class.
 */
package com.baidu.sowhat.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.util.PublisherUtils;
import com.baidu.appsearch.cardstore.views.loading.LoadMoreFooterView;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class GroupDetailListLoadMoreFooterView extends LoadMoreFooterView {

    /**
     * Both fields stay null until createTheEndView has run, since they are assigned only there.
     */
    public TextView normalTextView;
    public TextView goTextView;

    public GroupDetailListLoadMoreFooterView(Context context) {
        super(context);
    }

    public GroupDetailListLoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupDetailListLoadMoreFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View createTheEndView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(CardStoreResources.Layout2.group_detail_load_more_footer_the_end_view, null);
        normalTextView = (TextView)view.findViewById(CardStoreResources.Ids.tv_normal);
        goTextView = (TextView)view.findViewById(CardStoreResources.Ids.tv_go);

        // The string resource goes through Html.fromHtml, so markup in it shows as styled text.
        // Here context is the field inherited from the base footer.
        goTextView.setText(Html.fromHtml(context.getResources().getString(CardStoreResources.Strings.group_detail_list_end_go)));
        goTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Xray enter and exit calls bracket the click handling for Xray tracing.
                XrayTraceInstrument.enterViewOnClick(this, v);
                PublisherUtils.openCommunity(context,
                    "1000000748", "");
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(view, layoutParams);

        return view;
    }

    protected String getFParam() {
        return "";
    }
}
