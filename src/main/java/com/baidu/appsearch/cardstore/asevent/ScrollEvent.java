/*
 * Broadcast event with a scroll type kept under "scroll_type", where SCROLL_TO_TOP is the one type
 * defined here. It can be created from a type or rebuilt from a bundle.
 */
package com.baidu.appsearch.cardstore.asevent;

import android.os.Bundle;
import android.support.annotation.Keep;

import com.baidu.appsearch.broadcast.Event;

@Keep
public class ScrollEvent implements Event {

    public int mType;

    public static final int SCROLL_TO_TOP = 1;

    public ScrollEvent(int scrollType) {
        mType = scrollType;
    }

    public ScrollEvent(Bundle from) {
        // With a null bundle the type stays 0, which matches no constant defined here.
        if (from == null) {
            return;
        }
        mType = from.getInt("scroll_type");
    }

    public int getType() {
        return mType;
    }

    @Override
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("scroll_type", mType);
        return bundle;
    }

    @Override
    public String getAction() {
        return "com.baidu.appsearch.list.scroll";
    }

}
