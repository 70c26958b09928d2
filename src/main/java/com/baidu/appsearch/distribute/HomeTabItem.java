/*
 * A LinearLayout that slides its content vertically when a page-over-border broadcast arrives, and
 * drops its subscriptions when the main-activity destroy broadcast arrives. The constructor
 * registers both listeners with EventManager. A received event picks slideToBottom or slideToTop,
 * which starts the Scroller, and onDraw then moves the content one step per draw until the
 * Scroller finishes.
 */
package com.baidu.appsearch.distribute;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.baidu.appsearch.broadcast.EventListener;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.broadcast.PageOverBorderEvent;

public class HomeTabItem extends LinearLayout{
	private Scroller scroller;
	private Context context;

	public HomeTabItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		scroller = new Scroller(context, new LinearInterpolator());
		EventManager.getInstance(context).register("com.baidu.appsearch.recommend.pageoverborder", overBorderListener);
		EventManager.getInstance(context).register("com.baidu.appsearch.mainactivity.destroy", destroyListener);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// computeScrollOffset returns false once the 300 ms scroll completes, which ends the
		// redraw loop that postInvalidate keeps going.
		if (!scroller.computeScrollOffset()) {
			return;
		}
		scrollTo(0, scroller.getCurrY());
		postInvalidate();
	}


	public void handleOverBorder(PageOverBorderEvent event) {
		if (event == null) {
			return;
		}
		if (event.getOverBorder()) {
			slideToBottom();
		} else {
			slideToTop();
		}
	}

	/**
	 * startScroll takes a delta. With scrollY 0 and a height of 120 px, the content scrolls from 0
	 * to 120, off the top edge.
	 */
	public void slideToBottom() {
		int start = getScrollY();
		int end = getHeight() - start;
		scroller.startScroll(0, start, 0, end, 300);
		invalidate();
	}

	public void slideToTop() {
		int start = getScrollY();
		// A delta of minus scrollY returns the content to offset 0.
		int end = -start;
		scroller.startScroll(0, start, 0, end, 300);
		invalidate();
	}

	private EventListener overBorderListener = new EventListener() {
		@Override
		public void onEvent(String action, Bundle extras) {
			if (action.equals("com.baidu.appsearch.recommend.pageoverborder")) {
				handleOverBorder(new PageOverBorderEvent(extras));
			}
		}
	};


	private EventListener destroyListener = new EventListener() {
		@Override
		public void onEvent(String action, Bundle extras) {
			if (action.equals("com.baidu.appsearch.mainactivity.destroy")) {
				// Removes both listeners so the singleton manager no longer holds this view.
				EventManager.getInstance(context).unregister("com.baidu.appsearch.mainactivity.destroy", destroyListener);
				EventManager.getInstance(context).unregister("com.baidu.appsearch.recommend.pageoverborder", overBorderListener);
			}
		}
	};
}
