/*
 * Marker for objects that may be registered with the URI router.
 */
package com.baidu.appsearch.modulemng;

public interface UriTarget {

}
