/*
 * Wraps ListView so that layout and touch failures are contained and item taps are counted.
 * setAdapter keeps its own reference to the adapter so that buildErrorMessage can name its class.
 * layoutChildren uses that message when it rethrows an IllegalStateException with the adapter,
 * list and context class names attached. dispatchTouchEvent first feeds each event to a lazily
 * built GestureDetector, whose single-tap handler reports taps on CommonItemInfo rows, and then
 * hands the event to the standard dispatch.
 */
package com.baidu.appsearch.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.module.CommonItemInfo;

/**
 * 和LoadMoreListView相对应的ListView， 所有的非功能性修改加载该类中
 *
 */
public class ASListView extends ListView {

    /**
     * The adapter exactly as passed to setAdapter, kept only to name its class in error messages;
     * it is null until setAdapter runs.
     */
    private ListAdapter mAdapter;

    private GestureDetector mGestureDetector;

    public ASListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ASListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ASListView(Context context) {
        super(context);
    }

    @Override
    protected void layoutChildren() {
        try {
            super.layoutChildren();
        } catch (IllegalStateException e) {
            // The new exception keeps the original as its cause, so the stack trace survives while
            // the message gains the adapter, list and context names.
            throw new IllegalStateException(buildErrorMessage(e), e);
        } catch (NullPointerException e) {
            // 忽略空指针异常
        }
    }

    private String buildErrorMessage(Throwable e) {
        String adapterName;
        if (mAdapter == null || mAdapter.getClass() == null) {
            adapterName = "null";
        } else {
            adapterName = mAdapter.getClass().getSimpleName();
        }
        String listViewName;
        if (getClass() == null) {
            listViewName = "null";
        } else {
            listViewName = getClass().getName();
        }
        String activityName;
        if (getContext() == null || getContext().getClass() == null) {
            activityName = "null";
        } else {
            activityName = getContext().getClass().getName();
        }
        String errorInfo;
        if (e == null) {
            errorInfo = "null";
        } else {
            errorInfo = e.getMessage();
        }
        // Gives one line such as "Adapter name = X , ListView Name = ..."; a missing adapter,
        // context or exception is written as the text null in place of its name.
        return "Adapter name = " + adapterName + " , ListView Name = " + listViewName + " , Activity = "
                + activityName + " , error info = " + errorInfo;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        super.setAdapter(adapter);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.ViewGroup#dispatchTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees the event before the normal dispatch, so a tap is counted even if
        // super.dispatchTouchEvent then throws; that exception is swallowed and the event is
        // reported as unhandled.
        dispatchGesture(ev);
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 手势派发
     * 
     * @param ev
     */
    private void dispatchGesture(MotionEvent ev) {
        if (mGestureDetector == null) {
            // Built once, on the first event, and reused for every later one.
            mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

                // Only records a statistic; dispatchGesture ignores the detector's result, so
                // normal click handling goes on unaffected.
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // 等效于onItemClick
                    int position = pointToPosition((int) e.getX(), (int) e.getY());
                    // pointToPosition gives a negative value when the point hits no row; the
                    // bounds check keeps getItem inside the adapter, whose positions count header
                    // and footer rows the same way pointToPosition does.
                    if (position >= 0 && position < getCount()) {
                        Object itemObject = getAdapter().getItem(position);
                        // Only rows whose item is a CommonItemInfo are reported, with the item
                        // type, the row position and the fixed tag "oldfw".
                        if (!(itemObject instanceof CommonItemInfo)) {
                            return false;
                        }
                        CommonItemInfo itemInfo = (CommonItemInfo) itemObject;
                        CoreInterface.getFactory().getCommonTools().statisticItemClick(itemInfo.getType(), position, "oldfw");
                        return false;
                    }

                    return false;
                }

            });
        }

        mGestureDetector.onTouchEvent(ev);
    }
}
