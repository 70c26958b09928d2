/*
 * Wraps one int type code, set once by its constructor.
 */
package com.baidu.appsearch.util;

import android.support.annotation.Keep;

@Keep
public class MainLinkPageType {
    private int mType;

    public MainLinkPageType(int type) {
        this.mType = type;
    }
}
