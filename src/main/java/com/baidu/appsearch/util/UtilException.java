/*
 * Checked throwable for util code that carries a message and a cause.
 */
package com.baidu.appsearch.util;

/**
 * 携带原因的util模块异常
 */
public class UtilException extends Throwable {
    public UtilException(String message, Throwable cause) {
        super(message, cause);
    }
}
