/*
 * Holds one integer page type; PCenterPageRouter names this class as its page-id definition class.
 */
package com.baidu.appsearch.personalcenter.util;

import android.support.annotation.Keep;

@Keep
public class PCenterLinkPageType {
    private int mType;

    public PCenterLinkPageType(int type) {
        mType = type;
    }

}
