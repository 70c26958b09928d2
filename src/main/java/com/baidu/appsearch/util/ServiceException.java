/*
 * Checked exception that carries only a message string.
 */
package com.baidu.appsearch.util;

public class ServiceException extends Exception {

    public ServiceException(String msg) {
        super(msg);
    }
}
