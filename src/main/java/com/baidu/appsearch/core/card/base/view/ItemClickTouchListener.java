/*
 * Records a show statistic when a single tap lands on a card row of an XRecyclerView. Every touch
 * passes through a GestureDetector in onInterceptTouchEvent. The tap callback returns false, so
 * the tap itself is not reported as handled.
 */
package com.baidu.appsearch.core.card.base.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.appsearch.core.card.base.BaseListAdapter;
import com.baidu.appsearch.util.ClickStatsCollector;

public class ItemClickTouchListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;

    public ItemClickTouchListener(final Context context,
                                  final XRecyclerView recyclerView, final BaseListAdapter adapter) {
        gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        // skip the header and top spacer
                        int index = recyclerView.getChildAdapterPosition(view) - 2;

                        // The bounds check keeps the index within the card data, which filters out
                        // the spacer and footer rows.
                        if (view != null && index >= 0 && index < adapter.getItemCount()) {
                            // Logs the tapped card's type, its index, and the adapter's
                            // mPageUnionKey.
                            ClickStatsCollector.getInstance(context)
                                    .addShow(adapter.getData().get(index).getType(),
                                            index, adapter.mPageUnionKey);
                        }

                        return false;
                    }
                });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The detector's return value is used as the interception decision.
        return gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        //do nothing
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        //do nothing
    }
}
