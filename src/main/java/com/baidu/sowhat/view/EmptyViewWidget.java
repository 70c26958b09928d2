/*
 * Supplies the empty-result view for a search loading container. On state 3 it inflates a layout
 * once, showing the keyword and a tappable hot-search line, adds it to fill the container and
 * makes it visible; any other state hides it. The message text is set only at inflation, so
 * setKeyword changes what appears only if it is called before the first empty state. The other
 * interface setters do nothing.
 */
package com.baidu.sowhat.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.lib.ui.loading.ILoadingViewWidget;
import com.baidu.appsearch.lib.ui.loading.LoadingAnimType;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 搜索empty view
 */
public class EmptyViewWidget implements ILoadingViewWidget {

    private ViewGroup container;
    private View emptyView;
    private TextView emptyMessage;
    private TextView hotSearchView;
    private Context context;
    private String keyword;

    public EmptyViewWidget(ViewGroup container, String keyword) {
        this.container = container;
        this.keyword = keyword;
        this.context = this.container.getContext();
    }

    @Override
    public void setupView(int state) {
        switch (state) {
            // 空结果状态
            case 3:
                // Inflation happens only on the first empty state; later calls reuse the same view
                // and only make it visible.
                if (emptyView == null) {
                    emptyView = LayoutInflater.from(context)
                            .inflate(CardStoreResources.layout.search_result_emptyview, null);
                    emptyMessage = (TextView) emptyView.findViewById(CardStoreResources.id.search_result_empty_msg);
                    // The keyword is passed as the format argument of the empty-message string.
                    emptyMessage.setText(context.getResources().getString(CardStoreResources.string.search_result_empty, keyword));
                    hotSearchView = (TextView) emptyView.findViewById(CardStoreResources.id.baidu_word);
                    hotSearchView.setText(Html.fromHtml(context.getResources().getString(CardStoreResources.string.search_hot)));
                    // Clears any compound drawables the layout puts on the hot-search text.
                    hotSearchView.setCompoundDrawables(null, null, null, null);
                    // Both sizes are -1 (MATCH_PARENT), so the view covers the whole container.
                    container.addView(emptyView, -1, -1);
                    hotSearchView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            XrayTraceInstrument.enterViewOnClick(this, v);
                            Bundle extras = new Bundle();
                            extras.putInt("click", 0);
                            // The tap only broadcasts this action with a click extra of 0;
                            // whatever listens for the action decides what happens next.
                            EventManager.getInstance(emptyView.getContext())
                                    .sendActionWithExtras("com.baidu.sowhat.distribute.search.all.click", extras);
                            XrayTraceInstrument.exitViewOnClick();
                        }
                    });
                }
                emptyView.setVisibility(View.VISIBLE);
                break;
            default:
                // Nothing to hide if the view was never inflated.
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public View getView() {
        // Returns null until setupView has been called with state 3.
        return emptyView;
    }

    @Override
    public void setLoadingMessage(String msg) {

    }

    @Override
    public void setLoadingAnimType(LoadingAnimType type) {

    }

    @Override
    public void setEmptyMessage(String msg) {

    }

    @Override
    public void setFailListener(View.OnClickListener listener) {

    }

    /**
     * Only affects the message if the view has not been inflated yet.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
