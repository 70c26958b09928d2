/*
 * Final holder kept by @Keep, not instantiable through its private constructor.
 */
package com.baidu.appsearch.invoke;

import android.support.annotation.Keep;

@Keep
public final class AppSearchInvoker {

    private AppSearchInvoker() {
        //empty constructor
    }
}
