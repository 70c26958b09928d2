/*
 * Declares no members; a type marks itself only by implementing it.
 */
package com.baidu.appsearch.login;

public interface LoginMarker {
}
