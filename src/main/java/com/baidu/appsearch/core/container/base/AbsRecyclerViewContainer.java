/*
 * Keeps a set of listeners that are told when the container's main RecyclerView changes, and
 * leaves subclasses to report which RecyclerView is current. Subclasses call
 * notifyMainRecyclerViewChanged, and listeners hear only about a view that differs from the one
 * last reported.
 */
package com.baidu.appsearch.core.container.base;

import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

@Keep
public abstract class AbsRecyclerViewContainer extends BaseContainer {
    protected ArrayList<RecyclerViewListener> mListener;
    private RecyclerView mLastMainRecyclerView;

    public interface RecyclerViewListener {
        void onChanged(RecyclerView view);
    }

    public void addRecyclerViewListener(RecyclerViewListener listener) {
        if (mListener == null) {
            mListener = new ArrayList<RecyclerViewListener>();
        }
        // Null listeners and listeners already added are ignored, so each one is called at most
        // once per change.
        if (listener != null && !mListener.contains(listener)) {
            mListener.add(listener);
        }
    }

    public void removeRecyclerViewListener(RecyclerViewListener listener) {
        if (mListener != null) {
            mListener.remove(listener);
        }
    }

    public void notifyMainRecyclerViewChanged(RecyclerView recyclerView) {
        // The check compares references, so reporting the same view twice notifies only once.
        // Because the last view starts as null, a first report of null does nothing.
        if (mLastMainRecyclerView != recyclerView) {
            if (mListener != null) {
                for (int i = 0; i < mListener.size(); i++) {
                    mListener.get(i).onChanged(recyclerView);
                }
            }
            mLastMainRecyclerView = recyclerView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    abstract public RecyclerView getCurrentRecyclerView();
}
