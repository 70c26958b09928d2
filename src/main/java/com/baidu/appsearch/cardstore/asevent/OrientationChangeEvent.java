/*
 * Broadcast event with an orientation value kept under "change_to_orientation"; it is only built
 * from a bundle, and getBundle writes the same key back.
 */
package com.baidu.appsearch.cardstore.asevent;

import android.os.Bundle;

import com.baidu.appsearch.broadcast.Event;

public class OrientationChangeEvent implements Event {
    public int orientation;

    @Override
    public Bundle getBundle() {
        Bundle b = new Bundle();
        b.putInt("change_to_orientation", orientation);
        return b;
    }
    public OrientationChangeEvent(Bundle b) {
        orientation = b.getInt("change_to_orientation");
    }

    @Override
    public String getAction() {
        return "com.baidu.appsearch.activity.orientation.change";
    }

}
