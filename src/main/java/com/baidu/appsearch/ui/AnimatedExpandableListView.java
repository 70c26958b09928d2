/*
 * An ExpandableListView that accepts only adapters derived from its nested
 * AnimatedExpandableListAdapter. setAdapter hands the adapter to the base class, then rejects any
 * other type with a ClassCastException. An adapter of the right type gets a call to attach, so it
 * holds a reference back to this list.
 */
package com.baidu.appsearch.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class AnimatedExpandableListView extends ExpandableListView {
	private static final String TAG = AnimatedExpandableListAdapter.class.getSimpleName();
	private AnimatedExpandableListAdapter adapter;

	public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// The adapter is passed to super before the type check, so a wrong adapter is already set
		// when the exception is thrown. A null adapter clears the list.
		if (adapter == null) {
			this.adapter = null;
			return;
		}
		if (!(adapter instanceof AnimatedExpandableListAdapter)) {
			throw new ClassCastException(adapter.toString() + " must implement " + "AnimatedExpandableListAdapter");
		}
		this.adapter = (AnimatedExpandableListAdapter) adapter;
		// attach is private to the nested class but can still be called here, because Java lets an
		// outer class reach the private members of its nested classes.
		this.adapter.attach(this);
	}

	/**
	 * Subclasses supply the usual BaseExpandableListAdapter methods; this base adds only the back
	 * reference and an empty state map.
	 */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
		private AnimatedExpandableListView listView;
		private SparseArray<Object> itemStates = new SparseArray<Object>();

		private void attach(AnimatedExpandableListView listView) {
			this.listView = listView;
		}
	}

	private int getAnimationDuration() {
		return 300;
	}
}
