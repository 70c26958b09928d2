package com.baidu.appsearch.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * 列表右侧的分组索引条：竖排显示顶部索引文字与各分组名，按住或滑过某项时列表跳到对应分组，
 * 并在overlay中显示该分组名。
 */
public class SectionIndexerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView listView;
    private SectionIndexer indexer;
    private TextView overlay;
    /** 显示在所有分组前面的索引，点击回到列表顶部 */
    private String topSectionText;

    public SectionIndexerView(Context context) {
        this(context, null);
    }

    public SectionIndexerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 sp, scaled by the user's font size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTopSectionText(String text) {
        topSectionText = text;
        invalidate();
    }

    public void setSectionTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void bindListView(ListView listView, SectionIndexer indexer, TextView overlay) {
        this.listView = listView;
        this.indexer = indexer;
        this.overlay = overlay;
        if (overlay != null) {
            overlay.setVisibility(View.GONE);
        }
        invalidate();
    }

    private String[] getItems() {
        Object[] sections = indexer == null ? null : indexer.getSections();
        // A top item shifts section i to item i+1. Sections A, B, C plus a top item give 4 items.
        int offset = topSectionText == null ? 0 : 1;
        int count = sections == null ? 0 : sections.length;
        String[] items = new String[count + offset];
        if (offset == 1) {
            items[0] = topSectionText;
        }
        for (int i = 0; i < count; i++) {
            items[i + offset] = String.valueOf(sections[i]);
        }
        return items;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String[] items = getItems();
        if (items.length == 0) {
            return;
        }
        // Items share the height equally. With a height of 400 and 4 items, each gets 100.
        float itemHeight = (float) getHeight() / items.length;
        float x = getWidth() / 2f;
        for (int i = 0; i < items.length; i++) {
            // Shifts by half of descent+ascent so text is vertically centred in its slot. Ascent
            // is negative.
            float y = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(items[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        String[] items = getItems();
        // When not bound or empty, the touch falls through to default handling.
        if (listView == null || items.length == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // At y 250 of 400 with 4 items: 2.5 truncates to index 2.
                int index = (int) (event.getY() / getHeight() * items.length);
                // Clamped because move events can report y outside the view.
                index = Math.max(0, Math.min(items.length - 1, index));
                // The top item maps to section -1, which jumps to the list top. Items above 0
                // exist only when the indexer has sections.
                int section = topSectionText == null ? index : index - 1;
                if (section < 0) {
                    listView.setSelection(0);
                } else {
                    // Adds the header count because indexer positions exclude list headers.
                    listView.setSelection(indexer.getPositionForSection(section) + listView.getHeaderViewsCount());
                }
                if (overlay != null) {
                    overlay.setText(items[index]);
                    overlay.setVisibility(View.VISIBLE);
                }
                // Consuming the down event keeps later moves coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The overlay is hidden when the finger lifts or the gesture is cancelled.
                if (overlay != null) {
                    overlay.setVisibility(View.GONE);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
