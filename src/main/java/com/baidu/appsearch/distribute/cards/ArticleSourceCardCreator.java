/*
 * Builds a feed card that shows an article's source text and sends one statistic when the list is
 * scrolled vertically until this card sits two rows above the last visible row. onBindView stores
 * the item's id and adapter position. onResume and onStop attach and detach a scroll listener on
 * the hosting RecyclerView, and that listener reads the stored id, the position and the exposed
 * flag.
 */
package com.baidu.appsearch.distribute.cards;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.distribute.data.JumpContentData;
import com.baidu.appsearch.module.CommonItemInfo;

public class ArticleSourceCardCreator extends BaseCardCreator {

    private TextView sourceView;
    /**
     * Set true once the statistic is sent and never reset in this class, so each creator instance
     * reports at most once.
     */
    private boolean exposed = false;
    private ArticleScrollListener scrollListener;

    /**
     * Adapter position from the latest bind; the scroll listener compares it with the last visible
     * row.
     */
    private int position = 0;
    /**
     * Holds the item's id, not its displayed content; while it is empty, no statistic is sent.
     */
    private String source;

    @Override
    protected int type() {
        return 5015;
    }

    @Override
    protected int layout() {
        return AppResources.layout2.feed_article_source;
    }

    @Override
    protected void onCreateView(View layout) {
        sourceView = (TextView) layout.findViewById(AppResources.id.source);
        scrollListener = new ArticleScrollListener();
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int position) {
        JumpContentData itemData = (JumpContentData) commonItemInfo.getItemData();
        // The item's content is formatted into a string resource to make the displayed source
        // line.
        String sourceStr = sourceView.getContext().getString(AppResources.string.feed_article_source, itemData.content);
        sourceView.setText(sourceStr);
        source = itemData.id;
        this.position = position;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Added on resume and removed on stop, so that scrolls are only counted while the card's
        // screen is active.
        getRecyclerView().addOnScrollListener(scrollListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getRecyclerView().removeOnScrollListener(scrollListener);
    }

    private class ArticleScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (null == recyclerView) {
                return;
            }
            // A scroll with no vertical movement cannot change which row is last visible, so it is
            // ignored.
            if(dy == 0) {
                return;
            }

            if (exposed || TextUtils.isEmpty(source)) {
                return;
            }

            // The cast assumes the list uses a LinearLayoutManager or a subclass of it.
            LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastItemPosition = llm.findLastVisibleItemPosition();
            // The report fires when this card is exactly two rows above the last visible one. For
            // example, a card bound at position 8 reports when row 10 is the last visible row.
            if (lastItemPosition -2  == position) {
                exposed = true;
                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache
                        ("791313", source);
            }
        }
    };
}
