/*
 * Checked Throwable that carries a message and a cause, kept by @Keep through code shrinking.
 */
package com.baidu.appsearch.pulginapp;

import android.support.annotation.Keep;

@Keep
public class PluginException extends Throwable {

    public PluginException(String s, Throwable exception) {
        super(s,exception);
    }
}
