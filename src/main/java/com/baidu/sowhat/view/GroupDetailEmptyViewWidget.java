/*
 * Loading-view widget that shows only an empty-state view. All states except 3 hide the view, and
 * the message, fail-listener and animation setters do nothing. On the first state 3 it inflates
 * the layout, attaches a click action that opens a community page for the stored source page, and
 * adds the view to the parent at full size. Later state-3 calls make that same view visible again.
 */
package com.baidu.sowhat.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.util.PublisherUtils;
import com.baidu.appsearch.lib.ui.loading.ILoadingViewWidget;
import com.baidu.appsearch.lib.ui.loading.LoadingAnimType;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class GroupDetailEmptyViewWidget implements ILoadingViewWidget {

    /**
     * Stays null until the first setupView(3); getView returns null before then.
     */
    private View emptyView;
    private ViewGroup parent;
    private Context context;
    /**
     * Passed through unchanged when the button opens the community page.
     */
    private String sourcePage;

    public GroupDetailEmptyViewWidget(ViewGroup parent,String sourcePage) {
        this.parent = parent;
        this.context = parent.getContext();
        this.sourcePage = sourcePage;
    }

    @Override
    public View getView() {
        return emptyView;
    }

    @Override
    public void setEmptyMessage(String message) {

    }

    @Override
    public void setFailListener(View.OnClickListener failListener) {

    }

    @Override
    public void setLoadingMessage(String message) {

    }

    @Override
    public void setLoadingAnimType(LoadingAnimType type) {

    }

    @Override
    public void setupView(int state) {
        // state 3 is the empty state
        if (state != 3) {
            // Other states arrive before the view exists, so a null check is needed; the view is
            // hidden, not removed.
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            return;
        }

        // Inflated and added to the parent only once, so repeated empty states do not stack
        // copies.
        if (emptyView == null) {
            emptyView = LayoutInflater.from(context).inflate(CardStoreResources.Layout2.group_detail_list_empty_view, null);
            emptyView.findViewById(CardStoreResources.Ids.tv_go).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trace enter and exit calls wrap the click work.
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    PublisherUtils.openCommunity(context, "1000000748", sourcePage);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            parent.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // empty
        emptyView.setVisibility(View.VISIBLE);
    }
}
