/*
 * Declares an interface with no members to implement.
 */
package com.baidu.appsearch.coreservice.interfaces.d;

public interface Marker {
}
