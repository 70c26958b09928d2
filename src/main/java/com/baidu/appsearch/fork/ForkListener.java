/*
 * Declares a listener interface that has no methods, so it can serve only as a type.
 */
package com.baidu.appsearch.fork;

public interface ForkListener {
}
