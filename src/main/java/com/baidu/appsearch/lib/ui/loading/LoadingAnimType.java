/*
 * Animation styles that setLoadingAnimType can pass to a loading widget.
 */
package com.baidu.appsearch.lib.ui.loading;

import android.support.annotation.Keep;

@Keep
public enum LoadingAnimType {
    SIMPLE, SHEEP, BOOK, DOT, SUSPEND, COLORFUL
}
