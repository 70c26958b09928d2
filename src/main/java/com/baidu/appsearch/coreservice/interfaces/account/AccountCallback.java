/*
 * Receives account errors as text, and events as a name, code and payload.
 */
package com.baidu.appsearch.coreservice.interfaces.account;

public interface AccountCallback {
	void onError(String message);
	void onEvent(String event, int code, Object data);
}
