package com.baidu.appsearch.ui;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Routes touches inside an enlarged rectangle to a small view. Unlike TouchDelegate, the event is
 * moved to the view's centre rather than offset.
 */
public class ExpandedTouchDelegate extends TouchDelegate {

        /** The bounds that we're expanding our touch area to. */
        private Rect bounds;

        /** Slop bounds. */
        private Rect slopBounds;

        /** Candidate view being touched. */
        private View delegateView;

        /** Whether we're pressed on the view. */
        private boolean pressed;

        /** The touch slop for our expanded bounds. */
        private int touchSlop;

        /**
         * Constructor.
         *
         * @param b The hit bounds we expand to.
         * @param v The real view that we're expanding.
         */
        public ExpandedTouchDelegate(Rect b, View v) {
            super(b, v);
            this.bounds = b;
            this.touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
            this.slopBounds = new Rect(bounds);
            // The slop rectangle grows the bounds by touchSlop on each side, so a drag that drifts
            // slightly outside still counts as inside.
            this.slopBounds.inset(-touchSlop, -touchSlop);
            this.delegateView = v;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {

            final int x = (int) event.getX();
            final int y = (int) event.getY();

            int eventAction = event.getAction();
            boolean dispatched = false;
            boolean inBounds = true;

            switch (eventAction) {
                case MotionEvent.ACTION_DOWN:
                    // Only a DOWN inside the bounds starts a gesture. Later MOVE, UP and CANCEL
                    // events are forwarded only while pressed.
                    if (bounds.contains(x, y)) {
                        pressed = true;
                        dispatched = true;
                    } else {
                        pressed = false;
                    }

                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                    dispatched = pressed;

                    if (dispatched) {
                        inBounds = slopBounds.contains(x, y);
                    }

                    break;

                case MotionEvent.ACTION_CANCEL:
                    dispatched = pressed;
                    pressed = false;

                    break;
            }

            if (dispatched) {
                View v = delegateView;

                if (inBounds) {
                    // Offset event coordinates to be inside the target view.
                    event.setLocation(v.getWidth() / 2, v.getHeight() / 2);
                } else {
                    // Offset event coordinates to be outside the target view (in case it does
                    // something like tracking pressed state).
                    int slop = touchSlop;
                    // Placing the event at (-2*slop, -2*slop) puts it outside the view, so the
                    // view drops its pressed state and an UP does not register as a click.
                    event.setLocation( -(slop * 2), -(slop * 2));
                }

                dispatched = v.dispatchTouchEvent(event);
            }

            return dispatched;
        }
    }
